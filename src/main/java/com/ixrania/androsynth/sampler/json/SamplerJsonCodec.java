/*
 * Converts a sampler's state to a JSON object and back, through the generic write/read entry
 * points, which cast their Object arguments and delegate to serialize and deserialize. serialize
 * stores the sound file path, three intervals as start/end objects, the cursor value and the
 * effect chain under fixed keys. deserialize reads those same keys into a new SamplerState. Both
 * directions hand the effect chain to the effect codec taken from the CodecSet.
 */
package com.ixrania.androsynth.sampler.json;

import com.ixrania.androsynth.element.effect.EffectChain;
import com.ixrania.androsynth.persistence.effect.Codec;
import com.ixrania.androsynth.persistence.CodecSet;
import com.ixrania.androsynth.ui.sampler.SamplerState;
import com.ixrania.androsynth.model.Range;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SamplerJsonCodec implements Codec {
	@Override
	public Object write(CodecSet codecSet, Object state) throws JSONException {
		// The cast throws ClassCastException when the caller passes anything other than a
		// SamplerState.
		return serialize(codecSet, (SamplerState) state);
	}

	@Override
	public Object read(CodecSet codecSet, Object json, List warnings) throws IOException,
			JSONException {
		return deserialize(codecSet, (JSONObject) json, warnings);
	}

	public JSONObject serialize(CodecSet codecSet, SamplerState state) throws JSONException {
		JSONObject json = new JSONObject();

		json.put("soundFile", fileToJson(state.file));
		json.put("globalInterval", intervalToJson(state.globalInterval));
		json.put("localInterval", intervalToJson(state.localInterval));
		json.put("selectionInterval", intervalToJson(state.loopSelection));
		json.put("cursor", state.cursor.value);

		// deserialize reads this key back with getJSONArray, so a save round-trips only when the
		// effect codec writes the chain as a JSON array.
		json.put("effects", codecSet.getEffectCodec().write(codecSet, state.effectChain));

		return json;
	}

	public SamplerState deserialize(CodecSet codecSet, JSONObject json, List<String> warnings)
			throws IOException, JSONException {
		SamplerState state = new SamplerState();

		// Every key is read with a throwing getter, so a missing interval, cursor or effects entry
		// fails the whole load with JSONException.
		state.file = jsonToFile(json.getJSONObject("soundFile"));
		state.globalInterval = jsonToInterval(json.getJSONObject("globalInterval"));
		state.localInterval = jsonToInterval(json.getJSONObject("localInterval"));
		state.loopSelection = jsonToInterval(json.getJSONObject("selectionInterval"));
		state.cursor.value = json.getDouble("cursor");

		state.effectChain = (EffectChain) codecSet.getEffectCodec().read(codecSet,
				json.getJSONArray("effects"), warnings);

		return state;
	}

	private static JSONObject fileToJson(File file) throws JSONException {
		JSONObject json = new JSONObject();
		// Storing the absolute path means the reloaded File does not depend on the working
		// directory at load time.
		json.put("file", file != null ? file.getAbsolutePath() : null);
		return json;
	}

	private static JSONObject intervalToJson(Range range) throws JSONException {
		JSONObject json = new JSONObject();
		// A Range becomes an object with "start" and "end", which jsonToInterval reads back as
		// doubles.
		json.put("start", range.getStart());
		json.put("end", range.getEnd());
		return json;
	}

	private static Range jsonToInterval(JSONObject json) throws JSONException {
		double start = json.getDouble("start");
		double end = json.getDouble("end");
		return new Range(start, end);
	}

	private static File jsonToFile(JSONObject json) throws JSONException {
		// A state without a sound file is saved without the "file" key (put drops a null).
		if (json.isNull("file")) {
			return null;
		}
		String filename = json.getString("file");
		return new File(filename);
	}

}
