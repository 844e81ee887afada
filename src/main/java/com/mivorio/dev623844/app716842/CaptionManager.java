package com.mivorio.dev623844.app716842;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Shows and hides the photo viewer's caption panels.
 */
public final class CaptionManager
{
	private static final long FADE_MILLIS = 250;
	private static CaptionManager instance = null;

	private CaptionManager()
	{
	}

	public static synchronized CaptionManager getInstance(Context context)
	{
		if (instance == null) {
			instance = new CaptionManager();
		}
		return instance;
	}

	/**
	 * Fades the panel in or out when finishSwipe is true, and sets it at once otherwise.
	 */
	public void setCaptionsVisible(final View panel, final boolean visible, boolean finishSwipe)
	{
		ViewCompat.animate(panel).cancel();
		if (finishSwipe) {
			panel.setVisibility(View.VISIBLE);
			ViewCompat.animate(panel).alpha(visible ? 1f : 0f).setDuration(FADE_MILLIS).withEndAction(new Runnable()
			{
				@Override
				public void run()
				{
					panel.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			});
		} else {
			panel.setAlpha(visible ? 1f : 0f);
			panel.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
