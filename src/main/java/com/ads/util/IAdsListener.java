/*
 * Callback for HttpHelper.RequestUrl; the ad wrappers read the JSON only when the flag is true.
 */
package com.ads.util;

import org.json.JSONObject;

public interface IAdsListener 
{
	public void OnResponse(boolean bSuccess, JSONObject json);
}
