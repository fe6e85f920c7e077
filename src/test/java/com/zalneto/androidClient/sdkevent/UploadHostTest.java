/*
 * Checks that the SDK keeps its previous upload host when a config reply carries none.
 * hostAfterStart starts the SDK and waits until a new config reply has been handled. It then sends
 * one 0004 record and reads the host the server saw it on. The first call sets the host and the
 * second, with no URL in the reply, must still see it.
 */
package com.zalneto.androidClient.sdkevent;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.fakeGameApp.SdkRun;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SdkServer;

/** The upload host of the private (0004) records, which the SDK asks the config host for at start. */
@RunWith(RobolectricTestRunner.class)
public class UploadHostTest {

	@Test
	public void aConfigReplyWithoutUrlLeavesTheUploadHostUnchanged() throws Exception {
		SdkServer server = SdkRun.server();
		try {
			server.setUploadHost("config.stats.example");
			assertEquals("config.stats.example", hostAfterStart(server));
			server.setUploadHost(null);
			assertEquals("config.stats.example", hostAfterStart(server));
		} finally {
			// Restores the host that other tests expect on their records, as EventJobsTest checks.
			server.setUploadHost("log.stats.example");
		}
	}

	/** Starts the game, lets the SDK take the config reply, sends a private record; its host. */
	private static String hostAfterStart(SdkServer server) throws InterruptedException {
		// Counted before the start, so the wait below needs a reply to this start and not an
		// earlier one.
		int replies = server.configReplies();
		new SdkRun();
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// An idle AsyncTask pool, as well as a new reply, is taken as the reply having been
		// handled.
		SdkRun.waitFor(() -> server.configReplies() > replies && pool.getActiveCount() == 0);
		SdkRun.idle();
		int before = server.eventRecords().size();
		UserDefinedMessage.getUserDefinedMessage().getUserDefinedMessageJson("log_upload", "1", "0004", LedoCore.gameID_);
		// Only records after before count, so the first call's record cannot answer the second
		// call.
		SdkRun.waitFor(() -> server.eventRecords().stream().skip(before).anyMatch(r -> "log_upload".equals(r.get("eventID"))));
		List<Map<String, String>> records = server.eventRecords();
		return records.stream().skip(before).filter(r -> "log_upload".equals(r.get("eventID"))).findFirst().get().get("host");
	}
}
