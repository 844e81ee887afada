package com.mivorio.dev623844.app716842;

import android.os.Build;

public final class DeviceCompat
{
	/**
	 * True on devices whose maker ships no wallpaper support.
	 */
	public static boolean blocksWallpaper()
	{
		return "Amazon".equals(Build.MANUFACTURER);
	}
}
