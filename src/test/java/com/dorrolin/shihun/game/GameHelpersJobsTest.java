/*
 * Starts MyGame under Robolectric before each test with the SDK server running, then drives the
 * helpers and waits on the engine log for what they report. Calls the game makes on its game
 * thread are queued there through onGameThread. Because those calls finish later, every result
 * check first waits for its engine line. engineLogStart marks where each test's log begins, so
 * earlier lines, including the start-up's own, never match.
 */
package com.dorrolin.shihun.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.dorrolin.shihun.update.UpdateEngineActivity;
import com.solvalor.commander.android.GameJobsTest;
import com.solvalor.commander.android.MyGame;
import com.tencent.gsdk.api.GSDKPlatform;
import com.zalneto.fakeGameApp.SdkRun;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkServer;

/**
 * The game's Java helpers, called as the native game calls them (its calls on the game thread),
 * with MyGame running; what reaches the game shows in the engine stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHelpersJobsTest {
	/**
	 * download appends the file name to this base, and putFile on the server makes a file
	 * available under that same name.
	 */
	private static final String FILES = "http://files.game-cdn.example/files/";
	private SdkServer server;
	private GameApp app;
	private long engineLogStart;

	@Before
	public void startGame() throws Exception {
		server = SdkRun.server();
		new SdkRun(false);
		// The mark is taken before the activity is built, so the wait for initGame sees only this
		// launch. The second mark, taken after initGame, keeps start-up lines out of every test's
		// checks.
		long beforeStart = GameJobsTest.engineLogEnd();
		app = Robolectric.buildActivity(MyGame.class).setup().get();
		SdkRun.waitFor(() -> GameJobsTest.engineLogSince(beforeStart).contains("initGame"));
		engineLogStart = GameJobsTest.engineLogEnd();
	}

	@Test
	public void anUploadKeepsTheObjectAndTellsTheGame() throws Exception {
		byte[] photo = bytes(300);
		File file = new File(app.getCacheDir(), "photo.png");
		// The photo is written before the upload is queued, because the queued call reads it on
		// the game thread.
		Files.write(file.toPath(), photo);
		onGameThread(() -> {
			qiniumanager.initQiniu();
			upload(file.getPath(), "photos/1.png");
		});
		engineIsTold("OnQiniuUploadResult photos/1.png true");
		// The object is stored under the files folder with the upload key as its relative path,
		// and its bytes must equal the photo's.
		File object = new File(app.getFilesDir(), "cos/ap-guangzhou/YOUR_BUCKET-YOUR_COS_APPID/photos/1.png");
		assertArrayEquals(photo, Files.readAllBytes(object.toPath()));
	}

	@Test
	public void anUploadOfAMissingFileTellsTheGameItFailed() throws Exception {
		onGameThread(() -> {
			qiniumanager.initQiniu();
			upload(new File(app.getCacheDir(), "none.png").getPath(), "photos/2.png");
		});
		engineIsTold("OnQiniuUploadResult photos/2.png false");
	}

	@Test
	public void aDownloadWritesTheFileAndTellsTheGame() throws Exception {
		byte[] pak = bytes(1000);
		server.putFile("level-2.pak", pak);
		download("level-2.pak");
		engineIsTold("OnQiniuDownloadSeccess level-2.pak 200");
		assertArrayEquals(pak, Files.readAllBytes(new File(app.getCacheDir(), "level-2.pak").toPath()));
	}

	@Test
	public void aFileMissingOnTheServerTellsTheGameTheDownloadFailed() throws Exception {
		download("level-9.pak");
		engineIsTold("OnQiniuDownloadFail level-9.pak ");
		// A failed download leaves no file in the target folder.
		assertFalse(new File(app.getCacheDir(), "level-9.pak").exists());
	}

	@Test
	public void aFullDiskShowsTheNoSpaceTipAndTellsTheGameTheDownloadFailed() throws Exception {
		server.putFile("level-3.pak", bytes(1000));
		// the download's file is on a full disk: a link to /dev/full, where every write fails so
		Files.createSymbolicLink(new File(app.getCacheDir(), "level-3.pak").toPath(), new File("/dev/full").toPath());
		download("level-3.pak");
		engineIsTold("OnQiniuDownloadFail level-3.pak ");
		SdkRun.idle();
		assertEquals(app.getString(R.string.no_space_tip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void voiceResultsReachTheGameAndInitInfoPreparesItsFolder() throws Exception {
		File voice = new File(UpdateEngineActivity.getAssetsOutDir(), "voice");
		voice.mkdirs();
		Files.write(new File(voice, "old.tmf").toPath(), bytes(10));
		// InitInfo empties the voice folder and leaves just an "open" entry, so the old.tmf
		// written above is gone.
		ArcVoiceManager.InitInfo("role-1");
		assertEquals(List.of("open"), Arrays.asList(voice.list()));

		// Each callback turns its own code into 0: join 1, quit 6, upload 11, download 13, play 21
		// and speech 15.
		voiceReports(1, 6, 11, 13, 21, 15, "hello");
		engineLinesAre("joinSessionCallBack 0", "leaveSessionCallBack 0", "onUploadAudio 0 fileID=file-1 path=/voice/a.tmf",
				"onOnlyDownloadAudio 0 path=/voice/b.tmf", "onFinishPlay 0 path=/voice/b.tmf",
				"onRecognizeResult 0 fileID=file-1 text=hello");
	}

	@Test
	public void voiceFailuresReachTheGameAsMinusOne() throws Exception {
		// These codes reach the game as -1. A failed upload also drops its file id, while a failed
		// recognition keeps its id.
		voiceReports(2, 1, 12, 14, 22, 16, "");
		engineLinesAre("joinSessionCallBack -1", "leaveSessionCallBack -1", "onUploadAudio -1 fileID= path=/voice/a.tmf",
				"onOnlyDownloadAudio -1 path=/voice/b.tmf", "onFinishPlay -1 path=/voice/b.tmf",
				"onRecognizeResult -1 fileID=file-1 text=");
	}

	@Test
	public void gsdkGetsTheAppIdFromItsTwoStringsAndTheGamesCalls() {
		// The recorded calls are cleared first so the final comparison sees only this test's
		// calls.
		GSDKPlatform.calls().clear();
		// Init runs once for each value of GameApp.isTasteClient, and each value picks a different
		// app id. The flag is static, so the finally resets it for later tests even if Init
		// throws.
		GSDKMgr.Init(app);
		GameApp.isTasteClient = true;
		try {
			GSDKMgr.Init(app);
		} finally {
			GameApp.isTasteClient = false;
		}
		// The empty third argument shows up as the trailing space after room-3 in the expected
		// start call.
		GSDKMgr.fubenStart("https://game.example/room", "room-3", "");
		GSDKMgr.setUserInfo(42, "Hero");
		GSDKMgr.SetEvent(5, true, "boss", false, true);
		GSDKMgr.SendFPS(58.5f, 60, 30, 1000, 2, 3, 0, 1, 2, 3, "60,59");
		GSDKMgr.fubenEnd();
		assertEquals(List.of("GSDKInit YOUR_GSDK_APP_ID false 1", "GSDKInit YOUR_TASTE_GSDK_APP_ID false 1",
				"GSDKStart https://game.example/room room-3 ", "GSDKSetUserName 42 Hero", "GSDKSetEvent 5 true boss false true",
				"GSDKSaveFps 58.5 60 30 1000 2 3 0 1 2 3 60,59", "GSDKEnd"), GSDKPlatform.calls());
	}

	@Test
	public void analyticsLogEachEventOnceAndReachAdjust() throws Exception {
		File assetsOut = new File(UpdateEngineActivity.getAssetsOutDir());
		// the folder of the game's unpacked resources, which the updater makes
		new File(assetsOut, "artres").mkdirs();
		// Init writes adjust.ini into artres, which is why that folder is made first.
		AdjustAgent.init(app);
		Properties ini = new Properties();
		try (InputStream in = new FileInputStream(new File(assetsOut, "artres/adjust.ini"))) {
			ini.load(in);
		}
		assertEquals(Adjust.getAttribution().adid, ini.getProperty("adid"));
		assertEquals("Organic", ini.getProperty("network"));
		assertEquals("YOUR_ADJUST_APP_TOKEN", Adjust.getConfig().appToken);

		FlurryManager.init(app);
		FlurryManager.LogEvent("open_map");
		FlurryManager.LogEvent("open_bag");
		FlurryManager.LogEvent("open_map");
		FlurryManager.LogEvent_Adjust("level_up");
		List<String> logged = new ArrayList<>();
		// Event-file lines are tab-separated with the event name in the third column. The repeated
		// open_map is not written again, so three names come back.
		for (String line : Files.readAllLines(new File(assetsOut, "flurryEventFile.log").toPath())) {
			logged.add(line.split("\t")[2]);
		}
		assertEquals(List.of("open_map", "open_bag", "level_up"), logged);
		List<String> tracked = Adjust.trackedEvents();
		// An event sent through LogEvent_Adjust is written to the event file too, and it is the
		// latest event tracked.
		assertEquals("level_up", tracked.get(tracked.size() - 1));

		FlurryManager.OnResume(app);
		assertTrue(Adjust.isResumed());
		FlurryManager.OnPause(app);
		assertFalse(Adjust.isResumed());

		// a Lua error shorter than its "[LUA ERROR]" prefix is keyed by its whole text
		FlurryManager.LogError("lua", "nil value", true);
		assertTrue(FlurryManager.vRepeat.contains("nil value"));
	}

	@Test
	public void utilsFindAResourceIdAndPutTheHostsAddressInAUrl() throws Exception {
		// getResourceId takes the R class and a "R.string.name" text and returns the same id as
		// the R field.
		assertEquals(R.string.no_space_tip, Utils.getResourceId(com.solvalor.commander.android.R.class, "R.string.no_space_tip"));

		String url = "https://login-oversea.sdk-vendor.example/GMServer/login";
		String host = Utils.GetHostS(url);
		assertEquals("login-oversea.sdk-vendor.example", host);
		// Replacing the host with DNSCover's result leaves the scheme and path unchanged. DNSCover
		// consults the game through GetIsTestNeiWang, and the engine log shows the answer false.
		assertEquals("https://127.0.0.1/GMServer/login", url.replace(host, Utils.DNSCover(host)));
		engineIsTold("GetIsTestNeiWang -> false");
		// a URL without its scheme has no host
		assertEquals("", Utils.GetHostS("login-oversea.sdk-vendor.example/GMServer/login"));
	}

	/** Hands the game's voice callbacks what the voice service reports, with these complete codes. */
	private static void voiceReports(int join, int quit, int upload, int download, int play, int speech, String text) {
		GvoiceNotify notify = new GvoiceNotify();
		notify.OnJoinRoom(join, "team", 3);
		notify.OnQuitRoom(quit, "team");
		notify.OnUploadFile(upload, "/voice/a.tmf", "file-1");
		notify.OnDownloadFile(download, "/voice/b.tmf", "file-2");
		notify.OnPlayRecordedFile(play, "/voice/b.tmf");
		notify.OnSpeechToText(speech, "file-1", text);
	}

	private static void upload(String path, String key) {
		// Both times are seconds since the epoch, one minute before now and ten minutes after: now
		// 1000 gives 940 and 1600.
		long now = System.currentTimeMillis() / 1000;
		qiniumanager.UploadFile(path, key, "secret-id", "secret-key", "token", now - 60, now + 600);
	}

	private void download(String name) {
		// This is queued on the game thread like the game's own call, and the file is saved in the
		// cache folder under its own name.
		onGameThread(() -> qiniumanager.DownloadFile(FILES + name, app.getCacheDir().getPath(), name, 5000));
	}

	private static void onGameThread(Runnable call) {
		// This only queues the call and returns, so results are read from the engine log after a
		// wait, never right after this call.
		GameApp.mView.gameThreadQueueEvent(call);
	}

	private static byte[] bytes(int size) {
		byte[] bytes = new byte[size];
		// Each byte is its index cut to eight bits, so the values repeat every 256: index 300
		// holds 44.
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte) i;
		}
		return bytes;
	}

	/** Waits until the engine stand-in has logged this line (or a line starting so) since the test began. */
	private void engineIsTold(String line) throws InterruptedException {
		SdkRun.waitFor(() -> GameJobsTest.engineLogSince(engineLogStart).contains(line));
	}

	/** Waits for the last of these lines, then checks that the engine was told just these, in order. */
	private void engineLinesAre(String... lines) throws InterruptedException {
		engineIsTold(lines[lines.length - 1]);
		// Waiting for the last line and then comparing the whole log since engineLogStart to the
		// lines, each ending in a newline, requires exactly these lines in this order with nothing
		// extra. At least one line must be given.
		assertEquals(String.join("\n", lines) + "\n", GameJobsTest.engineLogSince(engineLogStart));
	}
}
