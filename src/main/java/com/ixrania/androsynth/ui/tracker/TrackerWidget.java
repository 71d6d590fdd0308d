/*
 * Edits one track of a song as a row of timed sound regions and draws them. The constructor turns
 * the track's pattern events into a list of TimedSample regions. The two input handlers turn taps
 * and drags into calls to addRegion, moveRegion, trimRegionStart and trimRegionEnd. Those methods
 * check the length limit, use findFreeSpan to keep regions from overlapping, snap to whole time
 * units, re-sort the list and notify the listener. Each frame the drawing code reads the same list
 * together with the shared TimeWindow, and toTrackData turns the regions back into sound, note-on
 * and note-off events.
 */
package com.ixrania.androsynth.ui.tracker;

import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.g2d.n;
import com.ixrania.androsynth.Colors;
import com.ixrania.androsynth.SynthGame;
import com.ixrania.androsynth.sample.Sample;
import com.ixrania.androsynth.library.Library;
import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.ui.AxisWidget.RangeDragListener;
import com.ixrania.androsynth.ui.BuyDialog;
import com.ixrania.androsynth.ui.tracker.TrackerState.TimeWindow;
import com.ixrania.androsynth.ui.tracker.playback.Event;
import com.ixrania.androsynth.ui.tracker.playback.NoteOffEvent;
import com.ixrania.androsynth.ui.tracker.playback.NoteOnEvent;
import com.ixrania.androsynth.ui.tracker.playback.SoundEvent;
import com.ixrania.androsynth.ui.tracker.playback.Track;
import com.ixrania.androsynth.ui.waveform.CurveRenderer;
import com.ixrania.androsynth.ui.waveform.WaveformCache;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.DialogBase;
import com.ixrania.common.ui.dialog.ScaledContentDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Selection lives in selectedRegion, which both input handlers and the drawing code read; the
 * delete button and the handle boxes are placed while drawing, not when the selection changes.
 */
public class TrackerWidget extends com.badlogic.gdx.f.a.a.l {
	private com.ixrania.androsynth.song.Track source;
	
	private final com.badlogic.gdx.graphics.g2d.d backgroundSprite;
	/**
	 * Re-sorted with Collections.sort after every edit that can change a start, because drawing
	 * compares each region with the next one and stops at the first region past the window end.
	 */
	private List<TimedSample> regions;
	private com.badlogic.gdx.graphics.g2d.d regionSprite;
	private com.badlogic.gdx.graphics.g2d.d selectedRegionSprite;
	private com.badlogic.gdx.graphics.g2d.d tempoLineSprite;
	private n handleSprite;
	private float height;
	private boolean snapEnabled = true;
	private TimedSample selectedRegion;
	private DialogBase deleteButton;
	private RegionDragHandler dragListener;
	private HandleDragHandler handleListener;
	private com.badlogic.gdx.math.j clipBounds = new com.badlogic.gdx.math.j();
	private com.badlogic.gdx.math.j widgetBounds = new com.badlogic.gdx.math.j();
	private TrackerListener listener;
	/**
	 * Supplies the visible time range for every time-to-x conversion here; the auto-scroll code
	 * scrolls it while a drag is held past an edge.
	 */
	private final TimeWindow timeWindow;
	/**
	 * Its enabled flag is cleared while a region is pressed, and set again on release or when
	 * exceedsLimit fires.
	 */
	private RangeDragListener rangeDragListener;
	private TrackerScreen trackerScreen;

	private WaveformCache sampleRenderers;

	/**
	 * Reused for every waveform segment; drawRegions configures it again for each region.
	 */
	private LoopRange loopRange = new LoopRange();
	
	public TrackerWidget(TimeWindow newTimeWindow,
			WaveformCache newSampleRenderers,
			com.badlogic.gdx.graphics.g2d.d backgroundSprite, final TrackerScreen screen,
			com.ixrania.androsynth.song.Track source, RangeDragListener rangeDragListener) {
		a("voice");
		this.backgroundSprite = backgroundSprite;
		this.height = screen.rowHeight;
		this.timeWindow = newTimeWindow;
		this.sampleRenderers = newSampleRenderers;
		this.trackerScreen = screen;
		this.source = source;
		this.rangeDragListener = rangeDragListener;
		a(com.badlogic.gdx.f.a.i.enabled);
		// Built once from the pattern; later edits change only this list until toTrackData is
		// called.
		regions = fromTrackData(source.getPattern());
		regionSprite = screen.getSkin().b("sample");
		selectedRegionSprite = screen.getSkin().b("sample_selected");
		tempoLineSprite = screen.getSkin().b("tempo_line");
		handleSprite = screen.getSkin().a("sample_handle");
		dragListener = new RegionDragHandler();
		a(dragListener);
		handleListener = new HandleDragHandler();
		b(handleListener);
		// The delete button removes whichever region is selected when it is clicked; it is placed
		// only while the selected region is being drawn.
		deleteButton = new ScaledContentDialog("deleteSample", screen.getSkin(), "button_trash");
		deleteButton.onClick(new ClickCallback() {
			@Override
			public void invoke() {
				deleteSelectedRegion();
			}
		});
		deleteButton.f(64f);
		f(true);
	}

	public void addRangeDragListener(RangeDragListener listener) {
		a(listener);
	}

	public void setListener(TrackerListener listener) {
		this.listener = listener;
	}

	public com.ixrania.androsynth.song.Track getSource() {
		return source;
	}

	public List<TimedSample> getRegions() {
		return regions;
	}

	/**
	 * Also clears the screen's selected sound and calls a_(false) on the delete button, the
	 * counterpart of the a_(true) set while the selected region is drawn.
	 */
	public void clearSelection() {
		selectedRegion = null;
		trackerScreen.setSelectedSound(null);
		deleteButton.a_(false);
	}
	
	/**
	 * Clears selections across the screen first, then records the new region and hands its sound
	 * to the screen.
	 */
	private void selectRegion(TimedSample newSelection) {
		trackerScreen.clearSelections();
		selectedRegion = newSelection;
		c(deleteButton);
		trackerScreen.setSelectedSound(newSelection.getSample());
	}
	
	/**
	 * Does nothing when no region is selected; otherwise it removes the region, clears selections
	 * and notifies the listener.
	 */
	private void deleteSelectedRegion() {
		if (selectedRegion != null) {
			e().b();
			regions.remove(selectedRegion);
			trackerScreen.clearSelections();
			deleteButton.a_(false);
			notifyListener();
		}
	}

	/**
	 * Runs both handlers' auto-scroll on every call, so a drag held past an edge keeps scrolling
	 * without new input events.
	 */
	@Override
	public void a(float delta) {
		super.a(delta);
		dragListener.autoScroll(delta);
		handleListener.autoScroll(delta);		
	}

	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		batch.e();
		float scrollX = i();
		float renderY = j() + 10f;

		// Beat lines, only when they are far enough apart
		if (timeSpanToPixels(1) > 2f*tempoLineSprite.e()) {
			// Starts at the truncated window start and draws at each following whole time: a
			// window of 2.5 to 6 gets lines at 3, 4 and 5.
			for (double i = (int)timeWindow.getRangeStart(); i < timeWindow.getRangeEnd()-1; i += 1) {
				float x = timeToX(i + 1);
				tempoLineSprite.a(batch, x + scrollX - 2 * tempoLineSprite.e()/4f,
						renderY, tempoLineSprite.e(), height);
			}
		}
		
		// Clipping bounds (without scroll) 
		widgetBounds.a(scrollX, renderY, k(), height);
		// Clip rect (with scroll)
		com.badlogic.gdx.f.a.b.l.a(e().l(), 0, 0, f_2.b.a(),
				f_2.b.b(), batch.g(), widgetBounds, clipBounds);
		if (com.badlogic.gdx.f.a.b.l.a(clipBounds)) {

			// Draw background
			backgroundSprite.a(batch, scrollX, renderY, k(), height);

			// Draw regions
			TimedSample currentSample = regions.size() != 0 ? regions.get(0) : null;
			// Set when the selected region is met in this pass; handles are drawn only then, so a
			// selection no longer in the list shows no handles.
			boolean selectedRegionCurrentlyDetected = false;
			// Walks the list in pairs: nextIdx runs one ahead of the current region so overlaps
			// can be cut, and nextSample is null on the last region.
			for (int nextIdx = 1; currentSample != null; nextIdx++) {
				TimedSample nextSample = regions.size() != nextIdx ? regions.get(nextIdx) : null;
				double startTime = currentSample.startTime;
				double endTime = currentSample.getEndTime();
				// A region is cut where the next one starts
				if (nextSample != null && endTime >= nextSample.startTime) {
					// A region starting at 2 that ends at 6, followed by one starting at 5, is
					// drawn from 2 to 5.
					endTime = nextSample.startTime;
				}
				float startX = timeToX(startTime);
				// Clamping keeps far-off start and end points near the widget, so the width given
				// to the sprite stays bounded.
				if (startX < -regionSprite.a()) {
					startX = -regionSprite.a();
				}
				float endX = timeToX(endTime);
				if (endX > k() + regionSprite.b()) {
					endX = k() + regionSprite.b();
				}

				// Tint the region for its sound
				float tint = trackerScreen.getSoundColor(currentSample.getSample()); 
				com.badlogic.gdx.graphics.b oldColor = batch.d();
				batch.a(tint);
				if (selectedRegion == currentSample) {
					selectedRegionSprite.a(batch, scrollX + startX, renderY, endX-startX, height);
				} else {
					regionSprite.a(batch, scrollX + startX, renderY, endX-startX, height);
				}
				// Bring back the color to what it was
				batch.a(oldColor);
				if (selectedRegion == currentSample) {
					selectedRegionCurrentlyDetected = true;
					// Position delete button at the region's end
					float x = Math.min(k(), endX);
					// The button ends at the region end or at k(), whichever is smaller, but never
					// starts left of the region start.
					x = Math.max(startX, x - deleteButton.k());

					deleteButton.b(x);
					deleteButton.c(height + 10f - deleteButton.l());
					deleteButton.a_(true);
					// Position the drag handles of the selected region
					handleListener.leftBounds.c = startX - 95f;
					// The y value centres the 105-high box on the row and adds the same 10 that
					// renderY adds. The drawing below subtracts it again and adds renderY and
					// scrollX, while HandleDragHandler tests touches against these unscrolled
					// boxes.
					handleListener.leftBounds.d = height/2 - 105f/2 + 10f;
					handleListener.leftBounds.e = 95f;
					handleListener.leftBounds.f = 105;
					
					handleListener.rightBounds.c = endX ;
					handleListener.rightBounds.d = height/2 - 105f/2 + 10f;
					handleListener.rightBounds.e = 95f;
					handleListener.rightBounds.f = 105;
				}
				currentSample = nextSample;
			}
			// Waveforms are drawn over the region sprites from the pass above and under the
			// handles drawn next.
			drawRegions(batch, scrollX, renderY);

			batch.e();
			if (selectedRegionCurrentlyDetected) {
				// Draw the drag handles of the selected region
				batch.a(handleSprite, scrollX + handleListener.leftBounds.c, handleListener.leftBounds.d + renderY - 10f,
						handleListener.leftBounds.e, handleListener.leftBounds.f);
				batch.a(handleSprite, scrollX + handleListener.rightBounds.c, handleListener.rightBounds.d + renderY - 10f,
						handleListener.rightBounds.e, handleListener.rightBounds.f);
				batch.e();
			}
			com.badlogic.gdx.f.a.b.l.a();
		}

		super.a(batch, parentAlpha);
	}

	/** Draws the audio waveforms in the canvas. */
	private void drawRegions(com.badlogic.gdx.graphics.g2d.a batch, float scrollX, float renderY) {
		// Holds the renderer whose shader is bound, so shaders are swapped only when neighbouring
		// regions use different renderers and are unbound once at the end.
		CurveRenderer lastRenderer = null;

		// Skip the regions ending before the window
		int i = 0;
		int num = regions.size(); 
		// Both loops share i, so the second starts at the first region that does not end before
		// the window; they rely on the list being in start order.
		for (; i < num
				&& regions.get(i).getEndTime() < timeWindow.getRangeStart(); i++) {
		}
		// Draw from there till the end of the window
		for (; i < num
				&& regions.get(i).startTime < timeWindow.getRangeEnd(); i++) {
			TimedSample region = regions.get(i);
			// Regions whose sound is not a sample have no waveform and are skipped.
			if (!Library.isSample(region.sample)) {
				continue;
			}
			Sample sample = trackerScreen.getSampleLibrary().get(region.sample);

			// At tempo 120 this is 0.5.
			double beatLength = 60.0 / source.getTempo();

			// The region offset is passed in pixel units, along with the track's repeat flag and
			// repeat count.
			loopRange.configure(sample, timeWindow.timeToPixelsScaled(region.offset), beatLength, source.isRepeating(),
					source.getRepeatCount());
			double playLength = region.getPlayLength();
			// Walks the play length in segments sized by loopRange's next boundary and toggles its
			// looping flag after each one. Only segments where it reports not looping are drawn,
			// and the last of them is cut to the remaining play length; the others still advance
			// elapsedLength.
			for (double elapsedLength = 0; elapsedLength < playLength; ) {
				double loopLength = timeWindow.pixelsToTimeScaled(loopRange.getNextBoundary());
				if (!loopRange.isLooping()) {
					loopLength = Math.min(loopLength, playLength - elapsedLength);
					float x1 = timeToX(region.startTime + elapsedLength);
					float x2 = timeToX(region.startTime + elapsedLength + loopLength);
					CurveRenderer renderer = sampleRenderers.getRenderer(sample);
					// Switch shaders only when the renderer changes
					if (renderer != lastRenderer) {
						if (lastRenderer != null) {
							lastRenderer.unbindShader(batch);
						}
						renderer.bindShader(batch, Colors.black, Colors.gray);
						lastRenderer = renderer;
					}
					// The waveform span starts at loopRange's position and runs for the segment
					// length converted to pixel units.
					double offset = loopRange.getPosition();
					double length = timeWindow.timeToPixelsScaled(loopLength);

					renderer.drawWaveform(batch, scrollX + x1, renderY, x2 - x1, height, offset, offset + length, 1f);
				}
				elapsedLength += loopLength;
				loopRange.toggleLooping();
			}
		}
		if (lastRenderer != null) {
			lastRenderer.unbindShader(batch);
		}
	}
	
	/**
	 * Converts a horizontal position in pixels inside the widget, to a
	 * time value.
	 */
	private double xToTime(float x) {
		// The inverse of timeToX. leftWidth and rightWidth are zero when N() returns null, and the
		// width left over spans the window. With 800 available, no side widths and a window of 4
		// to 8, x = 200 gives 5.
		float leftWidth = N() == null ? 0 : N().a();
		float rightWidth = N() == null ? 0 : N().b();
		float availableWidth = k() - leftWidth - rightWidth;
		double start = timeWindow.getRangeStart();
		double end = timeWindow.getRangeEnd();
		return start + (end - start) * (x - leftWidth)/availableWidth;
	}
	
	/**
	 * Converts a time position to a horizontal position in pixels inside
	 * the widget, relative to the current time window.
	 */
	public float timeToX(double time) {
		// With the same numbers, time 6 maps to 400; times outside the window give x below
		// leftWidth or past the available width, which the drawing clamps and auto-scroll reacts
		// to.
		float leftWidth = N() == null ? 0 : N().a();
		float rightWidth = N() == null ? 0 : N().b();
		float availableWidth = k() - leftWidth - rightWidth;
		double start = timeWindow.getRangeStart();
		double end = timeWindow.getRangeEnd();
		return (float)(availableWidth * ((time - start)/(end - start)) + leftWidth);
	}

	/** Converts a positive delta of pixels to a time span. */
	private double pixelsToTimeSpan(float pixels) {
		float leftWidth = N() == null ? 0 : N().a();
		float rightWidth = N() == null ? 0 : N().b();
		float availableWidth = k() - leftWidth - rightWidth;
		// Depends only on the window length, not its start: 100 pixels of an 800-wide area over a
		// window 4 long is 0.5.
		return timeWindow.getRangeLength() * pixels / availableWidth;
	}
	
	/** Converts a time span to a positive delta of pixels. */
	private float timeSpanToPixels(double time) {
		float leftWidth = N() == null ? 0 : N().a();
		float rightWidth = N() == null ? 0 : N().b();
		float availableWidth = k() - leftWidth - rightWidth;
		// The beat-line check uses this with a span of 1 to decide whether lines are far enough
		// apart.
		return (float)(availableWidth * time/timeWindow.getRangeLength());
	}

	/**
	 * Rejects the region if its end passes the limit; otherwise adds it with offset 0, re-sorts
	 * and notifies. No overlap check is made here, so callers pass a start and length already
	 * fitted to a free span.
	 */
	private void addRegion(LibraryUri sound, double sourceLength,
			double startTime, double playLength) {
		if (exceedsLimit(startTime + playLength)) return;
		TimedSample region = new TimedSample(sound, startTime,
				sourceLength, 0, playLength);
		regions.add(region);
		Collections.sort(regions);
		notifyListener();
	}
	
	/**
	 * Moves the region only if the gap around the requested start is at least as long as the
	 * region; the start is snapped, then clamped into the gap. With a gap of 2 to 10, length 3 and
	 * a window 10 long, a request of 8.9 snaps to 9 and is clamped to 7.
	 */
	private void moveRegion(TimedSample region, double startTime) {
		// We assume no resizing happens here, playLength remains the same 
		double length = region.getPlayLength();
		if (exceedsLimit(startTime + length)) return;
		double[] freeSpan = findFreeSpan(region, startTime);
		
		if (freeSpan[1] - freeSpan[0] >= length) {
			startTime = snapToGrid(startTime);
			startTime = Math.max(startTime, freeSpan[0]);
			startTime = Math.min(startTime, freeSpan[1] - length);
			region.startTime = startTime;
			
			Collections.sort(regions);
			notifyListener();
		}
	}

	/**
	 * Moves start and offset by the same amount, so the end (start + playLength - offset, as
	 * fromTrackData builds it) stays put. The gap is looked up around the end time and only its
	 * left side is used. If snapping turns a requested start of 3.05 into 3 with sampleOffset
	 * 0.55, the offset becomes 0.5.
	 */
	private void trimRegionStart(TimedSample region, double startTime, double sampleOffset) {
		double[] freeSpan = findFreeSpan(region, region.getEndTime());
		if (exceedsLimit(region.playLength + startTime - sampleOffset))
			return;
		double newStart = snapToGrid(startTime);
		newStart = Math.max(newStart, freeSpan[0]);
		region.startTime = newStart;
		region.offset = newStart - startTime + sampleOffset;

		Collections.sort(regions);
		notifyListener();
	}
	
	/**
	 * Changes only playLength, so no re-sort is needed; the new end is capped at the start of the
	 * next region in the gap. With start 2, offset 0.5 and a requested playLength of 4, the end
	 * would be 5.5; a region at 5 caps it, giving playLength 3.5.
	 */
	private void trimRegionEnd(TimedSample region, double playLength) {

		if (exceedsLimit(region.startTime + playLength - region.offset))
			return;
		double[] freeSpan = findFreeSpan(region, region.startTime);
		playLength = Math.min(region.startTime + playLength - region.offset,
				freeSpan[1]) - region.startTime + region.offset;
		region.playLength = playLength;

		notifyListener();
	}

	/**
	 * Stops any drag and shows the purchase dialog when the time passes
	 * the limit.
	 */
	private boolean exceedsLimit(double time) {
		// The limit is pixelsToTime(30), which is 60 at tempo 120. Crossing it ends every drag and
		// turns rangeDragListener back on, and the true return makes the caller drop the edit.
		if (SynthGame.enabled && time > timeWindow.pixelsToTime(30)) {
			dragListener.dragging = false;
			handleListener.leftDragging = handleListener.rightDragging = false;
			rangeDragListener.enabled = true;
			e().b();
			trackerScreen.showDialog(new BuyDialog(trackerScreen, Keys
					.PURCHASE_TITLE, Keys.PURCHASE_MESSAGE_TRACKER,
					"limit", 30.));
			return true;
		}
		return false;
	}

	/**
	 * Sorts the other regions to the left or right by their midpoints against the given time.
	 * Returns the end of the chosen left neighbour (0 if none) and the start of the chosen right
	 * one (Double.MAX_VALUE if none). With regions from 0 to 2 and from 5 to 7 and a time of 3,
	 * the span is 2 to 5. A midpoint equal to the time counts on neither side; movedItem is
	 * skipped, and null skips nothing.
	 */
	private double[] findFreeSpan(TimedSample movedItem, double startTime) {
		// Find a free slot around the given middle time
		TimedSample left = null;
		TimedSample right = null;
		for (TimedSample sample : regions) {
			if (movedItem == sample) {
				continue;
			}
			
			double pieceHalf = sample.startTime + sample.getPlayLength()/2;
			if (pieceHalf < startTime) {
				// A later candidate replaces the current left one when the current one starts
				// before the candidate's midpoint.
				if (left == null || left.startTime < pieceHalf) {
					left = sample;
				}
			}
			if (pieceHalf > startTime) {
				if (right == null || right.startTime > pieceHalf) {
					right = sample;
				}
			}
		}
		// Delimiters of non overlap area
		return new double[] {
				left == null ? 0 : left.getEndTime(),
				right == null ? Double.MAX_VALUE : right.startTime };
	}

	/**
	 * Snaps to the nearest whole time unit only when within a fiftieth of the visible length. With
	 * a window 10 long, 3.15 becomes 3 and 3.3 stays, so zooming in narrows the catch zone.
	 */
	private double snapToGrid(double time) {
		if (snapEnabled) {
			double snapSize = Math.round(time);
			if (Math.abs(time - snapSize) < timeWindow.getRangeLength()/50) {
				time = snapSize;
			}
		}
		return time;
	}

	/**
	 * Trims the selected region by its left or right handle. Every move recomputes the trim from
	 * values captured at the press, not from the previous step.
	 */
	private class HandleDragHandler extends com.badlogic.gdx.f.a.b.a {
		private boolean leftDragging, rightDragging;
		private double grabTime, startRegionTime, startOffset, startLength; 
		private float lastX;
		private com.badlogic.gdx.math.j leftBounds = new com.badlogic.gdx.math.j(); 
		private com.badlogic.gdx.math.j rightBounds = new com.badlogic.gdx.math.j(); 
		
		@Override
		public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
			// Only button 0 with a selection starts a handle drag, and only when (x, y) lies in
			// one of the boxes set during drawing.
			if (selectedRegion != null && button == 0) {
				leftDragging = leftBounds.a(x, y);
				rightDragging = rightBounds.a(x, y);
				if (leftDragging || rightDragging) {
					startRegionTime = selectedRegion.startTime;
					startOffset = selectedRegion.offset;
					startLength = selectedRegion.playLength;
					grabTime = TrackerWidget.this.xToTime(x); 

					lastX = x;
					event.d();
				}
			}
		}

		@Override
		public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer,
				int button) {
			// Releasing button 0 ends any handle drag.
			if (button == 0) {
				rightDragging = leftDragging = false;
			}
		}

		@Override
		public void a(com.badlogic.gdx.f.a.f event, float x, float y, float amountX,
				float amountY) {
			if (selectedRegion == null) {
				return;
			}
			// lastX is kept for autoScroll, which replays the drag from it while the pointer sits
			// past an edge.
			if (leftDragging || rightDragging) {
				lastX = x;
			}
			if (leftDragging) {
				dragStart(x);
			} else if (rightDragging) {
				dragEnd(x);
			}
		}
		
		private void dragEnd(float x) {
			double deltaTime = TrackerWidget.this.xToTime(x) - grabTime;
			// Keeps the region from getting a negative length
			deltaTime = Math.max(deltaTime, startOffset - startLength);
			// With startOffset 0.5 and startLength 3, deltaTime cannot go below -2.5, which leaves
			// playLength at least 0.5, the offset, so the end never passes the start.
			TrackerWidget.this.trimRegionEnd(selectedRegion, startLength + deltaTime);
		}
		
		private void dragStart(float x) {
			double currentTime = TrackerWidget.this.xToTime(x);
			// The cap startLength - startOffset stops the start at the original end: a region at 2
			// with length 3 and offset 0.5 can move by at most 2.5, to 4.5.
			double deltaTime = Math.min(currentTime - grabTime, startLength - startOffset);
			TrackerWidget.this.trimRegionStart(selectedRegion, startRegionTime + deltaTime, startOffset + deltaTime);
		}

		/**
		 * Called on every frame; when lastX is left of 0 or past k(), scrolls by the time distance
		 * past that edge times delta times 5, then reapplies the drag so the handle follows. A
		 * pointer 0.4 before the window start with delta 0.016 scrolls by -0.032, and left
		 * scrolling stops at time 0.
		 */
		public void autoScroll(float delta) {
			if (leftDragging || rightDragging) {
				double deltaTime = 0.0d;
				if (lastX < 0) {
					deltaTime = TrackerWidget.this.xToTime(lastX) - timeWindow.getRangeStart();
					deltaTime = deltaTime * delta * 5;
					deltaTime = Math.max(deltaTime, -timeWindow.getRangeStart());

				} else if (lastX > TrackerWidget.this.k()) {
					deltaTime = TrackerWidget.this.xToTime(lastX) - timeWindow.getRangeEnd();
					deltaTime = deltaTime * delta * 5;
				}
				if (lastX < 0 || lastX > TrackerWidget.this.k()) {
					timeWindow.scrollBy(deltaTime);
					if (leftDragging) {
						dragStart(lastX);
					} else {
						dragEnd(lastX);
					}
				}
			}
		}
	}
	
	/**
	 * A tap on a region toggles its selection, a tap on empty space adds a region of the active
	 * sound, and a drag on a region moves it; touchValid tells a tap from a drag.
	 */
	private final class RegionDragHandler extends com.badlogic.gdx.f.a.b.a {
		private double grabOffset;
		private boolean dragging;
		private double dragStartTime;
		private float dragX;
		private TimedSample hoveredRegion;
		private boolean pressable;
		private boolean touchValid;

		@Override
		public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer,
				int button) {
			dragging = false;
			if (button == 0) {
				double middle = TrackerWidget.this.xToTime(x);
				// Regions shorter than 100 pixels' worth of time get hit padding: if 100 pixels
				// equal 0.5, a region 0.2 long gets 0.15 on each side.
				double minimumDragWidth = pixelsToTimeSpan(100f);
				// Find the regions just before and just after the touch
				TimedSample previous = null;
				TimedSample next = null;
				// In start order, previous ends up as the last region starting at or before the
				// touch and next as the first starting after it; the loop stops once both are
				// found.
				for (TimedSample piece : regions) {
					if (piece.startTime <= middle) {
						previous = piece;
					}
					if (next == null && piece.startTime > middle) {
						next = piece;
					}
					if (previous != null && next != null) {
						break;
					}
				}
				// Short regions get some padding to be easier to grab
				double padding = 0;
				if (previous != null) {
					if (previous.getPlayLength() < minimumDragWidth) {
						padding = (minimumDragWidth - previous.getPlayLength())/2.;
					}
					if (!(previous.startTime - padding <= middle && middle <= previous.getEndTime() + padding)) {
						previous = null;
					}
				}
				padding = 0;
				if (next != null) {
					if (next.getPlayLength() < minimumDragWidth) {
						padding = (minimumDragWidth - next.getPlayLength())/2.;
					}
					if (!(next.startTime - padding <= middle && middle <= next.getEndTime() + padding)) {
						next = null;
					}
				}
				
				if (previous != null && next == null) {
					hoveredRegion = previous;
				} else if (next != null && previous == null) {
					hoveredRegion = next;
				} else if (next != null && previous != null) {
					// When both are hit, previous wins if the distance from its start to the touch
					// is less than the distance from the touch to next's end.
					hoveredRegion = middle - previous.startTime < next.getEndTime() - middle ? previous : next;
				} else {
					hoveredRegion = null;
				}
				if (hoveredRegion != null) {
					grabOffset = middle - hoveredRegion.startTime;
					// Holding a region turns rangeDragListener off until release.
					rangeDragListener.enabled = false;
				}
			}
			// touchValid starts true here; any drag event clears it, so the release is not treated
			// as a tap.
			pressable = button == 0;
			touchValid = true;
		}

		@Override
		public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer,
				int button) {
			if (button == 0) {
				rangeDragListener.enabled = true;
				dragging = false;
			}
			// A release left of x = 0 does nothing beyond resetting the flags above.
			if (x < 0) return;
			if (pressable && button == 0
					&& dragging == false && touchValid) {
				double middle = TrackerWidget.this.xToTime(x);
				if (hoveredRegion != null) {
					// Tapping the selected region again clears selections; tapping another one
					// selects it.
					if (selectedRegion == hoveredRegion) {
						trackerScreen.clearSelections();
					} else {
						TrackerWidget.this.selectRegion(hoveredRegion);
					}
				} else {
					// With a preview sound present, a tap on empty space only clears selections;
					// otherwise it places the active sound, if there is one.
					if (trackerScreen.hasPreviewSound()) {
						trackerScreen.clearSelections();
					} else if (trackerScreen.getActiveSound() != null) {
						LibraryUri activeSound = trackerScreen.getActiveSound();
						// hoveredRegion is null here, so no region is excluded, and the gap must
						// be wider than 0.01.
						double[] region = findFreeSpan(hoveredRegion, middle);
						if (region[1] - region[0] > 0.01) {
							double startTime = Math.min(Math.max(snapToGrid(middle), region[0]), region[1]);
							double effectiveLength = trackerScreen.getSoundDuration(activeSound);
							// pixelsToTime scales the value from getSoundDuration by tempo/60: 2
							// at tempo 120 gives 4, and the length is then cut to fit the gap.
							double canvasLength = timeWindow.pixelsToTime(effectiveLength);
							double loopLength = Math.min(canvasLength,
									region[1] - startTime);

							// A region added by tap always gets sourceLength 1.0.
							addRegion(activeSound, 1.0d, startTime,
									loopLength);
						}
					}
				}
			}
		}

		@Override
		public void a(com.badlogic.gdx.f.a.f event, float x, float y, float amountX,
				float amountY) {
			if (event.o() != 0) {
				return;
			}
			touchValid = false;
			if (hoveredRegion != null) {
				dragX = x;
				// The first drag event measures grabOffset again from the current x, so the region
				// keeps its distance to the pointer from where the drag began.
				if (dragging == false) {
					dragging = true;
					dragStartTime = TrackerWidget.this.xToTime(x);
					grabOffset = dragStartTime - hoveredRegion.startTime;
				}
				if (dragging) {
					dragStartTime = TrackerWidget.this.xToTime(x);
					double startTime = dragStartTime - grabOffset;
					// moveRegion leaves the region in place when the gap is too small or the limit
					// is crossed.
					moveRegion(hoveredRegion, startTime);
				}
			}
		}
		
		/**
		 * Uses the same edge rule and speed as the handle auto-scroll; dragStartTime advances by
		 * the scroll amount so the region moves along before the window scrolls.
		 */
		public void autoScroll(float delta) {
			if (dragging == false) {
				return;
			}
			if (dragX < 0) {
				double deltaTime = TrackerWidget.this.xToTime(dragX) - timeWindow.getRangeStart();
				deltaTime = deltaTime * delta * 5;
				deltaTime = Math.max(deltaTime, -timeWindow.getRangeStart());
				dragStartTime += deltaTime;
				moveRegion(hoveredRegion, dragStartTime - grabOffset);
				timeWindow.scrollBy(deltaTime);
			} else if (dragX > TrackerWidget.this.k()) {
				double deltaTime = TrackerWidget.this.xToTime(dragX) - timeWindow.getRangeEnd();
				deltaTime = deltaTime * delta * 5;
				dragStartTime += deltaTime;
				moveRegion(hoveredRegion, dragStartTime - grabOffset);
				timeWindow.scrollBy(deltaTime);
			}
		}
	}

	/**
	 * Called after each successful edit; with no listener set, edits change only the region list.
	 */
	private void notifyListener() {
		if (listener != null) {
			listener.onTrackerChanged();
		}
	}

	/**
	 * Emits three events per region: a sound event and a note-on at the start and a note-off at
	 * the end. The note-on velocity carries the offset for samples and sourceLength for other
	 * sounds, and fromTrackData reads it back the same way.
	 */
	public Track toTrackData() {
		Track track = new Track();
		for (int i = 0, len = regions.size(); i < len; i++) {
			TimedSample sample = regions.get(i);
			double start = sample.startTime;
			double end = sample.getEndTime();
			LibraryUri sound = sample.sample;
			double velocity = Library
					.isSample(sound) ? sample.offset
					: sample.sourceLength;
			track.insertEvent(new SoundEvent(start, sound));
			track.insertEvent(new NoteOnEvent(start, velocity));
			track.insertEvent(new NoteOffEvent(end));
		}
		return track;
	}

	/**
	 * Pairs each note-off with the latest note-on and sound event seen before it; a note-off that
	 * comes before both is ignored. playLength is rebuilt as end + offset - start: a sample
	 * note-on at 2 with velocity 0.5 and a note-off at 5 give offset 0.5 and playLength 3.5.
	 */
	private static List<TimedSample> fromTrackData(Track track) {
		NoteOnEvent onEvent = null;
		SoundEvent soundEvent = null;
		List<Event> items = track.getEvents();
		List<TimedSample> region = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			Event item = items.get(i);
			if (item instanceof NoteOnEvent) {
				onEvent = (NoteOnEvent) item;
			} else if (item instanceof SoundEvent) {
				soundEvent = (SoundEvent) item;
			} else if (onEvent != null && soundEvent != null && item instanceof NoteOffEvent) {
				NoteOffEvent offEvent = (NoteOffEvent) item;
				double startTime = onEvent.getTime();
				double endTime = offEvent.getTime();
				LibraryUri sound = soundEvent.getSound();
				double offset = 0;
				double sourceLength = 0;
				if (Library.isSample(sound)) {
					offset = onEvent.getVelocity();
				} else {
					sourceLength = onEvent.getVelocity();
				}
				region.add(new TimedSample(sound, startTime,
						sourceLength, offset, endTime
								+ offset - startTime));
			}
		}
		return region;
	}
	
	/**
	 * Called after each add, move, trim or delete of a region.
	 */
	public interface TrackerListener {

		void onTrackerChanged();
		
	}

}
