// Stand-in for the LanreVan payment SDK's ResponseParser (not served here): reads a reply given as a JSON object;
// any other reply has no values.
package com.lanrevan.core.pay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ResponseParser {

	public static final class ParsedResponse {
		private final Map<String, String> values;

		ParsedResponse(Map<String, String> values) {
			this.values = values;
		}

		/** The value of key, or null when the reply has none. */
		public String get(String key) {
			return values.get(key);
		}
	}

	private ResponseParser() {
	}

	public static ParsedResponse parse(String body) {
		Map<String, String> values = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(body);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				values.put(key, object.optString(key));
			}
		} catch (Exception e) {
			values.clear();
		}
		return new ParsedResponse(values);
	}
}
