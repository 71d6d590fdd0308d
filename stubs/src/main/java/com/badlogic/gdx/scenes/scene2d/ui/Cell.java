// Stand-in for libGDX (not the real library): Cell, a place in a Table row. Each setter (real or shrunk name)
// records its value and returns the cell; the table lays its actor out from them.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class Cell {
	public Actor actor;
	public boolean endRow;
	public Float width, height, minWidth, minHeight, padTop, padLeft, padBottom, padRight;
	public Integer colspan, alignX, alignY;
	public Boolean expandX, expandY, fillX, fillY;

	public Actor getActor() {
		return actor;
	}

	/** getActor */
	public Actor a() {
		return actor;
	}

	/** Takes every value the other cell has set. */
	public void set(Cell other) {
		// Fields that the other cell leaves null are skipped here, as in libGDX's merge; libGDX's
		// set copies every field, nulls included.
		if (other.width != null) width = other.width;
		if (other.height != null) height = other.height;
		if (other.minWidth != null) minWidth = other.minWidth;
		if (other.minHeight != null) minHeight = other.minHeight;
		if (other.padTop != null) padTop = other.padTop;
		if (other.padLeft != null) padLeft = other.padLeft;
		if (other.padBottom != null) padBottom = other.padBottom;
		if (other.padRight != null) padRight = other.padRight;
		if (other.colspan != null) colspan = other.colspan;
		if (other.alignX != null) alignX = other.alignX;
		if (other.alignY != null) alignY = other.alignY;
		if (other.expandX != null) expandX = other.expandX;
		if (other.expandY != null) expandY = other.expandY;
		if (other.fillX != null) fillX = other.fillX;
		if (other.fillY != null) fillY = other.fillY;
	}

	public Cell size(float size) {
		return size(size, size);
	}

	public Cell size(float width, float height) {
		// Sets only width and height and leaves minWidth and minHeight as they were; libGDX's size
		// sets the minimum, preferred and maximum sizes together.
		this.width = width;
		this.height = height;
		return this;
	}

	public Cell width(float width) {
		this.width = width;
		return this;
	}

	public Cell height(float height) {
		this.height = height;
		return this;
	}

	public Cell minSize(float width, float height) {
		minWidth = width;
		minHeight = height;
		return this;
	}

	public Cell minWidth(float width) {
		minWidth = width;
		return this;
	}

	public Cell pad(float pad) {
		return pad(pad, pad, pad, pad);
	}

	public Cell pad(float top, float left, float bottom, float right) {
		padTop = top;
		padLeft = left;
		padBottom = bottom;
		padRight = right;
		return this;
	}

	public Cell padTop(float pad) {
		padTop = pad;
		return this;
	}

	public Cell padLeft(float pad) {
		padLeft = pad;
		return this;
	}

	public Cell padBottom(float pad) {
		padBottom = pad;
		return this;
	}

	public Cell padRight(float pad) {
		padRight = pad;
		return this;
	}

	public Cell colspan(int colspan) {
		this.colspan = colspan;
		return this;
	}

	public Cell fill() {
		fillX = fillY = true;
		return this;
	}

	public Cell fillX() {
		fillX = true;
		return this;
	}

	public Cell fillY() {
		fillY = true;
		return this;
	}

	public Cell expand() {
		expandX = expandY = true;
		return this;
	}

	public Cell expandX() {
		expandX = true;
		return this;
	}

	public Cell expandY() {
		expandY = true;
		return this;
	}

	public Cell center() {
		alignX = alignY = 0;
		return this;
	}

	public Cell top() {
		alignY = 1;
		return this;
	}

	public Cell bottom() {
		alignY = -1;
		return this;
	}

	public Cell left() {
		alignX = -1;
		return this;
	}

	public Cell right() {
		alignX = 1;
		return this;
	}

	/** size */
	public Cell a(float size) {
		return size(size);
	}

	/** colspan */
	public Cell a(int colspan) {
		return colspan(colspan);
	}

	/** size */
	public Cell a(float width, float height) {
		return size(width, height);
	}

	/** pad */
	public Cell a(float top, float left, float bottom, float right) {
		return pad(top, left, bottom, right);
	}

	/** width */
	public Cell b(float width) {
		return width(width);
	}

	/** minSize */
	public Cell b(float width, float height) {
		return minSize(width, height);
	}

	/** fill */
	public Cell c() {
		return fill();
	}

	/** height */
	public Cell c(float height) {
		return height(height);
	}

	/** fillX */
	public Cell d() {
		return fillX();
	}

	/** minWidth */
	public Cell d(float width) {
		return minWidth(width);
	}

	/** fillY */
	public Cell e() {
		return fillY();
	}

	/** space: kept as padding around the cell */
	public Cell e(float space) {
		// Space becomes padding on all four sides here; libGDX keeps space apart from padding.
		return pad(space);
	}

	/** center */
	public Cell f() {
		return center();
	}

	/** pad */
	public Cell f(float pad) {
		return pad(pad);
	}

	/** top */
	public Cell g() {
		return top();
	}

	/** padTop */
	public Cell g(float pad) {
		return padTop(pad);
	}

	/** left */
	public Cell h() {
		return left();
	}

	/** padLeft */
	public Cell h(float pad) {
		return padLeft(pad);
	}

	/** bottom */
	public Cell i() {
		return bottom();
	}

	/** padBottom */
	public Cell i(float pad) {
		return padBottom(pad);
	}

	/** right */
	public Cell j() {
		return right();
	}

	/** padRight */
	public Cell j(float pad) {
		return padRight(pad);
	}

	/** expand */
	public Cell k() {
		return expand();
	}

	/** expandX */
	public Cell l() {
		return expandX();
	}

	/** expandY */
	public Cell m() {
		return expandY();
	}
}
