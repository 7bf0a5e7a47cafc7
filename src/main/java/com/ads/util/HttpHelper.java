/*
 * Builds a GET URL from the server address, an action and parameters, and fetches it on a new
 * thread for each request. The answer reaches the listener through the activity's runOnUiThread,
 * so a caller sees it only when the UI thread runs that task; under Robolectric, that is when the
 * main looper is idled.
 */
package com.ads.util;

import android.app.Activity;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the ads server. Its address is the system property "ads.server", for example "http://127.0.0.1:8765"; without
 * it every request fails, and the callers start their SDKs with the ids that the game gave.
 */
public class HttpHelper 
{
	public static final String TAG = "AdCollection:HttpHelper";
	/**
	 * Used only to post the answer back with runOnUiThread.
	 */
	private Activity _activity;

	public HttpHelper(Activity activity)
	{
		_activity = activity;
	}

	/**
	 * The server's address, then the action, then the URL-encoded parameters.
	 */
	public String MakeHttpUrl(String strAction, HashMap<String, String> mapParams)
	{
		// With action valid and the one parameter adplatform=Unity, the URL is the ads.server
		// value followed by /valid?adplatform=Unity.
		StringBuilder url = new StringBuilder(System.getProperty("ads.server", "") + "/" + strAction);
		String separator = "?";
		for(Map.Entry<String, String> param : mapParams.entrySet())
		{
			url.append(separator).append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8));
			url.append("=").append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
			// HashMap order sets the order of the pairs.
			separator = "&";
		}
		return url.toString();
	}

	/**
	 * Makes the GET off the UI thread and answers on it: true with the body for an HTTP 200 whose body is a JSON
	 * object, false and null for anything else.
	 */
	public void RequestUrl(final String strUrl, final IAdsListener listener)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				JSONObject json = null;
				try
				{
					HttpURLConnection connection = (HttpURLConnection)new URL(strUrl).openConnection();
					// Any other status leaves json null, so a 404 reports false.
					if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
					{
						json = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
					}
					connection.disconnect();
				}
				catch(Exception e)
				{
					// A refused connection, a bad URL or a body that is not a JSON object all land
					// here and leave json null.
					Log.d(TAG, "request failed:" + strUrl + " " + e);
				}
				// A final copy, since the inner Runnable may only capture effectively final locals
				// and json is assigned twice.
				final JSONObject result = json;
				_activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						listener.OnResponse(result != null, result);
					}
				});
			}
		}).start();
	}
}
