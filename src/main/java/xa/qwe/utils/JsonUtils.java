package xa.qwe.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具: each getter gives the default when the key is missing or of another type.
 */
public class JsonUtils {
	/**
	 * null when the text is not a JSON object
	 */
	public static JSONObject toJsonObject(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			LogUtils.logException(e);
			return null;
		}
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {
		// optInt also coerces a numeric string such as "2" to 2, and truncates a double.
		return json.optInt(key, defaultValue);
	}

	public static JSONObject getJsonObject(JSONObject json, String key, JSONObject defaultValue) {
		JSONObject value = json.optJSONObject(key);
		// A value that is present but is not an object also yields the default.
		return value != null ? value : defaultValue;
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		// isNull covers both a missing key and JSON null, so null yields the default rather than
		// the text "null". Numbers come back as their text.
		return json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
	}
}
