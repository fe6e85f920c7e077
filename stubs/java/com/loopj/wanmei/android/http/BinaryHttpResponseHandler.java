// Stand-in for the game's fork of the async HTTP client (com.loopj.wanmei, not served anywhere): writes
// the body of a GET to <dir><file name> and reports the status, or the error it met (the connection's,
// an HTTP error status as the connection reports it, or the file's), with the file name, on the
// client's pool thread.
package com.loopj.wanmei.android.http;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class BinaryHttpResponseHandler {
	private final String fileName;
	private final String dir;

	public BinaryHttpResponseHandler(String fileName, String dir) {
		this.fileName = fileName;
		this.dir = dir;
	}

	public void onSuccess(int statusCode, String fileName) {
	}

	public void onFailure(Throwable error, String fileName) {
	}

	void fetch(String url, Map<String, String> headers, int timeout) {
		int status;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			headers.forEach(connection::setRequestProperty);
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dir + fileName)) {
				in.transferTo(out);
			}
			status = connection.getResponseCode();
		} catch (Exception e) {
			onFailure(e, fileName);
			return;
		}
		onSuccess(status, fileName);
	}
}
