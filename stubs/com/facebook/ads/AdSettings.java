package com.facebook.ads;

import android.util.Log;

/**
 * Stand-in for the Audience Network SDK, not the SDK: it logs the test device (tag "AudienceNetwork").
 */
public class AdSettings
{
	public static void addTestDevice(String deviceId)
	{
		// Only logs; the SDK marks the device for test ads.
		Log.d("AudienceNetwork", "addTestDevice " + deviceId);
	}
}
