package com.ixrania.androsynth.ui.waveform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.ixrania.androsynth.analyzer.AnalysisListener;
import com.ixrania.androsynth.analyzer.SoundFileAnalyzer;
import com.ixrania.androsynth.file.AudioException;
import com.ixrania.androsynth.file.AudioReader;
import com.ixrania.androsynth.sample.Sample;
import com.ixrania.common.util.ShaderLoader;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Draws a small portion of an audio file as waveform on a line segment.
 */
public class CurveRenderer implements AnalysisListener {

	/** The shader to draw the line with. */
	private ShaderProgram shader;

	/** Matrix to transform correctly all line points. */
	private Matrix4 transform = new Matrix4();

	// State

	/** Cyclic buffer to store pixel data. */
	private WaveformBuffer buffer;

	/** The analyzed file. */
	private File file;

	/** Audio file analyzer. */
	private SoundFileAnalyzer analyzer;

	// View parameters

	/** Start of the visible range in seconds. */
	private double startTime;

	/** End of the visible range in seconds. */
	private double endTime;

	/** Zoom level specified by the user. */
	private int zoom;

	// Preferences

	/** Buffer size in multiples of the zoom. */
	private int bufferMultiple;

	/**
	 * Constructor.
	 *
	 * @param analyzer
	 *            Audio file analyzer
	 * @param bufferMultiple
	 *            Buffer size in multiples of the zoom
	 */
	public CurveRenderer(final SoundFileAnalyzer analyzer,
			final int bufferMultiple) {

		this.analyzer = analyzer;
		this.bufferMultiple = bufferMultiple;

		shader = ShaderLoader.loadShader("shaders/2dcurve.vert", "shaders/wave.frag");
	}

	/**
	 * Opens the audio file if not already opened.
	 *
	 * @param sound
	 *            The analyzed file
	 * @throws AudioException
	 *             If analyzed audio file is not compatible
	 */
	public void setSoundFile(final AudioReader sound) throws AudioException {
		setFile(sound.getFile());
	}

	/**
	 * Opens the audio file if not already opened.
	 *
	 * @param item
	 *            The analyzed file
	 * @throws AudioException
	 *             If analyzed audio file is not compatible
	 */
	public void setTrackItem(final Sample item)
			throws AudioException {
		setFile(item.getFile().getFile());
	}

	/**
	 * Opens the audio file if not already opened.
	 *
	 * @param file
	 *            The analyzed file
	 * @throws AudioException
	 *             If analyzed audio file is not compatible
	 */
	public void setFile(final File file) throws AudioException {

		// The first call always opens, since no file equals null. The same file again leaves
		// pending requests running.
		if (file.equals(this.file) == false) {

			// Buffer and analyzer state change only under the analyzer lock, which onChunk also
			// takes when it delivers pixels.
			synchronized (analyzer) {
				this.file = file;
				this.analyzer.open(file);
				// New file: the buffer keeps its size but drops every known pixel.
				rebuild(false, true);
			}
		}
	}

	/**
	 * Sets the zoom level and rebuilds the buffer if it changed.
	 */
	public void setZoom(int zoom) {

		synchronized (analyzer) {
			// buffer == null forces the first build even when the zoom is unchanged.
			if (this.zoom != zoom || buffer == null) {
				this.zoom = zoom;
				// A new zoom means a new buffer of bufferMultiple * zoom pixels, because every pixel
				// number changes.
				rebuild(true, false);
			}
		}
	}

	/**
	 * Sets the visible time range and rebuilds the buffer if needed.
	 */
	public void setRange(double startTime, double endTime,
			boolean force) {

		boolean lengthChange = false;

		synchronized (analyzer) {
			// Only a change of range length beyond 0.0001 s changes seconds per pixel. Without
			// force, a shift of equal length is ignored and the stored times stay as they were.
			if (Math.abs(endTime - startTime - (this.endTime - this.startTime)) > 0.0001) {
				lengthChange = true;
			}

			if (lengthChange || force) {
				this.startTime = startTime;
				this.endTime = endTime;
				rebuild(false, lengthChange);
			}
		}
	}

	/**
	 * Rebuilds the vertex buffer with new scale or limits and requests the
	 * missing pixels.
	 *
	 * @param newBuffer
	 *            Replace the buffer by a new one
	 * @param clearBuffer
	 *            Should the existing cyclic buffer be cleared
	 */
	private void rebuild(boolean newBuffer, boolean clearBuffer) {

		// Pending requests are cancelled first because their pixel numbers belong to the old file
		// or scale.
		analyzer.cancelAll();

		// While zoom is 0 no buffer is built and nothing is requested.
		if (zoom != 0) {

			if (buffer == null || newBuffer) {
				// For example, bufferMultiple 1 and zoom 500 gives a 500-pixel window.
				buffer = new WaveformBuffer(bufferMultiple * zoom);

			} else if (clearBuffer) {

				buffer.clear();
			}

			// The visible range is spread over zoom pixels, so 10 s at zoom 500 gives 0.02 s per
			// pixel.
			analyzer.setSecondsPerPixel(1.0 * (endTime - startTime) / zoom);

			// Load missing segments in buffer limits
			double start = analyzer.timeToPixel(startTime), end = analyzer
					.timeToPixel(endTime);

			// floor and ceil widen the range so partly visible pixels are requested too.
			List missing = buffer.findGaps((int) Math.floor(start),
					(int) Math.ceil(end));

			for (Iterator it = missing.iterator(); it.hasNext();) {
				int segment = (Integer) it.next();
				// One request per missing pixel; results arrive through onChunk.
				analyzer.analyzeAsync(segment, segment + 1, this);
			}
		}
	}

	@Override
	public void onChunk(int pixel, float min, float max) {

		synchronized (analyzer) {
			// Taking the same lock as rebuild keeps the buffer from being replaced or cleared
			// mid-write.
			buffer.addSample(pixel, min, max);
		}
	}

	@Override
	public void onError(AudioException e) {
		e.printStackTrace();
	}


	/**
	 * Binds the vertex shader.
	 *
	 * @param spriteBatch
	 *            SpriteBatch we are currently drawing with
	 * @param midLineColorPrimary
	 *            First color of the wave
	 * @param midLineColorSecondary
	 *            Second color of the wave
	 */
	public void bindShader(com.badlogic.gdx.graphics.g2d.a spriteBatch,
			Color midLineColorPrimary, Color midLineColorSecondary) {

		spriteBatch.setShader(shader);

		Gdx.h.glLineWidth(1);
		shader.setUniformf("u_color0", midLineColorPrimary.r,
				midLineColorPrimary.g, midLineColorPrimary.b);
		shader.setUniformf("u_color1", midLineColorSecondary.r,
				midLineColorSecondary.g, midLineColorSecondary.b);

		shader.b("a_position");
	}

	/**
	 * Restores the SpriteBatch shader.
	 *
	 * @param spriteBatch
	 *            SpriteBatch we are currently drawing with
	 */
	public void unbindShader(com.badlogic.gdx.graphics.g2d.a spriteBatch) {
		spriteBatch.setShader((ShaderProgram) null);
	}

	/**
	 * Draws the waveform between the start and end time into the given area.
	 *
	 * @param spriteBatch
	 *            SpriteBatch we are currently drawing with
	 * @param x
	 *            Left position of the line
	 * @param y
	 *            Bottom position of the line
	 * @param width
	 *            Width of the line
	 * @param height
	 *            Height of the line
	 * @param start
	 *            Start time of the drawn line
	 * @param end
	 *            End time of the drawn line
	 * @param scale
	 *            Amplitude scale
	 */
	public void drawWaveform(com.badlogic.gdx.graphics.g2d.a spriteBatch,
			float x, float y, float width, float height, double start, double end,
			float scale) {

		// Nothing is drawn before the first rebuild with a non-zero zoom.
		if (buffer == null) {
			return;
		}

		// Filter out segments outside of viewport
		final double startPixelBorder = analyzer.timeToPixel(start), endPixelBorder = analyzer
				.timeToPixel(end);
		// A range narrower than one pixel draws nothing.
		if (endPixelBorder - startPixelBorder < 1) {
			return;
		}

		List segments;
		// Only the range lookup holds the lock; drawing then reads the vertex bytes without it.
		synchronized (analyzer) {
			segments = buffer.findFilledRanges(
					(int) Math.floor(startPixelBorder),
					(int) Math.ceil(endPixelBorder));
		}

		// Transform curve from memory units to line coordinate system
		float screenZoom = (float) (analyzer.getSecondsPerPixel() * width / (end - start));
		transform.b(x, 0.5f * height + y, 0).d(screenZoom, height * scale, 1)
				.c((float) -startPixelBorder, 0, 0);
		// A stride of 8 bytes is one (x, y) pair, so all four floats per pixel are used and each
		// pixel becomes a min-to-max step of the strip.
		shader.setVertexAttribute("a_position", 2, GL20.GL_FLOAT, false, 8,
				buffer.getVertexBytes());
		shader.setUniformMatrix("u_model", transform);

		// Filled area between the lowest and highest values
		for (int i = 0; i < segments.size(); i++) {
			Segment s = (Segment) segments.get(i);
			// Segment wraps around the buffer end, or fills it from a slot other than zero
			if (s.startByte > s.endByte || s.startByte == s.endByte && s.startByte != 0) {
				int size = buffer.getBufferSize();
				Gdx.h.glDrawArrays(GL20.GL_TRIANGLE_STRIP, s.startByte / 2,
						(size - s.startByte) / 2);
				Gdx.h.glDrawArrays(GL20.GL_TRIANGLE_STRIP, 0, s.endByte / 2);

				// Whole buffer
			} else if (s.startByte == 0 && s.endByte == 0) {
				int size = buffer.getBufferSize();
				Gdx.h.glDrawArrays(GL20.GL_TRIANGLE_STRIP, 0, size / 2);

				// Ordinary segment
			} else {
				Gdx.h.glDrawArrays(GL20.GL_TRIANGLE_STRIP, s.startByte / 2,
						(s.endByte - s.startByte) / 2);
			}
		}

		// Line through the lowest values
		shader.setVertexAttribute("a_position", 2, GL20.GL_FLOAT, false, 16,
				buffer.getVertexBytes());
		for (int i = 0; i < segments.size(); i++) {
			Segment s = (Segment) segments.get(i);
			// Segment wraps around the buffer end, or fills it from a slot other than zero
			if (s.startByte > s.endByte || s.startByte == s.endByte && s.startByte != 0) {
				int size = buffer.getBufferSize();
				Gdx.h.glDrawArrays(GL20.GL_LINE_STRIP,
						s.startByte / 4, (size - s.startByte) / 4);
				Gdx.h.glDrawArrays(GL20.GL_LINE_STRIP, 0,
						s.endByte / 4);

				// Whole buffer
			} else if (s.startByte == 0 && s.endByte == 0) {
				int size = buffer.getBufferSize();
				Gdx.h.glDrawArrays(GL20.GL_LINE_STRIP, 0, size / 4);

				// Ordinary segment
			} else {
				Gdx.h.glDrawArrays(GL20.GL_LINE_STRIP,
						s.startByte / 4, (s.endByte - s.startByte) / 4);
			}
		}
	}
}
