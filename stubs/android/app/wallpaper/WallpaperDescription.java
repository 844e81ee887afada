// Stand-in, on the test class path only, for android.app.wallpaper.WallpaperDescription: Robolectric
// 4.18.1's WallpaperManager shadow names it and android-all 15 lacks it. It holds just what the
// shadow's signatures need.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription
{
	private final SparseArray<Rect> cropHints = new SparseArray<Rect>();

	public SparseArray<Rect> getCropHints()
	{
		return cropHints;
	}
}
