/*
 * Mixes every track of a song into one output. Each track becomes a Voice that holds a
 * TrackPlaybackSource over its pattern and the track's effect chain. read pulls frames from each
 * voice into a shared scratch buffer, runs the effects, and adds the result to the output scaled
 * by the track volume when the track is audible. The position advances by the longest read and is
 * reported to listeners in seconds, and end listeners fire once no voice produces anything.
 */
package com.ixrania.androsynth.ui.tracker.playback;

import com.ixrania.androsynth.element.effect.EffectChain;
import com.ixrania.androsynth.model.ValueListener;
import com.ixrania.androsynth.sample.SampleCache;
import com.ixrania.androsynth.sample.SampleManager;
import com.ixrania.androsynth.song.Song;
import com.ixrania.androsynth.song.Track;
import com.ixrania.common.math.SampleSource;
import com.ixrania.common.util.DoubleStreams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class TrackRenderer implements SampleSource {
	
	private List voices;
	private List positionListeners = new ArrayList();
	private List endListeners = new ArrayList();
	/**
	 * Scratch buffer reused across reads; it grows to fit channels * count and never shrinks.
	 */
	private double buffer[];
	private int position;
	private final int sampleRate;
	private final int channels;
	
	public TrackRenderer(Song song, int sampleRate, int channels, SampleManager sampleLoader, SampleCache instrumentCache) {
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.voices = new ArrayList();
		for (Iterator tracks = song.getTracks().iterator(); tracks.hasNext(); ) {
			Track track = (Track) tracks.next();
			voices.add(new Voice(
					track,
					new TrackPlaybackSource(track.getPattern(), sampleLoader, instrumentCache),
					track.getEffect()));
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

	@Override
	public synchronized int read(double[] buffer, int start, int count) {
		if (count == 0) {
			return 0;
		}
		
		if (this.buffer == null || this.buffer.length < channels * count) {
			this.buffer = new double[channels * count];
		}
		
		int result = 0;
		// The output range is cleared first because every voice is added into it.
		Arrays.fill(buffer, channels * start, channels * (start + count), 0);
		
		// Every voice is rendered through its effects, even when it is not audible
		int size = voices.size();
		for (int index = 0; index < size; index++) {
			Voice voice = (Voice) voices.get(index);
			TrackPlaybackSource source = voice.source;
			boolean audible = voice.track.isAudible();
			int read = DoubleStreams.readFully(source, this.buffer, 0, count);
			// The result is the largest frame count any voice returned.
			result = result < read? read : result;
			voice.effect.process(this.buffer, 0, read);
			// Muted voices still advance their source and effects, so they stay in step and resume
			// in time.
			if (audible) {
				double volume = voice.track.getVolume();
				for (int offset = 0; offset < channels * read; offset++) {
					buffer[channels * start + offset] += this.buffer[offset] * volume;
				}
			}
		}
		
		// When every voice returns zero frames, listeners get onEnd and the caller gets -1.
		if (count != 0 && result == 0) {
			fireEnd();
			result = -1;
		}
		else {
			setPosition(position + result);
		}
		
		return result;
	}

	public double getProgress() {
		// Worked example: a position of 88200 at 44100 Hz gives 2.0.
		return (double) position / getSampleRate();
	}
	
	public synchronized void stop() {
		setPosition(0);
		int size = voices.size();
		for (int index = 0; index < size; index++) {
			((Voice) voices.get(index)).source.restart();
			((Voice) voices.get(index)).effect.reset();
		}
	}
	
	/**
	 * startTime is in seconds. For example, 1.5 at 44100 Hz gives position 66150. Effect
	 * state is kept.
	 */
	public synchronized void seek(double startTime) {
		setPosition((int) (sampleRate * startTime));
		int size = voices.size();
		for (int index = 0; index < size; index++) {
			((Voice) voices.get(index)).source.seek(startTime);
		}
	}
	
	/**
	 * Listeners receive seconds, e.g. 22050 frames at 44100 Hz gives 0.5.
	 */
	private void setPosition(int position) {
		this.position = position;
		for (int n = 0; n < positionListeners.size(); n++) {
			((ValueListener) positionListeners.get(n)).onValueChanged((double) position / getSampleRate());
		}
	}

	public void addPositionListener(ValueListener listener) {
		positionListeners.add(listener);
	}
	
	public void addEndListener(PlaybackEndListener listener) {
		endListeners.add(listener);
	}
	
	private void fireEnd() {
		int size = endListeners.size();
		for (int index = 0; index < size; index++) {
			((PlaybackEndListener) endListeners.get(index)).onEnd();
		}
	}
	
	/**
	 * Pairs a song track, read for its volume and audibility, with its playback source and
	 * effects.
	 */
	private static class Voice {
		Track track;
		TrackPlaybackSource source;
		EffectChain effect;
		
		private Voice(Track track, TrackPlaybackSource source, EffectChain effect) {
			this.track = track;
			this.source = source;
			this.effect = effect;
		}
		
	}
	
}
