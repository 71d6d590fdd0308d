/*
 * Builds a SamplerState from JSON holding a sound file entry, three start/end intervals and an
 * effect chain, via the Codec read method, which casts and delegates to deserialize. The effect
 * chain is decoded by the effect codec taken from the CodecSet. The cursor is not read but derived
 * from the loop selection.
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

public class SamplerJsonReaderWithEffects implements Codec {

	@Override
	public Object write(CodecSet codecSet, Object state) {
		return serialize(codecSet, (SamplerState) state);
	}

	@Override
	public Object read(CodecSet codecSet, Object json, List warnings) throws IOException,
			JSONException {
		return deserialize(codecSet, (JSONObject) json, warnings);
	}

	public JSONObject serialize(CodecSet codecSet, SamplerState state) {
		// TODO implement this
		return null;
	}

	public SamplerState deserialize(CodecSet codecSet, JSONObject json, List<String> warnings)
			throws IOException, JSONException {
		SamplerState state = new SamplerState();

		state.file = jsonToFile(json.getJSONObject("soundFile"));
		state.globalInterval = jsonToInterval(json.getJSONObject("globalInterval"));
		state.localInterval = jsonToInterval(json.getJSONObject("localInterval"));
		state.loopSelection = jsonToInterval(json.getJSONObject("selectionInterval"));
		// Set after loopSelection because it reads it; a selection starting at 2.0 puts the cursor
		// at 2.0.
		state.cursor.value = state.loopSelection.getStart();

		// "effects" must be a JSON array, and the caller's warnings list is passed on to the
		// effect codec unchanged.
		state.effectChain = (EffectChain) codecSet.getEffectCodec().read(codecSet,
				json.getJSONArray("effects"), warnings);

		return state;
	}

	private static Range jsonToInterval(JSONObject json) throws JSONException {
		double start = json.getDouble("start");
		double end = json.getDouble("end");
		return new Range(start, end);
	}

	private static File jsonToFile(JSONObject json) throws JSONException {
		// Throws JSONException when "file" is absent, so every input must carry a path.
		String filename = json.getString("file");
		return new File(filename);
	}

}
