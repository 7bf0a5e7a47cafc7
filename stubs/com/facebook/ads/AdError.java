package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK, not the SDK: an error and its message.
 */
public class AdError
{
	private final String mMessage;

	/**
	 * The SDK's constructor also takes an error code, which getErrorCode returns.
	 */
	public AdError(String message)
	{
		mMessage = message;
	}

	public String getErrorMessage()
	{
		return mMessage;
	}
}
