package com.ixrania.androsynth;

import com.ixrania.androsynth.stream.PlayableStream;
import com.ixrania.common.AppContext;
import com.ixrania.common.math.AudioController;
import com.ixrania.common.platform.impl.PlatformHostImpl;
import com.ixrania.common.tracking.Tracker;

/**
 * The application context of the synth: the audio engine and input, analytics and the device
 * services.
 */
public interface SynthContext extends AppContext {

	/**
	 * @return the engine playing the screens' mixers.
	 */
	AudioController getEngine();

	/**
	 * @return the tracker for analytics events.
	 */
	Tracker getAnalytics();

	/**
	 * @return the services sending e-mail and opening URLs.
	 */
	PlatformHostImpl getDeviceServices();

	/**
	 * @return the check whether a sample rate and channel count can be played.
	 */
	AudioController getAudioSupport();

	/**
	 * @return the hook told about saved files.
	 */
	PlatformHostImpl getFiles();

	/**
	 * @return the audio input (the microphone), used for recording.
	 */
	PlayableStream getAudioInput();
}
