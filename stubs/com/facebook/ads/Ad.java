package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK, not the SDK: any ad.
 */
public interface Ad
{
}
