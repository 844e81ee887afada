package com.mivorio.dev623844.app716842;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager; it keeps the state it was restored from until a page is selected.
 */
public class PhotoViewPager extends ViewPager
{
	Parcelable pendingState = null;

	public PhotoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		pendingState = state;
		super.onRestoreInstanceState(state);
	}
}
