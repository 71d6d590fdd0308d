/*
 * Loads sampler, tracker, graph and layout state from JSON, and writes sampler, tracker and layout
 * state back. Loading parses text or a stream into a JSONObject, picks a CodecSet from its
 * "version" string, and runs that set's codec for the requested kind, gathering non-fatal messages
 * into a LoadResult. Saving always uses the version 4 set and stamps "version": "4" on the root
 * object the codec returns. JSON and I/O failures surface as PersistenceException, and codec sets
 * are built anew on every call.
 */
package com.ixrania.androsynth.persistence;

import com.ixrania.androsynth.persistence.effect.Codec;
import com.ixrania.androsynth.persistence.effect.LegacyEffectCodec;
import com.ixrania.androsynth.persistence.effect.ToggleEffectCodec;
import com.ixrania.androsynth.persistence.effect.UriEffectCodec;
import com.ixrania.androsynth.graph.json.GraphJsonCodec;
import com.ixrania.androsynth.graph.json.LayoutJsonCodec;
import com.ixrania.androsynth.sampler.json.SamplerJsonCodec;
import com.ixrania.androsynth.sampler.json.SamplerJsonReader;
import com.ixrania.androsynth.sampler.json.SamplerJsonReaderWithEffects;
import com.ixrania.androsynth.serialization.SongJsonReader;
import com.ixrania.androsynth.serialization.SongJsonReaderV1;
import com.ixrania.androsynth.serialization.SongSerializer;
import com.ixrania.androsynth.ui.graph.model.ConnectionGraph;
import com.ixrania.androsynth.ui.sampler.SamplerState;
import com.ixrania.androsynth.ui.tracker.TrackerState;
import com.ixrania.common.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectStorage {

    public static LoadResult loadSamplerFromJson(JSONObject json) throws PersistenceException {
        CodecSet codecSet = selectCodecs(json);
        // The whole root object goes to the codec along with its set, so the codec can reach the
        // other codecs of the same version.
        return readWith(json, codecSet, codecSet.getSamplerCodec());
    }

    /**
     * The argument is the JSON text itself, handed straight to org.json.JSONTokener; it is not opened as a
     * file.
     */
    public static LoadResult loadSamplerFromJsonString(String jsonText) throws PersistenceException {
        JSONObject json = parseJsonString(jsonText);
        return loadSamplerFromJson(json);
    }

    public static JSONObject samplerToJson(SamplerState state) throws PersistenceException {
        // Always written in the current format and tagged by writeWith.
        return writeWith(state, currentCodecs().getSamplerCodec());
    }

    public static LoadResult loadTrackerFromJson(JSONObject json) throws PersistenceException {
        CodecSet codecSet = selectCodecs(json);
        return readWith(json, codecSet, codecSet.getTrackCodec());
    }

    public static LoadResult loadTrackerFromStream(InputStream stream) throws PersistenceException {
        JSONObject json = parseJsonStream(stream);
        // The stream is read fully into a string before parsing.
        return loadTrackerFromJson(json);
    }

    public static JSONObject trackerToJson(TrackerState state) throws PersistenceException {
        return writeWith(state, currentCodecs().getTrackCodec());
    }

    /**
     * Reads with the graph codec, which only the version 4 set provides.
     */
    public static LoadResult loadGraphFromJson(JSONObject json) throws PersistenceException {
        CodecSet codecSet = selectCodecs(json);
        // Files of versions 1 to 3 select a set whose graph codec is null.
        return readWith(json, codecSet, codecSet.getGraphCodec());
    }

    public static LoadResult loadGraphFromStream(InputStream stream) throws PersistenceException {
        JSONObject json = parseJsonStream(stream);
        return loadGraphFromJson(json);
    }

    public static LoadResult loadLayoutFromJson(JSONObject json) throws PersistenceException{
        CodecSet codecSet = selectCodecs(json);
        // Files of versions 1 to 3 select a set whose layout codec is null.
        return readWith(json, codecSet, codecSet.getLayoutCodec());
    }

    public static LoadResult loadLayoutFromStream(InputStream stream) throws PersistenceException {
        JSONObject json = parseJsonStream(stream);
        return loadLayoutFromJson(json);
    }

    public static LoadResult loadLayoutFromJsonString(String jsonText) throws PersistenceException {
        JSONObject json = parseJsonString(jsonText);
        return loadLayoutFromJson(json);
    }

    public static JSONObject layoutToJson(ConnectionGraph state) throws PersistenceException {
        return writeWith(state, currentCodecs().getLayoutCodec());
    }

    /**
     * Collects non-fatal problems, such as effects that failed to load, into the result. JSONException and
     * IOException become PersistenceException.
     */
    private static LoadResult readWith(JSONObject json, CodecSet codecSet, Codec codec) throws PersistenceException {
        // The effect codecs append KeyedMessage entries here; an empty list means nothing
        // non-fatal went wrong.
        List<Object> messages = new ArrayList<Object>();
        Object obj;
        try {
            obj = codec.read(codecSet, json, messages);
        } catch (JSONException e) {
            throw new PersistenceException("Error loading file", e);
        } catch (IOException e) {
            throw new PersistenceException("Error loading file", e);
        }

        // hasMessages on the result is false when no codec added anything.
        return new LoadResult(obj, messages);
    }

    public static JSONObject writeWith(Object obj, Codec codec) throws PersistenceException {
        // The set is always the current one, whatever codec the caller passes, so callers pass a
        // codec taken from currentCodecs, as the public methods here do.
        CodecSet codecSet = currentCodecs();
        JSONObject root;
        try {
            // The codec must return a JSONObject at the root; any other type fails this cast.
            root = (JSONObject)codec.write(codecSet, obj);
            // Overwrites any version key the codec wrote, and stores it as a string so that the
            // exact string match in selectCodecs reads it back as version 4.
            root.put("version", currentVersion());
        } catch (JSONException e) {
            throw new PersistenceException("Error saving file", e);
        }
        return root;
    }

    private static JSONObject parseJsonString(String jsonText) throws PersistenceException {
        org.json.JSONTokener jsonTokenizer = new org.json.JSONTokener(jsonText);
        return wrapJson(jsonTokenizer);
    }

    private static JSONObject parseJsonStream(InputStream stream) throws PersistenceException {
        org.json.JSONTokener jsonTokenizer;
        try {
            jsonTokenizer = new org.json.JSONTokener(IoUtils.readToString(stream));
        } catch (IOException e) {
            throw new PersistenceException("Error loading JSON file", e);
        }
        return wrapJson(jsonTokenizer);
    }

    private static JSONObject wrapJson(org.json.JSONTokener jsonTokenizer) throws PersistenceException {
        JSONObject json;
        try {
            // The text must hold a JSON object at the top level; an array or malformed text throws
            // JSONException.
            json = new JSONObject(jsonTokenizer);
        } catch (JSONException e) {
            throw new PersistenceException("Error reading json from string", e);
        }
        return json;
    }

    /**
     * Matches only the exact strings "1" to "4"; any other value is rejected. If reading the field
     * throws JSONException, the file is treated as having no version.
     */
    private static CodecSet selectCodecs(JSONObject json) throws PersistenceException {
        String version;
        try {
            version = json.getString("version");
        } catch (JSONException e) {
            throw new PersistenceException("File has no version information", e);
        }
        CodecSet result;
        // E.g. "version": "5" fails with Unsupported version '5'.
        if ("1".equals(version))
            result = codecsV1();
        else if ("2".equals(version))
            result = codecsV2();
        else if ("3".equals(version))
            result = codecsV3();
        else if ("4".equals(version))
            result = codecsV4();
        else
            throw new PersistenceException("Unsupported version '" + version + "'");
        return result;
    }

    public static CodecSet codecsV1() {
        return new CodecSet(new LegacyEffectCodec(), new SongJsonReaderV1(), new SamplerJsonReader());
    }

    public static CodecSet codecsV2() {
        // Differs from version 1 in the song and sampler readers; effects are read the same way.
        return new CodecSet(new LegacyEffectCodec(), new SongJsonReader(), new SamplerJsonReaderWithEffects());
    }

    public static CodecSet codecsV3() {
        // Differs from version 2 only in the effect codec, which also reads each effect's enabled
        // flag.
        return new CodecSet(new ToggleEffectCodec(), new SongJsonReader(), new SamplerJsonReaderWithEffects());
    }

    /**
     * Version 4 names effects by URI and adds graph and layout codecs.
     */
    public static CodecSet codecsV4() {
        return new CodecSet(new UriEffectCodec(), new SongSerializer(), new SamplerJsonCodec(), new GraphJsonCodec(), new LayoutJsonCodec());
    }

    private static String currentVersion() {
        // Must match the set returned by currentCodecs, since writeWith tags output from those
        // codecs with this string.
        return "4";
    }

    public static CodecSet currentCodecs() {
        return codecsV4();
   }
}
