package com.mivorio.dev623844.app716842;

/**
 * Stand-in for the ad network's configuration, which is not rebuilt here: the placements that
 * AdLoader is asked to fill.
 */
public final class AdConfig
{
	public enum Placement
	{
		CONTENT
	}
}
