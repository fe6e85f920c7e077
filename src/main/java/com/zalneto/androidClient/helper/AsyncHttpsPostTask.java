/*
 * doInBackground runs send on a worker thread, and onPostExecute passes the outcome to deliver on
 * the main thread. send and deliver are static and shared with AsyncHttpsGetTask. A null string
 * between them is the only failure signal.
 */
package com.zalneto.androidClient.helper;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a JSON body (UTF-8) to an http or https URL off the main thread. On a 2xx answer the
 * listener gets the reply body through getResult, otherwise onNetInterrupt; both on the main
 * thread.
 */
public class AsyncHttpsPostTask extends AsyncTask<Void, Void, String> {
	private static final String TAG = "AsyncHttpsPostTask";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private String mUrl;
	private String mBody;
	private INetTaskListener mListener;

	public AsyncHttpsPostTask(String url, String body, INetTaskListener listener) {
		mUrl = url;
		mBody = body;
		mListener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		// null is turned into an empty body so the request stays a POST, because send reads a null
		// body as a GET.
		return send(mUrl, mBody == null ? "" : mBody);
	}

	@Override
	protected void onPostExecute(String result) {
		deliver(mListener, result);
	}

	/**
	 * One request: a POST of body, or a GET when body is null. Returns the reply body of a 2xx
	 * answer, or null on any failure.
	 */
	static String send(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			if (body != null) {
				// Encoding first makes the fixed length the byte count, not the character count:
				// "é" is 1 char but 2 bytes.
				byte[] data = body.getBytes("UTF-8");
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				connection.setFixedLengthStreamingMode(data.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(data);
				} finally {
					out.close();
				}
			} else {
				connection.setRequestMethod("GET");
			}
			// Blocks until the status line arrives, within the connect and read timeouts given in
			// ms.
			int code = connection.getResponseCode();
			// A 404 or 500, for example, is logged to both files and ends as null, the same as a
			// network error.
			if (code < 200 || code >= 300) {
				LedoSdkLog.w(TAG, url + " answered " + code, true, true);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					reply.write(buffer, 0, n);
				}
				// The reply is decoded as UTF-8 whatever charset the server names.
				return reply.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LedoSdkLog.w(TAG, url + "::" + e.toString(), true, true);
			return null;
		} finally {
			// Runs on success and failure alike, releasing the connection.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	static void deliver(INetTaskListener listener, String result) {
		if (result == null) {
			listener.onNetInterrupt();
		} else {
			listener.getResult(result);
		}
	}
}
