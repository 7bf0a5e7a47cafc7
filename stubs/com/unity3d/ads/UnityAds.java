package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Unity Ads SDK, not the SDK: every placement is ready once initialized, and a show is watched to its
 * end, reported on the main looper. The listener is public, so that a test can report another finish as the SDK would.
 */
public class UnityAds
{
	public enum FinishState
	{
		ERROR, SKIPPED, COMPLETED
	}

	public enum UnityAdsError
	{
		SHOW_ERROR
	}

	public static IUnityAdsListener listener;

	public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener)
	{
		Log.d("UnityAds", "initialize " + gameId);
		listener = unityAdsListener;
	}

	public static boolean isReady(String placementId)
	{
		// Any placement counts; the SDK tracks each one's readiness.
		return listener != null;
	}

	public static void show(Activity activity, String placementId)
	{
		new Handler(Looper.getMainLooper()).post(() ->
		{
			listener.onUnityAdsStart(placementId);
			// Always COMPLETED; the SDK also reports skips.
			listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
		});
	}
}
