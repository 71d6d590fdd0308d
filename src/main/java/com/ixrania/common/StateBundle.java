/*
 * Keeps a JSON object of string and double values that ScreenGame saves via toJson and restores
 * via load. Each JSONException surfaces as a RuntimeException, so getString or getDouble on a
 * missing key throws; check has first.
 */
package com.ixrania.common;

import org.json.JSONException;
import org.json.JSONObject;

public class StateBundle {
    private JSONObject data = new JSONObject();

    public void put(String key, double value) {
        try {
            // org.json rejects NaN and infinite doubles here, which then surfaces as a
            // RuntimeException.
            data.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void put(String key, String value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public String getString(String key) {
        try {
            return data.getString(key);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public double getDouble(String key) {
        try {
            return data.getDouble(key);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean has(String key) {
        return data.has(key);
    }

    public void remove(String key) {
        data.remove(key);
    }

    public String toJson() {
        return data.toString();
    }

    public void load(String json) throws JSONException {
        // If parsing fails the constructor throws before assignment, so the old contents stay.
        data = new JSONObject(json);
    }
}
