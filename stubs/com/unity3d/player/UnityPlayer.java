package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player, not the engine: a message to a game object is logged (tag "UnityPlayer").
 */
public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		// Only logs; the engine delivers the message.
		Log.d("UnityPlayer", gameObject + "." + method + "(" + message + ")");
	}
}
