/*
 * Wraps the Chartboost SDK for one activity. The constructor asks the server through HttpHelper
 * whether to replace the given app id and signature, then starts the SDK in the response handler
 * whatever the result. That handler also installs a delegate that tracks cached interstitial and
 * rewarded video and forwards show, click, close and reward events, either to the Unity object
 * EZAds or to native methods, chosen by isForUnity. Lifecycle methods reach the SDK only once that
 * handler has set mIsCreated, and the two ready flags are set by cache callbacks and cleared by
 * the show methods.
 */
package com.ads.util;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartBoost 
{
	public static final String TAG = "AdCollection:ChartBoost";
	private Activity _activity;
	private HttpHelper mHttpHelper;
	/**
	 * Set by didCacheInterstitial and cleared by ShowInterstitalAds; a load failure leaves it
	 * unchanged.
	 */
	private boolean mIsInterstitialReady = false;
	private boolean mIsRewardedVideoReady = false;
	/**
	 * Together with mIsCreated, this makes Chartboost.onStart run once both OnStart has been
	 * called and the SDK has been created, in either order.
	 */
	private boolean mIsStarted = false;
	private String mAppId;
	private String mAppSignature;
	private boolean mIsCreated = false;
	private boolean mIsForUnity = false;
	
	public ChartBoost(Activity activity, String appId, String appSignature, boolean isForUnity) 
	{
        Log.d(TAG, "ChartBoost:Init ChartBoost:" + appId);
		_activity = activity;
		mAppId = appId;
		mAppSignature = appSignature;
		mIsForUnity = isForUnity;

		mHttpHelper = new HttpHelper(activity);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("adplatform", "ChartBoost");
		String strTargetUrl = mHttpHelper.MakeHttpUrl("valid", mapParams);
		mHttpHelper.RequestUrl(strTargetUrl, new IAdsListener(){
			 public void OnResponse(boolean bSucess, JSONObject json){
		    	 // On a failed request the constructor ids are used unchanged, and the SDK is
		    	 // still started below.
		    	 if(bSucess){
		    		 try {
		    			// If "appid" or "appsignature" is missing, both constructor ids are kept.
		    			String strAppId = json.getString("appid");
						mAppSignature = json.getString("appsignature");
						mAppId = strAppId;
						Log.d(TAG, "overide ChartBoost appid:" + mAppId);	
					} catch (JSONException e) {
					}
		    	 }
				 
				Chartboost.startWithAppId(_activity, mAppId, mAppSignature);
				Chartboost.onCreate(_activity);

				mIsCreated = true;
				// If OnStart ran before creation, its onStart call was skipped, so it is replayed
				// here.
				if(mIsStarted){
					Chartboost.onStart(_activity);	
				}
		 
				Chartboost.setDelegate(new ChartboostDelegate(){
					public void didInitialize()
					{
						Log.d(TAG, "chartboost intlize");
						// Caches both ad types at location Default, the same location the show
						// methods use.
						Chartboost.cacheInterstitial("Default");
						Chartboost.cacheRewardedVideo("Default");
						Chartboost.setAutoCacheAds(true);
					}
				
					public void didDisplayInterstitial(String location)
					{
						// Unity builds get each event as a message to the EZAds object with the
						// network name as argument, and other builds call the matching native
						// method.
						if(mIsForUnity)
						{
							UnityPlayer.UnitySendMessage("EZAds", "OnInterstitialShow", "Chartboost");	
						}
						else
						{
							nativeInterstitialShow();
						}
					}
				
					public void didCacheInterstitial(String location)
					{
						Log.d(TAG, "ChartBoost: Cache Interstitial Success");
						mIsInterstitialReady = true;
					}
				
					public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
					{
						Log.d(TAG, "ChartBoost: Load Interstitial Fail:" + error);
					}
				
					// Dismiss is the event forwarded as the close notification, while
					// didCloseInterstitial only logs.
					public void didDismissInterstitial(String location)
					{
						Log.d(TAG, "ChartBoost: dismiss Interstitial(");
						if(mIsForUnity)
						{
							UnityPlayer.UnitySendMessage("EZAds", "OnInterstitialClose", "Chartboost");
						}
						else
						{
							nativeInterstitialClose();
						}
					}
				
					public void didCloseInterstitial(String location)
					{
						Log.d(TAG, "ChartBoost: close Interstitial(");
					}
				
					public void didClickInterstitial(String location)
					{
						if(mIsForUnity)
						{
							UnityPlayer.UnitySendMessage("EZAds", "OnInterstitialClicked", "Chartboost");
						}
						else
						{
							nativeInterstitialClick();
						}
					}
				
					public void didCacheRewardedVideo(String location)
					{
						Log.d(TAG, "ChartBoost: Cache RewardedVideo Success");
						mIsRewardedVideoReady = true;
					}
				
					public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error)
					{
						Log.d(TAG, "ChartBoost: Cache RewardedVideo Fail:" + error);
					}
				
					public void didCompleteRewardedVideo(String location, int reward) 
					{
						Log.d(TAG, "ChartBoost: Complete RewardedVideo:" + reward);
						if(mIsForUnity)
						{
							// Network, location and reward are packed into one comma-separated
							// argument, e.g. location Default and reward 10 give
							// Chartboost,Default,10.
							UnityPlayer.UnitySendMessage("EZAds", "OnRewardedVideoFinish", "Chartboost," + location + "," + reward);	
						}
						else
						{
							nativePlayRewardedComplete(reward);
						}
					}
				
					public void didDismissRewardedVideo(String location)
					{
						Log.d(TAG, "ChartBoost: Dismiss RewardedVideo");
						if(mIsForUnity)
						{
							UnityPlayer.UnitySendMessage("EZAds", "OnRewardedVideoClosed", "Chartboost");
						}
						else
						{
							nativePlayRewardedClose();
						}
					}
				
					public void didCloseRewardedVideo(String location)
					{
						Log.d(TAG, "ChartBoost: Close RewardedVideo");
					}
				 
					public void didClickRewardedVideo(String location)
					{
						Log.d(TAG, "ChartBoost: Click RewardedVideo");
					}
				 
				});
			  }});
	}
	
	/**
	 * Records the start and forwards it only if the response handler has already created the SDK;
	 * otherwise the handler forwards it.
	 */
	public void OnStart()
	{
		mIsStarted = true;
		if(mIsCreated)
		{
			Chartboost.onStart(_activity);	
		}
	}
	
	/**
	 * Resume, pause, stop and destroy are no-ops until the SDK is created, and unlike onStart they
	 * are not replayed later.
	 */
	public void onResume()
	{
		if(mIsCreated)
		{
			Chartboost.onResume(_activity);
		}
	}
	
	public void onPause()
	{
		if(mIsCreated)
		{
			Chartboost.onPause(_activity);
		}
	}
	
	public void onStop()
	{
		if(mIsCreated)
		{
			Chartboost.onStop(_activity);	
		}
	}
	
	public void onDestroy()
	{
		if(mIsCreated)
		{
			Chartboost.onDestroy(_activity);	
		}
	}
	
	public void onBackPressed()
	{
		if(Chartboost.onBackPressed()){
		}
	}
	
	public boolean IsInterstitialReady(){
		return mIsInterstitialReady;
	}
	
	public boolean IsRewardedVideoReady(){
		return mIsRewardedVideoReady;
	}
	
	/**
	 * The flag is cleared at once, so IsInterstitialReady stays false until didCacheInterstitial
	 * fires again.
	 */
	public void ShowInterstitalAds(){
		Chartboost.showInterstitial("Default");
		mIsInterstitialReady = false;
	}
	
	public void PlayRewardedVideo(){
		// Clears the ready flag and asks for a new cache right after showing, so
		// IsRewardedVideoReady turns true only when didCacheRewardedVideo reports it.
		Chartboost.showRewardedVideo("Default");
		mIsRewardedVideoReady = false;
		Chartboost.cacheRewardedVideo("Default");
	}
	
	/**
	 * Native targets of the delegate's events on non-Unity builds.
	 */
	public native void nativeInterstitialClose();
	public native void nativeInterstitialShow();
	public native void nativeInterstitialClick();
	public native void nativePlayRewardedComplete(int reward);
	public native void nativePlayRewardedClose();

}
