/*
 * Draws a horizontal time axis for a Range: a border, a baseline, labelled major ticks, minor
 * ticks, an optional marker and a cursor. TickScale rounds the visible span to a step, TickBuffer
 * turns that step into pixel offsets and labels, and drawing only reads the latest buffer. The
 * widget listens on the Range, so each range change or w() call rebuilds the buffer, which stays
 * empty until one of those happens. RangeDragListener converts pointer movement through xToValue
 * and shifts the Range, optionally keeping it inside previousRange.
 */
package com.ixrania.androsynth.ui;

import com.badlogic.gdx.f.a.a.f;
import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.a.p;
import com.badlogic.gdx.graphics.g2d.d;
import com.badlogic.gdx.graphics.g2d.n;
import com.ixrania.androsynth.model.DoubleValue;
import com.ixrania.androsynth.model.Range;
import com.ixrania.androsynth.model.RangeListener;
import com.ixrania.androsynth.ui.sampler.ToggleableListener;
import com.ixrania.androsynth.util.TimeFormat;
import com.ixrania.common.util.Units;

public class AxisWidget extends p implements RangeListener
{
	// Chooses rounded tick spacing for a value range
	public class TickScale
	{
		private double min;
		private double max;
		
		private double niceStep;
		private double span;
		private double niceMin;
		private double niceMax;
		private int mantissa;
		
		private double targetCount = 10;
		
		public TickScale(double min, double max) {
			this.min = min;
			this.max = max;
			
			computeTicks();
		}

		/**
		 * Aims for about ten ticks. For 0..3.5 the span rounds up to 5, the raw step 5/9 ≈ 0.556
		 * rounds to 0.5 with mantissa 5, and niceMin and niceMax stay 0 and 3.5. With max equal to
		 * min the span and step are zero and niceMin and niceMax come out NaN, so no ticks are
		 * produced.
		 */
		private void computeTicks() {
			span = niceNumber(max - min, false);
			niceStep = niceNumber(span / (targetCount - 1), true);
			mantissa = niceMantissa(span / (targetCount - 1), true);
			niceMin = Math.floor(min / niceStep) * niceStep;
			niceMax = Math.ceil(max / niceStep) * niceStep;
		}

		private double niceNumber(double value, boolean round) {
			double exp = Math.floor(Math.log10(value));
			double f = niceMantissa(value, round);
			return Math.pow(10, exp) * f;
		}

		private int niceMantissa(double value, boolean round) {
			double exp;
			double f;
			exp = Math.floor(Math.log10(value));
			f = value / Math.pow(10, exp);
			// Rounding mode snaps to the nearest of 1, 2, 5 or 10 using the midpoints 1.5, 3 and
			// 7; the other mode rounds up, so a span is never made smaller than the value it came
			// from.
			if (round)
			{
			  if (f < 1.5) return 1;
			  if (f < 3) return 2;
			  if (f < 7) return 5;
			  return 10;
			}
			else
			{
			  if (f <= 1) return 1;
			  if (f <= 2) return 2;
			  if (f <= 5) return 5;
			  return 10;
			}
		}
		
		public double getStep() {
			return niceStep;
		}

		public double getMin() {
			return niceMin;
		}

		public double getMax() {
			return niceMax;
		}

		public int getMantissa() {
			return mantissa;
		}
	}
	
	// Dragging shifts the range, limited by the previous range when one is set
	public class RangeDragListener extends ToggleableListener
	{
		/**
		 * Pointer x at the previous move, so each move applies only the change since the last one.
		 */
		private float lastX;
		@Override
		public boolean handleTouchDown(com.badlogic.gdx.f.a.f event, float x, float y, int pointer,
				int button) {
			if (pointer == 0)
			{
				lastX = x;
				return true;
			}
			else
				return false;
		}

		@Override
		public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
		}

		@Override
		public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer) {
			// Both positions are converted with the same, not yet translated range, so delta is
			// the value distance the pointer covered.
			double newValue = xToValue(x); 
			double oldValue = xToValue(lastX);
			double delta = newValue - oldValue;
			
			// With a previous range, delta is held between end − previous end and start − previous
			// start, which keeps start − delta at or above the previous start and end − delta at
			// or below the previous end.
			if (previousRange != null)
				delta = Units.clamp(delta,
						range.getEnd() - previousRange.getEnd(),
						range.getStart() - previousRange.getStart());
			lastX = x;
			range.translate(-delta);
		}
	}
	
	/**
	 * The fixed-size arrays hold offsets that draw adds to the widget's x; count and minorCount
	 * say how many leading entries fill wrote, and entries past them are left over from nothing.
	 */
	private class TickBuffer
	{
		private float[] majorPos = new float[20];
		private float[] minorPos = new float[200];
		private float[] labelPos = new float[20];
		
		private String[] labels = new String[20];
		
		private int count;
		private int minorCount;
		
		private void fill(double rangeStart, double rangeEnd)
		{
			TickScale ticks = new TickScale(rangeStart, rangeEnd);
			
			float maxWidth = k();
			// Decimal places grow as the step shrinks: step 1 gives 0, step 0.5 gives 1, step 0.05
			// gives 2.
			int precision = (int) Math.max(0, 0.9 - Math.log10(ticks.getStep()));
			
			double value = ticks.getMin();
			
			count = 0;
			minorCount = 0;
			
			// Walks from niceMin in whole steps; values below the range still advance so their
			// minor subdivisions can fall inside it.
			for (; value < ticks.getMax(); value += ticks.getStep())
			{
				if (value >= rangeStart && value < rangeEnd)
				{
					float screenX = valueToX(value);
					majorPos[count] = screenX - bigTick.r() / 2;
					String label = TimeFormat.formatTime(value, precision);
					labels[count] = label;
					
					com.badlogic.gdx.graphics.g2d.b.d layout = font.a(label);
					float dx = screenX - layout.a / 2;
					if (dx < 0)
						dx = 0;
					else if (dx + layout.a > maxWidth)
						dx = maxWidth - layout.a;
					labelPos[count] = dx;
					
					count++;
				}
				
				int mantissa = ticks.getMantissa();
				for (int i = 1; i < mantissa; ++i)
				{
					// Step 0.5 with mantissa 5 puts minor ticks at +0.1, +0.2, +0.3 and +0.4;
					// mantissa 1 adds none, and a minor tick exactly at rangeStart is skipped.
					double subValue = value + ticks.getStep() * i / mantissa;
					if (subValue > rangeStart && subValue < rangeEnd)
					{
						float screenX = valueToX(subValue);
						minorPos[minorCount] = screenX - tick.r() / 2;
						minorCount++;
					}
				}
			}
		}
	}
	
	private Range range;
	private Range previousRange;
	
	/**
	 * cursorValue is read on every draw without a null check, while markerValue may be null to
	 * hide the marker.
	 */
	private DoubleValue cursorValue;
	private DoubleValue markerValue;
	private d border;
	private n tick;
	private n bigTick;
	private n cursor;
	private n marker;
	private com.badlogic.gdx.graphics.g2d.b font;
	
	private float labelHeight;
	private d line;
	private RangeDragListener dragListener;

	private TickBuffer ticks = new TickBuffer();

	public AxisWidget(j skin, Range range, DoubleValue cursorValue, DoubleValue markerValue) {
		this.range = range;
		this.cursorValue = cursorValue;
		this.markerValue = markerValue;
		this.range.addListener(this);

		border = skin.b("axis_border");
		line = skin.b("axis_line");
		tick = skin.a("axis_tick");
		bigTick = skin.a("axis_bigtick");
		cursor = skin.a("axis_cursor");
		marker = skin.a("axis_marker");
		font = skin.a(f.a.class).a;
		
		labelHeight = font.a("12:34").b;
		
		dragListener = new RangeDragListener();
		a(dragListener);
	}

	public void setDraggable(boolean draggable) {
		dragListener.enabled = draggable;
	}
	
	public void setPreviousRange(Range previousRange) {
		this.previousRange = previousRange;
	}
	
	public d getBorder() {
		return border;
	}

	/**
	 * Matches the stack draw builds upward from y: 5, the label height, the big tick, the line and
	 * the cursor, plus 5 more.
	 */
	@Override
	public float I() {
		return line.f() + bigTick.s() + cursor.s() + labelHeight + 10;
	}
	
	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float alpha) {
		super.a(batch, alpha);
		
		// Takes one reference so all three loops read the same buffer even if updateTicks swaps
		// the field.
		TickBuffer ticks = this.ticks;
		
		float x = i();
		float y = j();
		float width = k();
		float height = l();
		float borderLeft = border.a();
		float borderRight = border.b();
		border.a(batch, x - borderLeft, y, borderRight + (borderLeft + width), height);
		
		float labelBase = y + 5 + labelHeight;
		float lineBase = labelBase + bigTick.s();
		float tickTop = lineBase + line.f() / 2 - bigTick.s();
		float tickBottom = lineBase + line.f() / 2 - tick.s();
		float labelTop = lineBase - bigTick.s();
		
		line.a(batch, x, lineBase, width, line.f());
		
		for (int i = 0; i < ticks.count; ++i)
			font.a(batch, ticks.labels[i], x + ticks.labelPos[i], labelTop);

		for (int i = 0; i < ticks.count; ++i)
			batch.a(bigTick, x + ticks.majorPos[i], tickTop);

		for (int i = 0; i < ticks.minorCount; ++i)
			batch.a(tick, x + ticks.minorPos[i], tickBottom);
		
		double start = range.getStart();
		double end = range.getEnd();
		
		float cursorBottom = lineBase + line.f();
		
		if (markerValue != null)
		{
			// Maps across k() starting at x, without the border insets valueToX applies; markers
			// outside that span are not drawn.
			float markerXScreen = (float)(x + width * (markerValue.value - start) / (end - start));
			if (markerXScreen >= x && markerXScreen <= x + width)
			{
				float markerXStart = markerXScreen - marker.r() / 2;
				batch.a(marker, markerXStart, cursorBottom);
			}
		}
		
		float cursorXScreen = (float)(x + width * (cursorValue.value - start) / (end - start));
		if (cursorXScreen >= x && cursorXScreen <= x + width)
		{
			float cursorXStart = cursorXScreen - cursor.r() / 2;
			batch.a(cursor, cursorXStart, cursorBottom);
		}
	}
	
	public float getBorderWidth()
	{
		return border.a();
	}
	
	@Override
	public void onRangeChanged(double rangeStart, double rangeEnd, boolean dragging) {
		updateTicks(rangeStart, rangeEnd);
	}

	@Override
	public void w() {
		super.w();
		updateTicks(range.getStart(), range.getEnd());
	}
	
	private void updateTicks(double rangeStart, double rangeEnd) {
		// Builds a fresh buffer and swaps it in rather than refilling the one draw holds.
		TickBuffer ticks = new TickBuffer();
		ticks.fill(rangeStart, rangeEnd);
		this.ticks = ticks;
	}

	/**
	 * Insets by the border on both sides: with range 0..5, borderLeft 10 and an inner width of
	 * 100, the value 2.5 maps to 60, and xToValue maps 60 back to 2.5.
	 */
	private float valueToX(double value)
	{
		float borderLeft = border.a();
		float borderRight = border.b();
		float width = k() - (borderLeft + borderRight);
		double start = range.getStart();
		double end = range.getEnd();
		return (float)(borderLeft + width * (value - start) / (end - start));
	}
	
	private double xToValue(float x)
	{
		float borderLeft = border.a();
		float borderRight = border.b();
		float width = k() - borderLeft - borderRight;
		double start = range.getStart();
		double end = range.getEnd();
		return start + (end - start) * (x - borderLeft) / width;
	}
}
