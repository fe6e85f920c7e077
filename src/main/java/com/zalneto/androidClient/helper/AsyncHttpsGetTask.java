/*
 * The constructor builds the full URL once; the request and its delivery reuse
 * AsyncHttpsPostTask's static send and deliver.
 */
package com.zalneto.androidClient.helper;

import android.os.AsyncTask;

/**
 * GETs an http or https URL off the main thread; the answer reaches the listener as in
 * AsyncHttpsPostTask. A non-empty params string is appended as the query.
 */
public class AsyncHttpsGetTask extends AsyncTask<Void, Void, String> {
	private String mUrl;
	private INetTaskListener mListener;

	public AsyncHttpsGetTask(String url, String params, INetTaskListener listener) {
		if (params != null && params.length() > 0) {
			// Adds params after ?, or after & when the URL already has a query: "u?a=1" with "b=2"
			// gives "u?a=1&b=2". params is not encoded here.
			url = url + (url.contains("?") ? "&" : "?") + params;
		}
		mUrl = url;
		mListener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		// A null body makes send issue a GET.
		return AsyncHttpsPostTask.send(mUrl, null);
	}

	@Override
	protected void onPostExecute(String result) {
		AsyncHttpsPostTask.deliver(mListener, result);
	}
}
