package com.ixrania.androsynth.ui.tracker;

import com.ixrania.androsynth.geom.Marker;
import com.ixrania.androsynth.geom.PixelRange;
import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.androsynth.song.Song;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Editing state for the tracker view: the song, the sound, quick bar and colour lists, the
 * cursor and marker, and the visible time window.
 */
public class TrackerState {
	public Song song = new Song();
	public LinkedList quickBarSounds = new LinkedList<>();
	public List sounds = new ArrayList<>();
	public Map soundColors = new HashMap<>();
	public Marker cursor = new Marker();
	public Marker marker = new Marker();
	public TimeWindow timeWindow = new TimeWindow();
	public LibraryUri activeSound;

	/**
	 * Describes the visible time window
	 */
	public class TimeWindow extends PixelRange {
		/**
		 * Window bounds in time units. Every setter below keeps them matched to the pixel range.
		 */
		private double rangeStart, rangeEnd;

		private TimeWindow() {
		}
		
		/**
		 * Sets this time window's range to the specified time values and
		 * updates the pixel range accordingly.
		 */
		public void setTimeRange(double rangeStart, double rangeEnd,
				boolean marked) {
			this.rangeStart = rangeStart;
			this.rangeEnd = rangeEnd;
			// setRange works the times back out from the pixels, so the stored values become that
			// round trip of the given times.
			setRange(timeToPixels(this.rangeStart), timeToPixels(this.rangeEnd),
					marked);
		}

		/**
		 * Scrolls the time window by a specified amount, without marking it.
		 */
		public void scrollBy(double timeOffset) {
			rangeStart += timeOffset;
			rangeEnd += timeOffset;
			setRange(timeToPixels(rangeStart), timeToPixels(rangeEnd), false);
		}

		@Override
		public void setRange(double left, double right, boolean marked) {
			// This override keeps the stored times in step when only pixel values are passed in.
			rangeStart = pixelsToTime(left);
			rangeEnd = pixelsToTime(right);
			super.setRange(left, right, marked);
		}

		@Override
		public void translate(double dx) {
			rangeStart = pixelsToTime(left + dx);
			rangeEnd = pixelsToTime(right + dx);
			super.translate(dx);
		}

		public double getRangeStart() {
			return rangeStart;
		}

		public double getRangeEnd() {
			return rangeEnd;
		}

		public double getRangeLength() {
			return rangeEnd - rangeStart;
		}

		/**
		 * Converts a time value to the window's pixel units, based on the
		 * song tempo.
		 */
		double timeToPixels(double time) {
			// This is the inverse of pixelsToTime. At tempo 120, time 4 gives 60 * 4 / 120 = 2.
			return 60 * time / getTempo();
		}

		/**
		 * Converts a value in the window's pixel units back to a time value.
		 */
		double pixelsToTime(double x) {
			return getTempo() * x / 60;
		}

		/**
		 * Converts a length in time to the window's pixel units.
		 */
		public double timeToPixelsScaled(double time) {
			return 60 * time / getTempo();
		}

		/**
		 * Converts a length in pixel units to a time length.
		 */
		public double pixelsToTimeScaled(double x) {
			return getTempo() * x / 60;
		}

		void refresh() {
			// Recomputes the pixels from the stored times, so a new tempo moves the pixel range,
			// not the times.
			setRange(timeToPixels(rangeStart), timeToPixels(rangeEnd), false);
		}

		private double getTempo() {
			// Falls back to 120 when there is no song.
			return song != null ? song.getTempo() : 120;
		}
	};	
}
