package com.mivorio.dev623844.app716842;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded thumbnail on its view, unless the view has been recycled for another path since.
 */
public final class ImageLoadCallback
{
	private final ImageView view;
	private final String assetPath;

	public ImageLoadCallback(ImageView view, String assetPath)
	{
		this.view = view;
		this.assetPath = assetPath;
	}

	void imageLoaded(BitmapDrawable drawable)
	{
		if (assetPath.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
