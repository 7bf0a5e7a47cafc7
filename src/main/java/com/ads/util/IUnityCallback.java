/*
 * Rewarded video callbacks that Unity uses when created with isForApp true.
 */
package com.ads.util;

public interface IUnityCallback 
{
	public void onRewardedVideoComplete();
	public void onRewardedVideoClose();
}
