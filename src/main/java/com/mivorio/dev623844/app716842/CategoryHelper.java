package com.mivorio.dev623844.app716842;

import android.app.Activity;
import android.content.Context;

public final class CategoryHelper
{
	/**
	 * The int extra category_id of the activity's starting intent, -1 when there is none.
	 */
	public static int getCategoryId(Context context)
	{
		return ((Activity) context).getIntent().getIntExtra("category_id", -1);
	}
}
