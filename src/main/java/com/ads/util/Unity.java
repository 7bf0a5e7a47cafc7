/*
 * Wraps rewarded video from the Unity Ads SDK for one activity. The constructor asks the server
 * through HttpHelper for a replacement app id and placement, then initialises the SDK in the
 * response handler whatever the result. Finish events for the current placement go to an
 * IUnityCallback when isForApp is true, and otherwise to the EZAds Unity object or to native
 * methods per isForUnity. Once the server has supplied the ids, the placement is fixed and
 * setCurrentPlacement no longer changes it.
 */
package com.ads.util;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Unity 
{
	private static final String TAG = "AdCollection:Unity";
	private Activity _activity;
	private boolean mIsForUnity;
	private HttpHelper mHttpHelper;
	private String mPlacement;
	private String mAppId;
	private boolean mIsForApp;
	/**
	 * Set only after the server supplied an app id; while it is true, setCurrentPlacement leaves
	 * mPlacement alone.
	 */
	private boolean mUseNetworkApp;
	private IUnityCallback mUnityCallback;
	
	public Unity(Activity activity, String appId, String strPlacement, boolean isForUnity, boolean isForApp)
	{
        Log.d(TAG, "UnityAds Init:" + appId);
		_activity = activity;
		mAppId = appId;
		mPlacement = strPlacement;
		mIsForUnity = isForUnity;
		mIsForApp = isForApp;
		mUseNetworkApp = false;

		mHttpHelper = new HttpHelper(activity);
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("adplatform", "Unity");
		String strTargetUrl = mHttpHelper.MakeHttpUrl("valid", mapParams);
		mHttpHelper.RequestUrl(strTargetUrl, new IAdsListener(){
			 public void OnResponse(boolean bSucess, JSONObject json){
		    	 if(bSucess){
		    		 try {
		    			// A missing appid throws before any field changes, which keeps the
		    			// constructor values and leaves mUseNetworkApp false; a server app id
		    			// without a placement falls back to rewardedVideo.
		    			mAppId = json.getString("appid");
		    			if(json.has("placement")){
		    				mPlacement = json.getString("placement");
		    			}
		    			else{
		    				mPlacement = "rewardedVideo";
		    			}
		    			mUseNetworkApp = true;
						Log.d(TAG, "overide Unity appid:" + mAppId);	
					} catch (JSONException e) {
					}
		    	 }
				 
		    	 	UnityAds.initialize(_activity, mAppId, new IUnityAdsListener(){

						@Override
						public void onUnityAdsReady(String s) {
							Log.d(TAG, "UnityAds Ready:" + s);
						}

						@Override
						public void onUnityAdsStart(String s) {
							Log.d(TAG, "UnityAds Start");
						}

						@Override
						public void onUnityAdsFinish(String s,
								UnityAds.FinishState finishState) {
							// Finish events for other placements are ignored, so mPlacement must
							// still name the shown placement when the ad finishes.
							if(s.equals(mPlacement)){
								Log.d(TAG, "UnityAds Finish:" + s + " state:" + finishState);
								// COMPLETED sends finish then close; every other finish state
								// sends only close.
								if(finishState == UnityAds.FinishState.COMPLETED)
								{
									if(mIsForApp == false){
										if(mIsForUnity)
										{
										    UnityPlayer.UnitySendMessage("EZAds", "OnRewardedVideoFinish", "Unity");
											UnityPlayer.UnitySendMessage("EZAds", "OnRewardedVideoClosed", "Unity");
										}
										else
										{
											nativePlayRewardedComplete();
											nativePlayRewardedClose();
										}
									}
									else{
										// With isForApp set and no callback registered yet, the
										// event is dropped.
										if(mUnityCallback != null){
											mUnityCallback.onRewardedVideoComplete();
											mUnityCallback.onRewardedVideoClose();
										}
									}
								}
								else
								{
									if(mIsForApp == false){
										if(mIsForUnity)
										{
											UnityPlayer.UnitySendMessage("EZAds", "OnRewardedVideoClosed", "Unity");
										}
										else
										{
											nativePlayRewardedClose();
										}
									}
									else{
										if(mUnityCallback != null){
											mUnityCallback.onRewardedVideoClose();
										}
									}
								}
							}
						}

						@Override
						public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError,
								String s) {
							Log.d(TAG, "UnityAds Error:" + s);
						}

			        });
			  }});
	}
	
	public void setUnityCallback(IUnityCallback callback){
		mUnityCallback = callback;
	}
	
	public boolean IsRewardedVideoReady()
	{
		// Asks the SDK about the current mPlacement, so the answer follows setCurrentPlacement.
		return UnityAds.isReady(mPlacement);
	}
	
	public void setCurrentPlacement(String strPlacement){
		if(mUseNetworkApp == false){
			mPlacement = strPlacement;
		}
	}
	
	public void PlayRewardVideo()
	{	
		// Readiness is checked now, but mPlacement is read again on the UI thread, so a placement
		// change in between shows the new one.
		if(UnityAds.isReady(mPlacement))
		{
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					UnityAds.show(_activity, mPlacement); 
				}
		    });
		}
	}
	
	/**
	 * Native targets of finish and close events when neither isForApp nor isForUnity is set.
	 */
	public native void nativePlayRewardedComplete();
	public native void nativePlayRewardedClose();

}
