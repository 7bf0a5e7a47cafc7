package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the Audience Network SDK's banner, not the SDK: a plain view that loads at once, reporting on the
 * main looper.
 */
public class AdView extends View implements Ad
{
	private AdListener mListener;

	public AdView(Context context, String placementId, AdSize adSize)
	{
		super(context);
	}

	public void setAdListener(AdListener listener)
	{
		mListener = listener;
	}

	public void loadAd()
	{
		// Always reports loaded; the SDK fetches and may report onError.
		new Handler(Looper.getMainLooper()).post(() -> mListener.onAdLoaded(this));
	}

	public void destroy()
	{
		Log.d("AudienceNetwork", "AdView.destroy");
	}
}
