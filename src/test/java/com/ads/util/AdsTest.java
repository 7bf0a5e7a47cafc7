/*
 * Every test gets a fresh valid server on a free port, with ads.server pointing at it, and a
 * Robolectric activity whose content is a LinearLayout. Tests build the wrappers and run the main
 * looper with idle so that posted SDK events are delivered. They judge only by ShadowLog: SDK
 * calls logged by the Chartboost, UnityAds and AudienceNetwork classes, game messages logged by
 * UnityPlayer as EZAds.Method(argument), and native ones with tag Native. The start helpers wait
 * on a log line because the server answers on another thread.
 */
package com.ads.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import valid.ValidServer;

/**
 * Each job of the library as a game calls it, on the Unity route unless named, against the valid server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	/**
	 * Replaced by useServer and stopped after every test; its port is the one in ads.server.
	 */
	private HttpServer mServer;
	private Activity mActivity;
	private LinearLayout mLayout;

	@Before
	public void setUp() throws Exception
	{
		useServer("stubs/valid.properties");
		// The listener is static and outlives a test; clearing it keeps UnityAds.isReady false
		// until this test's Unity initializes.
		UnityAds.listener = null;
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mLayout = new LinearLayout(mActivity);
		mActivity.setContentView(mLayout);
	}

	@After
	public void tearDown()
	{
		mServer.stop(0);
	}

	private void useServer(String config) throws Exception
	{
		if(mServer != null)
		{
			mServer.stop(0);
		}
		// Port 0 lets the system choose a free port, which getAddress reads back.
		mServer = ValidServer.start(0, config);
		System.setProperty("ads.server", "http://127.0.0.1:" + mServer.getAddress().getPort());
	}

	/** A server that answers 404 for ChartBoost, and for Unity an app id without a placement. */
	private void useServerAnsweringUnityAlone() throws Exception
	{
		// A new temporary file each call; with no placement given, the Unity tests see which
		// placement the wrapper falls back to.
		File config = File.createTempFile("valid", ".properties");
		Files.writeString(config.toPath(), "Unity={\"appid\":\"server-unity-app\"}\n");
		useServer(config.getPath());
	}

	/** Every log line so far, "tag: message" a line. */
	private static String log()
	{
		StringBuilder lines = new StringBuilder();
		for(ShadowLog.LogItem item : ShadowLog.getLogs())
		{
			lines.append(item.tag).append(": ").append(item.msg).append('\n');
		}
		return lines.toString();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until a log line holds the text; the server answers on another thread. */
	private static void waitFor(String text) throws InterruptedException
	{
		// 500 rounds of 10 ms, about five seconds, before the test fails with the whole log.
		for(int i = 0; i < 500; i++)
		{
			idle();
			if(log().contains(text))
			{
				return;
			}
			Thread.sleep(10);
		}
		fail("never logged: " + text + "\n" + log());
	}

	/** Fails unless the texts stand in the log in this order. */
	private static void assertInOrder(String... texts)
	{
		String log = log();
		int at = 0;
		for(String text : texts)
		{
			// Each search starts at the previous match, so the texts must stand in the given
			// order; the same text given twice can match one line.
			at = log.indexOf(text, at);
			assertTrue("missing in order: " + text + "\n" + log, at >= 0);
		}
	}

	private ChartBoost startChartBoost(boolean isForUnity) throws InterruptedException
	{
		ChartBoost chartBoost = new ChartBoost(mActivity, "game-app", "game-signature", isForUnity);
		waitFor("Cache RewardedVideo Success");
		// After this idle the tests find both the interstitial and the rewarded video ready.
		idle();
		return chartBoost;
	}

	private Facebook startFacebook(boolean isForUnity)
	{
		Facebook facebook = new Facebook(mActivity, mLayout, isForUnity);
		facebook.InitFacebook("banner", "interstitial", "rewarded");
		// One idle delivers the onAdLoaded of every ad loaded.
		idle();
		return facebook;
	}

	private Unity startUnity(boolean isForUnity, boolean isForApp) throws InterruptedException
	{
		Unity unity = new Unity(mActivity, "game-unity-app", "game-placement", isForUnity, isForApp);
		// Logged when UnityAds.initialize runs, with the app id it got; that happens once the
		// server has answered or failed.
		waitFor("UnityAds: initialize");
		return unity;
	}

	@Test
	public void chartBoostStartsWithServerIdsReplaysStartAndCachesBoth() throws Exception
	{
		ChartBoost chartBoost = new ChartBoost(mActivity, "game-app", "game-signature", true);
		chartBoost.OnStart();
		// An OnStart before the SDK is created is held, not sent, and replayed after onCreate, as
		// the order below shows.
		assertFalse(log().contains("Chartboost: onStart"));
		waitFor("Cache RewardedVideo Success");
		idle();
		assertInOrder("startWithAppId server-chartboost-app server-chartboost-signature", "Chartboost: onCreate", "Chartboost: onStart");
		assertTrue(chartBoost.IsInterstitialReady());
		assertTrue(chartBoost.IsRewardedVideoReady());
	}

	@Test
	public void chartBoostKeepsGivenIdsWhenServerAnswers404OrIsDown() throws Exception
	{
		// This config has no ChartBoost entry, so its request gets 404.
		useServerAnsweringUnityAlone();
		startChartBoost(true);
		assertTrue(log().contains("startWithAppId game-app game-signature"));

		// ads.server still names this closed port, so the request fails to connect.
		mServer.stop(0);
		ShadowLog.clear();
		startChartBoost(true);
		assertTrue(log().contains("startWithAppId game-app game-signature"));
	}

	@Test
	public void chartBoostLifecycleIsDroppedUntilCreated() throws Exception
	{
		ChartBoost chartBoost = new ChartBoost(mActivity, "game-app", "game-signature", true);
		// Called before the SDK is created; none of these reach it, either now or once it starts.
		chartBoost.onResume();
		chartBoost.onPause();
		chartBoost.onStop();
		chartBoost.onDestroy();
		waitFor("Cache RewardedVideo Success");
		assertFalse(log().contains("Chartboost: onResume"));
		assertFalse(log().contains("Chartboost: onStart"));

		// Once the SDK is created, each call reaches it at once, in call order.
		chartBoost.onResume();
		chartBoost.onPause();
		chartBoost.onStop();
		chartBoost.onDestroy();
		chartBoost.onBackPressed();
		assertInOrder("Chartboost: onResume", "Chartboost: onPause", "Chartboost: onStop", "Chartboost: onDestroy", "Chartboost: onBackPressed");
	}

	@Test
	public void chartBoostInterstitialReachesGameAndIsCachedAgain() throws Exception
	{
		ChartBoost chartBoost = startChartBoost(true);
		chartBoost.ShowInterstitalAds();
		// Readiness drops as soon as the show is asked; the events and the next cache are posted
		// and run at the next idle.
		assertFalse(chartBoost.IsInterstitialReady());
		idle();
		assertInOrder("EZAds.OnInterstitialShow(Chartboost)", "EZAds.OnInterstitialClicked(Chartboost)", "EZAds.OnInterstitialClose(Chartboost)");
		assertTrue(chartBoost.IsInterstitialReady());
	}

	@Test
	public void chartBoostRewardedVideoReportsRewardThenCloseAndIsCachedAgain() throws Exception
	{
		ChartBoost chartBoost = startChartBoost(true);
		chartBoost.PlayRewardedVideo();
		assertFalse(chartBoost.IsRewardedVideoReady());
		idle();
		// 10 is Chartboost.REWARD, carried to the game as the message's last part.
		assertInOrder("EZAds.OnRewardedVideoFinish(Chartboost,Default,10)", "EZAds.OnRewardedVideoClosed(Chartboost)");
		assertTrue(chartBoost.IsRewardedVideoReady());
	}

	@Test
	public void facebookLeavesFormatsWithoutPlacementOff()
	{
		Facebook facebook = new Facebook(mActivity, mLayout, true);
		// An empty banner id and a null rewarded id both leave that format off.
		facebook.InitFacebook("", "interstitial", null);
		idle();
		assertFalse(facebook.IsBannerReady());
		assertTrue(facebook.IsInterstitialReady());
		assertFalse(facebook.IsRewardedVideoReady());
		facebook.ShowBanner(true);
		// Playing a rewarded video that is off sends the game nothing.
		facebook.playRewardAds();
		facebook.OnDestroy();
		idle();
		assertFalse(log().contains("OnRewardedVideo"));
		assertFalse(facebook.IsInterstitialReady());
	}

	@Test
	public void facebookBannerShowsWhereAskedOnceLoadedAndHides()
	{
		Facebook facebook = new Facebook(mActivity, mLayout, true);
		facebook.InitFacebook("banner", "", "");
		// Asked before the banner loads; it is shown once onAdLoaded arrives at the idle below.
		facebook.ShowBanner(true);
		assertFalse(facebook.IsBannerReady());
		idle();
		assertTrue(facebook.IsBannerReady());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// 320 dp in pixels: 320 at density 1.0, 640 at 2.0.
		assertEquals((int)(320 * mActivity.getResources().getDisplayMetrics().density), popup.getWidth());
		// ShowBanner(true) places it at the bottom, and false at the top.
		assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams)popup.getContentView().getRootView().getLayoutParams()).gravity);

		facebook.HideAdBanner();
		idle();
		assertFalse(popup.isShowing());
		facebook.ShowBanner(false);
		idle();
		assertEquals(Gravity.TOP, ((WindowManager.LayoutParams)popup.getContentView().getRootView().getLayoutParams()).gravity);
	}

	@Test
	public void facebookInterstitialReachesGameAndLoadsNext()
	{
		Facebook facebook = startFacebook(true);
		facebook.ShowInterstitialAd();
		idle();
		// Display, click and dismiss reach the game as OnInterstitialShow, OnInterstitialClicked
		// and OnInterstitialClose.
		assertInOrder("EZAds.OnInterstitialShow(Facebook)", "EZAds.OnInterstitialClicked(Facebook)", "EZAds.OnInterstitialClose(Facebook)");
		assertTrue(facebook.IsInterstitialReady());
	}

	@Test
	public void facebookRewardedVideoReachesGameAndLoadsNext()
	{
		Facebook facebook = startFacebook(true);
		facebook.playRewardAds();
		idle();
		assertInOrder("EZAds.OnRewardedVideoFinish(Facebook)", "EZAds.OnRewardedVideoClosed(Facebook)");
		assertTrue(facebook.IsRewardedVideoReady());
	}

	@Test
	public void facebookDestroysEachAd()
	{
		Facebook facebook = startFacebook(true);
		facebook.OnDestroy();
		assertFalse(facebook.IsInterstitialReady());
		assertFalse(facebook.IsRewardedVideoReady());
		// Logged by AdView.destroy, so the banner is destroyed as well.
		assertTrue(log().contains("AdView.destroy"));
	}

	@Test
	public void unityTakesServerIdsAndPlacementAndIgnoresSetCurrentPlacement() throws Exception
	{
		Unity unity = new Unity(mActivity, "game-unity-app", "game-placement", true, false);
		assertFalse(unity.IsRewardedVideoReady());
		// A play before the server has answered is dropped, not replayed: no start is logged after
		// it.
		unity.PlayRewardVideo();
		waitFor("UnityAds: initialize server-unity-app");
		assertFalse(log().contains("UnityAds Start"));
		// Ignored because the server named a placement; the finish below names server-placement.
		unity.setCurrentPlacement("other");
		assertTrue(unity.IsRewardedVideoReady());
		unity.PlayRewardVideo();
		idle();
		assertInOrder("UnityAds Finish:server-placement", "EZAds.OnRewardedVideoFinish(Unity)", "EZAds.OnRewardedVideoClosed(Unity)");
	}

	@Test
	public void unityDefaultsPlacementOrKeepsItsOwnWhenServerFails() throws Exception
	{
		useServerAnsweringUnityAlone();
		Unity unity = startUnity(true, false);
		// The server gave no placement, so rewardedVideo is used and setCurrentPlacement is
		// ignored again.
		unity.setCurrentPlacement("other");
		unity.PlayRewardVideo();
		idle();
		assertTrue(log().contains("UnityAds Finish:rewardedVideo"));

		mServer.stop(0);
		ShadowLog.clear();
		unity = startUnity(true, false);
		// With the server down, the game's app id is kept and setCurrentPlacement takes effect.
		assertTrue(log().contains("initialize game-unity-app"));
		unity.setCurrentPlacement("other");
		unity.PlayRewardVideo();
		idle();
		assertTrue(log().contains("UnityAds Finish:other"));
	}

	@Test
	public void unityReportsOnlyCurrentPlacementAndSkipAsCloseAlone() throws Exception
	{
		startUnity(true, false);
		// SKIPPED sends the close alone, with no finish.
		UnityAds.listener.onUnityAdsFinish("server-placement", UnityAds.FinishState.SKIPPED);
		assertTrue(log().contains("EZAds.OnRewardedVideoClosed(Unity)"));
		assertFalse(log().contains("OnRewardedVideoFinish"));
		ShadowLog.clear();
		// A finish for any other placement sends the game nothing.
		UnityAds.listener.onUnityAdsFinish("another", UnityAds.FinishState.COMPLETED);
		assertFalse(log().contains("EZAds"));
	}

	@Test
	public void unityForAppReportsToCallbackOrDropsWithoutOne() throws Exception
	{
		Unity unity = startUnity(true, true);
		// With isForApp true and no callback set, a finish is dropped, and EZAds never gets one.
		UnityAds.listener.onUnityAdsFinish("server-placement", UnityAds.FinishState.COMPLETED);
		assertFalse(log().contains("EZAds"));
		final List<String> events = new ArrayList<String>();
		unity.setUnityCallback(new IUnityCallback()
		{
			public void onRewardedVideoComplete()
			{
				events.add("complete");
			}

			public void onRewardedVideoClose()
			{
				events.add("close");
			}
		});
		unity.PlayRewardVideo();
		idle();
		UnityAds.listener.onUnityAdsFinish("server-placement", UnityAds.FinishState.SKIPPED);
		// COMPLETED gives complete then close; the SKIPPED report adds a close alone.
		assertEquals(List.of("complete", "close", "close"), events);
		assertFalse(log().contains("EZAds"));
	}

	@Test
	public void eventsReachTheNativeSide() throws Exception
	{
		// Loaded first, since the wrappers on this route report through the library's native
		// methods.
		System.load(new File("target/libgame.so").getAbsolutePath());
		ChartBoost chartBoost = startChartBoost(false);
		chartBoost.ShowInterstitalAds();
		chartBoost.PlayRewardedVideo();
		Facebook facebook = startFacebook(false);
		facebook.ShowInterstitialAd();
		facebook.playRewardAds();
		Unity unity = startUnity(false, false);
		unity.PlayRewardVideo();
		idle();
		// The earlier shows' events already run at the idles inside startFacebook and startUnity;
		// the order still follows the calls.
		assertInOrder("Native: ChartBoost.nativeInterstitialShow", "Native: ChartBoost.nativeInterstitialClick", "Native: ChartBoost.nativeInterstitialClose",
				"Native: ChartBoost.nativePlayRewardedComplete 10", "Native: ChartBoost.nativePlayRewardedClose",
				"Native: Facebook.nativeInterstitialShow", "Native: Facebook.nativeInterstitialClick", "Native: Facebook.nativeInterstitialClose",
				"Native: Facebook.nativePlayRewardedComplete", "Native: Facebook.nativePlayRewardedClose",
				"Native: Unity.nativePlayRewardedComplete", "Native: Unity.nativePlayRewardedClose");
		assertFalse(log().contains("EZAds"));
	}
}
