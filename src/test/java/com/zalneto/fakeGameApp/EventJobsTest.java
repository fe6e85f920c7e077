/*
 * Checks the SDK's event statistics, its page timing, its daily log files and its crash handler,
 * all started through SdkRun. Recorded events pass through the tb_eventType table of the SDK's
 * database, and records then reach the server. The tests read both the table and the server's
 * eventRecords list, from an index taken at the start of each test. startServer empties the table
 * first, because the table is not reset between tests.
 */
package com.zalneto.fakeGameApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;
import android.os.Process;

import com.zalneto.androidClient.loggather.CrashDispose;
import com.zalneto.androidClient.loggather.GetDate;
import com.zalneto.androidClient.sdkevent.DBHelper;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkServer;

/** Event statistics, page times, log files and crash handling, run from the demo game. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {
	private SdkServer server;

	@Before
	public void startServer() throws Exception {
		server = SdkRun.server();
		// the event table outlives a test, as it outlives the game's process
		DBHelper.createDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("tb_eventType", null, null);
	}

	@Test
	public void startAndLoginEventsReachTheStatisticsServerAndLeaveTheTable() throws Exception {
		// Index into the server's records taken before the game starts. record and records look
		// only past it.
		int before = server.eventRecords().size();
		SdkRun.loggedIn();

		Map<String, String> init = record(before, "init");
		Map<String, String> click = record(before, "home_ledologin_click");
		assertEquals("1", init.get("amount"));
		assertEquals("1", click.get("amount"));
		// Records from one start share a uuid, host, game, channel and type 0002, with a 14-digit
		// time. Once an event has been sent, it no longer has a row in the table.
		for (Map<String, String> record : List.of(init, record(before, "home_page"), click)) {
			assertEquals("log.stats.example", record.get("host"));
			assertEquals("YOUR_LEDO_APP_ID", record.get("gameID"));
			assertEquals("googleplay", record.get("channel"));
			assertEquals("Android", record.get("system"));
			assertEquals("0002", record.get("type"));
			assertTrue(record.get("time").matches("\\d{14}"));
			assertEquals(init.get("uuid"), record.get("uuid"));
			assertFalse(table().containsKey(record.get("eventID")));
		}
	}

	@Test
	public void countedEventsAddUpAndAOneTimeEventIsSentOnlyOnce() throws Exception {
		int before = server.eventRecords().size();
		new SdkRun();
		for (int i = 0; i < 2; i++) {
			// false marks a one-time event, whose row counts down below zero. true is a counted
			// event, whose row counts up.
			RecordEventUtil.ledoSdkRecordEvent("first_purchase", false);
			RecordEventUtil.ledoSdkRecordEvent("shop_open", true);
		}
		// Right after two calls each, first_purchase stands at -2 and shop_open at 2.
		assertEquals(Integer.valueOf(-2), table().get("first_purchase"));
		assertEquals(Integer.valueOf(2), table().get("shop_open"));
		// A one-time event is sent with amount 1 however often it was recorded, and its row stays
		// at -1. A counted event sends its count.
		assertEquals("1", record(before, "first_purchase").get("amount"));
		assertEquals("2", record(before, "shop_open").get("amount"));
		assertEquals(Integer.valueOf(-1), table().get("first_purchase"));

		RecordEventUtil.ledoSdkRecordEvent("first_purchase", false);
		RecordEventUtil.ledoSdkRecordEvent("shop_open", true);
		// A third call sends a new shop_open record of 1 but never a second first_purchase record.
		SdkRun.waitFor(() -> records(before, "shop_open").size() == 2);
		assertEquals("1", records(before, "shop_open").get(1).get("amount"));
		assertEquals(1, records(before, "first_purchase").size());
		assertEquals(Integer.valueOf(-1), table().get("first_purchase"));
	}

	@Test
	public void timeOnTheLoginPageIsReportedInSeconds() throws Exception {
		int before = server.eventRecords().size();
		SdkRun run = new SdkRun();
		long opened = System.currentTimeMillis();
		run.openSdk();
		// At least a second on the page, so the whole-second amount must be 1 or more.
		Thread.sleep(1100);
		run.click("button_commonLogin_fragment_main");
		// Truncated like the reported amount and measured from before openSdk, so it bounds the
		// SDK's figure. For example, a 1.1 s sleep and a click at about 1.3 s both come to 1.
		long seconds = (System.currentTimeMillis() - opened) / 1000;

		Map<String, String> page = record(before, "homepage_time");
		assertEquals("0003", page.get("type"));
		long reported = Long.parseLong(page.get("amount"));
		assertTrue(reported + " s of " + seconds, reported >= 1 && reported <= seconds);
		run.finishSdk();
	}

	@Test
	public void logLinesGoToTheDaysFileAndOldFilesAreDeleted() throws Exception {
		File folder = logFile("LedoSDK").getParentFile();
		folder.mkdirs();
		String weekAgo = GetDate.getDateBeforeOrAfterDays(-7);
		String sixDaysAgo = GetDate.getDateBeforeOrAfterDays(-6);
		// Files seven days old must go. A six-day-old file and an unrelated name must stay. Names
		// are the kind followed by GetDate's day string.
		for (String name : List.of("notes.txt", "LedoSDK" + weekAgo + ".log", "Error" + weekAgo + ".log", "LedoSDK" + sixDaysAgo + ".log")) {
			new File(folder, name).createNewFile();
		}

		SdkRun run = new SdkRun();
		run.openSdk();
		assertTrue(new File(folder, "notes.txt").exists());
		assertTrue(new File(folder, "LedoSDK" + sixDaysAgo + ".log").exists());
		assertFalse(new File(folder, "LedoSDK" + weekAgo + ".log").exists());
		assertFalse(new File(folder, "Error" + weekAgo + ".log").exists());
		String log = read(logFile("LedoSDK"));
		// Each line starts with a date and time, then MSC, the tag and the message, and ends in
		// CRLF.
		assertTrue(log, log.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d MSC LedoCore: Login\r\n.*"));
		assertTrue(log, log.contains("MSC LedoMainActivity: onCreate()::command=login"));
	}

	@Test
	public void anUncaughtExceptionOnTheSdkScreenShowsTheMessageAndWritesTheErrorLogBeforeTheEnd() throws Exception {
		CrashDispose.RemoveCrashDispose();
		SdkRun run = new SdkRun();
		run.openSdk();
		File errors = logFile("Error");
		List<String> exits = new ArrayList<>();
		// Catches System.exit. It records the status and whether the error log already holds the
		// exception, then throws so the JVM keeps running. checkPermission lets everything else
		// through.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status + (read(errors).contains("IllegalStateException: the game broke") ? " after the error log" : ""));
				throw new SecurityException("the test's JVM does not end");
			}
		});
		try {
			// The exception goes uncaught on its own thread, so the default handler deals with it.
			Thread crash = new Thread(() -> {
				throw new IllegalStateException("the game broke");
			});
			crash.start();
			// Waits up to 20 seconds for the handler to finish on that thread.
			crash.join(20000);
		} finally {
			// Removed in finally, so later tests run without the exit check.
			System.setSecurityManager(null);
		}
		// Exactly one exit, with status 1, and only after the error log was written.
		assertEquals(List.of("1 after the error log"), exits);
		// The handler also kills its own process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals("出现异常情况,即将退出", ShadowToast.getTextOfLatestToast());
	}

	/** The first record with this event id among those the server received after the first `before`. */
	private Map<String, String> record(int before, String eventId) throws InterruptedException {
		SdkRun.waitFor(() -> !records(before, eventId).isEmpty());
		return records(before, eventId).get(0);
	}

	private List<Map<String, String>> records(int before, String eventId) {
		List<Map<String, String>> all = server.eventRecords();
		// subList from before skips records from earlier tests and starts.
		return all.subList(before, all.size()).stream().filter(r -> eventId.equals(r.get("eventID"))).collect(Collectors.toList());
	}

	/** tb_eventType: event id to amount. */
	private static Map<String, Integer> table() {
		Map<String, Integer> rows = new HashMap<>();
		// try-with-resources closes the cursor. Each row maps et_id to et_amount.
		try (Cursor c = DBHelper.createDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT et_id, et_amount FROM tb_eventType", null)) {
			while (c.moveToNext()) {
				rows.put(c.getString(0), c.getInt(1));
			}
		}
		return rows;
	}

	private static File logFile(String kind) {
		// The SDK's log folder under the app's external data directory. Each file is the kind
		// followed by today's date.
		return new File(Environment.getExternalStorageDirectory(), "Android/data/" + RuntimeEnvironment.getApplication().getPackageName()
				+ "/LedoSDKLog/" + kind + GetDate.getTodayDate() + ".log");
	}

	private static String read(File file) {
		try {
			// A missing file reads as empty, so checkExit can test the error log before it exists.
			return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
