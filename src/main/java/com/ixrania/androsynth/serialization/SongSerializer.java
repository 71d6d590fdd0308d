package com.ixrania.androsynth.serialization;

import com.ixrania.androsynth.persistence.CodecSet;
import com.ixrania.androsynth.persistence.KeyedMessage;
import com.ixrania.androsynth.persistence.effect.EffectCodec;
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
public class SongSerializer implements EffectCodec {

	/**
	 * Filled by the MessageType constructors. It lives in the outer class because an enum
	 * constructor may not read the enum's own static fields.
	 */
	private static Map<Class<?>, MessageType> messageTypes = new HashMap<Class<?>, MessageType>();
	
	/**
	 * The constant names are what gets stored under "type", and valueOf reads them back, so
	 * renaming a constant stops older songs from loading.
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
		 * The lookup uses the exact runtime class, so a subclass of a listed event does not match
		 * and yields null.
		 */
		public static MessageType of(Event msg) {
			return messageTypes.get(msg.getClass());
		}
	};
	
	@Override
	public Object write(CodecSet context, Object object) throws org.b.b {
		return serialize(context, (TrackerState) object);
	}
	
	@Override
	public Object read(CodecSet context, Object object, List problems) throws IOException, org.b.b {
		return deserialize(context, (org.b.c) object, problems);
	}
	
	public org.b.c serialize(CodecSet context, TrackerState editState) throws org.b.b {
		org.b.c obj = new org.b.c();
		
		// Besides the song, the file carries the session state: the selected sample, the quick
		// bar, the sample tints, the cursor, the marker and the time window.
		obj.a("song", serializeSong(context, editState.settings));
		// "activeSample" is written only when there is a selection, and deserialize checks for the
		// key before reading it.
		if (editState.selection != null) {
			obj.a("activeSample", editState.selection.toString());
		}
		obj.a("quickBarSamples", serializeSamples(editState.regions));
		obj.a("samplecolors", serializeColors(editState.voiceMap));
		obj.a("cursor", editState.startHandle.position);
		obj.a("marker", editState.endHandle.position);
		obj.a("interval", serializeRange(editState.timeWindow));
		
		return obj;
	}
	
	private org.b.c serializeSong(CodecSet context, Song song) throws org.b.b {
		org.b.c obj = new org.b.c();

		obj.a("name", song.getName());
		obj.a("tempo", song.getTempo());
		obj.a("tracks", serializeTracks(context, song.getTracks()));
		// The solo track is stored as its index in the track list. The key is left out when there
		// is no solo track or it is not in the list.
		int index = song.getTracks().indexOf(song.getSoloTrack());
		if (index != -1) {
			obj.a("soloTrackId", index);
		}
		return obj;
	}
	
	private org.b.a serializeTracks(CodecSet context, List<Track> tracks) throws org.b.b {
		org.b.a array = new org.b.a();
		for (Track track : tracks) {
			array.a(serializeTrack(context, track));
		}
		return array;
	}
	
	private org.b.c serializeTrack(CodecSet context, Track track) throws org.b.b {
		org.b.c obj = new org.b.c();
		
		obj.a("muted", track.isMuted());
		obj.a("volume", track.getVolume());
		
		org.b.a midi = new org.b.a();
		for (Event msg : track.getPattern().getEvents()) {
			org.b.c el = new org.b.c();
			el.a("beat", msg.getTime());
			el.a("type", MessageType.of(msg).name());
			// The order of the params is positional and must match deserializeSong. Repeat mode
			// stores [flag, count], tempo [tempo], sound [uri], note on [velocity] and note off
			// [].
			org.b.a params = new org.b.a();
			if (msg instanceof RepeatModeEvent) {
				params.a(((RepeatModeEvent) msg).isRepeat());
				params.h(((RepeatModeEvent) msg).getRepeatCount());
			} else if (msg instanceof TempoEvent) {
				params.h((((TempoEvent) msg).getTempo()));
			} else if (msg instanceof SoundEvent) {
				params.a(((SoundEvent) msg).getSound().toString());
			} else if (msg instanceof NoteOnEvent) {
				params.a(((NoteOnEvent) msg).getVelocity());
			} else if (msg instanceof NoteOffEvent) {
				// No parameters
			}
			el.a("params", params);
			midi.a(el);
		}
		obj.a("messages", midi);
		obj.a("effects", context.getEffectCodec().write(context, track.getEffect()));
		
		return obj;
	}
	
	private org.b.a serializeSamples(LinkedList samples) {
		org.b.a array = new org.b.a();
		for (Object k : samples) {
			array.a(((LibraryUri) k).toString());
		}
		return array;
	}
	
	private org.b.a serializeColors(Map map) throws org.b.b {
		org.b.a array = new org.b.a();
		for (Object o : map.entrySet()) {
			Map.Entry en = (Map.Entry) o;
			org.b.c sample = new org.b.c();
			sample.a("uri", ((LibraryUri) en.getKey()).toString());
			// The tint is stored as its raw float bits, so it round-trips exactly. For example,
			// 1.0f is stored as 1065353216.
			sample.a("tint", Float.floatToIntBits((Float) en.getValue()));
			array.a(sample);
		}
		return array;
	}
	
	/**
	 * Samples and colors are read first so that each URI string maps to a single shared LibraryUri
	 * instance. The song's sound events and the selection then reuse those instances.
	 */
	public TrackerState deserialize(CodecSet context, org.b.c data, List problems) throws IOException, org.b.b {
		TrackerState editState = new TrackerState();
		Map<String, LibraryUri> knownLibraryUrls = new HashMap<String, LibraryUri>();
		
		editState.regions = deserializeSamples(knownLibraryUrls, data.e("quickBarSamples"));
		editState.voiceMap = deserializeColors(knownLibraryUrls, data.e("samplecolors"));
		if (data.h("activeSample")) {
			editState.selection = resolveUri(knownLibraryUrls, data.g("activeSample"));
		}
		editState.settings = deserializeSong(context, knownLibraryUrls, data.f("song"), problems);
		
		// Collect the quick bar samples and the samples used in sound events of the song
		Set<LibraryUri> sampleProvider = new HashSet<>();
		// notes is the union of the quick bar samples and every sample used by a sound event. The
		// set drops duplicates by LibraryUri equality, and its order is not defined.
		sampleProvider.addAll(editState.regions);
		for (Track track : editState.settings.getTracks()) {
			for (Event msg : track.getPattern().getEvents()) {
				if (msg instanceof SoundEvent) {
					sampleProvider.add(((SoundEvent) msg).getSound());
				}
			}
		}
		
		editState.notes = new ArrayList<LibraryUri>(sampleProvider);

		editState.startHandle.position = data.c("cursor");
		editState.endHandle.position = data.c("marker");
		deserializeRange(data.f("interval"), editState.timeWindow);

		return editState;
	}
	
	/**
	 * Returns the cached instance for a string when there is one. A string without two ':' makes
	 * LibraryUri throw IllegalArgumentException.
	 */
	private LibraryUri resolveUri(Map<String, LibraryUri> knownUris, String uriStr) {
		LibraryUri originalUri = knownUris.get(uriStr);
		if (originalUri == null) {
			originalUri = new LibraryUri(uriStr);
			knownUris.put(uriStr, originalUri);
		}
		return originalUri;
	}
	
	
	private Song deserializeSong(CodecSet context, Map<String, LibraryUri> knownUris, org.b.c obj, List problems) throws IOException, org.b.b {
		Song song = new Song();
		// A missing name falls back to "Unnamed". Every other key read here must be present.
		song.setName(obj.h("name") ? obj.g("name") : "Unnamed");
		song.setTempo(obj.d("tempo"));
		org.b.a tracks = obj.e("tracks");
		
		for (int i = 0; i < tracks.a(); i++) {
			org.b.c track = tracks.e(i);
			com.ixrania.androsynth.ui.tracker.playback.Track commands = new com.ixrania.androsynth.ui.tracker.playback.Track();
			
			EffectChain t = (EffectChain) context.getEffectCodec().read(context, track.e("effects"), problems);
			
			org.b.a messages = track.e("messages");
			for (int m = 0; m < messages.a(); m++) {
				org.b.c msg = messages.e(m);
				org.b.a params = msg.e("params");
				List args = new ArrayList();
				// The beat is the first constructor argument for every type. The values added next
				// must follow the constructor's parameter order.
				args.add(msg.c("beat"));
				// An unknown type name makes valueOf throw IllegalArgumentException, which aborts
				// the whole load.
				MessageType type = MessageType.valueOf(msg.g("type"));
				Constructor c;
				
				try {
					if (type == MessageType.SET_TEMPO) {
						// The tempo is read as an int to match the (double, int) constructor.
						c = type.messageClass.getConstructor(double.class, int.class);
						args.add(params.d(0));
					}
					else if (type == MessageType.SET_REPEAT_MODE) {
						c = type.messageClass.getConstructor(double.class, boolean.class, int.class);
						args.add(params.b(0));
						args.add(params.d(1));
					}
					else if (type == MessageType.SET_SOUND) {
						c = type.messageClass.getConstructor(double.class, LibraryUri.class);
						LibraryUri libUri = resolveUri(knownUris, params.f(0));
						args.add(libUri);
					}
					else if (type == MessageType.NOTE_ON) {
						c = type.messageClass.getConstructor(double.class, double.class);
						args.add(params.c(0));
					}
					else if (type == MessageType.NOTE_OFF) {
						c = type.messageClass.getConstructor(double.class);
					}
					else {
						problems.add(new KeyedMessage(Keys.WARNING_INVALID_MIDI_MESSAGE, "type", msg.g("type")));
						continue;
					}
					// newInstance unboxes the arguments, so each boxed type must match its
					// primitive parameter exactly, for example Integer for int.
					Event message = (Event) c.newInstance(args.toArray());
					commands.insertEvent(message);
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
			Track mt = new Track(commands, t);
			mt.setMuted(track.b("muted"));
			mt.setVolume(track.c("volume"));
			song.addTrack(mt);
		}
		if (obj.h("soloTrackId")) {
			// The index is resolved only after all tracks have been added in file order. An index
			// out of range throws.
			song.setSoloTrack(song.getTracks().get(obj.d("soloTrackId")));
		}
		
		return song;
	}
	
	private LinkedList deserializeSamples(Map<String, LibraryUri> knownUris, org.b.a array) throws org.b.b {
		LinkedList samples = new LinkedList();
		for (int i = 0; i < array.a(); i++) {
			samples.add(resolveUri(knownUris, array.f(i)));
		}
		return samples;
	}
	
	private Map deserializeColors(Map<String, LibraryUri> knownUris, org.b.a array) throws org.b.b {
		Map map = new HashMap();		
		for (int i = 0; i < array.a(); i++) {
			org.b.c el = array.e(i);
			LibraryUri uri = resolveUri(knownUris, el.g("uri"));
			map.put(uri, Float.intBitsToFloat(el.d("tint")));
		}
		return map;
	}
	
	private static org.b.c serializeRange(TimeWindow w) throws org.b.b {
		org.b.c obj = new org.b.c();
		obj.a("start", w.getRangeStart());
		obj.a("end", w.getRangeEnd());
		return obj;
	}

	private static void deserializeRange(org.b.c obj, TimeWindow w) throws org.b.b {
		w.setRange2(obj.c("start"), obj.c("end"), false);
	}
	
}
