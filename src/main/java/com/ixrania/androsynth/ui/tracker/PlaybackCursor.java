/*
 * Draws a vertical cursor at the playback position when it lies inside the shared time range,
 * mapping time linearly onto the widget width, and toTime maps a local x back to a time.
 */
package com.ixrania.androsynth.ui.tracker;

import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.a.p;
import com.badlogic.gdx.f.a.i;
import com.badlogic.gdx.graphics.g2d.a;
import com.badlogic.gdx.graphics.g2d.d;
import com.ixrania.androsynth.model.DoubleValue;
import com.ixrania.androsynth.model.Range;

public class PlaybackCursor extends p {
	private Range timeRange;
	private DoubleValue playbackPosition;
	private d cursorImage;

	public PlaybackCursor(j skin, Range timeRange, DoubleValue playbackPosition, String cursorResource) {
		this.timeRange = timeRange;
		this.playbackPosition = playbackPosition;
		this.cursorImage = skin.b(cursorResource);
		a(i.disabled);
	}

	@Override
	public void a(a batch, float parentAlpha) {
		super.a(batch, parentAlpha);

		float x = i();
		float y = j();
		float width = k();
		float height = l();
		batch.a(1.0f, 1.0f, 1.0f, 1.0f);

		double minTime = timeRange.getStart();
		double maxTime = timeRange.getEnd();
		// Both range ends are inclusive; outside them nothing is drawn, and inside the image is
		// centred on playX by shifting half its e() value left.
		if (playbackPosition.value >= minTime && playbackPosition.value <= maxTime) {
			float playX = (float) (x + (width * (playbackPosition.value-minTime) / (maxTime-minTime)));
			this.cursorImage.a(batch, playX-cursorImage.e()/2, y, cursorImage.e(), height);
		}
	}

	public double toTime(float localX) {
		// Inverse of the draw mapping, floored at 0; range 10 to 20, width 200 and localX 50 past
		// i() give 12.5.
		return Math.max((localX-i()) / k() * timeRange.getLength() + timeRange.getStart(), 0.0);
	}
}
