package com.ixrania.androsynth.file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * WAV file writer.
 * 
 */
public class WavWriter {

	/**
	 * Writes 16-bit little-endian PCM behind a 44-byte header. The size fields stay zero until
	 * finish() patches them.
	 */
	private final File file;
	private OutputStream out;

	public WavWriter(File file, final int sampleRate, final int channels) throws IOException {
		super();
		this.file = file;

		// The file needs a parent path here.
		file.getParentFile().mkdirs();

		out = new BufferedOutputStream(new FileOutputStream(file));

		// zero until we know length
		out.write(createWavHeader(sampleRate, 0, channels));
	}

	public void writeSamples(double[] block, int len, int channels) throws IOException {
		for (int i = 0; i < len; i++) {
			double value = block[i];
			if (value > 1)
				value = 1;
			if (value < -1)
				value = -1;

			// Clamped input maps to -32767..32767 and truncates toward zero: 0.5 gives 16383.
			short sampledata = (short) (value * Short.MAX_VALUE);
			// WAV sample data is little-endian, so the low byte goes first.
			out.write(sampledata & 0xff);
			out.write((sampledata & 0xff00) >> 8);
		}
	}

	public void finish() throws IOException {
		// The stream must be closed before the header is patched, so that buffered bytes are
		// counted in the file length.
		out.close();
		updateHeaderSizes(file);
	}

	public void cancel() throws IOException {
		out.close();
		file.delete();
	}

	/**
	 * compute file duration, based on its size.
	 * 
	 * @param pFileLength
	 *            lenght in bytes
	 * @param pSampleRate
	 *            sample rate in Hz
	 * @param pChannels
	 *            number of channels
	 * @return the length of the file in seconds.
	 */
	public static double computeDuration(final long pFileLength, final int pSampleRate, final int pChannels) {
		// Assumes 16-bit samples after a 44-byte header. For example, 44 + 176400 bytes at 44100
		// Hz stereo gives 1.0 s. Shorter files give 0.
		if (pFileLength < 44) {
			return 0;
		} else {
			return ((double) (pFileLength - 44) / pSampleRate / pChannels / 2.0);
		}
	}

	/**
	 * helper function for building the header of 16 bit PCM wav files.
	 * 
	 * @param wav_sampleRate
	 *            the sample rate, for example 44100.
	 * @param wav_sampleData
	 *            the length of the sample data in bytes.
	 * @param wav_channels
	 *            number of channels in data
	 * @return the 44 byte header.
	 */
	private static byte[] createWavHeader(int wav_sampleRate, int wav_sampleData, int wav_channels) {
		// The tags are written high byte first so they read as text. All numeric fields are
		// written low byte first.
		long WAV_RIFF = 0x52494646L; // 'RIFF' BigEndian
		long WAV_WAVE = 0x57415645L; // 'WAVE' BigEndian
		long WAV_FMT_ = 0x666D7420L; // 'fmt ' BigEndian

		// The RIFF size excludes the 8 bytes of 'RIFF' and this field, which leaves 36 header
		// bytes plus the data.
		long WAV_RIFF_LENGTH = wav_sampleData + 36;

		long WAV_FMT_CHUNK_LENGTH = 0x00000010L;
		long WAV_FMT_TAG_PCM = 1; // PCM format
		long WAV_FMT_CHANNELS = wav_channels; // mono 0x00 0x01, st 0x00 0x02
		long WAV_FMT_SAMPLES_PER_SECOND = wav_sampleRate; // 16000 --> 0x40 0x1F

		long WAV_FMT_BITSPERSAMPLE = 16; // 8bit --> 0x08, 16bit --> 0x10
		// 44100 Hz stereo gives 44100 * 16 * 2 / 8 = 176400 bytes per second. This is computed in
		// int before widening.
		long WAV_FMT_AVGBYTESPERSECOND = wav_sampleRate * 16 * wav_channels / 8;

		long WAV_DATA = 0x64617461L; // 'data' BigEndian
		long WAV_DATA_LENGTH = wav_sampleData;

		byte[] header = new byte[] {

		(byte) (0xFF & (WAV_RIFF >> 24)),
				(byte) (0xFF & (WAV_RIFF >> 16)),
				(byte) (0xFF & (WAV_RIFF >> 8)),
				(byte) (0xFF & (WAV_RIFF >> 0)), // 'RIFF'
				(byte) (0xFF & (WAV_RIFF_LENGTH >> 0)),
				(byte) (0xFF & (WAV_RIFF_LENGTH >> 8)),
				(byte) (0xFF & (WAV_RIFF_LENGTH >> 16)),
				(byte) (0xFF & (WAV_RIFF_LENGTH >> 24)), // file length

				(byte) (0xFF & (WAV_WAVE >> 24)),
				(byte) (0xFF & (WAV_WAVE >> 16)),
				(byte) (0xFF & (WAV_WAVE >> 8)),
				(byte) (0xFF & (WAV_WAVE >> 0)), // 'WAVE'

				(byte) (0xFF & (WAV_FMT_ >> 24)),
				(byte) (0xFF & (WAV_FMT_ >> 16)),
				(byte) (0xFF & (WAV_FMT_ >> 8)),
				(byte) (0xFF & (WAV_FMT_ >> 0)), // 'fmt '

				(byte) (0xFF & (WAV_FMT_CHUNK_LENGTH >> 0)),
				(byte) (0xFF & (WAV_FMT_CHUNK_LENGTH >> 8)),
				(byte) (0xFF & (WAV_FMT_CHUNK_LENGTH >> 16)),
				(byte) (0xFF & (WAV_FMT_CHUNK_LENGTH >> 24)),

				(byte) (0xFF & (WAV_FMT_TAG_PCM >> 0)),
				(byte) (0xFF & (WAV_FMT_TAG_PCM >> 8)), // format tag: PCM

				(byte) wav_channels,
				0,

				(byte) (0xFF & (WAV_FMT_SAMPLES_PER_SECOND >> 0)),
				(byte) (0xFF & (WAV_FMT_SAMPLES_PER_SECOND >> 8)),
				(byte) (0xFF & (WAV_FMT_SAMPLES_PER_SECOND >> 16)),
				(byte) (0xFF & (WAV_FMT_SAMPLES_PER_SECOND >> 24)),

				(byte) (0xFF & (WAV_FMT_AVGBYTESPERSECOND >> 0)),
				(byte) (0xFF & (WAV_FMT_AVGBYTESPERSECOND >> 8)),
				(byte) (0xFF & (WAV_FMT_AVGBYTESPERSECOND >> 16)),
				(byte) (0xFF & (WAV_FMT_AVGBYTESPERSECOND >> 24)),

				(byte) (wav_channels * 16 / 8),
				0,

				(byte) (0xFF & (WAV_FMT_BITSPERSAMPLE >> 0)),
				(byte) (0xFF & (WAV_FMT_BITSPERSAMPLE >> 8)),

				(byte) (0xFF & (WAV_DATA >> 24)),
				(byte) (0xFF & (WAV_DATA >> 16)),
				(byte) (0xFF & (WAV_DATA >> 8)),
				(byte) (0xFF & (WAV_DATA >> 0)), // 'data'
				(byte) (0xFF & (WAV_DATA_LENGTH >> 0)),
				(byte) (0xFF & (WAV_DATA_LENGTH >> 8)),
				(byte) (0xFF & (WAV_DATA_LENGTH >> 16)),
				(byte) (0xFF & (WAV_DATA_LENGTH >> 24)) // datasize
		};
		return header;
	}

	private static void updateHeaderSizes(File file) throws IOException {
		RandomAccessFile outFile = new RandomAccessFile(file, "rw");
		// The data starts right after the 44-byte header.
		int dataSize = (int) (outFile.length() - 44);
		int file_size = dataSize + 36;

		byte[] buffer = new byte[] {
				(byte) (0xFF & (file_size >> 0)),
				(byte) (0xFF & (file_size >> 8)),
				(byte) (0xFF & (file_size >> 16)),
				(byte) (0xFF & (file_size >> 24))
		};
		// Offset 4 holds the RIFF size; offset 40 holds the data chunk size.
		outFile.seek(4);
		outFile.write(buffer);

		buffer = new byte[] {
				(byte) (0xFF & (dataSize >> 0)),
				(byte) (0xFF & (dataSize >> 8)),
				(byte) (0xFF & (dataSize >> 16)),
				(byte) (0xFF & (dataSize >> 24))
		};
		outFile.seek(40);
		outFile.write(buffer);
		outFile.close();
	}

}
