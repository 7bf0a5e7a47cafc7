package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network SDK's interstitial, not the SDK: a show reports display, impression, click and
 * dismiss.
 */
public class InterstitialAd extends FullScreenAd
{
	public InterstitialAd(Context context, String placementId)
	{
	}

	public void setAdListener(InterstitialAdListener listener)
	{
		mListener = listener;
	}

	@Override
	public void show()
	{
		super.show();
		InterstitialAdListener listener = (InterstitialAdListener)mListener;
		post(() ->
		{
			listener.onInterstitialDisplayed(this);
			listener.onLoggingImpression(this);
			// Always reports a click; the SDK does so only on a tap.
			listener.onAdClicked(this);
			listener.onInterstitialDismissed(this);
		});
	}
}
