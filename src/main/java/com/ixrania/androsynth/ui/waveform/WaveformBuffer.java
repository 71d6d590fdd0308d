package com.ixrania.androsynth.ui.waveform;

import com.ixrania.common.util.Buffers;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ring of vertex data for a window of capacity consecutive pixels starting at offset. Pixel p
 * lives in slot p % capacity, four floats each, and filled[p - offset] tells whether it is known.
 */
public class WaveformBuffer {

	private final int capacity;

	private ByteBuffer vertexBytes;

	private FloatBuffer vertexFloats;

	private boolean[] filled;

	/** First pixel held by the buffer. */
	private int offset;

	public WaveformBuffer(final int pixels) {

		this.capacity = pixels;

		// Create vertex buffer
		vertexBytes = Buffers.allocateNativeFloatBuffer(pixels * 4);
		// Four floats per pixel: x, min, x, max.
		vertexFloats = vertexBytes.asFloatBuffer();

		// Create previous values buffer
		filled = new boolean[pixels];
	}

	public void addSample(int pixel, float min, float max) {

		// Pixel lies before the buffer start - the buffer moves left,
		// known values on the right fall off the buffer
		if (pixel < offset) {

			// The window shifts left to start at pixel. For example, offset 100 and pixel 90 gives
			// growth 10 and a new offset of 90.
			int growthSize = offset - pixel;
			// A jump wider than the window keeps no known pixel.
			if (growthSize > capacity) {
				Arrays.fill(filled, false);
			} else {

				// Move buffer comprising already read values
				// to the right and drop the overflowing values
				System.arraycopy(filled, 0, filled, growthSize, capacity
						- growthSize);
				Arrays.fill(filled, 0, growthSize, false);
			}

			offset -= growthSize;

			// Pixel lies after the buffer end - the buffer moves right,
			// known values on the left fall off the buffer
		} else if (pixel >= offset + capacity) {

			// Shift so that pixel becomes the last slot. With offset 0, capacity 100 and pixel
			// 105, growth is 6 and the window becomes 6..105.
			int growthSize = pixel - (offset + capacity) + 1;
			if (growthSize > capacity) {
				Arrays.fill(filled, false);
			} else {

				// Move buffer comprising already read values
				// to the left and drop the overflowing values
				System.arraycopy(filled, growthSize, filled, 0, capacity
						- growthSize);
				Arrays.fill(filled, capacity - growthSize, capacity, false);
			}

			offset += growthSize;
		}

		// Mark as known
		filled[pixel - offset] = true;
		// The vertex slot depends only on pixel % capacity, so shifting filled never moves vertex
		// data.
		writeVertices(pixel, min, max);
	}

	/**
	 * Returns all pixels between startPixel and endPixel which hold no data
	 * yet.
	 *
	 * @param startPixel
	 *            Leftmost pixel to check
	 * @param endPixel
	 *            Pixel after the rightmost one to check
	 */
	public List findGaps(int startPixel, int endPixel) {

		List gaps = new ArrayList();
		for (int i = startPixel; i < endPixel; i++) {
			// Pixels outside the current window always count as gaps.
			if (i < offset || i >= offset + capacity) {
				gaps.add(i);
			} else if (filled[i - offset] == false) {
				gaps.add(i);
			}
		}

		return gaps;
	}

	/**
	 * Describes all populated ranges within the buffer.
	 *
	 * @param from
	 *            Left offset of the data range
	 * @param to
	 *            Right offset of the data range
	 */
	public List findFilledRanges(int from, int to) {

		List segments = new ArrayList();
		// A request that misses the window yields no segments.
		if (offset + capacity < from || offset > to) {
			return segments;
		}

		if (from < offset) {
			from = offset;
		}
		if (to > (offset + capacity)) {
			to = offset + capacity;
		}

		int start = 999, noSegment = 0, segment = 1, current = noSegment;
		// Segments are end-exclusive. A run closes at the first unfilled pixel.
		for (int p = from; p < to; p++) {
			if (filled[p - offset] && current == noSegment) {
				start = p;
				current = segment;
			}

			if (filled[p - offset] == false && current == segment) {
				// Stored offsets are slot * 4 floats. For example, pixel 105 with capacity 100
				// gives 20.
				segments.add(new Segment(start, p, (start % capacity) * 4,
						(p % capacity) * 4));
				current = noSegment;
			}
		}

		if (current == segment) {
			// If to is a multiple of capacity the end offset is 0, which CurveRenderer draws as a
			// wrap with an empty second part.
			segments.add(new Segment(start, to, (start % capacity) * 4,
					(to % capacity) * 4));
		}

		return segments;
	}

	/**
	 * Size of the vertex buffer in floats.
	 */
	public int getBufferSize() {
		return capacity * 4;
	}

	/**
	 * Clear already read values.
	 */
	public void clear() {
		// Vertex data is kept; only the filled flags and offset reset, so every pixel is requested
		// again.
		Arrays.fill(filled, false);
		offset = 0;
	}

	/**
	 * Writes x, min, x, max to consecutive floats in the vertex buffer.
	 *
	 * @param pixel
	 *            The x position of the sample
	 * @param min
	 *            Lowest value of the waveform
	 * @param max
	 *            Highest value of the waveform
	 */
	private void writeVertices(int pixel, float min, float max) {

		float x = pixel;
		int pos = pixel % capacity;
		vertexFloats.put(pos * 4, x);
		// Values are halved, so a pixel spanning -1..1 is stored as -0.5..0.5, a total height of
		// 1.
		vertexFloats.put(pos * 4 + 1, min / 2);
		vertexFloats.put(pos * 4 + 2, x);
		vertexFloats.put(pos * 4 + 3, max / 2);
	}

	public ByteBuffer getVertexBytes() {
		return vertexBytes;
	}
}
