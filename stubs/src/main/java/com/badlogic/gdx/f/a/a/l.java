// Stand-in for libGDX (not the real library): shrunk Table. Its cells are laid out simply: rows stacked from the
// top, the cells of a row side by side in columns shared by all rows (a column is as wide as its widest cell, a
// cell spans colspan columns); space left over goes to the columns and rows that expand, and a cell that fills
// gives its actor the whole cell.
package com.badlogic.gdx.f.a.a;

import com.badlogic.gdx.f.a.b.j;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.ArrayList;
import java.util.List;

public class l extends q {
	private final List<Cell> cells = new ArrayList<Cell>();
	private final Cell defaults = new Cell();
	private Cell rowDefaults;
	private Drawable background;
	private Float padTop, padLeft, padBottom, padRight;
	private boolean alignLeft, clip;

	public l() {
		setTouchable(Touchable.childrenOnly);
	}

	/** add */
	public Cell e(Actor actor) {
		return add(actor);
	}

	public Cell add(Actor actor) {
		Cell cell = new Cell();
		cell.actor = actor;
		cell.set(defaults);
		if (rowDefaults != null) cell.set(rowDefaults);
		cells.add(cell);
		if (actor != null) addActor(actor);
		e_();
		return cell;
	}

	/** row: ends the current row; the returned cell holds defaults for the next row */
	public Cell a_() {
		return row();
	}

	public Cell row() {
		if (!cells.isEmpty()) cells.get(cells.size() - 1).endRow = true;
		rowDefaults = new Cell();
		e_();
		return rowDefaults;
	}

	/** defaults: values every cell added later starts with */
	public Cell P() {
		return defaults;
	}

	public Cell getCell(Actor actor) {
		for (Cell cell : cells) if (cell.actor == actor) return cell;
		return null;
	}

	@Override
	public boolean removeActor(Actor actor) {
		if (!super.removeActor(actor)) return false;
		Cell cell = getCell(actor);
		if (cell != null) cell.actor = null;
		return true;
	}

	@Override
	public void clearChildren() {
		super.clearChildren();
		cells.clear();
		rowDefaults = null;
		e_();
	}

	/** clear: removes every child and cell */
	public void d() {
		clearChildren();
	}

	/** clearChildren */
	public void y() {
		clearChildren();
	}

	/** setBackground */
	public void a(com.badlogic.gdx.f.a.b.h background) {
		setBackground((Drawable) background);
	}

	public void setBackground(Drawable background) {
		if (this.background == background) return;
		this.background = background;
		e_();
	}

	/** getBackground */
	public Drawable N() {
		return background;
	}

	public Drawable getBackground() {
		return background;
	}

	/** setFillParent */
	public void g(boolean fillParent) {
		setFillParent(fillParent);
	}

	/** setClip (nothing is drawn, so nothing is clipped) */
	public void f(boolean clip) {
		this.clip = clip;
	}

	/** pad */
	public void i(float pad) {
		padTop = padLeft = padBottom = padRight = pad;
		e_();
	}

	/** padBottom */
	public void j(float pad) {
		padBottom = pad;
		e_();
	}

	/** getPadTop: the set padding, else the background's top height */
	public float U() {
		return padTop != null ? padTop : background != null ? background.c() : 0;
	}

	private float padLeft() {
		return padLeft != null ? padLeft : background != null ? background.a() : 0;
	}

	private float padRight() {
		return padRight != null ? padRight : background != null ? background.b() : 0;
	}

	private float padBottom() {
		return padBottom != null ? padBottom : background != null ? background.d() : 0;
	}

	/** left: the rows start at the left instead of being centred */
	public void R() {
		alignLeft = true;
		e_();
	}

	/** isChecked; a plain table is never checked */
	public boolean C() {
		return false;
	}

	/** drawBackground */
	protected void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha, float x, float y) {
		if (background != null) background.a(batch, x, y, k(), l());
	}

	/** Draws what the table shows between its background and its children. */
	protected void drawContent(Batch batch, float parentAlpha, float x, float y) {
	}

	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		validate();
		a(batch, parentAlpha, i(), j());
		if (batch instanceof Batch) drawContent((Batch) batch, parentAlpha, i(), j());
		if (clip) c(i(), j(), k(), l());
		super.a(batch, parentAlpha);
		if (clip) u();
	}

	private List<List<Cell>> rows() {
		List<List<Cell>> rows = new ArrayList<List<Cell>>();
		List<Cell> row = new ArrayList<Cell>();
		for (Cell cell : cells) {
			row.add(cell);
			if (cell.endRow) {
				rows.add(row);
				row = new ArrayList<Cell>();
			}
		}
		if (!row.isEmpty()) rows.add(row);
		return rows;
	}

	private static float value(Float value) {
		return value != null ? value : 0;
	}

	private static boolean value(Boolean value) {
		return value != null && value;
	}

	private static float prefWidth(Cell cell) {
		if (cell.width != null) return cell.width;
		float width = cell.actor == null ? 0 : cell.actor instanceof j ? ((j) cell.actor).H() : cell.actor.getWidth();
		return cell.minWidth != null ? Math.max(width, cell.minWidth) : width;
	}

	private static float prefHeight(Cell cell) {
		if (cell.height != null) return cell.height;
		float height = cell.actor == null ? 0 : cell.actor instanceof j ? ((j) cell.actor).I() : cell.actor.getHeight();
		return cell.minHeight != null ? Math.max(height, cell.minHeight) : height;
	}

	private static float outerWidth(Cell cell) {
		return prefWidth(cell) + value(cell.padLeft) + value(cell.padRight);
	}

	private static float outerHeight(Cell cell) {
		return prefHeight(cell) + value(cell.padTop) + value(cell.padBottom);
	}

	private static int span(Cell cell) {
		return cell.colspan != null ? Math.max(1, cell.colspan) : 1;
	}

	/** The width of each column (its widest cell; a spanning cell widens its expanding columns, or else all evenly), and whether it expands. */
	private float[] columns(List<List<Cell>> rows, boolean[][] expand) {
		int count = 0;
		for (List<Cell> row : rows) {
			int c = 0;
			for (Cell cell : row) c += span(cell);
			count = Math.max(count, c);
		}
		float[] widths = new float[count];
		expand[0] = new boolean[count];
		for (int pass = 1; pass <= 2; pass++) {
			for (List<Cell> row : rows) {
				int c = 0;
				for (Cell cell : row) {
					int span = span(cell);
					float spanned = 0;
					boolean spannedExpand = false;
					for (int i = c; i < c + span; i++) {
						spanned += widths[i];
						if (span == 1) expand[0][i] |= value(cell.expandX);
						spannedExpand |= expand[0][i];
					}
					// A spanning cell that expands widens its columns only where none of them expands already.
					if (pass == 2 && span > 1 && value(cell.expandX) && !spannedExpand)
						for (int i = c; i < c + span; i++) expand[0][i] = true;
					// What a spanning cell needs beyond its columns goes to those of them that expand, or else to all.
					int expanding = 0;
					for (int i = c; i < c + span; i++) if (expand[0][i]) expanding++;
					if ((span == 1) == (pass == 1) && outerWidth(cell) > spanned)
						for (int i = c; i < c + span; i++)
							if (expanding == 0 || expand[0][i]) widths[i] += (outerWidth(cell) - spanned) / (expanding == 0 ? span : expanding);
					c += span;
				}
			}
		}
		return widths;
	}

	@Override
	public float H() {
		float width = 0;
		for (float column : columns(rows(), new boolean[1][])) width += column;
		float backgroundWidth = background != null ? background.e() : 0;
		return Math.max(width + padLeft() + padRight(), backgroundWidth);
	}

	@Override
	public float I() {
		float height = 0;
		for (List<Cell> row : rows()) {
			float rowHeight = 0;
			for (Cell cell : row) rowHeight = Math.max(rowHeight, outerHeight(cell));
			height += rowHeight;
		}
		float backgroundHeight = background != null ? background.f() : 0;
		return Math.max(height + U() + padBottom(), backgroundHeight);
	}

	/** Sets the bounds of every cell's actor. */
	@Override
	public void layout() {
		List<List<Cell>> rows = rows();
		float[] rowHeights = new float[rows.size()];
		boolean[] expandRows = new boolean[rows.size()];
		float usedHeight = 0;
		int expandRowCount = 0;
		for (int r = 0; r < rows.size(); r++) {
			for (Cell cell : rows.get(r)) {
				rowHeights[r] = Math.max(rowHeights[r], outerHeight(cell));
				expandRows[r] |= value(cell.expandY);
			}
			usedHeight += rowHeights[r];
			if (expandRows[r]) expandRowCount++;
		}
		float extraHeight = l() - U() - padBottom() - usedHeight;
		float top = l() - U();
		if (extraHeight > 0 && expandRowCount == 0) top -= extraHeight / 2;
		boolean[][] expandColumns = new boolean[1][];
		float[] columnWidths = columns(rows, expandColumns);
		float usedWidth = 0;
		int expandCount = 0;
		for (int c = 0; c < columnWidths.length; c++) {
			usedWidth += columnWidths[c];
			if (expandColumns[0][c]) expandCount++;
		}
		float extraWidth = k() - padLeft() - padRight() - usedWidth;
		for (int r = 0; r < rows.size(); r++) {
			List<Cell> row = rows.get(r);
			float rowHeight = rowHeights[r] + (extraHeight > 0 && expandRows[r] ? extraHeight / expandRowCount : 0);
			float x = padLeft();
			if (extraWidth > 0 && expandCount == 0 && !alignLeft) x += extraWidth / 2;
			int column = 0;
			for (Cell cell : row) {
				float cellWidth = 0;
				for (int c = column; c < column + span(cell); c++)
					cellWidth += columnWidths[c] + (extraWidth > 0 && expandColumns[0][c] ? extraWidth / expandCount : 0);
				column += span(cell);
				float availableWidth = Math.max(0, cellWidth - value(cell.padLeft) - value(cell.padRight));
				float availableHeight = Math.max(0, rowHeight - value(cell.padTop) - value(cell.padBottom));
				float width = value(cell.fillX) ? availableWidth : Math.min(prefWidth(cell), availableWidth);
				float height = value(cell.fillY) ? availableHeight : Math.min(prefHeight(cell), availableHeight);
				int alignX = cell.alignX != null ? cell.alignX : 0, alignY = cell.alignY != null ? cell.alignY : 0;
				float actorX = x + value(cell.padLeft)
						+ (alignX < 0 ? 0 : alignX > 0 ? availableWidth - width : (availableWidth - width) / 2);
				float actorY = top - rowHeight + value(cell.padBottom)
						+ (alignY < 0 ? 0 : alignY > 0 ? availableHeight - height : (availableHeight - height) / 2);
				if (cell.actor != null) cell.actor.setBounds(actorX, actorY, width, height);
				x += cellWidth;
			}
			top -= rowHeight;
		}
	}
}
