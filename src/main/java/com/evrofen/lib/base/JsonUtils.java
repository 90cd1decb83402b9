/*
 * Null-tolerant getters for org.json. Each returns the parsed value, or a fallback when the object
 * is null, the key is absent, the value is JSON null, or the value cannot be read as the requested
 * type. The plain variants pass "", 0, 0L or 0.0 to the matching "Or" variant, and the object and
 * array getters fall back to null.
 */
package com.evrofen.lib.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static String optString(JSONObject obj, String key) {
		return optStringOr(obj, key, "");
	}

	public static String optStringOr(JSONObject obj, String key,
			String valueIfFalse) {
		String result = valueIfFalse;
		// The has and isNull checks send missing or JSON-null keys straight to the fallback
		// without an exception. A present value of the wrong type is caught, logged, and also
		// yields the fallback.
		if (obj != null && obj.has(key) && !obj.isNull(key)) {
			try {
				result = obj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static int optInt(JSONObject obj, String key) {
		return optIntOr(obj, key, 0);
	}

	public static int optIntOr(JSONObject obj, String key, int valueIfFalse) {
		int result = valueIfFalse;
		if (obj != null && obj.has(key) && !obj.isNull(key)) {
			try {
				result = obj.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static long optLong(JSONObject obj, String key) {
		return optLongOr(obj, key, 0L);
	}

	public static long optLongOr(JSONObject obj, String key, long valueIfFalse) {
		long result = valueIfFalse;
		if (obj != null && obj.has(key) && !obj.isNull(key)) {
			try {
				result = obj.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static double optDouble(JSONObject obj, String key) {
		return optDoubleOr(obj, key, 0.0);
	}

	public static double optDoubleOr(JSONObject obj, String key,
			double valueIfFalse) {
		double result = valueIfFalse;
		if (obj != null && obj.has(key) && !obj.isNull(key)) {
			try {
				result = obj.getDouble(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static JSONObject optJSONObject(JSONObject obj, String key) {
		JSONObject result = null;
		if (obj != null && obj.has(key) && !obj.isNull(key)) {
			try {
				result = obj.getJSONObject(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static JSONObject getJSONObjectAt(JSONArray obj, int index) {
		JSONObject result = null;
		// org.json's isNull returns true for an out-of-range index, so such an index yields null
		// before the length check runs.
		if (obj != null && !obj.isNull(index) && obj.length() > index) {
			try {
				result = obj.getJSONObject(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static JSONArray optJSONArray(JSONObject obj, String key) {
		JSONArray result = null;
		if (obj != null && obj.has(key) && !obj.isNull(key)) {
			try {
				result = obj.getJSONArray(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
