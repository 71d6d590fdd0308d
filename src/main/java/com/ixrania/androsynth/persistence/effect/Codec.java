/*
 * Converts one kind of object to and from JSON; read receives the codec set and a list for
 * non-fatal messages.
 */
package com.ixrania.androsynth.persistence.effect;

import com.ixrania.androsynth.persistence.CodecSet;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public interface Codec {
    Object write(CodecSet codecSet, Object object) throws JSONException;
    Object read(CodecSet codecSet, Object object, List messages) throws IOException, JSONException;
}
