/*
 * Manages banner, interstitial and rewarded video ads from the Facebook ads SDK for one activity.
 * After construction, InitFacebook stores the three placement ids and sets up only the ad types
 * whose id is non-empty; each type loads at once, and interstitial and rewarded video reload after
 * being closed. The banner lives in a PopupWindow anchored to the activity layout, and
 * UpdateBanner shows or dismisses it from two flags, the caller's request and the load result, so
 * a banner requested before it loads appears once it does. Show calls are posted to the UI thread,
 * and events go to the EZAds Unity object or to native methods per isForUnity.
 */
package com.ads.util;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.unity3d.player.UnityPlayer;

public class Facebook
{
	public static final String TAG = "AdCollection:Facebook";
	private Activity mActivity;
	private LinearLayout mActivityLayout;
	private AdView mAdView;
	private LinearLayout mAdLayout;
	private PopupWindow mAdPopupWindow;
	/**
	 * Gravity passed to showAtLocation, set to TOP or BOTTOM by ShowBanner.
	 */
	private int mAdGravity = Gravity.TOP;
	private InterstitialAd mInterstitialAd;
	private RewardedVideoAd mRewardedVideoAd;
	private String mBannerPlacement;
	private String mInterstitialPlacement;
	private String mRewardedVideoPlacement;
	/**
	 * The caller's request, set by ShowBanner and cleared by HideAdBanner; UpdateBanner shows the
	 * popup only while this and mIsBannerLoaded are both true.
	 */
	private boolean mIsBannerNeedShow;
	private boolean mIsBannerLoaded;
	private boolean mIsForUnity = false;
	/**
	 * Read once when the class loads; UpdateBanner compares it with Build.VERSION_CODES.N.
	 */
	public static final int ANDROID_BUILD_VERSION = Build.VERSION.SDK_INT;

	public Facebook(Activity activity, LinearLayout main_layout, boolean isForUnity)
	{
		mActivity = activity;
		mActivityLayout = main_layout;
		
		mIsForUnity = isForUnity;
		Log.d(TAG, "Facebook ads:Init");
	}

	/**
	 * A null or empty placement leaves that ad type uninitialised, so its ready check returns
	 * false and its show call does nothing.
	 */
	public void InitFacebook(String strBannerPlacement, String strInterPlacement, String strRewardPlacement)
	{
		mBannerPlacement = strBannerPlacement;
		mInterstitialPlacement = strInterPlacement;
		mRewardedVideoPlacement = strRewardPlacement;

		AdSettings.addTestDevice("d46c45f8-3fb1-4b5b-8948-5bdac71bcd85");

		if(mBannerPlacement != null && mBannerPlacement.length() > 0)
		{
			InitBanner();
		}

		if(mInterstitialPlacement != null && mInterstitialPlacement.length() > 0)
		{
			InitInterstitial();
		}

		if(mRewardedVideoPlacement != null && mRewardedVideoPlacement.length() > 0)
		{
			InitRewardedVideo();
		}
	}

	/**
	 * Readiness is not kept in a field but read from isAdLoaded and isAdInvalidated when asked.
	 */
	private void InitRewardedVideo()
	{
		mRewardedVideoAd = new RewardedVideoAd(mActivity, mRewardedVideoPlacement);
		mRewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				Log.e(TAG, "Rewarded video ad failed to load: " + error.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
			}

			@Override
			public void onAdClicked(Ad ad) {
				Log.d(TAG, "Rewarded video ad clicked!");
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				Log.d(TAG, "Rewarded video ad impression logged!");
			}

			@Override
			public void onRewardedVideoCompleted() {
				Log.d(TAG, "Rewarded video completed!");
				// Completion and close are reported separately; close follows from
				// onRewardedVideoClosed.
				if(mIsForUnity)
				{
				    UnityPlayer.UnitySendMessage("EZAds", "OnRewardedVideoFinish", "Facebook");
				}
				else
				{
					nativePlayRewardedComplete();
				}
			}

			@Override
			public void onRewardedVideoClosed() {
				// Loading the next ad here replaces the closed one without any caller action.
				mRewardedVideoAd.loadAd();
				Log.d(TAG, "Rewarded video ad closed!");
				
				if(mIsForUnity)
				{
				    UnityPlayer.UnitySendMessage("EZAds", "OnRewardedVideoClosed", "Facebook");
				}
				else
				{
					nativePlayRewardedClose();
				}
			}
		});
		
		mRewardedVideoAd.loadAd();		
	}

	public boolean IsRewardedVideoReady()
	{
		// Ready means created, loaded and not invalidated, the same test playRewardAds applies
		// before showing.
		return mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded() && !mRewardedVideoAd.isAdInvalidated();
	}

	public void playRewardAds()
	{
		if(mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded() && !mRewardedVideoAd.isAdInvalidated())
		{
			// The show is posted to the UI thread, so callers need not be on it; the readiness
			// test runs on the caller's thread.
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mRewardedVideoAd.show();
				}
			});
		}
	}

	private void InitInterstitial()
	{
		// Repeats the InitFacebook check, so a call with no placement creates nothing.
		if(mInterstitialPlacement == null || mInterstitialPlacement.length() == 0)
		{
			return;
		}

		mInterstitialAd = new InterstitialAd(mActivity, mInterstitialPlacement);
		mInterstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				Log.e(TAG, "Interstitial ad displayed.");
				if(mIsForUnity)
				{
				    UnityPlayer.UnitySendMessage("EZAds", "OnInterstitialShow", "Facebook");
				}
				else
				{
					nativeInterstitialShow();
				}
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				Log.e(TAG, "Interstitial ad dismissed.");
				// Preload the next interstitial
				mInterstitialAd.loadAd();
				if(mIsForUnity)
				{
				    UnityPlayer.UnitySendMessage("EZAds", "OnInterstitialClose", "Facebook");
				}
				else
				{
					nativeInterstitialClose();
				}
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
			}

			@Override
			public void onAdClicked(Ad ad) {
				Log.d(TAG, "Interstitial ad clicked!");
				if(mIsForUnity)
				{
				    UnityPlayer.UnitySendMessage("EZAds", "OnInterstitialClicked", "Facebook");
				}
				else
				{
					nativeInterstitialClick();
				}
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				Log.d(TAG, "Interstitial ad impression logged!");
			}
		});

		mInterstitialAd.loadAd();		
	}

	public void ShowInterstitialAd()
	{
		if(mInterstitialAd != null && mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated())
		{
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mInterstitialAd.show();
				}
			});
		}
	}

	public boolean IsInterstitialReady()
	{
		return mInterstitialAd != null && mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated();
	}

	private void InitBanner()
	{
		if(mBannerPlacement == null || mBannerPlacement.length() == 0)
		{
			Log.d(TAG, "Facebook no banner");
			return;
		}

		mAdView = new AdView(mActivity, mBannerPlacement, AdSize.BANNER_HEIGHT_50);
		float scale = mActivity.getResources().getDisplayMetrics().density;

		mAdPopupWindow = new PopupWindow(mActivity);
		// The popup is 320 by 50 density-independent pixels, e.g. at density 2.0 it is 640 by 100
		// pixels.
		mAdPopupWindow.setWidth((int)(320 * scale));
		mAdPopupWindow.setHeight((int)(50 * scale));

		mAdPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// With clipping off, the popup may extend past the screen bounds.
		mAdPopupWindow.setClippingEnabled(false);

		mAdLayout = new LinearLayout(mActivity);
		// Negative padding of 5dp, e.g. -10 pixels at density 2.0, pulls the ad view past the
		// layout's edges.
		int padding = (int)(-5 * scale);
		mAdLayout.setPadding(padding, padding, padding, padding);

		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 0);
		mAdLayout.setOrientation(LinearLayout.VERTICAL);
		mAdLayout.addView(mAdView, layoutParams);

		mAdPopupWindow.setContentView(mAdLayout);

		mAdView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Recording the load and calling UpdateBanner here shows a banner that ShowBanner
				// requested before the ad arrived.
				mIsBannerLoaded = true;
				UpdateBanner();
				Log.d(TAG, "Facebook banned load success");
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});

		mAdView.loadAd();
		// With mIsBannerLoaded still false this takes the hide branch, which does nothing while
		// the popup is not showing.
		UpdateBanner();
	}

	private void UpdateBanner()
	{
		// The isShowing checks keep repeated calls from showing or dismissing the popup twice.
		if(mIsBannerNeedShow && mIsBannerLoaded)
		{
			if(!mAdPopupWindow.isShowing())
			{
				mAdPopupWindow.showAtLocation(mActivityLayout, mAdGravity, 0, 0);
				// The update after showAtLocation is skipped on API level N (24).
				if (ANDROID_BUILD_VERSION != Build.VERSION_CODES.N)
				{
					mAdPopupWindow.update();
				}
			}
		}
		else
		{
			if(mAdPopupWindow.isShowing())
			{
				mAdPopupWindow.dismiss();
				mAdPopupWindow.update();
			}
		}
	}

	public void ShowBanner(boolean bShowOnBottomOfScreen)
	{
		Log.d(TAG, "Show Facebook Banner");
		// A new gravity does not move a popup that is already showing; it takes effect the next
		// time the popup is shown.
		mAdGravity = bShowOnBottomOfScreen ? Gravity.BOTTOM : Gravity.TOP;

		mIsBannerNeedShow = true;
		// Without a banner view only the flag is recorded; if a banner is later set up and loads,
		// onAdLoaded shows it.
		if(mAdView != null)
		{
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(mAdPopupWindow != null && !mAdPopupWindow.isShowing())
					{
						UpdateBanner();
					}
				}
			});
		}
	}

	public boolean IsBannerReady()
	{
		// Stays true after the first successful load.
		return mAdView != null && mIsBannerLoaded;
	}

	public void HideAdBanner()
	{
		Log.d(TAG, "Hide Facebook Banner");
		mIsBannerNeedShow = false;

		if(mAdView != null)
		{
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					UpdateBanner();
				}
			});
		}
	}

	public void OnPause()
	{

	}

	public void OnResume()
	{

	}

	/**
	 * Dismisses the banner popup before destroying the ad objects that exist.
	 */
	public void OnDestroy()
	{
		if(mAdPopupWindow != null && mAdPopupWindow.isShowing())
		{
			mAdPopupWindow.dismiss();
		}
		if(mAdView != null)
		{
			mAdView.destroy();
		}
		if(mInterstitialAd != null)
		{
			mInterstitialAd.destroy();
		}
		if(mRewardedVideoAd != null)
		{
			mRewardedVideoAd.destroy();
		}
	}

	/**
	 * Native targets of the listeners' events on non-Unity builds.
	 */
	public native void nativeInterstitialClose();
	public native void nativeInterstitialShow();
	public native void nativeInterstitialClick();
	public native void nativePlayRewardedComplete();
	public native void nativePlayRewardedClose();
}
