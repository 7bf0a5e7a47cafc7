package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network SDK's rewarded video, not the SDK: a show reports impression, completion and
 * close.
 */
public class RewardedVideoAd extends FullScreenAd
{
	public RewardedVideoAd(Context context, String placementId)
	{
	}

	public void setAdListener(RewardedVideoAdListener listener)
	{
		mListener = listener;
	}

	@Override
	public void show()
	{
		super.show();
		RewardedVideoAdListener listener = (RewardedVideoAdListener)mListener;
		post(() ->
		{
			listener.onLoggingImpression(this);
			// Always completes; the SDK reports completion only for a full watch.
			listener.onRewardedVideoCompleted();
			listener.onRewardedVideoClosed();
		});
	}
}
