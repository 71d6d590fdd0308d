/*
 * Converts a tracker editing session to a JSON object and back: the song with its tracks, pattern
 * events and effect chains, plus the quick bar sounds, sound tints, cursor, marker and time range.
 * write and read are the Codec entry points and only cast their arguments. Each event is written
 * as a beat, a type name and a positional params array. On reading, the event is rebuilt through
 * the event class's constructor, found by reflection. Effect chains are handled by the effect
 * codec from the CodecSet, which also receives the problems list on reading.
 */
package com.ixrania.androsynth.serialization;

import com.ixrania.androsynth.persistence.CodecSet;
import com.ixrania.androsynth.persistence.KeyedMessage;
import com.ixrania.androsynth.persistence.effect.Codec;
import com.ixrania.androsynth.element.effect.EffectChain;
import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.song.Song;
import com.ixrania.androsynth.song.Track;
import com.ixrania.androsynth.ui.tracker.TrackerState;
import com.ixrania.androsynth.ui.tracker.TrackerState.TimeWindow;
import com.ixrania.androsynth.ui.tracker.playback.Event;
import com.ixrania.androsynth.ui.tracker.playback.NoteOffEvent;
import com.ixrania.androsynth.ui.tracker.playback.NoteOnEvent;
import com.ixrania.androsynth.ui.tracker.playback.RepeatModeEvent;
import com.ixrania.androsynth.ui.tracker.playback.SoundEvent;
import com.ixrania.androsynth.ui.tracker.playback.TempoEvent;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serializes and deserializes the tracker state, including its song, to/from JSON.
 * This serializers saves o loads a complete song editing session,
 * which includes TrackerState settings, cursor position, samples used
 * and sample colors.
 * 
 *
 */
public class SongSerializer implements Codec {

	/**
	 * Filled by the MessageType constructors as the constants are created, mapping each event
	 * class to its type.
	 */
	private static Map<Class<?>, MessageType> messageTypes = new HashMap<Class<?>, MessageType>();
	
	/**
	 * Each constant's name is the type string stored in JSON, so renaming a constant stops saved
	 * data with that name from loading.
	 */
	private static enum MessageType {
		SET_TEMPO(TempoEvent.class),
		SET_REPEAT_MODE(RepeatModeEvent.class),
		SET_SOUND(SoundEvent.class),
		NOTE_ON(NoteOnEvent.class),
		NOTE_OFF(NoteOffEvent.class);
		
		private Class messageClass;

		private MessageType(Class messageClass) {
			this.messageClass = messageClass;
			messageTypes.put(messageClass, this);
		}
		
		/**
		 * Looks up the exact runtime class, so a subclass of a listed event class, or any other
		 * event, gives null.
		 */
		public static MessageType of(Event msg) {
			return messageTypes.get(msg.getClass());
		}
	};
	
	@Override
	public Object write(CodecSet context, Object object) throws org.json.JSONException {
		return serialize(context, (TrackerState) object);
	}
	
	@Override
	public Object read(CodecSet context, Object object, List problems) throws IOException, org.json.JSONException {
		return deserialize(context, (org.json.JSONObject) object, problems);
	}
	
	/**
	 * Every key written here must match the key deserialize reads.
	 */
	public org.json.JSONObject serialize(CodecSet context, TrackerState editState) throws org.json.JSONException {
		org.json.JSONObject obj = new org.json.JSONObject();
		
		obj.put("song", serializeSong(context, editState.song));
		// "activeSample" is written only when a sound is active, and deserialize checks for the
		// key before reading it.
		if (editState.activeSound != null) {
			obj.put("activeSample", editState.activeSound.toString());
		}
		obj.put("quickBarSamples", serializeSamples(editState.quickBarSounds));
		obj.put("samplecolors", serializeColors(editState.soundColors));
		// Cursor and marker are stored as their raw value fields.
		obj.put("cursor", editState.cursor.value);
		obj.put("marker", editState.marker.value);
		obj.put("interval", serializeRange(editState.timeWindow));
		
		return obj;
	}
	
	private org.json.JSONObject serializeSong(CodecSet context, Song song) throws org.json.JSONException {
		org.json.JSONObject obj = new org.json.JSONObject();

		obj.put("name", song.getName());
		obj.put("tempo", song.getTempo());
		obj.put("tracks", serializeTracks(context, song.getTracks()));
		// The solo track is saved as its position in the track list and omitted when there is
		// none, since indexOf then gives -1.
		int index = song.getTracks().indexOf(song.getSoloTrack());
		if (index != -1) {
			obj.put("soloTrackId", index);
		}
		return obj;
	}
	
	private org.json.JSONArray serializeTracks(CodecSet context, List<Track> tracks) throws org.json.JSONException {
		org.json.JSONArray array = new org.json.JSONArray();
		for (Track track : tracks) {
			array.put(serializeTrack(context, track));
		}
		return array;
	}
	
	private org.json.JSONObject serializeTrack(CodecSet context, Track track) throws org.json.JSONException {
		org.json.JSONObject obj = new org.json.JSONObject();
		
		obj.put("muted", track.isMuted());
		obj.put("volume", track.getVolume());
		
		org.json.JSONArray midi = new org.json.JSONArray();
		// The params order must match the constructor argument order used in deserializeSong: a
		// repeat-mode event with repeat on and count 2 gives params [true, 2].
		for (Event msg : track.getPattern().getEvents()) {
			org.json.JSONObject el = new org.json.JSONObject();
			el.put("beat", msg.getTime());
			el.put("type", MessageType.of(msg).name());
			org.json.JSONArray params = new org.json.JSONArray();
			if (msg instanceof RepeatModeEvent) {
				params.put(((RepeatModeEvent) msg).isRepeat());
				params.put(((RepeatModeEvent) msg).getRepeatCount());
			} else if (msg instanceof TempoEvent) {
				params.put(((TempoEvent) msg).getTempo());
			} else if (msg instanceof SoundEvent) {
				params.put(((SoundEvent) msg).getSound().toString());
			} else if (msg instanceof NoteOnEvent) {
				params.put(((NoteOnEvent) msg).getVelocity());
			} else if (msg instanceof NoteOffEvent) {
				// No parameters
			}
			el.put("params", params);
			midi.put(el);
		}
		obj.put("messages", midi);
		// The chain is written by the shared effect codec, and the same codec reads it back.
		obj.put("effects", context.getEffectCodec().write(context, track.getEffect()));
		
		return obj;
	}
	
	/**
	 * Writes each LibraryUri in the raw list as its scheme:collection:path string, keeping list
	 * order.
	 */
	private org.json.JSONArray serializeSamples(LinkedList samples) {
		org.json.JSONArray array = new org.json.JSONArray();
		for (Object k : samples) {
			array.put(((LibraryUri) k).toString());
		}
		return array;
	}
	
	private org.json.JSONArray serializeColors(Map map) throws org.json.JSONException {
		org.json.JSONArray array = new org.json.JSONArray();
		for (Object o : map.entrySet()) {
			Map.Entry en = (Map.Entry) o;
			org.json.JSONObject sample = new org.json.JSONObject();
			sample.put("uri", ((LibraryUri) en.getKey()).toString());
			// The float is stored as its bit pattern, so intBitsToFloat restores exactly the same
			// value; 1.0f, for example, is stored as 1065353216.
			sample.put("tint", Float.floatToIntBits((Float) en.getValue()));
			array.put(sample);
		}
		return array;
	}
	
	/**
	 * Samples and colors are read first so that each URI string maps to a single shared LibraryUri
	 * instance. The song's sound events and the active sound then reuse those instances.
	 */
	public TrackerState deserialize(CodecSet context, org.json.JSONObject data, List problems) throws IOException, org.json.JSONException {
		TrackerState editState = new TrackerState();
		Map<String, LibraryUri> knownLibraryUrls = new HashMap<String, LibraryUri>();
		
		editState.quickBarSounds = deserializeSamples(knownLibraryUrls, data.getJSONArray("quickBarSamples"));
		editState.soundColors = deserializeColors(knownLibraryUrls, data.getJSONArray("samplecolors"));
		if (data.has("activeSample")) {
			editState.activeSound = resolveUri(knownLibraryUrls, data.getString("activeSample"));
		}
		editState.song = deserializeSong(context, knownLibraryUrls, data.getJSONObject("song"), problems);
		
		// Collect the quick bar samples and the samples used in sound events of the song
		Set<LibraryUri> sounds = new HashSet<>();
		// sounds is the union of the quick bar samples and every sample used by a sound event. The
		// set drops duplicates by LibraryUri equality, and its order is not defined.
		sounds.addAll(editState.quickBarSounds);
		for (Track track : editState.song.getTracks()) {
			for (Event msg : track.getPattern().getEvents()) {
				if (msg instanceof SoundEvent) {
					sounds.add(((SoundEvent) msg).getSound());
				}
			}
		}
		
		// The list is copied from the set, so its order need not follow the quick bar or the song.
		editState.sounds = new ArrayList<LibraryUri>(sounds);

		// Cursor, marker and range are applied last, onto objects the new TrackerState already
		// holds.
		editState.cursor.value = data.getDouble("cursor");
		editState.marker.value = data.getDouble("marker");
		deserializeRange(data.getJSONObject("interval"), editState.timeWindow);

		return editState;
	}
	
	/**
	 * Returns the instance already recorded for this exact string, or parses and records a new
	 * one; a malformed string throws IllegalArgumentException from the LibraryUri constructor.
	 */
	private LibraryUri resolveUri(Map<String, LibraryUri> knownUris, String uriStr) {
		LibraryUri originalUri = knownUris.get(uriStr);
		if (originalUri == null) {
			originalUri = new LibraryUri(uriStr);
			knownUris.put(uriStr, originalUri);
		}
		return originalUri;
	}
	
	
	private Song deserializeSong(CodecSet context, Map<String, LibraryUri> knownUris, org.json.JSONObject obj, List problems) throws IOException, org.json.JSONException {
		Song song = new Song();
		// A missing name becomes Unnamed; tempo, tracks, effects, messages, muted and volume are
		// required, and the JSON getters throw JSONException when one is absent.
		song.setName(obj.has("name") ? obj.getString("name") : "Unnamed");
		song.setTempo(obj.getInt("tempo"));
		org.json.JSONArray tracks = obj.getJSONArray("tracks");
		
		for (int i = 0; i < tracks.length(); i++) {
			org.json.JSONObject track = tracks.getJSONObject(i);
			// Events are gathered into a playback track, which then becomes the pattern of the
			// song's Track.
			com.ixrania.androsynth.ui.tracker.playback.Track pattern = new com.ixrania.androsynth.ui.tracker.playback.Track();
			
			// The effect chain is read before the messages, and the codec may add entries to
			// problems.
			EffectChain effects = (EffectChain) context.getEffectCodec().read(context, track.getJSONArray("effects"), problems);
			
			org.json.JSONArray messages = track.getJSONArray("messages");
			for (int m = 0; m < messages.length(); m++) {
				org.json.JSONObject msg = messages.getJSONObject(m);
				org.json.JSONArray params = msg.getJSONArray("params");
				List args = new ArrayList();
				// The beat is the first argument of every event, so each constructor lookup below
				// begins with double.class.
				args.add(msg.getDouble("beat"));
				// valueOf throws IllegalArgumentException for a type name that matches no
				// constant.
				MessageType type = MessageType.valueOf(msg.getString("type"));
				Constructor c;
				
				try {
					if (type == MessageType.SET_TEMPO) {
						// Each branch pairs a constructor signature with params read in the order
						// serializeTrack wrote them; for SET_TEMPO, params [120] at beat 2.0 gives
						// arguments (2.0, 120).
						c = type.messageClass.getConstructor(double.class, int.class);
						args.add(params.getInt(0));
					}
					else if (type == MessageType.SET_REPEAT_MODE) {
						c = type.messageClass.getConstructor(double.class, boolean.class, int.class);
						args.add(params.getBoolean(0));
						args.add(params.getInt(1));
					}
					else if (type == MessageType.SET_SOUND) {
						c = type.messageClass.getConstructor(double.class, LibraryUri.class);
						LibraryUri libUri = resolveUri(knownUris, params.getString(0));
						args.add(libUri);
					}
					else if (type == MessageType.NOTE_ON) {
						c = type.messageClass.getConstructor(double.class, double.class);
						args.add(params.getDouble(0));
					}
					else if (type == MessageType.NOTE_OFF) {
						c = type.messageClass.getConstructor(double.class);
					}
					else {
						problems.add(new KeyedMessage(Keys.WARNING_INVALID_MIDI_MESSAGE, "type", msg.getString("type")));
						continue;
					}
					// Reflection unboxes the collected values into the primitive parameters before
					// calling the constructor.
					Event message = (Event) c.newInstance(args.toArray());
					pattern.insertEvent(message);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				} catch (SecurityException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				} catch (InstantiationException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
			// Tracks are added in JSON array order, the order that soloTrackId indexes.
			Track songTrack = new Track(pattern, effects);
			songTrack.setMuted(track.getBoolean("muted"));
			songTrack.setVolume(track.getDouble("volume"));
			song.addTrack(songTrack);
		}
		if (obj.has("soloTrackId")) {
			// The index refers to the rebuilt track list; an index outside it makes get throw.
			song.setSoloTrack(song.getTracks().get(obj.getInt("soloTrackId")));
		}
		
		return song;
	}
	
	/**
	 * Keeps the quick bar's order and duplicates, while sharing instances through knownUris.
	 */
	private LinkedList deserializeSamples(Map<String, LibraryUri> knownUris, org.json.JSONArray array) throws org.json.JSONException {
		LinkedList samples = new LinkedList();
		for (int i = 0; i < array.length(); i++) {
			samples.add(resolveUri(knownUris, array.getString(i)));
		}
		return samples;
	}
	
	private Map deserializeColors(Map<String, LibraryUri> knownUris, org.json.JSONArray array) throws org.json.JSONException {
		Map map = new HashMap();		
		for (int i = 0; i < array.length(); i++) {
			org.json.JSONObject el = array.getJSONObject(i);
			LibraryUri uri = resolveUri(knownUris, el.getString("uri"));
			// When two entries share a URI string, the later tint replaces the earlier one.
			map.put(uri, Float.intBitsToFloat(el.getInt("tint")));
		}
		return map;
	}
	
	/**
	 * Only the start and end of the window's range are saved.
	 */
	private static org.json.JSONObject serializeRange(TimeWindow w) throws org.json.JSONException {
		org.json.JSONObject obj = new org.json.JSONObject();
		obj.put("start", w.getRangeStart());
		obj.put("end", w.getRangeEnd());
		return obj;
	}

	/**
	 * Restores the saved start and end onto the window passed in rather than creating a new one.
	 */
	private static void deserializeRange(org.json.JSONObject obj, TimeWindow w) throws org.json.JSONException {
		w.setTimeRange(obj.getDouble("start"), obj.getDouble("end"), false);
	}
	
}
