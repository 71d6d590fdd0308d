/*
 * Reads a tracker state from the older JSON layout, in which samples are referenced by numeric ID
 * and tracks carry no effect chain. parseSamples builds the ID-to-URI map first; quick bar
 * entries, tints, the active sample and song events all resolve through it. IDs with no entry are
 * skipped rather than failing. parseSong fills each track's own pattern with three events per
 * timed entry, and the quick bar and song samples are then merged into the state's sound list.
 */
package com.ixrania.androsynth.serialization;

import com.ixrania.androsynth.persistence.effect.Codec;
import com.ixrania.androsynth.persistence.CodecSet;
import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.androsynth.song.Song;
import com.ixrania.androsynth.song.Track;
import com.ixrania.androsynth.ui.tracker.TrackerState;
import com.ixrania.androsynth.ui.tracker.playback.Event;
import com.ixrania.androsynth.ui.tracker.playback.NoteOffEvent;
import com.ixrania.androsynth.ui.tracker.playback.NoteOnEvent;
import com.ixrania.androsynth.ui.tracker.playback.SoundEvent;
import com.ixrania.common.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads songs from the old version of the json format, which exhaustively
 * enumerates all the samples.
 */
public class SongJsonReaderV1 implements Codec {

	/**
	 * Logs only when findSample is asked for an ID that is not in the map.
	 */
	private static final Logger LOG = Logger.forTag(SongJsonReaderV1.class.getName());

	@Override
	public Object write(CodecSet codecSet, Object state) {
		return serialize(codecSet, (TrackerState) state);
	}

	@Override
	public Object read(CodecSet codecSet, Object json, List warnings) throws IOException,
			JSONException {
		return deserialize(codecSet, (JSONObject) json, warnings);
	}

	@Deprecated
	public JSONObject serialize(CodecSet codecSet, TrackerState state) {
		// writing this format is not implemented
		return null;
	}

	public TrackerState deserialize(CodecSet codecSet, JSONObject json, List<String> warnings)
			throws IOException, JSONException {
		TrackerState state = new TrackerState();

		// parse all samples
		Map<Integer, LibraryUri> samples = parseSamples(json.getJSONArray("samples"));

		// parse "quick bar" sample state
		state.quickBarSounds = parseSampleList(samples, json.getJSONArray("quickBarSamples"));
		// Tints are stored per sample URI; entries whose ID is unknown are left out.
		state.soundColors = parseSampleTints(samples, json.getJSONArray("samplecolors"));

		// parse the active sample
		if (json.has("activeSample")) {
			// An ID missing from the sample map is ignored, so activeSound keeps the value from
			// the new TrackerState.
			int sampleId = json.getInt("activeSample");
			if (!isMissingSample(samples, sampleId)) {
				state.activeSound = findSample(samples, sampleId);
			}
		}

		// add songs
		state.song = parseSong(samples, json.getJSONObject("song"));

		// collect the quick bar samples and every sample used by the song
		Set<LibraryUri> sounds = new HashSet<LibraryUri>();
		// The HashSet removes duplicates between the quick bar and song events, so state.sounds
		// holds each URI once, in no set order.
		sounds.addAll(state.quickBarSounds);
		// Only SoundEvents name a sample; the HashSet keeps each URI once, in no fixed order.
		for (Track track : state.song.getTracks()) {
			for (Event ev : track.getPattern().getEvents()) {
				if (ev instanceof SoundEvent) {
					sounds.add(((SoundEvent) ev).getSound());
				}
			}
		}
		state.sounds = new ArrayList<LibraryUri>(sounds);
		// Each load sets the time window to 0 to 6, independent of the song.
		state.timeWindow.setRange(0, 6, false);
		return state;
	}

	private Map<Integer, LibraryUri> parseSamples(JSONArray samplesJson) throws JSONException {
		Map<Integer, LibraryUri> samples = new HashMap<Integer, LibraryUri>();
		for (int i = 0; i < samplesJson.length(); ++i) {
			JSONObject sample = samplesJson.getJSONObject(i);
			// If two entries share an ID, the later one overwrites the earlier in the map.
			int id = sample.getInt("id");
			// Paths not starting with "Samples/" store null for their ID; the ID still passes
			// isMissingSample, so its references resolve to null.
			LibraryUri uri = sampleFromPath(sample.getString("PATH"));
			samples.put(id, uri);
		}
		return samples;
	}

	public static LibraryUri sampleFromPath(String path) {
		// A path such as "Samples/pads/warm" becomes LibraryUri("sample", "sdcard",
		// "pads/warm.wav"); other prefixes, including a lower-case "samples/", give null.
		if (path.startsWith("Samples/")) {
			return new LibraryUri("sample", "sdcard",
					path.substring("Samples/".length()) + ".wav");
		}
		return null;
	}

	private Song parseSong(Map<Integer, LibraryUri> samples, JSONObject json)
			throws IOException, JSONException {
		Song song = new Song();
		song.setName(json.getString("name"));
		int tempo = json.getInt("tempo");
		song.setTempo(tempo);

		JSONArray tracksJson = json.getJSONArray("tracks");
		for (int t = 0; t < tracksJson.length(); ++t) {
			JSONObject trackJson = tracksJson.getJSONObject(t);

			// The track is built without an effect chain, since this layout stores none; its
			// events go into the pattern returned by getPattern.
			Track track = new Track();
			track.setVolume(trackJson.getDouble("volume"));
			track.setMuted(trackJson.getBoolean("muted"));
			JSONArray timesJson = trackJson.getJSONArray("times");
			for (int s = 0; s < timesJson.length(); ++s) {
				JSONObject timeJson = timesJson.getJSONObject(s);
				int sampleId = timeJson.getInt("sampleRef");
				// Unknown references are skipped here, so the findSample call below never throws.
				if (isMissingSample(samples, sampleId)) {
					continue;
				}
				LibraryUri sample = findSample(samples, sampleId);
				double beatTime = timeJson.getDouble("time");
				double fromBeat = timeJson.getDouble("start");
				double toBeat = timeJson.getDouble("end");
				// convert from the old world units.
				double startTime = beatTime * tempo / 60;
				// All three times are multiplied by tempo / 60; at tempo 90, time 4, start 0 and
				// end 2 this gives 6, 0 and 3.
				double fromTime = fromBeat * tempo / 60;
				double toTime = toBeat * tempo / 60;

				com.ixrania.androsynth.ui.tracker.playback.Track pattern = track.getPattern();
				// The sound and note on share startTime, and the note off lands after toTime -
				// fromTime; in the example above that is 6 + 3 - 0 = 9.
				pattern.insertEvent(new SoundEvent(startTime, sample));
				pattern.insertEvent(new NoteOnEvent(startTime, fromTime));
				pattern.insertEvent(new NoteOffEvent(startTime + toTime - fromTime));
			}

			song.addTrack(track);
		}

		if (json.has("soloTrackId")) {
			// "soloTrackId" is read as a position in the song's track list, not as an ID.
			song.setSoloTrack(song.getTracks().get(json.getInt("soloTrackId")));
		}
		return song;
	}

	private LinkedList<LibraryUri> parseSampleList(Map<Integer, LibraryUri> samples,
			JSONArray samplesJson) throws IOException, JSONException {
		// Keeps file order and repeated entries, and drops IDs that are not in the map.
		LinkedList<LibraryUri> quickBarSamples = new LinkedList<LibraryUri>();
		for (int i = 0; i < samplesJson.length(); ++i) {
			int sampleId = samplesJson.getInt(i);
			if (!isMissingSample(samples, sampleId)) {
				quickBarSamples.add(findSample(samples, sampleId));
			}
		}
		return quickBarSamples;
	}

	private Map<LibraryUri, Float> parseSampleTints(Map<Integer, LibraryUri> samples,
			JSONArray samplesJson) throws IOException, JSONException {
		Map<LibraryUri, Float> quickBarTints = new HashMap<LibraryUri, Float>();
		for (int i = 0; i < samplesJson.length(); ++i) {
			JSONObject sampleJson = samplesJson.getJSONObject(i);
			int sampleId = sampleJson.getInt("sampleRef");
			if (isMissingSample(samples, sampleId)) {
				continue;
			}
			LibraryUri lSample = findSample(samples, sampleId);
			int tint = sampleJson.getInt("tint");
			// The int is the float's bit pattern, so intBitsToFloat reinterprets it; for example
			// 1065353216 yields 1.0f.
			quickBarTints.put(lSample, Float.intBitsToFloat(tint));
		}
		return quickBarTints;
	}

	private boolean isMissingSample(Map<Integer, LibraryUri> samples, int sampleId) {
		return !samples.containsKey(sampleId);
	}

	private LibraryUri findSample(Map<Integer, LibraryUri> samples, int sampleId)
			throws IOException {
		// All callers in this class check isMissingSample first, so this throw is reached only if
		// that check is bypassed.
		if (!samples.containsKey(sampleId)) {
			LOG.warn("Could not find sample with ID %d", sampleId);
			throw new IOException("Invalid song file");
		}

		return samples.get(sampleId);
	}
}
