/*
 * Builds a SamplerState from a JSON object holding a sound file entry and three start/end
 * intervals, reached through the Codec read method, which casts the input and delegates to
 * deserialize. No cursor or effect chain is read from the JSON.
 */
package com.ixrania.androsynth.sampler.json;

import com.ixrania.androsynth.persistence.effect.Codec;
import com.ixrania.androsynth.persistence.CodecSet;
import com.ixrania.androsynth.ui.sampler.SamplerState;
import com.ixrania.androsynth.model.Range;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

public class SamplerJsonReader implements Codec {
	@Override
	public Object write(CodecSet codecSet, Object state) {
		return serialize(codecSet, (SamplerState) state);
	}

	@Override
	public Object read(CodecSet codecSet, Object json, List warnings)
			throws JSONException {
		return deserialize(codecSet, (JSONObject) json, warnings);
	}

	public JSONObject serialize(CodecSet codecSet, SamplerState state) {
		// TODO implement this
		return null;
	}

	public SamplerState deserialize(CodecSet codecSet, JSONObject json, List<String> warnings)
			throws JSONException {
		SamplerState state = new SamplerState();

		state.file = jsonToFile(json.getJSONObject("soundFile"));
		state.globalInterval = jsonToInterval(json.getJSONObject("globalInterval"));
		state.localInterval = jsonToInterval(json.getJSONObject("localInterval"));
		state.loopSelection = jsonToInterval(json.getJSONObject("selectionInterval"));
		// The cursor is placed at the loop selection's start, so a selection of start 1.5 and end
		// 4 puts it at 1.5; this must follow the line above, which sets loopSelection.
		state.cursor.value = state.loopSelection.getStart();

		return state;
	}

	private static Range jsonToInterval(JSONObject json) throws JSONException {
		// Both keys are required; a missing "start" or "end" throws JSONException.
		double start = json.getDouble("start");
		double end = json.getDouble("end");
		return new Range(start, end);
	}

	private static File jsonToFile(JSONObject json) throws JSONException {
		// getString throws JSONException when the "file" key is absent, so this reader needs a
		// stored path.
		String filename = json.getString("file");
		return new File(filename);
	}

}
