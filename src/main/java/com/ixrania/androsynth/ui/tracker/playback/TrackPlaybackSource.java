/*
 * Renders one playback track by walking its sorted events through an iterator, holding one message
 * at a time. read emits audio only up to the sample position of that message, runs the message
 * once the position reaches it, and then times the next one. Sound events select a sample or a
 * cached instrument, and note events gate the instrument or start a SamplePlayer. seek replays
 * events without output, while restart releases the sound and rewinds. SamplePlayer reads the
 * sample in portions that LoopRange lays out.
 */
package com.ixrania.androsynth.ui.tracker.playback;

import com.ixrania.androsynth.file.AudioException;
import com.ixrania.androsynth.file.SegmentReader;
import com.ixrania.androsynth.instrument.GraphInstrument;
import com.ixrania.androsynth.library.Library;
import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.androsynth.sample.Sample;
import com.ixrania.androsynth.sample.SampleCache;
import com.ixrania.androsynth.sample.SampleManager;
import com.ixrania.androsynth.ui.tracker.LoopRange;
import com.ixrania.common.log.Logger;
import com.ixrania.common.math.SampleSource;
import com.ixrania.common.util.DoubleStreams;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Plays one track's events as 44100 Hz stereo. Event times are in beats and are converted to
 * samples using the current tempo, counted from the last tempo change.
 */
public class TrackPlaybackSource implements SampleSource {
	
	private static final Logger LOG = Logger.forTag(TrackPlaybackSource.class.getName());
	
	private Track track;
	/**
	 * Left null by a reset and created on first use, so playback begins again at the first event.
	 */
	private Iterator messageIterator;
	private Sample sampleData;
	private LibraryUri sound;
	private GraphInstrument instrument;
	private Event currentMessage;
	/**
	 * The last note-on passed during a seek that no later note-off released.
	 */
	private NoteOnEvent pendingNoteOn;
	private SampleManager sampleLoader;
	private SampleCache instrumentCache;
	private SampleSource source;
	private int currentPosition;
	private boolean finished;
	private boolean repeat;
	private int repeatCount;
	private int tempo;
	/** Beat and sample position of the last tempo change, from which later events are timed. */
	private double tempoTime;
	private int tempoPosition;
	/**
	 * While set, read only moves the position and runs messages, writing nothing to the buffer.
	 */
	private boolean seeking;

	public TrackPlaybackSource(Track track, SampleManager sampleLoader, SampleCache instrumentCache) {
		this.track = track;
		this.sampleLoader = sampleLoader;
		this.instrumentCache = instrumentCache;
		resetState();
	}
	
	@Override
	public int getSampleRate() {
		return 44100;
	}

	@Override
	public int getChannels() {
		return 2;
	}

	@Override
	public synchronized int read(double[] buffer, int start, int count) {
		// Once finished, read keeps returning -1 until restart.
		if (finished) {
			return -1;
		}
		
		advanceMessage();
		if (currentMessage == null) {
			stopSound();
			finished = true;
			return -1;
		}
		
		// Worked example: beat 2 at 120 bpm from a tempo change at 0 is 2 * 44100 * 60 / 120 = 44100
		// samples.
		int messageOffset = tempoPosition + (int) ((currentMessage.getTime() - tempoTime) * getSampleRate() * 60 / tempo);
		// A message runs only on its exact sample; messageOffset still equals the position
		// afterwards, so the clamp below cuts this call's count to zero.
		if (messageOffset == currentPosition) {
			handleMessage(currentMessage);
			currentMessage = null;
			advanceMessage();
		}
		
		// Read no further than the position of the pending message
		count = messageOffset < currentPosition + count? messageOffset - currentPosition : count;
		int read = count;
		if (!seeking) {
			if (source != null) {
				read = source.read(buffer, start, count);
			}
			else {
				int channels = getChannels();
				// The buffer is interleaved, so frame indices are scaled by the channel count.
				Arrays.fill(buffer, channels * start, channels * (start + count), 0);
			}
		}
		
		currentPosition += read;
		return read;
	}
	
	public synchronized void restart() {
		stopSound();
		resetState();
	}
	
	private void resetState() {
		currentPosition = 0;
		messageIterator = null;
		currentMessage = null;
		finished = false;
		sound = null;
		repeat = false;
		tempo = 120;
		tempoTime = 0;
		tempoPosition = 0;
	}
	
	/**
	 * startTime is in seconds. Events up to the target are run silently, and note-ons are held
	 * back until the end. A target before the current position plays from the start again.
	 */
	public synchronized void seek(double startTime) {
		int target = (int) (getSampleRate() * startTime);
		if (target < currentPosition) {
			// Seeking backwards replays from the first event.
			restart();
		}
		int count = target - currentPosition;
		seeking = true;
		// Only a note passed in this seek is remembered.
		pendingNoteOn = null;
		// The null buffer is never touched, because seeking makes read skip all output.
		DoubleStreams.readFully(this, null, 0, count);
		seeking = false;
		if (pendingNoteOn != null) {
			if (sampleData != null) {
				// Shift the note so that the sample continues from the seek position
				double time = (double) (currentPosition - tempoPosition) / getSampleRate();
				time *= tempo;
				time /= 60.0;
				time += tempoTime - pendingNoteOn.time;
				pendingNoteOn = new NoteOnEvent(
						pendingNoteOn.time,
						time + pendingNoteOn.getVelocity());
			}
			
			handleMessage(pendingNoteOn);
		}
	}
	
	private void handleMessage(Event message) {
		LOG.debug("Executing message %s", message);
		if (message instanceof SoundEvent) {
			LibraryUri sound = ((SoundEvent) message).getSound();
			stopCurrentSound();
			this.sound = sound;
			if (Library.isSample(sound)) {
				try {
					sampleLoader.load(sound);
					sampleData = sampleLoader.get(sound);
				}
				catch (AudioException e) {
					sampleData = null;
					LOG.debug("Could not load sample [%s] : %s", sound, e.getLocalizedMessage());
				}
			}
			else {
				instrument = instrumentCache.obtain(sound);
				source = instrument;
			}
		}
		else if (message instanceof NoteOnEvent) {
			NoteOnEvent noteOn = (NoteOnEvent) message;
			if (seeking) {
				// Only the latest note-on is kept, to be played once the seek target is reached.
				pendingNoteOn = noteOn;
			}
			else {
				if (instrument != null) {
					instrument.setFrequency(noteOn.getVelocity());
					instrument.setGate(true);
				}
				else if (sampleData != null) {
					// Each sample note starts a fresh player, which reads the note's value as a
					// start offset in beats.
					source = new SamplePlayer(sampleData, noteOn.getVelocity());
				}
			}
		}
		else if (message instanceof NoteOffEvent) {
			if (seeking) {
				// A note released before the target is dropped, so the seek ends in silence.
				pendingNoteOn = null;
			}
			else {
				if (instrument != null) {
					instrument.setGate(false);
				}
				else {
					source = null;
				}
			}
		}
		else if (message instanceof TempoEvent) {
			tempo = ((TempoEvent) message).getTempo();
			tempoTime = message.getTime();
			tempoPosition = currentPosition;
		}
		else if (message instanceof RepeatModeEvent) {
			RepeatModeEvent event = (RepeatModeEvent) message;
			// Kept here and read when the next SamplePlayer is built, so a note already playing is
			// unaffected.
			repeat = event.isRepeat();
			repeatCount = event.getRepeatCount();
		}
	}
	
	private void stopSound() {
		stopCurrentSound();
	}
	
	private void stopCurrentSound() {
		if (instrument != null) {
			instrument.getGraph().reset();
			instrumentCache.free(sound, instrument);
			instrument = null;
			source = null;
		}
		else if (sampleData != null) {
			sampleData = null;
			source = null;
		}
	}

	private void advanceMessage() {
		// A new message is fetched only after the previous one ran, so a message waits across
		// reads until its position arrives.
		if (currentMessage == null) {
			if (messageIterator == null) {
				messageIterator = track.getEvents().iterator();
			}
			
			if (messageIterator.hasNext()) {
				currentMessage = (Event) messageIterator.next();
			}
		}
	}
	
	/**
	 * Plays one sample note in portions laid out by LoopRange; a portion that is not looping reads
	 * that part of the file, and a looping portion writes silence.
	 */
	private class SamplePlayer implements SampleSource {
		
		LoopRange loopRange;
		int end;
		int current;
		private Sample sample;
		SegmentReader fileSource;
		
		private SamplePlayer(Sample sample, double offset) {
			this.sample = sample;
			loopRange = new LoopRange();
			// The start offset and one beat are converted to seconds, e.g. 2 beats at 120 bpm is 1
			// s.
			loopRange.configure(
					sample,
					offset * 60 / tempo,
					60.0 / tempo,
					repeat,
					repeatCount);
			fileSource = new SegmentReader(sample.getFile(), 0.0, sample.getLength());
			updateNextPortion();
		}

		@Override
		@Deprecated
		public int getSampleRate() {
			return 0;
		}

		@Override
		@Deprecated
		public int getChannels() {
			return 0;
		}
		
		@Override
		public int read(double[] buffer, int start, int count) {
			if (current + count > end) {
				count = end - current;
			}
			
			int read = count;
			int channels = TrackPlaybackSource.this.getChannels();
			if (loopRange.isLooping()) {
				Arrays.fill(buffer, channels * start, channels * (start + count), 0);
			}
			else {
				read = fileSource.read(buffer, start, count);
				// An early end of file is filled with silence and counted as read, so the note
				// keeps its timing.
				if (read == -1) {
					LOG.warn(
							"Unexpectedly reached end of sample (sample %s, currentSample %d, currentPortionEnd %d, soundFileSampleSource.start %d, soundFileSampleSource.end %d, count = %d)",
							sample.getRef(),
							Integer.valueOf(current),
							Integer.valueOf(end),
							Integer.valueOf(fileSource.getStart()),
							Integer.valueOf(fileSource.getEnd()),
							Integer.valueOf(count));
					Arrays.fill(buffer, channels * start, channels * (start + count), 0);
					read = count;
				}
			}

			current += read;
			if (current == end) {
				loopRange.toggleLooping();
				updateNextPortion();
			}
			
			return read;
		}
		
		private void updateNextPortion() {
			int sampleRate = TrackPlaybackSource.this.getSampleRate();
			double start = loopRange.getPosition();
			double count = loopRange.getNextBoundary();
			
			// The portion's length is counted from the current frame: position 0.5 s and a
			// boundary of 0.25 s at 44100 Hz give end = current + 11025 and a file range of 22050
			// to 33075.
			end = (int) (current + sampleRate * count);
			
			int startSample = (int) (sampleRate * start);
			int endSample = (int) (sampleRate * (start + count));
			
			if (!loopRange.isLooping()) {
				fileSource.setRange(startSample, endSample);
				fileSource.seekToStart();
			}
		}
	}
}
