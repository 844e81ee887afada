package com.mivorio.dev623844.app716842;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: applies the theme, lays out the screen and titles its action bar,
 * and loads the banner unless the app is ad free.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	/**
	 * Reads the app's configured ad network, the string resource ad_network.
	 */
	public static final class Settings
	{
		public boolean matches(Context context, String adNetwork)
		{
			return adNetwork.equals(context.getString(R.string.ad_network));
		}
	}

	protected abstract void setLayout();

	protected abstract String getActivityTitle();

	protected abstract boolean isAdFree();

	protected abstract String getAnalyticsName();

	public abstract String[] getActivityClasses();

	protected int getThemeStyle()
	{
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	protected boolean usesCustomActionBar()
	{
		return false;
	}

	protected boolean shouldShowAds()
	{
		return true;
	}

	/**
	 * Each screen adds its banner after calling this.
	 */
	public void loadAds()
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(getThemeStyle());
		super.onCreate(savedInstanceState);
	}

	protected void initActionBar()
	{
		setLayout();
		setTitle(getActivityTitle());
		if (shouldShowAds() && !isAdFree()) {
			loadAds();
		}
	}
}
