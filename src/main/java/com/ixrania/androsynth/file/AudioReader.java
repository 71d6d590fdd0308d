package com.ixrania.androsynth.file;

import com.ixrania.androsynth.SynthGame;
import com.ixrania.androsynth.analyzer.AnalysisData;
import com.ixrania.androsynth.messages.Keys;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

/**
 * Base for audio file readers. Positions and ranges are counted in samples per channel, the same
 * unit as getLength().
 */
public abstract class AudioReader {

	/**
	 * Matched by isSupported() as a suffix after a dot. Entries must stay lowercase, because the
	 * file name is lowercased before it is compared.
	 */
	protected static final Collection supportedExtensions = Arrays.asList("264", "302", "3g2", "3gp", "4xm", "722", "aa3", "aac",
			"ac3", "act", "adf", "adx", "aea", "afc", "aiff", "al", "alaw", "amr", "anm", "ans", "apc", "ape", "apl",
			"applehttp", "aqt", "aqtitle", "art", "asc", "asf", "ass", "ast", "au", "avi", "avr", "avs", "bethsoftvid", "bfi",
			"bin", "bink", "bit", "bmv", "brstm", "c93", "caf", "cavsvideo", "cdata", "cdg", "cdxl", "cgi", "cif", "concat",
			"daud", "dfa", "dif", "dirac", "diz", "dnxhd", "dsicin", "dts", "dtshd", "dv", "dxa", "ea", "ea_cdata", "eac3",
			"epaf", "f32be", "f32le", "f64be", "f64le", "fap", "ffm", "film_cpk", "filmstrip", "flac", "flic", "flm", "flv",
			"frm", "g722", "g723_1", "g729", "gsm", "gxf", "h261", "h263", "h264", "h26l", "hls", "ice", "ico", "idcin", "idf",
			"iff", "ilbc", "image2", "image2pipe", "ingenient", "ipmovie", "ircam", "iss", "iv8", "ivf", "jv", "latm",
			"lmlm4", "loas", "lvf", "lxf", "m2a", "m4a", "m4v", "mac", "matroska", "mgsts", "microdvd", "mj2", "mjpeg",
			"mjpg", "mkv", "mlp", "mm", "mmf", "mov", "mp2", "mp3", "mp4", "mpc", "mpc8", "mpeg", "mpegts", "mpegtsraw",
			"mpegvideo", "mpl2", "mpo", "mpsub", "msnwctcp", "mts", "wmv", "mtv", "mulaw", "mv", "mvi", "mxf", "mxg", "nc",
			"nfo", "nist", "nistsphere", "nsv", "nut", "nuv", "ogg", "oma", "omg", "paf", "pjs", "pmp", "psxstr", "pva",
			"pvf", "qcif", "qcp", "r3d", "rawvideo", "rco", "rgb", "rl2", "rm", "roq", "rpl", "rso", "rt", "rtp", "rtsp",
			"s16be", "s16le", "s24be", "s24le", "s32be", "s32le", "s8", "sami", "sap", "sb", "sbg", "sdp", "sf", "shn",
			"siff", "smi", "smjpeg", "smk", "smush", "sol", "son", "sox", "spdif", "sph", "sw", "swf", "tak", "tco",
			"tedcaptions", "thd", "thp", "tiertexseq", "tmv", "truehd", "tta", "tty", "txd", "u16be", "u16le", "u24be",
			"u24le", "u32be", "u32le", "u8", "ub", "ul", "uw", "v", "vb", "vc1", "vc1test", "viv", "vivo", "vmd", "voc",
			"ogm", "vplayer", "vqe", "vqf", "vql", "vt", "vtt", "w64", "wav", "wc3movie", "webm", "webvtt", "wsaud", "wsvqa",
			"wtv", "wv", "xa", "xbin", "xl", "xmv", "xwma", "y4m", "yop", "yuv", "yuv4mpegpipe");

	protected int position, startSample, endSample;
	protected File file;

	protected AudioReader(final File file) {
		this.file = file;
	}

	/**
	 * get the file belonging to this reader
	 * 
	 * @return the file belonging to this reader
	 */
	public File getFile() {
		return this.file;
	}

	/**
	 * seek to the given sample.
	 * 
	 * @param sample
	 *            the sample
	 */
	public synchronized void setPosition(final int sample) {
		// Valid positions are 0 to getLength() inclusive. getLength() itself is accepted as the
		// end-of-file position.
		if (sample > getLength())
			throw new IllegalArgumentException(String.format("sample is after file end (%d > %d).", sample, getLength()));
		if (sample < 0)
			throw new IllegalArgumentException(String.format("sample is before file start (%d < %d).", sample, 0));
		this.position = sample;
	}

	/**
	 * Accepts 0 <= startSample < getLength() and startSample <= endSample <= getLength(). An empty
	 * range (start == end) is allowed. With length 100, (99, 100) is accepted and (100, 100) is
	 * rejected. The read position also moves to startSample.
	 */
	public synchronized void setRange(final int startSample, final int endSample) {
		if (endSample < startSample)
			throw new IllegalArgumentException(String.format("endSample cannot be smaller than startSample (%d, %d), len=%d.",
					startSample, endSample, getLength()));
		if (endSample < 0)
			throw new IllegalArgumentException(String.format("endSample is negative (%d).", endSample));
		if (startSample < 0)
			throw new IllegalArgumentException(String.format("startSample is negative (%d).", startSample));
		if (endSample > getLength())
			throw new IllegalArgumentException(String.format("endSample is after file end (%d, %d).", endSample, getLength()));
		if (startSample >= getLength())
			throw new IllegalArgumentException(String.format("startSample is after file end (%d, %d).", startSample, getLength()));

		this.startSample = startSample;
		this.endSample = endSample;
		this.position = startSample;
	}

	/**
	 * seek to the start of the selected range.
	 */
	public void seekToStart() {
		// Not re-validated here; startSample was checked when setRange stored it, or is still 0.
		this.position = this.startSample;
	}

	/**
	 * 
	 * @return the sample rate.
	 */
	public abstract int getSampleRate();

	/**
	 * 
	 * @return the number of channels (1=mono, 2=stereo 5.1=6 channels)
	 */
	public abstract int getChannels();

	/**
	 * 
	 * @return the number of channels in the file itself, before conversion to getChannels().
	 */
	public abstract int getSourceChannels();

	/**
	 * 
	 * @return the number of samples per channel in this file.
	 */
	public abstract int getLength();

	/**
	 * read samples into the given array
	 * 
	 * @param data
	 *            where data will be read to
	 * @param offset
	 *            offset in the data where to write to
	 * @param length
	 *            number of doubles to read
	 * @param analysisData
	 *            analysis data
	 * @return the number of doubles actually read
	 * @throws AudioException
	 */
	public abstract int readSamples(double[] data, final int offset, final int length, AnalysisData analysisData) throws AudioException;

	public abstract void close();

	/**
	 * 
	 * Check if the given file is of a variant we support (can read).
	 * 
	 * @param file
	 *            the file
	 * @return true if the file is supported.
	 */
	public static boolean isSupported(final File file) {
		// Lowercased so that "Song.MP3" matches "mp3". The dot is required, so a file named just
		// "mp3" is not supported.
		String filename = file.getName().toLowerCase();
		for (Object extension : supportedExtensions) {
			if (filename.endsWith("." + extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Open an audio file for reading, may throw an exception if the file is
	 * corrupt or in a wrong format.
	 * 
	 * @param file
	 *            the file to open.
	 * @throws AudioException
	 */
	public static AudioReader open(File file) throws AudioException {
		// Every file is opened through FfmpegAudioReader, whatever its extension.
		AudioReader reader = new FfmpegAudioReader(file);
		// The check needs the opened reader's rate and channel count, so it runs after
		// construction. An unsupported combination throws AUDIO_FORMAT_ERROR with this reader's
		// description.
		if (!SynthGame.currentContext.getAudioSupport().isFormatSupported(reader.getSampleRate(), reader.getChannels())) {
			reader.close();
			throw new AudioException(Keys.AUDIO_FORMAT_ERROR, "reader", reader.toString());
		}
		return reader;
	}

	@Override
	public String toString() {
		// Gives text like "a.wav [44100Hz, 2 channels]", which open() uses in its error.
		return getFile() + " [" + getSampleRate() + "Hz, " + getChannels() + " channels]";
	}

}
