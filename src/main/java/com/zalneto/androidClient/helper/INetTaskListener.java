package com.zalneto.androidClient.helper;

/**
 * Answer of an AsyncHttpsPostTask / AsyncHttpsGetTask, delivered on the main thread.
 */
public interface INetTaskListener {

	/** The reply body of a 2xx answer. The return value is not used. */
	String getResult(String result);

	/** No answer: connection failure, timeout or a non-2xx status. */
	void onNetInterrupt();
}
