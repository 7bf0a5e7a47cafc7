package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK, not the SDK: the events of a rewarded video.
 */
public interface RewardedVideoAdListener extends AdListener
{
	void onRewardedVideoCompleted();

	void onRewardedVideoClosed();
}
