// Stand-in for the game's fork of the async HTTP client (com.loopj.wanmei, not served anywhere): a real
// HTTP GET, run on the caller's thread pool, with the headers and timeout the caller set.
package com.loopj.wanmei.android.http;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncHttpClient {
	private final Map<String, String> headers = new HashMap<>();
	private ExecutorService threadPool = Executors.newCachedThreadPool();
	private int timeout = 10000;

	public synchronized void addHeader(String header, String value) {
		headers.put(header, value);
	}

	public synchronized void setThreadPool(ThreadPoolExecutor threadPool) {
		this.threadPool = threadPool;
	}

	/** Connect and read timeout, in milliseconds. */
	public synchronized void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public synchronized void get(final String url, final BinaryHttpResponseHandler handler) {
		final Map<String, String> sent = new HashMap<>(headers);
		final int wait = timeout;
		threadPool.execute(() -> handler.fetch(url, sent, wait));
	}
}
