/*
 * Drives the performance SDK through TGPAMgr under Robolectric, with its cloud config served by
 * SdkServer. Outcomes are checked in three places: ReportState's statics, the JSON-line record
 * files the SDK writes, and the game info each vendor manager received. The SDK and the vendor
 * managers keep singletons and state in statics, so freshProcess resets them before every start,
 * including between vendors in one test. allOn builds a config that turns everything on, and tests
 * switch single parts off or add list rules to it.
 */
package com.dorrolin.shihun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.oppo.oiface.OifaceManager;
import com.samsung.android.gamesdk.GameSDKManager;
import com.tencent.kgvmp.PerformanceAdjuster;
import com.tencent.kgvmp.dispatch.VmpHandler;
import com.tencent.kgvmp.report.ReportState;
import com.tencent.kgvmp.report.ResultCode;
import com.tencent.kgvmp.vendor.ConnectMode;
import com.tencent.kgvmp.vendor.OppoSdkManager;
import com.tencent.kgvmp.vendor.Samsung2Sdk;
import com.tencent.kgvmp.vendor.SamsungSdkManager;
import com.tencent.kgvmp.vendor.VivoSdkManager;
import com.tencent.kgvmp.vendor.XiaomiSdkManager;
import com.vivo.vivogamesdk.VivoGameSDK;
import com.xiaomi.boostersdk.a;
import com.zalneto.fakeGameApp.SdkRun;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import stubserver.SdkServer;

/**
 * The performance SDK's jobs, run from the game's TGPAMgr as the game calls it, against the
 * server stand-in's cloud config and the phone vendors' stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PerformanceJobsTest {
	/**
	 * Each switch name becomes a key with "Available" appended. Each rule name becomes two keys,
	 * one with "White" and one with "Black" appended, for example funcConfigWhite and
	 * funcConfigBlack.
	 */
	private static final String[] SWITCHES = { "report", "func", "sceneFunc", "callbackFunc", "threadFunc",
			"deviceCheckFunc", "deviceInfoReport", "optCfgFunc" };
	private static final String[] RULES = { "reportConfig", "funcConfig", "sceneFuncConfig", "callbackFuncConfig",
			"threadFuncConfig", "deviceCheckConfig", "deviceInfoReport", "optFuncConfig" };

	private SdkServer server;
	private Application app;

	@Before
	public void startServer() throws Exception {
		server = SdkRun.server();
		app = RuntimeEnvironment.getApplication();
		// This runs before every test, so statics left by an earlier test cannot decide this one.
		freshProcess();
	}

	@Test
	public void initSavesTheCloudConfigAndSetsTheSwitchesByItsRules() throws Exception {
		ShadowBuild.setManufacturer("Maker");
		ShadowBuild.setModel("Phone1");
		JSONObject config = allOn();
		// on for all but the black list, and this maker is on it
		config.put("sceneFuncConfigBlack", rule("maker", "other", "1"));
		// off for all but the white list, which must match maker, model and qimei
		config.put("reportAvailable", false).put("reportConfigWhite", rule("ALL", "phone1", "ALL"));
		config.put("threadFuncAvailable", false).put("threadFuncConfigWhite", rule("maker", "other", "ALL"));
		start(config);
		waitForStage("1");

		// A download record carries a result only on failure; the unreachable-server test below
		// expects DOWNLOAD_CONFIG_EXCEPTION there.
		assertEquals(config.toString(), new String(Files.readAllBytes(new File(app.getExternalFilesDir(""), "vmpcloudconfig.json").toPath())));
		assertFalse(records("download").get(0).has("result"));
		// Matching ignores case and ALL matches anything. Maker matches the scene black list's
		// maker, and Phone1 passes the report white list's phone1. The thread white list fails on
		// its model.
		assertTrue(ReportState.isFuncEnabled());
		assertTrue(ReportState.isCallbackFuncEnabled());
		assertFalse(ReportState.isSceneFuncEnabled());
		assertTrue(ReportState.isReportFuncEnabled());
		assertFalse(ReportState.isThreadFuncEnabled());
	}

	@Test
	public void aDeviceOnTheBlackListLeavesTheSdkOff() throws Exception {
		ShadowBuild.setBrand("oppo");
		ShadowBuild.setManufacturer("OPPO");
		start(allOn().put("funcConfigBlack", rule("oppo", "other", "1")));
		assertOff();
	}

	@Test
	public void gameInfoIsRecordedReportedAndReachesTheVendor() throws Exception {
		ShadowBuild.setBrand("oppo");
		start(allOn());
		waitForStage("1");
		// Key 4 moves the stage from the "1" reached during init to "2", and the stage record
		// holds both values.
		TGPAMgr.GameInfoToSDK(4, "2");
		// Thirteen reports of three fps values give one fps record with twelve averages, each
		// 31.00, the mean of 30, 31 and 32.
		for (int i = 0; i < 13; i++) {
			TGPAMgr.GameInfoToSDK(5, "30#31#32");
		}
		// Key 6 values are joined with underscores and averaged: 3, 4 and 8 give "3_4_8" and
		// (3+4+8)/3 = 5.0.
		for (String miss : new String[] { "3", "4", "8" }) {
			TGPAMgr.GameInfoToSDK(6, miss);
		}
		TGPAMgr.GameInfoToSDK(11, "3");
		// Delivery to the vendor happens asynchronously, so the assertions come only after the
		// last value has arrived.
		SdkRun.waitFor(() -> OifaceManager.gameInfo().contains("{\"11\":\"3\"}"));

		assertEquals("3", ReportState.dataMap.get("11"));
		assertEquals("3_4_8", ReportState.dataMap.get("6"));
		assertEquals("5.0", ReportState.averageFrameMiss());
		JSONObject stage = records("stage").get(0);
		assertEquals("2", stage.getString("stage"));
		assertEquals("1", stage.getString("last_stage"));
		List<JSONObject> fps = records("fps");
		assertEquals(1, fps.size());
		JSONArray averages = fps.get(0).getJSONArray("avg");
		assertEquals(12, averages.length());
		assertEquals("31.00", averages.getString(11));
		assertEquals("30.00_31.00_32.00", fps.get(0).getJSONArray("values").getString(0));
		assertTrue(OifaceManager.gameInfo().contains("{\"4\":\"2\"}"));
	}

	@Test
	public void gameInfoReachesSamsungAndXiaomiInTheCommonPayload() throws Exception {
		ShadowBuild.setBrand("samsung");
		start(allOn());
		// The brand decides which vendor connection the SDK opens, and this wait makes sure it is
		// chosen before game info is sent.
		SdkRun.waitFor(() -> VmpHandler.sdkType == ConnectMode.SAMSUNG2);
		TGPAMgr.GameInfoToSDK(12, "40");
		SdkRun.waitFor(() -> GameSDKManager.gameInfo().contains("{\"12\":\"40\"}"));

		// A second brand needs a fresh process; otherwise the first vendor's singletons would
		// remain.
		freshProcess();
		ShadowBuild.setBrand("xiaomi");
		start(allOn());
		// The string-key call reaches both the vendor and ReportState, just as the integer-key
		// call does.
		TGPAMgr.GameInfoToSDK_StrKey("16", "0");
		SdkRun.waitFor(() -> a.gameInfo().contains("{\"16\":\"0\"}"));
		assertEquals("0", ReportState.dataMap.get("16"));
	}

	@Test
	public void gameInfoStaysFromTheVendorWhereItsSwitchIsOff() throws Exception {
		ShadowBuild.setBrand("oppo");
		start(allOn().put("sceneFuncAvailable", false));
		waitForStage("1");
		TGPAMgr.GameInfoToSDK(11, "3");
		// The value is still recorded while sceneFunc is off; only delivery to the vendor is held
		// back, as its empty game info shows.
		SdkRun.waitFor(() -> "3".equals(ReportState.dataMap.get("11")));
		assertTrue(OifaceManager.gameInfo().isEmpty());
	}

	/** TGPACallback shows nothing of what it gets, so the game's callback here is the test's own. */
	@Test
	public void aVendorsThermalEventGivesTheGamesCallbackTheLevel() throws Exception {
		// Each row holds a brand, the vendor event to raise and the level the callback must get;
		// for example, a system status with cpuLevel 3 gives level 2.
		Object[][] vendors = {
				{ "samsung", (Runnable) () -> GameSDKManager.sendHighTempWarning(2), "2" },
				{ "oppo", (Runnable) () -> OifaceManager.sendSystemStatus("{\"cpuLevel\":3}"), "2" },
				{ "vivo", (Runnable) () -> VivoGameSDK.sendSystemTemperature(3), "2" },
				{ "xiaomi", (Runnable) () -> a.sendThermalControl(1), "1" } };
		for (Object[] vendor : vendors) {
			freshProcess();
			ShadowBuild.setBrand((String) vendor[0]);
			server.setCloudConfig(app.getPackageName(), allOn().toString());
			List<String> got = Collections.synchronizedList(new ArrayList<String>());
			// The config is served before init, and the callback is registered before the vendor
			// event is raised, so the first message it gets is the thermal one.
			PerformanceAdjuster sdk = new PerformanceAdjuster();
			sdk.init(app);
			sdk.registerCallback(got::add);
			sdk.updateGameInfo(4, "1");
			waitForStage("1");

			((Runnable) vendor[1]).run();
			// The first message holds "1":"2" and the level under key "4", and ReportState keeps
			// that same level.
			assertEquals(vendor[0] + " level", "{\"1\":\"2\",\"4\":\"" + vendor[2] + "\"}", got.get(0));
			assertEquals(vendor[2], ReportState.getTempLevel());
		}
	}

	@Test
	public void theOptimizingConfigIsFetchedAndReportedWhereSwitchedOn() throws Exception {
		// The server is given the model in lower case, sm-g9650, while the device reports
		// SM-G9650.
		ShadowBuild.setModel("SM-G9650");
		server.setOptimizingConfig(app.getPackageName(), "sm-g9650", "{\"gamekey\":[\"fps\",\"effects\"],\"gamecfg\":{\"effects\":2,\"fps\":60}}");
		start(allOn());
		SdkRun.waitFor(() -> !records("report").isEmpty());
		JSONObject report = records("report").get(0);
		assertEquals("2", report.getString("tag"));
		assertEquals(ResultCode.VMP_SUCCESS.getStringCode(), report.getString("result"));
		// The expected 602 reads as the gamecfg values taken in gamekey order: fps 60, then
		// effects 2.
		assertEquals("602", report.getString("optcfg"));
	}

	@Test
	public void aBatteryBroadcastIsRecorded() throws Exception {
		start(allOn());
		waitForStage("1");
		// EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 365 is recorded as 36.5.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 365));
		SdkRun.idle();
		assertEquals("36.5", ReportState.dataMap.get("battery_temp"));
	}

	@Test
	public void withNoCloudConfigReachableTheSdkStaysOff() throws Exception {
		ShadowBuild.setBrand("oppo");
		server.setCloudConfig(app.getPackageName(), allOn().toString());
		// Stopping the server makes the config download fail. The finally starts it listening
		// again whatever happens, because later tests share it.
		server.stop();
		try {
			TGPAMgr.InitTGPA(app);
			SdkRun.waitFor(() -> !records("download").isEmpty());
		} finally {
			server.listen();
		}
		assertEquals(ResultCode.DOWNLOAD_CONFIG_EXCEPTION.getStringCode(), records("download").get(0).getString("result"));
		assertOff();
	}

	@Test
	public void aMalformedRuleLeavesTheSdkOff() throws Exception {
		ShadowBuild.setBrand("oppo");
		// a qimei entry that is no number, reached as the device matches no other field
		start(allOn().put("funcConfigBlack", rule("other", "other", "abc")));
		assertOff();

		freshProcess();
		// A white list that lacks its mobile array is enough to keep the SDK off.
		JSONObject noModels = allOn();
		noModels.getJSONObject("funcConfigWhite").remove("mobile");
		start(noModels);
		assertOff();

		// in apm mode with valid key lists, a config short of its last rule (whose switch is off)
		freshProcess();
		// apm mode reads the apmKeys, transToBeacon and transToManufacture lists, which are given
		// here as empty, so the missing rule is the only change from a working config.
		ReportState.setMode("apm");
		JSONObject noLastRule = allOn().put("optCfgFuncAvailable", false).put("apmKeys", new JSONArray())
				.put("transToBeacon", new JSONArray()).put("transToManufacture", new JSONArray());
		noLastRule.remove("optFuncConfigBlack");
		start(noLastRule);
		assertOff();
	}

	/** The SDK keeps its state in statics; each run starts from a fresh process's state. */
	private static void freshProcess() throws Exception {
		// Private statics are written through reflection. The vendor singletons and VmpHandler's
		// running flag must be cleared, or state from the previous start would remain.
		setStatic(VmpHandler.class, "instance", null);
		setStatic(VmpHandler.class, "running", false);
		VmpHandler.sdkType = ConnectMode.UNKOWN;
		for (Class<?> vendor : new Class<?>[] { OppoSdkManager.class, SamsungSdkManager.class, Samsung2Sdk.class,
				VivoSdkManager.class, XiaomiSdkManager.class }) {
			setStatic(vendor, "instance", null);
		}
		ReportState.setFuncEnabled(false);
		ReportState.setMode("normal");
		ReportState.resetKey("avg_frame_miss");
		// "-1" is the value assertOff expects, so a run that never changes stage leaves it
		// untouched.
		ReportState.lastStage = "-1";
		ReportState.dataMap.clear();
		OifaceManager.gameInfo().clear();
		GameSDKManager.gameInfo().clear();
		a.gameInfo().clear();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// getDeclaredField finds private fields declared on that class itself, and setAccessible
		// lets them be written.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private void start(JSONObject config) throws Exception {
		server.setCloudConfig(app.getPackageName(), config.toString());
		TGPAMgr.InitTGPA(app);
		// Init runs asynchronously. A download record is written on success and on failure, so its
		// presence marks the end of the config fetch.
		SdkRun.waitFor(() -> !records("download").isEmpty());
	}

	private static void waitForStage(String stage) throws InterruptedException {
		SdkRun.waitFor(() -> stage.equals(ReportState.lastStage));
	}

	/** The game's calls after init reach neither the records nor the vendor. */
	private void assertOff() throws Exception {
		TGPAMgr.GameInfoToSDK(4, "2");
		TGPAMgr.GameInfoToSDK(11, "3");
		// Absence cannot be waited for, so a fixed half-second pause gives the calls time to
		// arrive before checking that none did.
		Thread.sleep(500);
		assertFalse(ReportState.isFuncEnabled());
		assertEquals("-1", ReportState.lastStage);
		assertTrue(records("stage").isEmpty());
		assertTrue(OifaceManager.gameInfo().isEmpty());
	}

	/** Every feature on for every device: each switch available, every black list empty. */
	private static JSONObject allOn() throws JSONException {
		JSONObject config = new JSONObject();
		for (String name : SWITCHES) {
			config.put(name + "Available", true);
		}
		for (String name : RULES) {
			// Every rule gets empty white and black lists. As the passing tests show, empty white
			// lists still let every device through.
			config.put(name + "White", rule()).put(name + "Black", rule());
		}
		return config;
	}

	/** A rule of a manufacturer, a model and a qimei entry, or an empty one. */
	private static JSONObject rule(String... manufacturerModelQimei) throws JSONException {
		JSONObject rule = new JSONObject();
		String[] fields = { "manufacturer", "mobile", "qimei" };
		for (int i = 0; i < fields.length; i++) {
			JSONArray entries = new JSONArray();
			// With no arguments, every field gets an empty array. Otherwise at least three values
			// are needed, one per field in order, or the indexing runs past the array.
			if (manufacturerModelQimei.length > 0) {
				entries.put(manufacturerModelQimei[i]);
			}
			rule.put(fields[i], entries);
		}
		return rule;
	}

	/** The SDK's records of one kind, oldest first. */
	private List<JSONObject> records(String kind) {
		File file = new File(app.getExternalFilesDir(""), "vmpreport/" + kind + ".log");
		List<JSONObject> records = new ArrayList<>();
		try {
			// A missing file gives an empty list. Each line must be one JSON object, and any read
			// or parse failure fails the test as an AssertionError.
			for (String line : file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>()) {
				records.add(new JSONObject(line));
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return records;
	}
}
