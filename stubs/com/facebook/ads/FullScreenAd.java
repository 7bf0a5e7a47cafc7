package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Audience Network SDK's full-screen ads, not the SDK: an ad loads at once and a show uses it up,
 * each event reported on the main looper.
 */
abstract class FullScreenAd implements Ad
{
	AdListener mListener;
	private boolean mIsLoaded;
	private boolean mIsInvalidated;

	void post(Runnable event)
	{
		new Handler(Looper.getMainLooper()).post(event);
	}

	public void loadAd()
	{
		// Every load succeeds here; the SDK fetches and may report onError.
		post(() ->
		{
			mIsLoaded = true;
			mListener.onAdLoaded(this);
		});
	}

	public boolean isAdLoaded()
	{
		return mIsLoaded;
	}

	public boolean isAdInvalidated()
	{
		return mIsInvalidated;
	}

	public void show()
	{
		mIsLoaded = false;
	}

	public void destroy()
	{
		mIsInvalidated = true;
	}
}
