/*
 * Callbacks for interstitial show, click and close, and for rewarded video completion (with reward
 * type and amount) and close.
 */
package com.ads.util;

public interface IAdmobCallback 
{
	public void onInterstitialShow();
	public void onInterstitialClick();
	public void onInterstitialClose();
	public void onRewardedVideoComplete(String type, int amount);
	public void onRewardedViceoClose();

}
