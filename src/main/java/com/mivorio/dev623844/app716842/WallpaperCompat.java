package com.mivorio.dev623844.app716842;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Which way of setting a wallpaper the running release offers.
 */
public final class WallpaperCompat
{
	/**
	 * Whether the "Set as" ACTION_ATTACH_DATA chooser with a MediaStore uri can be used.
	 */
	public static boolean isChooserAvailable()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * True only before WallpaperManager, where the system picker is the last resort.
	 */
	public static boolean hasFallbackPicker()
	{
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}

	public static void openFallbackPicker(Activity activity)
	{
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
													activity.getString(R.string.set_as_chooser_title)));
	}
}
