package com.chartboost.sdk.Model;

/**
 * Stand-in for the Chartboost SDK's errors, not the SDK: the one impression error that the stand-in reports.
 */
public class CBError
{
	public enum CBImpressionError
	{
		/**
		 * The SDK's enum holds many more errors.
		 */
		NO_AD_FOUND
	}
}
