/*
 * Draws a miniature of the whole song: one horizontal band per row, a bar for each region in that
 * row, and over them the viewport window, a marker line and a cursor line. Regions are scaled
 * against the larger of the latest region end and the viewport's range end. Window, marker and
 * cursor are divided by viewport.timeToPixels of that same length. A nested listener writes back
 * into the shared TimeWindow: one handler scrolls by a value derived from a drag delta, the other
 * recentres the window on the time under x.
 */
package com.ixrania.androsynth.ui.tracker;

import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.a.p;
import com.badlogic.gdx.f.a.f;
import com.badlogic.gdx.graphics.g2d.a;
import com.badlogic.gdx.graphics.g2d.d;
import com.ixrania.androsynth.model.DoubleValue;

import java.util.List;

public class OverviewWidget extends p {
	/**
	 * Each entry is cast to TrackerWidget, and the last region in its list is taken as the row's
	 * end, so row lists hold regions in time order.
	 */
	private List rows;
	private TrackerState.TimeWindow viewport;
	private DoubleValue cursorTime;
	private final DoubleValue markerTime;
	private d axisImage;
	private d sampleImage;
	private d lineImage;
	private d windowImage;
	private d cursorImage;
	private d markerImage;

	public OverviewWidget(j skin, List rows, TrackerState.TimeWindow viewport, DoubleValue cursorTime, DoubleValue markerTime) {
		this.rows = rows;
		this.viewport = viewport;
		this.cursorTime = cursorTime;
		this.markerTime = markerTime;
		this.axisImage = skin.b("axis_border");
		this.sampleImage = skin.b("overview_sample");
		this.lineImage = skin.b("overview_line");
		this.windowImage = skin.b("overview_window");
		this.cursorImage = skin.b("overview_cursor");
		this.markerImage = skin.b("overview_marker");
		a(new ViewportDragListener());
	}

	@Override
	public void a(a batch, float parentAlpha) {
		super.a(batch, parentAlpha);

		float x = i();
		float y = j();
		float width = k();
		float height = l();

		float axisWidth = axisImage.b();
		this.axisImage.a(batch, x, y, width + axisWidth, height);
		// The plot rectangle is the widget area inset by axisImage's measures: d() from the
		// bottom, d() plus c() off the height, a() from the left.
		float yPos = y + axisImage.d();
		float plotHeight = height - axisImage.d() - axisImage.c();
		float xPos = x + axisImage.a();
		float plotWidth = width - axisImage.a();
						
		// Taking the larger of content end and range end keeps a window that reaches past the last
		// region on the scale; example: regions end at 8, range end 12, so a region starting at 6
		// with play length 2 spans 0.5 to 0.667 of plotWidth.
		double totalLength = Math.max(maxEndTime(), viewport.getRangeEnd());
		int lastRow = lastRowIndex();
		// -1 means there are no rows at all.
		if (lastRow != -1) {
			// The plot height is split into lastRow + 1 equal bands. With 4 rows, lastRow is 3 and
			// spacing is plotHeight / 4.
			float spacing = (plotHeight / (lastRow + 1));
			// lines
			for (int i = 0; i < lastRow; ++i)
				lineImage.a(batch, xPos, yPos+plotHeight - (i+1)*spacing, plotWidth, lineImage.f());

			// samples
			for (int i = 0; i <= lastRow; ++i) {
				// Row 0 is the top band, its lower edge plotHeight - spacing above yPos; each
				// following row sits one spacing lower.
				float offY = yPos + plotHeight - (i+1) * spacing;
				
				TrackerWidget channel = (TrackerWidget) rows.get(i);
				List regions = channel.getRegions();
				for (int ir = 0; ir < regions.size(); ++ir) {
					TimedSample s = (TimedSample) regions.get(ir);
					// Width uses getPlayLength, which subtracts the region's offset, so a region
					// with an offset draws shorter than its playLength field.
					float lw = (float) (s.getPlayLength() / totalLength * plotWidth);
					float sx = xPos + (float)(s.startTime / totalLength * plotWidth);
				
					sampleImage.a(batch, sx, offY, lw, spacing);
				}
			}
		}
		
		// window
		double scaledMax = viewport.timeToPixels(totalLength);
		// Window offset and width are divided by the same scaledMax as the marker and cursor, so
		// all three share one horizontal scale across plotWidth.
		float viewportOffset = xPos + (float) (viewport.getWindowOffset() / scaledMax * plotWidth);
		float viewportWidth = (float) (viewport.getWindowWidth() / scaledMax * plotWidth);
		windowImage.a(batch, viewportOffset, yPos, viewportWidth, plotHeight);

		// marker
		float markerOffset = xPos + (float)(markerTime.value / scaledMax * plotWidth);
		markerImage.a(batch, markerOffset, yPos, markerImage.e(), plotHeight);

		// cursor
		float cx = xPos + (float)(cursorTime.value / scaledMax * plotWidth);
		cursorImage.a(batch, cx, yPos, cursorImage.e(), plotHeight);
	}

	/**
	 * Gives -1 for an empty row list, which makes draw skip bands and regions.
	 */
	private int lastRowIndex() {
		return rows.size() - 1;
	}

	/**
	 * Takes the end of each row's last region; rows without regions count as 0, so a song with no
	 * regions yields 0.
	 */
	private double maxEndTime() {
		int maxIndex = rows.size();
		double endTime = 0;
		for (int i = 0; i < maxIndex; ++i) {
			TrackerWidget tracker = (TrackerWidget) rows.get(i);
			List regions = tracker.getRegions();
			double channelEnd = (regions.size() == 0) ? 0.0d : ((TimedSample) regions.get(regions.size()-1)).getEndTime();
			endTime = Math.max(endTime, channelEnd);
		}
		return endTime;
	}

	/**
	 * Converts a local pixel distance onto the overview's scale: the larger of content pixel
	 * length and total pixels, times mouseX over the plot width; example: scale 2000, plot width
	 * 400, mouseX 100 give 500.
	 */
	private double timeAtX(float mouseX) {
		return Math.max(viewport.timeToPixels(maxEndTime()), viewport.getTotalPixels()) * mouseX / (k() - axisImage.a());
	}
	
	private class ViewportDragListener extends com.badlogic.gdx.f.a.b.a {
		@Override
		public void a(f event, float x, float y, float deltaX, float deltaY) {
			double ref = timeAtX(deltaX);
			// ref is kept at or above the negated window offset; with offset 300, a converted
			// delta of -500 becomes -300.
			ref = Math.max(ref, - viewport.getWindowOffset());
			viewport.scrollTo(ref);
		}
		
		@Override
		public void c(f event, float x, float y, int count, int button) {
			// The centre is at least half the window width, so the range start is never negative;
			// width 200 and a tapped value of 40 give centre 100 and range 0 to 200.
			double ref = Math.max(timeAtX(x - axisImage.a()), viewport.getWindowWidth() / 2);
			viewport.setRange(ref - viewport.getWindowWidth()/2, ref + viewport.getWindowWidth()/2, false);
		}
	}
}
