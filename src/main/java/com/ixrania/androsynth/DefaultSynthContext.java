package com.ixrania.androsynth;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.stream.PlayableStream;
import com.ixrania.common.AppContextImpl;
import com.ixrania.common.math.AudioController;
import com.ixrania.common.math.AudioException;
import com.ixrania.common.math.player.AudioPlayer;
import com.ixrania.common.platform.impl.PlatformHostImpl;
import com.ixrania.common.tracking.Tracker;

/**
 * The synth context on Android: the AudioPlayer as engine and audio-support check, the tracker for
 * analytics, the platform host for the device services and saved files, and the microphone as
 * audio input.
 */
public class DefaultSynthContext extends AppContextImpl implements SynthContext {

	private AudioPlayer engine = new AudioPlayer();
	private PlayableStream audioInput = new Microphone(44100, 2);

	public DefaultSynthContext(Tracker tracker) {
		super(tracker);
	}

	@Override
	public AudioController getEngine() {
		return engine;
	}

	@Override
	public Tracker getAnalytics() {
		return getState();
	}

	@Override
	public PlatformHostImpl getDeviceServices() {
		return (PlatformHostImpl) getAudio();
	}

	@Override
	public AudioController getAudioSupport() {
		return engine;
	}

	@Override
	public PlatformHostImpl getFiles() {
		return (PlatformHostImpl) getAudio();
	}

	@Override
	public PlayableStream getAudioInput() {
		return audioInput;
	}

	/**
	 * The microphone, read through an AudioRecord as 16 bit PCM between open and close.
	 */
	private static class Microphone implements PlayableStream {
		private int sampleRate;
		private int channels;
		private AudioRecord record;
		private short[] shortBuffer = new short[0];

		public Microphone(int sampleRate, int channels) {
			this.sampleRate = sampleRate;
			this.channels = channels;
		}

		@Override
		public void open() throws AudioException {
			int channelConfig = channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
			int minSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
			if (minSize < 0) {
				throw new AudioException(Keys.ERROR_AUDIORECORD_GETMINBUFFERSIZE, "sampleRate", sampleRate, "result", minSize);
			}
			// The buffer must hold whole frames; Robolectric's minimum ignores the channel count.
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig,
					AudioFormat.ENCODING_PCM_16BIT, minSize * channels);
			if (record.getState() == AudioRecord.STATE_UNINITIALIZED) {
				throw new AudioException(Keys.ERROR_CREATE_AUDIORECORD, "sampleRate", sampleRate, "bufferSizeInBytes", minSize);
			}
			record.startRecording();
		}

		@Override
		public int read(double[] buffer, int offset, int count) {
			if (shortBuffer.length < count * channels) {
				shortBuffer = new short[count * channels];
			}
			// Blocks until the samples are recorded; a negative result is an error, read as the end.
			int nSamples = record.read(shortBuffer, 0, count * channels);
			if (nSamples < 0) {
				return -1;
			}
			for (int i = 0; i < nSamples; i++) {
				buffer[offset * channels + i] = shortBuffer[i] / (double) Short.MAX_VALUE;
			}
			return nSamples / channels;
		}

		@Override
		public void close() {
			// Closing twice (the recorder does so on its error path) leaves nothing to release.
			if (record != null) {
				record.stop();
				record.release();
				record = null;
			}
		}

		@Override
		public int getSampleRate() {
			return sampleRate;
		}

		@Override
		public int getChannels() {
			return channels;
		}
	}
}
