// Stand-in for libGDX (not the real library): shrunk Actor, the real-named Actor under its shrunk member names.
// The engine calls the real names (act, draw, hit, setBounds); here they lead to the shrunk ones, so that an
// override under either name takes effect.
package com.badlogic.gdx.f.a;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.k;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class b_2 extends Actor {
	/** setName */
	public void a(String name) {
		setName(name);
	}

	/** setTouchable */
	public void a(i touchable) {
		setTouchable(touchable);
	}

	/** addListener */
	public boolean a(d listener) {
		return addListener(listener);
	}

	/** addCaptureListener */
	public boolean b(d listener) {
		return addCaptureListener(listener);
	}

	/** removeCaptureListener */
	public boolean c(d listener) {
		return removeCaptureListener(listener);
	}

	/** setPosition */
	public void a(float x, float y) {
		setPosition(x, y);
	}

	@Override
	public void setBounds(float x, float y, float width, float height) {
		a(x, y, width, height);
	}

	/** setBounds */
	public void a(float x, float y, float width, float height) {
		super.setBounds(x, y, width, height);
	}

	/** setX */
	public void b(float x) {
		setX(x);
	}

	/** setY */
	public void c(float y) {
		setY(y);
	}

	/** setWidth */
	public void d(float width) {
		setWidth(width);
	}

	/** setHeight */
	public void e(float height) {
		setHeight(height);
	}

	/** setSize */
	public void c(float width, float height) {
		setSize(width, height);
	}

	/** setSize */
	public void e(float width, float height) {
		setSize(width, height);
	}

	/** sizeBy */
	public void f(float size) {
		setSize(getWidth() + size, getHeight() + size);
	}

	/** setOrigin */
	public void d(float originX, float originY) {
		setOrigin(originX, originY);
	}

	/** setRotation */
	public void h(float degrees) {
		setRotation(degrees);
	}

	/** setColor */
	public void b(float r, float g, float b, float a) {
		setColor(r, g, b, a);
	}

	/** setColor */
	public void a(Color color) {
		setColor(color);
	}

	/** getColor */
	public com.badlogic.gdx.graphics.b t() {
		return getColor();
	}

	/** getX */
	public float i() {
		return getX();
	}

	/** getY */
	public float j() {
		return getY();
	}

	/** getWidth */
	public float k() {
		return getWidth();
	}

	/** getHeight */
	public float l() {
		return getHeight();
	}

	/** setVisible */
	public void a_(boolean visible) {
		setVisible(visible);
	}

	/** isVisible */
	public boolean h() {
		return isVisible();
	}

	@Override
	public boolean remove() {
		return h_();
	}

	/** remove: takes this actor from its parent */
	public boolean h_() {
		return super.remove();
	}

	/** getParent */
	public e f() {
		return getParent();
	}

	/** getStage */
	public h e() {
		return getStage();
	}

	/** localToStageCoordinates */
	public k b(k point) {
		return localToStageCoordinates(point);
	}

	/** localToAscendantCoordinates; a null ascendant means the stage */
	public k a(b_2 ascendant, k point) {
		return localToAscendantCoordinates(ascendant, point);
	}

	@Override
	public void act(float delta) {
		a(delta);
	}

	/** act */
	public void a(float delta) {
		super.act(delta);
	}

	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		a(batch, parentAlpha);
	}

	/** draw */
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		return a(x, y, touchable);
	}

	/** hit */
	public b_2 a(float x, float y, boolean touchable) {
		return (b_2) super.hit(x, y, touchable);
	}

	/** clipBegin */
	public boolean c(float x, float y, float width, float height) {
		return clipBegin(x, y, width, height);
	}

	/** clipEnd */
	public void u() {
		clipEnd();
	}
}
