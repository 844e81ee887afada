package com.mivorio.dev623844.app716842;

/**
 * Told which grid position was clicked.
 */
public interface ItemClickListener
{
	void openPhotoDetail(int index);
}
