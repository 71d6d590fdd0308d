// Stand-in for libGDX (not the real library): Screen under its shrunk name.
package com.badlogic.gdx;

public interface o {
	/** render */
	void a(float delta);

	/** resize */
	void a_(int width, int height);

	/** show */
	void m_();

	/** hide */
	void d();

	/** pause */
	void b();

	/** resume */
	void c();
}
