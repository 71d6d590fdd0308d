// Stand-in for libGDX (not the real library): Game, an ApplicationListener that delegates to its current screen.
package com.badlogic.gdx;

public abstract class Game implements ApplicationListener {
	private o screen;

	public void a(int width, int height) {
		if (screen != null) screen.a_(width, height);
	}

	public void b() {
		if (screen != null) screen.a(Gdx.b.c());
	}

	public void c() {
		if (screen != null) screen.b();
	}

	public void d() {
		if (screen != null) screen.c();
	}

	public void e() {
		if (screen != null) screen.d();
	}

	/** The current screen, or null. */
	public o f() {
		return screen;
	}

	/** Hides the current screen, then shows and sizes the new one. */
	public void setScreen(o screen) {
		if (this.screen != null) this.screen.d();
		this.screen = screen;
		if (screen != null) {
			screen.m_();
			screen.a_(Gdx.b.a(), Gdx.b.b());
		}
	}
}
