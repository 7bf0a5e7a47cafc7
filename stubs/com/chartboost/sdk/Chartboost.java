package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK, not the SDK: it logs what it is asked (tag "Chartboost") and reports on the main
 * looper what the SDK reports for a user who watches each ad to its end.
 */
public class Chartboost
{
	public static final int REWARD = 10;
	private static final String TAG = "Chartboost";
	private static ChartboostDelegate sDelegate;
	private static boolean sAutoCache;
	private static final Set<String> sInterstitials = new HashSet<String>();
	private static final Set<String> sRewardedVideos = new HashSet<String>();

	private static void post(Runnable event)
	{
		new Handler(Looper.getMainLooper()).post(event);
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature)
	{
		Log.d(TAG, "startWithAppId " + appId + " " + appSignature);
	}

	public static void onCreate(Activity activity)
	{
		Log.d(TAG, "onCreate");
	}

	public static void onStart(Activity activity)
	{
		Log.d(TAG, "onStart");
	}

	public static void onResume(Activity activity)
	{
		Log.d(TAG, "onResume");
	}

	public static void onPause(Activity activity)
	{
		Log.d(TAG, "onPause");
	}

	public static void onStop(Activity activity)
	{
		Log.d(TAG, "onStop");
	}

	public static void onDestroy(Activity activity)
	{
		Log.d(TAG, "onDestroy");
	}

	public static boolean onBackPressed()
	{
		Log.d(TAG, "onBackPressed");
		// Always false here; the SDK returns true when it closed a showing ad.
		return false;
	}

	public static void setDelegate(ChartboostDelegate delegate)
	{
		sDelegate = delegate;
		// Posted as soon as a delegate is set; the SDK reports it once the start that
		// startWithAppId begins has finished.
		post(() -> sDelegate.didInitialize());
	}

	public static void setAutoCacheAds(boolean autoCache)
	{
		sAutoCache = autoCache;
	}

	public static void cacheInterstitial(String location)
	{
		// Every cache succeeds here; the SDK fetches an ad and may report a failure.
		sInterstitials.add(location);
		post(() -> sDelegate.didCacheInterstitial(location));
	}

	public static void cacheRewardedVideo(String location)
	{
		sRewardedVideos.add(location);
		post(() -> sDelegate.didCacheRewardedVideo(location));
	}

	public static void showInterstitial(String location)
	{
		if(!sInterstitials.remove(location))
		{
			post(() -> sDelegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND));
			return;
		}
		post(() ->
		{
			sDelegate.didDisplayInterstitial(location);
			sDelegate.didClickInterstitial(location);
			sDelegate.didDismissInterstitial(location);
			sDelegate.didCloseInterstitial(location);
			if(sAutoCache)
			{
				cacheInterstitial(location);
			}
		});
	}

	public static void showRewardedVideo(String location)
	{
		if(!sRewardedVideos.remove(location))
		{
			post(() -> sDelegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND));
			return;
		}
		post(() ->
		{
			sDelegate.didCompleteRewardedVideo(location, REWARD);
			sDelegate.didDismissRewardedVideo(location);
			sDelegate.didCloseRewardedVideo(location);
		});
	}
}
