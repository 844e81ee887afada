package com.mivorio.dev623844.app716842;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not rebuilt here: it loads no ad and hides the banner's
 * layout.
 */
public final class AdLoader
{
	public static void loadBanner(Activity activity, LinearLayout layout, AdConfig.Placement placement)
	{
		layout.setVisibility(View.GONE);
	}
}
