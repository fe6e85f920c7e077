/*
 * Drives the SDK's two push paths with Robolectric: a guest login makes the app register its GCM
 * id and its FCM token with the SdkServer, and a message fed straight into GCMIntentService or
 * MyMessagingService posts a notification. Each tap test reads that notification from
 * NotificationManager, fires its content intent and idles the main looper so the started
 * activities are recorded. It then polls the server's lists with SdkRun.waitFor, because the
 * reports arrive from other threads. A test that taps must clear the recorded activity starts
 * first, so only the tap's starts are read.
 */
package com.zalneto.fakeGameApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zalneto.androidClient.GCMIntentService;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.fcm.push.FcmUrlPage;
import com.zalneto.androidClient.fcm.push.MyMessagingService;
import com.zalneto.androidClient.gcm.push.GcmUrlPage;
import com.zalneto.androidClient.loggather.LogRecord;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SdkServer;

/** The push jobs (GCM and FCM), from the demo game's start through a tap on the notification. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	private static final String URL = "https://www.sdk-vendor.example/news";
	/**
	 * Shared by every test, since SdkRun.server starts it once per JVM; its registration and click
	 * lists keep entries from earlier tests, which is why lookups filter by id.
	 */
	private SdkServer server;
	private Application app;

	@Before
	public void startServer() throws Exception {
		server = SdkRun.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void gcmRegistrationIdGoesToTheServerOnceAfterLogin() throws Exception {
		String userId = guestLogin();
		// the platform hands the registration id that GCMRegistrar asked for to the app's service
		Intent registration = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		String regId = GCMRegistrar.getRegistrationId(app);
		// The registration is sent in the background, so the list is polled rather than read once.
		SdkRun.waitFor(() -> registrations(regId).size() == 1);
		JSONObject sent = registrations(regId).get(0);
		assertEquals("YOUR_LEDO_APP_ID", sent.getString("appid"));
		assertEquals(userId, sent.getString("userid"));

		guestLogin();
		String token = FirebaseInstanceId.getInstance().getToken();
		// Both logins send the FCM token, so two entries for it mean the second login's sends are
		// done; only then does the unchanged GCM count show the GCM id was not sent again.
		SdkRun.waitFor(() -> registrations(token).size() == 2);
		assertEquals(1, registrations(regId).size());
	}

	@Test
	public void gcmMessageTapReportsTheClickAndOpensTheGameWithTheUrl() throws Exception {
		new SdkRun();
		// The service builds the notification from these extras: text, title, click_id and url.
		Intent message = new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("text", "A new season starts")
				.putExtra("title", "Season 2").putExtra("click_id", "gcm-click-1").putExtra("url", URL);
		Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
		Notification shown = notification();
		assertEquals("Season 2", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("A new season starts", shown.extras.getString(Notification.EXTRA_TEXT));
		// getIdentifier gives 0 for a missing resource, so a renamed icon fails this comparison.
		assertEquals(drawable("msc_fb"), shown.getSmallIcon().getResId());

		// Starts queued before the tap, such as the login screen the game opened at launch, are
		// dropped so openedUrlPage reads only the tap's starts.
		shadowOf(app).clearNextStartedActivities();
		shown.contentIntent.send();
		// Runs the work the PendingIntent started before the click report is awaited.
		SdkRun.idle();
		SdkRun.waitFor(() -> server.pushClicks().contains("gcm-click-1"));
		assertEquals(URL, openedUrlPage(GcmUrlPage.class));
	}

	@Test
	public void fcmTokenGoesToTheServerAfterLogin() throws Exception {
		String userId = guestLogin();
		assertFalse(FirebaseApp.getApps(app).isEmpty());
		String token = FirebaseInstanceId.getInstance().getToken();
		SdkRun.waitFor(() -> registrations(token).size() == 1);
		JSONObject sent = registrations(token).get(0);
		assertEquals("YOUR_LEDO_APP_ID", sent.getString("appid"));
		assertEquals(userId, sent.getString("userid"));
	}

	@Test
	public void fcmMessageTapOpensTheGameWithTheUrlAndTheClickReachesTheServer() throws Exception {
		new SdkRun();
		// The map holds no title or body; fcmMessage fixes them, which is where the title checked
		// below comes from.
		fcmMessage(Map.of("url", URL, "click_id", "fcm-click-1"));
		Notification shown = notification();
		assertEquals("Season 2", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(drawable("fcm_icon"), shown.getSmallIcon().getResId());

		shadowOf(app).clearNextStartedActivities();
		shown.contentIntent.send();
		SdkRun.idle();
		assertEquals(URL, openedUrlPage(FcmUrlPage.class));
		SdkRun.waitFor(() -> server.pushClicks().contains("fcm-click-1"));
	}

	@Test
	public void messageWithoutUrlOpensOnlyTheGame() throws Exception {
		new SdkRun();
		fcmMessage(Map.of("click_id", "fcm-click-2"));
		shadowOf(app).clearNextStartedActivities();
		notification().contentIntent.send();
		SdkRun.idle();
		assertEquals(fakeGameApp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Without a url the tap starts the game and nothing after it.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void pushesToAProcessStartedAgainShowAndTheirTapOpensTheGame() throws Exception {
		new SdkRun();
		// With gameActivity cleared and the log record dropped, the SDK is in the state of a newly
		// started process, and the tap is expected to start the app's launcher activity.
		LedoCore.gameActivity = null;
		LogRecord.RemoveLogRecord();
		Intent message = new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("text", "A new season starts")
				.putExtra("title", "Season 2").putExtra("click_id", "gcm-click-2");
		Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
		shadowOf(app).clearNextStartedActivities();
		notification().contentIntent.send();
		SdkRun.idle();
		SdkRun.waitFor(() -> server.pushClicks().contains("gcm-click-2"));
		// The launcher is read from the package manager rather than named, so the check follows
		// the manifest.
		String launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName();
		assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		fcmMessage(Map.of("click_id", "fcm-click-3"));
		// In this state the FCM click id reaches the server before the notification is tapped;
		// otherwise this wait would time out.
		SdkRun.waitFor(() -> server.pushClicks().contains("fcm-click-3"));
		notification().contentIntent.send();
		SdkRun.idle();
		assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Logs in as this device's guest from a fresh start of the game; returns the user id. */
	private String guestLogin() throws InterruptedException {
		SdkRun.loggedIn();
		// Null if the login saved nothing, which then fails the later userid comparisons.
		return app.getSharedPreferences("ledoSDK", 0).getString("last_userid", null);
	}

	private List<JSONObject> registrations(String pushId) {
		// GCM ids and FCM tokens both travel in the gcmRegId field; optString gives an empty
		// string where it is absent, so such entries never match. A null pushId throws here.
		return server.pushRegistrations().stream().filter(r -> pushId.equals(r.optString("gcmRegId")))
				.collect(Collectors.toList());
	}

	private static void fcmMessage(Map<String, String> data) {
		MyMessagingService service = Robolectric.buildService(MyMessagingService.class).create().get();
		// Calls the handler directly, not through a delivered intent; the title and body are the
		// same for every FCM test.
		service.onMessageReceived(new RemoteMessage("sender-1", data, "Season 2", "A new season starts"));
	}

	private Notification notification() {
		// Both push paths are read under id 123, so each new push replaces the one read here.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123);
	}

	private int drawable(String name) {
		return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
	}

	/** The tap opened the game, then the url page on top of it; returns the url that page loads. */
	private String openedUrlPage(Class<? extends Activity> page) {
		Intent opened = shadowOf(app).getNextStartedActivity();
		// The first recorded start must be the url page and the second the game; a missing second
		// start fails with a NullPointerException.
		assertEquals(page.getName(), opened.getComponent().getClassName());
		assertEquals(fakeGameApp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Building the page from the recorded intent lets it read the url extra as a real start
		// would; setup runs it through create and resume.
		Activity shown = Robolectric.buildActivity(page, opened).setup().get();
		// The WebView is found by resource name, and getLastLoadedUrl reports what the page passed
		// to loadUrl.
		WebView web = shown.findViewById(shown.getResources().getIdentifier("webView", "id", shown.getPackageName()));
		return shadowOf(web).getLastLoadedUrl();
	}
}
