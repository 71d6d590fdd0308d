package com.ixrania.common.math.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ixrania.common.log.Logger;
import com.ixrania.common.math.AudioController;
import com.ixrania.common.math.AudioException;
import com.ixrania.common.math.SampleSource;
import com.ixrania.common.ui.MessageKey;

/**
 * A simple audio player streaming a sample source.
 * Uses the Android audio API to play the source with the sample rate it provides.
 */
public class AudioPlayer implements AudioController {

	/**
	 * Number of frames to read from the source per write.
	 */
	private static final int bufferedFrames = 2048;

	/**
	 * The logger.
	 */
	private Logger logger = Logger.forTag(getClass().getName());

	/**
	 * The sample source to read samples from.
	 */
	private SampleSource source;

	/**
	 * Whether the player should be (or is) running.
	 */
	private volatile boolean running;

	/**
	 * Whether the player should be stopped.
	 */
	private volatile boolean stopRequested;

	/**
	 * Whether the player output should be flushed to drop buffered data.
	 */
	private volatile boolean flushRequested;

	/**
	 * Whether the player is being paused.
	 */
	private volatile boolean paused;

	/**
	 * The thread reading from the source and writing to the {@link AudioTrack}.
	 */
	private Thread thread;

	/**
	 * Only one or two channels are accepted: more than two is rejected, and every count other than
	 * one maps to stereo. AudioTrack.getMinBufferSize returns a negative error code for a sample
	 * rate or format it cannot play, which gives false here.
	 */
	@Override
	public boolean isFormatSupported(int sampleRate, int channels) {
		if (channels > 2) {
			return false;
		}
		int channelConfig = channels==1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);
		return (minSize >= 0);
	}

	@Override
	public synchronized void setSource(SampleSource newSource) {
		source = newSource;
		if (running) {
			stop();
			//make sure the thread is really stopped before reset() is called
			try {
				// The worker sets running to false only as its last step, and reset() does nothing
				// while running is true. Joining first makes sure reset() really starts a new
				// thread.
				thread.join();//wait for thread to finish
			} catch (InterruptedException e) {
				//keep on running
			}
			reset();
		}
	}

	@Override
	public synchronized void stopAndWait() {
		if (running) {
			stopRequested = true;
			try {
				//make sure to stop the old thread first
				thread.join();
			} catch (InterruptedException e) {
				//keep on running
			}
		}
	}

	@Override
	public synchronized void reset() {
		if (running) {
			return;
		}
		stopRequested = false;
		flushRequested = false;
		final int sampleRate = source.getSampleRate();
		final int channels = source.getChannels();
		// The source, rate and channels are captured, so a later setSource() does not affect the
		// running thread.
		final SampleSource src = source;

		final AudioTrack track = createTrack(sampleRate, channels);
		track.play();

		thread = new Thread(new Runnable() {
	        public void run() {
	        	// Both buffers hold interleaved frames. For example, 2048 frames in stereo give
	        	// 4096 samples.
	        	double[] doubleBuffer = new double[channels * bufferedFrames];
	        	short[] shortBuffer = new short[channels * bufferedFrames];
	        	while (!stopRequested) {
	        		// While paused, the loop polls every 25 ms. A stop request during the pause
	        		// exits without playing the track again.
	        		if (paused) {
	        			track.pause();
	        			while (paused && !stopRequested) {
	        				try {
								Thread.sleep(25);
							} catch (InterruptedException e) {
								//keep on running
							}
	        			}
	        			if (stopRequested) {
	        				break;
	        			}
	        			track.play();
	        		}
	        		if (flushRequested) {
	        			track.flush();
	        			flushRequested = false;
	        		}
	        		// A count of -1 means the source has ended. It is checked before nSamples is
	        		// used.
	        		int nFrames = src.read(doubleBuffer, 0, bufferedFrames);
	        		int nSamples = channels * nFrames;
					if (nFrames == -1) {
						break;
					}
					//clamp to [-1, 1] and convert to 16 bit PCM
					for (int i = 0; i < nSamples; i++) {
						double value = doubleBuffer[i];
						if (value > 1.0) {
							shortBuffer[i] = Short.MAX_VALUE;
						} else if (value < -1.0) {
							shortBuffer[i] = Short.MIN_VALUE;
						} else {
							shortBuffer[i] = (short) (value * Short.MAX_VALUE);
						}
					}
					int result = track.write(shortBuffer, 0, nSamples);
					// An error is logged and the loop carries on with the next buffer.
					if (result == AudioTrack.ERROR_INVALID_OPERATION || result == AudioTrack.ERROR_BAD_VALUE) {
	        			logger.warn("Error during AudioTrack.write(), result = %d", result);
					}
					// The code does not compare nSamples with result.
	        	}
	            // running is cleared only after the track is released, so a joined caller never
	            // sees a live track from this thread.
	            track.pause();
	            track.flush();
				track.release();
				running = false;
	        }
	    });
		thread.setPriority(Thread.MAX_PRIORITY);
		// This is set before start(), so a thread that ends at once still leaves running false.
		running = true;
		thread.start();
	}

	@Override
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public synchronized void stop() {
		stopRequested = true;
	}

	@Override
	public void flush() {
		flushRequested = true;
	}

	@Override
	public boolean isPlaying() {
		return running;
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	@Override
	public boolean hasSource() {
		return source != null;
	}

	/**
	 * Creates a new {@link AudioTrack} for the given settings.
	 * @param sampleRate the sample rate.
	 * @param channels the number of channels.
	 * @return a new audio track.
	 */
	private AudioTrack createTrack(int sampleRate, int channels) {
		int channelConfig = channels==1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);
        logger.debug("Creating AudioTrack with bufferSizeInBytes = %d", minSize);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC,
				sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
				minSize, AudioTrack.MODE_STREAM);
		// A track that failed to initialise is reported with all its settings as message
		// parameters.
		if (track.getState() == AudioTrack.STATE_UNINITIALIZED) {
			throw AudioPlayer.<RuntimeException>rethrowUnchecked(new AudioException(MessageKey.ERROR_CREATE_AUDIOTRACK,
					"sampleRate", sampleRate,
					"channelConfig", channelConfig==AudioFormat.CHANNEL_OUT_MONO ? "CHANNEL_OUT_MONO" : "CHANNEL_OUT_STEREO",
					"audioFormat", "ENCODING_PCM_16BIT",
					"bufferSizeInBytes", minSize,
					"mode", "MODE_STREAM"));
		}
		return track;
	}

	/**
	 * Throws the given throwable without requiring a throws clause.
	 * @param throwable the throwable to throw.
	 * @return never returns normally.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
		// T is inferred as RuntimeException at the call site, so the checked AudioException needs
		// no throws clause. The return type lets callers write "throw" to end the path.
		throw (T) throwable;
	}

}
