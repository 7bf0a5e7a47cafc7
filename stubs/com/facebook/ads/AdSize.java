package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK, not the SDK: the banner size that the library asks for.
 */
public enum AdSize
{
	/**
	 * The SDK's AdSize also holds other sizes, such as BANNER_HEIGHT_90.
	 */
	BANNER_HEIGHT_50
}
