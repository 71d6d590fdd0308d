package com.ixrania.androsynth.file;

import com.ixrania.common.math.SampleSource;
import com.ixrania.common.util.Units;

/**
 * audio reader which supports the SampleSource interface (read array of double
 * samples).
 * 
 */
public class SegmentReader implements SampleSource {

	/**
	 * This position is kept apart from the wrapped reader's own position. Each read pushes the
	 * needed range into the reader again.
	 */
	private AudioReader reader;
	private int position;

	private int start, end;

	public SegmentReader(AudioReader reader) {
		this.reader = reader;
		setRange(0, reader.getLength());
	}

	public SegmentReader(AudioReader reader, double startTime, double endTime) {
		this.reader = reader;
		setTimeRange(startTime, endTime);
	}

	/**
	 * set the time range
	 * 
	 * @param startTime
	 *            start in seconds
	 * @param endTime
	 *            end in seconds
	 */
	public synchronized void setTimeRange(double startTime, double endTime) {
		int length = reader.getLength();
		// start is clamped to [0, length-1] so it stays a valid reader start. end gets +1 and is
		// clamped to [1, length], so the range holds at least one sample. At 44100 Hz, 0.5 s to
		// 1.0 s gives 22050 to 44101 if the file is long enough.
		int start = Units.clamp((int) (reader.getSampleRate() * startTime), 0, length - 1);
		int end = Units.clamp((int) (reader.getSampleRate() * endTime) + 1, 1, length);
		setRange(start, end);
	}

	/**
	 * select range to read, in samples.
	 * 
	 * @param start
	 * @param end
	 */
	public synchronized void setRange(int start, int end) {
		// Only the order is checked here; bounds against the file length are checked later by
		// AudioReader.setRange when a block is read.
		if (end < start)
			throw new IllegalArgumentException("End cannot be before start (" + end + " < " + start + ")");
		this.start = start;
		this.end = end;

		// reset position if needed
		if (position < start) {
			setPosition(start);
		}
		if (end <= position) {
			setPosition(start);
		}
	}

	/**
	 * get range start
	 * 
	 * @return range start.
	 */
	public int getStart() {
		return start;
	}

	/**
	 * get range end
	 * 
	 * @return range end
	 */
	public int getEnd() {
		return end;
	}

	/**
	 * set read position to range start
	 */
	public void seekToStart() {
		setPosition(start);
	}

	@Override
	public int getSampleRate() {
		return reader.getSampleRate();
	}

	@Override
	public int getChannels() {
		return reader.getChannels();
	}

	/**
	 * read from current file position. if end of file is reached, returns -1.
	 * please use setRange to select less range if needed.
	 */
	@Override
	public synchronized int read(double[] block, int offset, int lengthPerChan) {
		int result = -1;
		try {
			// An exhausted range returns -1 without touching the reader.
			if (position == end) {
				return -1;
			}

			int blockEnd = position + lengthPerChan;
			if (blockEnd >= end) {
				blockEnd = end;
			}

			result = readBlock(block, offset, position, blockEnd);
			if (result != -1) {
				// Advances only by what was actually read.
				setPosition(position + result);
			}
		} catch (AudioException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * set position in stream (number of samples)
	 * 
	 * @param position
	 *            number of samples from beginning.
	 */
	public synchronized void setPosition(int position) {
		this.position = position;
	}

	/**
	 * read block from buffer.
	 * 
	 * @param block
	 *            the buffer to store the read data.
	 * @param offsetPerChan
	 *            number of per channels to offset in the buffer when writing.
	 * @param startSample
	 *            per channel offset in the source to start reading.
	 * @param endSample
	 *            per channel end offset.
	 * @return the number of samples per channel read, or -1 if nothing could be
	 *         read.
	 * @throws AudioException
	 */
	private int readBlock(double[] block, int offsetPerChan, int startSample, int endSample) throws AudioException {
		// Narrowing the reader to exactly this block makes it stop at endSample.
		reader.setRange(startSample, endSample);
		reader.seekToStart();

		int channels = reader.getChannels();

		// loop and read data.
		int remaining = (endSample - startSample) * channels;
		int writtenTotal = 0;

		while (writtenTotal < remaining) {
			int len = remaining - writtenTotal;

			// The per-channel offset is converted to an interleaved array index.
			int written = reader.readSamples(block, offsetPerChan * channels + writtenTotal, len, null);

			if (written == -1) {
				break;
			} else {
				writtenTotal += written;
			}
		}

		// -1 only when nothing was read but something was asked for. A partial read returns the
		// per-channel count, rounded down.
		if (writtenTotal == 0 && remaining != 0)
			return -1;
		return writtenTotal / channels;
	}
}
