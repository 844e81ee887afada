package com.mivorio.dev623844.app716842;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

public final class IntentHelper
{
	/**
	 * Starts the intent; when no activity takes it, that is logged and the caller goes on.
	 */
	public static void startActivity(Activity activity, Intent intent)
	{
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("IntentHelper", "No activity for " + intent, e);
		}
	}
}
