/*
 * Wraps the first JSON value parsed from a text and answers typed lookups without throwing.
 * Wherever a value is missing or is not an object or array, it falls back to an empty object, so
 * chained lookups like optJson("a").optString("b") never break.
 */
package com.veldedor.functions.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A JSON object or array read leniently: absent values give "", 0 or an empty JsonData, and text
 * that is not JSON gives an empty object.
 */
public class JsonData {

    private final Object mJson;

    private JsonData(Object json) {
        // Text such as "42" or "abc", JSONObject.NULL, and null all end up as an empty JSONObject.
        mJson = json instanceof JSONObject || json instanceof JSONArray ? json : new JSONObject();
    }

    public static JsonData create(String text) {
        try {
            return new JsonData(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            // Empty or malformed text, such as "" or "{", throws in nextValue and also gives an
            // empty object.
            return new JsonData(null);
        }
    }

    public String optString(String key) {
        return mJson instanceof JSONObject ? ((JSONObject) mJson).optString(key) : "";
    }

    public String optString(int index) {
        return mJson instanceof JSONArray ? ((JSONArray) mJson).optString(index) : "";
    }

    public int optInt(String key) {
        return mJson instanceof JSONObject ? ((JSONObject) mJson).optInt(key) : 0;
    }

    public JsonData optJson(String key) {
        return new JsonData(mJson instanceof JSONObject ? ((JSONObject) mJson).opt(key) : null);
    }

    public JsonData optJson(int index) {
        return new JsonData(mJson instanceof JSONArray ? ((JSONArray) mJson).opt(index) : null);
    }

    public int length() {
        return mJson instanceof JSONArray ? ((JSONArray) mJson).length() : ((JSONObject) mJson).length();
    }
}
