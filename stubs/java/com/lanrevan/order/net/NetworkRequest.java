// Stand-in for the LanreVan payment SDK's NetworkRequest (not served here): POSTs the parameters as a JSON object to
// the URL (they already carry their signature, so signContent is only logged) and returns the reply body; a non-2xx
// status or no answer throws RequestException.
package com.lanrevan.order.net;

import android.content.Context;

import com.lanrevan.data.PayResultCode2;
import com.lanrevan.order.error.RequestException;
import com.lanrevan.order.log.PayLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class NetworkRequest {

	public static final class Response {
		private final String body;

		Response(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}

	private NetworkRequest() {
	}

	public static Response request(Context context, String url, String signContent, Map<?, ?> params)
			throws RequestException {
		PayLog.debug("request " + url + " signed: " + signContent);
		JSONObject form = new JSONObject();
		try {
			if (params != null) {
				for (Map.Entry<?, ?> entry : params.entrySet()) {
					form.put(String.valueOf(entry.getKey()), entry.getValue());
				}
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/json");
				OutputStream out = connection.getOutputStream();
				try {
					out.write(form.toString().getBytes(StandardCharsets.UTF_8));
				} finally {
					out.close();
				}
				int status = connection.getResponseCode();
				if (status < 200 || status >= 300) {
					throw new RequestException(status, "HTTP " + status);
				}
				InputStream in = connection.getInputStream();
				try {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						body.write(buffer, 0, n);
					}
					return new Response(new String(body.toByteArray(), StandardCharsets.UTF_8));
				} finally {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException | JSONException e) {
			throw new RequestException(PayResultCode2.ERROR, String.valueOf(e.getMessage()));
		}
	}
}
