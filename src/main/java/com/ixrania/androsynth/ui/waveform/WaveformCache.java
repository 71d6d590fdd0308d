package com.ixrania.androsynth.ui.waveform;

import com.ixrania.androsynth.analyzer.SoundFileAnalyzer;
import com.ixrania.androsynth.file.AudioException;
import com.ixrania.androsynth.model.Range;
import com.ixrania.androsynth.model.RangeListener;
import com.ixrania.androsynth.sample.Sample;
import com.ixrania.common.AppContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fast cache of waveform renderers. Does not force allocation of CurveRenderer
 * until clients request the image. Caches the waveform as long as viewport
 * changes stay under factor 2.
 *
 * Clients should call prepare() as soon as possible on all available audio files
 * for a supplied rendering scale / zoom.
 */
public class WaveformCache implements RangeListener {


	/** The parent application context. */
	private AppContext app;

	/** Gets notified if viewport changes. */
	private final Range viewport;

	/** Zoom level in pixels per second. */
	private int zoom;

	/** Scale at which the renderers were last updated. */
	private double lastScale;

	/** One renderer per sample file. */
	private Map cache = new HashMap();

	/**
	 * Constructor.
	 *
	 * @param viewport
	 *            Gets notified if viewport changes
	 * @param app
	 *            The parent application context
	 */
	public WaveformCache(final Range viewport, final AppContext app) {

		this.viewport = viewport;
		this.app = app;

		viewport.addListener(this);
	}

	/**
	 * Prepares a renderer for a new item. Does not rebuild the mapping if
	 * already present.
	 *
	 * @param item
	 *            The sample item to prepare the renderer for
	 * @throws AudioException
	 *             When the item file is an invalid audio file
	 */
	public void prepare(final Sample item)
			throws AudioException {

		// Keyed by Sample, so preparing the same item again does nothing.
		if (cache.containsKey(item) == false) {

			// Height 1 makes each buffer cover just the zoom pixels of its renderer.
			CurveRenderer renderer = new CurveRenderer(
					new SoundFileAnalyzer(SoundFileAnalyzer.Priority.BACKGROUND),
					1);
			renderer.setTrackItem(item);
			// The renderer gets its zoom and range before it becomes visible through the cache.
			updateRenderer(renderer, item);
			cache.put(item, renderer);
		}
	}

	/**
	 * Clear all cached waveforms.
	 */
	public void clear() {
		this.cache.clear();
	}

	/**
	 * Updating the zoom value may update all the cached waveforms.
	 *
	 * @param zoom
	 *            Zoom in pixels per second
	 */
	public void setZoom(int zoom) {
		this.zoom = zoom;
		refreshAll();
	}

	/**
	 * Updates the renderers when the viewport changed.
	 */
	@Override
	public void onRangeChanged(double start, double end,
			boolean dragging) {

		refreshAll();
	}

	/**
	 * @return Waveform image for a sample track item
	 * @param item
	 *            The track sample
	 */
	public CurveRenderer getRenderer(final Sample item) {

		if (cache.containsKey(item) == false) {
			try {
				prepare(item);
			} catch (AudioException e) {
				e.printStackTrace();
			}
		}

		// Returns null when prepare failed, because nothing was stored.
		return (CurveRenderer) cache.get(item);
	}

	/**
	 * Updates all renderers when the scale changed by more than a factor of
	 * two.
	 */
	private void refreshAll() {

		// Refreshes only when scale leaves half to double of lastScale. While lastScale is 0, any
		// positive scale triggers a refresh.
		double scale = viewport.getLength() / zoom;
		if (scale < lastScale / 2 || scale > lastScale * 2) {
			lastScale = scale;

			for (Iterator it = cache.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Sample item = (Sample) entry.getKey();
				updateRenderer((CurveRenderer) entry.getValue(), item);
			}
		}
	}

	/**
	 * Refresh the renderer according to the sample length.
	 *
	 * @param renderer
	 *            A renderer
	 * @param item
	 *            The track sample
	 */
	private void updateRenderer(final CurveRenderer renderer,
			final Sample item) {

		// The pixel count is sample length / lastScale, capped at ten times the cache zoom. For
		// example, length 4 with lastScale 0.01 gives 400, and zoom 20 caps it at 200.
		renderer.setZoom(Math.min((int) (item.getLength() / lastScale),
				zoom * 10));
		// force makes the renderer rebuild even when the range length is unchanged.
		renderer.setRange(0, item.getLength(), true);
	}
}
