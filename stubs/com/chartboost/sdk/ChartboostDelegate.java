/*
 * Empty callbacks for interstitial and rewarded-video events; subclasses override only those they
 * need.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Stand-in for the Chartboost SDK's delegate, not the SDK: every event that the library handles, doing nothing.
 */
public abstract class ChartboostDelegate
{
	public void didInitialize()
	{
	}

	public void didCacheInterstitial(String location)
	{
	}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
	{
	}

	public void didDisplayInterstitial(String location)
	{
	}

	public void didClickInterstitial(String location)
	{
	}

	public void didDismissInterstitial(String location)
	{
	}

	public void didCloseInterstitial(String location)
	{
	}

	public void didCacheRewardedVideo(String location)
	{
	}

	public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error)
	{
	}

	public void didCompleteRewardedVideo(String location, int reward)
	{
	}

	public void didDismissRewardedVideo(String location)
	{
	}

	public void didCloseRewardedVideo(String location)
	{
	}

	public void didClickRewardedVideo(String location)
	{
	}
}
