/*
 * Drives the floating ball the SDK puts over the game. Each test resets the float window's static
 * singletons and config, then logs in through SdkRun and binds FloatService by hand. It then sends
 * touches and clicks to the ball and its tab strip and checks position, alpha, visibility and the
 * game's toasts. The tab ids the server is told to send come back as
 * FloatGetInformation.mTabContent, which also serves as the sign that the config has arrived.
 * Helpers idle or advance the main looper after each event, because the ball's slides, fades and
 * retracts only progress when the test lets looper time pass.
 */
package com.zalneto.fakeGameApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.floatwindow.FloatAnimationManager;
import com.zalneto.androidClient.floatwindow.FloatGetInformation;
import com.zalneto.androidClient.floatwindow.FloatService;
import com.zalneto.androidClient.floatwindow.FloatWindowManager;
import com.zalneto.androidClient.floatwindow.InvokeListener;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkServer;

/** The float window's jobs, run from the demo game against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowJobsTest {
	private SdkServer server;
	/**
	 * Kept so a test can unbind and destroy the same FloatService that openFloatWindow created and
	 * gave to the game.
	 */
	private ServiceController<FloatService> service;

	/** The float window keeps its state in statics; each test starts from a fresh process's state. */
	@Before
	public void startServer() throws Exception {
		server = SdkRun.server();
		// Tabs 101 and 102 by default; a test that needs another order, or no tabs at all, calls
		// setFloatTabs again before it logs in.
		server.setFloatTabs(101, 102);
		// Statics outlive a test in the same JVM, so each one is put back to a known value before
		// the test's login.
		LedoCore.isLoginFloat_ = true;
		FloatGetInformation.removeGetInformation();
		FloatGetInformation.mTabContent = null;
		FloatGetInformation.bbsUrl = null;
		// With the singletons dropped, no test sees a window, animation or listener left over from
		// an earlier test.
		FloatWindowManager.RemoveInstance();
		FloatAnimationManager.RemoveInstance();
		InvokeListener.RemoveInstance();
		FloatService.mSpreadIsClick = true;
		FloatService.mRetractIsClick = false;
	}

	@Test
	public void afterLoginTheBallShowsAndSnapsToTheNearerSideAndDims() throws Exception {
		SdkRun run = SdkRun.loggedIn();
		openFloatWindow(run);
		// The ids the server was told to send arrive in the same order, and the forum link comes
		// with the same config.
		assertArrayEquals(new int[] { 101, 102 }, FloatGetInformation.mTabContent);
		assertEquals(SdkServer.FORUM_LINK, FloatGetInformation.bbsUrl);
		FloatWindowManager window = FloatWindowManager.GetInstance();
		assertTrue(window.mFloatLayout.isShown());

		int width = FloatGetInformation.getGetInformation().getWidth();
		// Dropping the ball 60 px short of the right edge puts it nearer the right side, so it
		// slides until its x reaches the screen width.
		drag(window.mFloatView, width - 60, 300);
		waitForSlide(() -> window.wmParams.x >= width);
		// The resting y is the drop height less half the ball's height and 25 more: with a drop at
		// 300 and a ball 50 high, that is 300 - 25 - 25 = 250.
		assertEquals(300 - window.mFloatView.getMeasuredHeight() / 2 - 25, window.wmParams.y);
		drag(window.mFloatView, 60, 200);
		// Dropped at x 60, the ball is nearer the left side and slides until its x is 0 or less.
		waitForSlide(() -> window.wmParams.x <= 0);

		assertTrue(window.mFloatView.getBackground().getAlpha() > 200);
		// Right after the slide the ball is nearly opaque; four seconds of looper time with no
		// touch let it dim to exactly alpha 110.
		idleFor(4);
		assertEquals(110, window.mFloatView.getBackground().getAlpha());

		// dragged along the screen to the other side at the same height: the click after it is no tap
		int y = window.wmParams.y + window.mFloatView.getMeasuredHeight() / 2 + 25;
		touch(window.mFloatView, MotionEvent.ACTION_DOWN, 10, 10);
		touch(window.mFloatView, MotionEvent.ACTION_MOVE, width + window.mFloatView.getMeasuredWidth() / 2, y);
		touch(window.mFloatView, MotionEvent.ACTION_UP, width + window.mFloatView.getMeasuredWidth() / 2, y);
		window.mFloatView.performClick();
		SdkRun.idle();
		// The ball is still VISIBLE, which shows the click after a drag did not open the strip; a
		// real tap hides the ball, as the next test checks.
		assertEquals(View.VISIBLE, window.mFloatView.getVisibility());
	}

	/** Here the player leaves the login screen without logging in: the tap reads no user type. */
	@Test
	public void tapOpensTheServersTabsAndTheLogoClosesThem() throws Exception {
		// The reversed order shows the strip follows the server's order: in these tests 102 gives
		// the share tab and 101 the forum tab.
		server.setFloatTabs(102, 101);
		SdkRun run = new SdkRun();
		// Backing out of the login screen leaves the game with no logged-in user.
		run.openSdk().onBackPressed();
		run.finishSdk();
		FloatWindowManager window = openTabs(run);
		assertEquals(View.INVISIBLE, window.mFloatView.getVisibility());
		assertTrue(window.mLaunchFloatLayout.isShown());
		assertEquals(2, window.mTablayout.getChildCount());
		assertEquals(drawable("ledo_float_window_tab_share_commonoversea"), background(window.mTablayout.getChildAt(0)));
		assertEquals(drawable("ledo_float_window_tab_forum_common"), background(window.mTablayout.getChildAt(1)));
		int logo = FloatGetInformation.getGetInformation().getLogoWidth();
		// The strip is half the logo wide plus one tab width per tab: with a logo 60 wide and tabs
		// 40 wide, that is 30 + 2 * 40 = 110.
		assertEquals(logo / 2 + 2 * FloatGetInformation.getGetInformation().getTabWidth(), window.mTablayout.getLayoutParams().width);

		window.mLaunchFloatView.performClick();
		// Tapping the logo retracts the strip. Two seconds of looper time let the retract finish,
		// after which the ball is back and the strip and option tab are detached.
		idleFor(2);
		assertEquals(View.VISIBLE, window.mFloatView.getVisibility());
		assertFalse(window.mLaunchFloatLayout.isAttachedToWindow());
		assertNull(window.mOptionTab.getParent());
	}

	@Test
	public void forumTabLoadsTheServersForumAndClosingItTellsTheGame() throws Exception {
		SdkRun run = SdkRun.loggedIn();
		FloatWindowManager window = openTabs(run);
		// In the default order the first tab is the forum; clicking it swaps in the selected forum
		// drawable and starts the SDK activity on the forum page.
		window.mTablayout.getChildAt(0).performClick();
		assertEquals(drawable("ledo_float_window_tab_forum"), background(window.mTablayout.getChildAt(0)));
		run.openSdk();
		WebView forum = run.view("webView_bbs_page");
		assertEquals(SdkServer.FORUM_LINK, shadowOf(forum).getLastLoadedUrl());
		idleFor(2);
		assertEquals(View.VISIBLE, window.mFloatView.getVisibility());

		// Robolectric's WebView fetches nothing: the test keeps its history, the pages shown
		String topic = SdkServer.FORUM_LINK + "topic/1";
		shadowOf(forum).pushEntryToHistory(SdkServer.FORUM_LINK);
		// The SDK's own WebViewClient is asked about the topic link, as a real link tap would ask
		// it, before the topic is pushed as the page shown.
		shadowOf(forum).getWebViewClient().shouldOverrideUrlLoading(forum, topic);
		shadowOf(forum).pushEntryToHistory(topic);
		// The back, forward and reload buttons act on the WebView's history: back shows the forum
		// root, forward shows the topic, and reload is counted once.
		run.click("ImageView_pageBack_Ledo_float_bbs_page");
		assertEquals(SdkServer.FORUM_LINK, forum.getUrl());
		run.click("ImageView_pageNext_Ledo_float_bbs_page");
		assertEquals(topic, forum.getUrl());
		run.click("ImageView_pageAgain_Ledo_float_bbs_page");
		assertEquals(1, shadowOf(forum).getReloadInvocations());
		// Leaving the page with the back key ends the SDK activity, and the game's forum callback
		// toasts a text ending in 1.
		run.sdk.get().onBackPressed();
		run.finishSdk();
		assertEquals("论坛回调:1", ShadowToast.getTextOfLatestToast());

		// The game can also open the forum page itself through LedoCore; the stop button closes
		// it, and the second callback toast ends in 2.
		LedoCore.GetInstance().floatWindowPage(run.game.get(), "bbs");
		run.openSdk();
		assertEquals(SdkServer.FORUM_LINK, shadowOf(run.<WebView>view("webView_bbs_page")).getLastLoadedUrl());
		run.click("ImageView_pageStop_Ledo_float_bbs_page");
		run.finishSdk();
		assertEquals("论坛回调:2", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareTabTellsTheGameToShare() throws Exception {
		SdkRun run = SdkRun.loggedIn();
		FloatWindowManager window = openTabs(run);
		window.mTablayout.getChildAt(1).performClick();
		// The share tab starts the SDK activity with the share command, and finishing it gives the
		// game a share toast ending in true.
		assertEquals("share", run.openSdk().getIntent().getStringExtra("command"));
		run.finishSdk();
		assertEquals("悬浮窗分享回调:true", ShadowToast.getTextOfLatestToast());
		idleFor(2);
		assertEquals(View.VISIBLE, window.mFloatView.getVisibility());
	}

	@Test
	public void removingTheFloatWindowTakesTheBallAwayAndUnbindsTheService() throws Exception {
		SdkRun run = SdkRun.loggedIn();
		View ball = openFloatWindow(run).mFloatLayout;
		// The game's remove button unbinds its connection. The test created the service, so the
		// test also unbinds and destroys it.
		run.game.get().onClickRemoveFloatWindow(null);
		assertEquals(1, shadowOf(app()).getUnboundServiceConnections().size());
		assertTrue(LedoCore.isLoginFloat_);
		service.unbind().destroy();
		SdkRun.idle();
		// Destroying the service takes the ball off the window and clears the window manager's
		// singleton.
		assertFalse(ball.isAttachedToWindow());
		assertNull(FloatWindowManager.GetInstance());
	}

	@Test
	public void aConfigWithNoTabsShowsNoBallAndStillUnbinds() throws Exception {
		// With no ids the config arrives as an empty array and no ball layout is made, yet removal
		// and service teardown still go through.
		server.setFloatTabs();
		SdkRun run = SdkRun.loggedIn();
		assertNull(openFloatWindow(run).mFloatLayout);
		assertEquals(0, FloatGetInformation.mTabContent.length);
		run.game.get().onClickRemoveFloatWindow(null);
		service.unbind().destroy();
		assertTrue(LedoCore.isLoginFloat_);
	}

	@Test
	public void theGamesForumCallWithoutAFloatWindowShowsThePageAndCloses() throws Exception {
		SdkRun run = SdkRun.loggedIn();
		// LedoCore opens the forum page even when no float window was ever bound, and closing the
		// page leaves the login flag set.
		LedoCore.GetInstance().floatWindowPage(run.game.get(), "bbs");
		run.openSdk();
		assertTrue(run.view("webView_bbs_page").isShown());
		run.click("ImageView_pageStop_Ledo_float_bbs_page");
		run.finishSdk();
		assertTrue(LedoCore.isLogin_);
	}

	/**
	 * The game's button binds FloatService. Robolectric creates no bound service, so the test plays
	 * the system: it creates the service and hands its binder to the game's connection.
	 */
	private FloatWindowManager openFloatWindow(SdkRun run) throws InterruptedException {
		service = Robolectric.buildService(FloatService.class);
		// The binder is registered before the game's click binds, so the bind gets it back. The
		// service is only created after that.
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), FloatService.class),
				service.get().onBind(null));
		run.game.get().onClickFloatWindow(null);
		service.create();
		// Waits for the config to set mTabContent, then idles the main looper so the window is in
		// place before GetInstance is read.
		SdkRun.waitFor(() -> FloatGetInformation.mTabContent != null);
		SdkRun.idle();
		return FloatWindowManager.GetInstance();
	}

	/** Opens the float window, taps the ball where it rests and lets the strip spread. */
	private FloatWindowManager openTabs(SdkRun run) throws InterruptedException {
		FloatWindowManager window = openFloatWindow(run);
		touch(window.mFloatView, MotionEvent.ACTION_DOWN, 10, 10);
		// A down and an up at the same point, with no move between them, count as a tap.
		touch(window.mFloatView, MotionEvent.ACTION_UP, 10, 10);
		idleFor(2);
		return window;
	}

	private static void drag(View ball, int x, int y) {
		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ball, MotionEvent.ACTION_MOVE, x, y);
		touch(ball, MotionEvent.ACTION_UP, x, y);
	}

	private static void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now. The event is recycled after dispatch, and the
		// looper is idled so work posted by this touch runs before the next event.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		SdkRun.idle();
	}

	/** Waits until the ball is at its side and the slide's task has handed its end to the main thread. */
	private static void waitForSlide(BooleanSupplier atSide) throws InterruptedException {
		// The cast holds for the default AsyncTask executor. An idle pool with the ball at its
		// side means no later slide step can still move it.
		SdkRun.waitFor(() -> atSide.getAsBoolean() && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
	}

	private static void idleFor(int seconds) {
		// Advances the main looper's clock and runs delayed posts that fall due, such as the
		// four-second dim.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static int background(View view) {
		// Gives the drawable resource id the background was created from, so it can be compared
		// with drawable(name).
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static int drawable(String name) {
		// getIdentifier returns 0 for an unknown name, and a 0 then fails the comparison.
		return app().getResources().getIdentifier(name, "drawable", app().getPackageName());
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
