/*
 * Builds one viewer page from its arguments: the photo at an asset path, loaded by Glide, plus a
 * caption panel with the title and caption. newInstance stores the arguments and a CaptionManager.
 * onCreate falls back to the shared manager when the pager rebuilds the page without newInstance.
 * setCaptionsVisible always records the new state in the arguments and animates the panel only
 * while a view exists. onDestroyView clears the panel so that later calls only update the
 * arguments.
 */
package com.mivorio.dev623844.app716842;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo, and a caption panel with its title and caption.
 */
public class PhotoViewerFragment extends Fragment
{
	/**
	 * Keys into the arguments bundle; onCreateView reads CAPTIONS_VISIBLE as setCaptionsVisible
	 * last wrote it.
	 */
	private static final String PATH = "path";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTIONS_VISIBLE = "captions_visible";

	/**
	 * A plain field, not kept in the bundle, so it is null on a rebuilt page until onCreate fills
	 * it.
	 */
	private CaptionManager captionManager = null;
	/**
	 * Non-null only between onCreateView and onDestroyView.
	 */
	private View captionPanel = null;

	public static PhotoViewerFragment newInstance(String path, String title, String caption,
												  boolean captionsVisible, CaptionManager captionManager)
	{
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(PATH, path);
		args.putString(TITLE, title);
		args.putString(CAPTION, caption);
		args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		// Set only on this path, which is why onCreate has to check for null.
		fragment.captionManager = captionManager;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A page that the pager restores after a recreate is built without newInstance.
		if (captionManager == null) {
			captionManager = CaptionManager.getInstance(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_page, container, false);
		ImageView photo = view.findViewById(R.id.photo);
		// The asset path is prefixed with the asset-folder scheme so that Glide reads it from the
		// app's assets.
		Glide.with(this).load("file:///android_asset/" + args.getString(PATH)).into(photo);
		// A long press on the photo opens a context menu for this page.
		registerForContextMenu(photo);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
		captionPanel = view.findViewById(R.id.caption_panel);
		// Applied without a fade, so a page built after a toggle or a recreate shows the stored
		// state at once.
		captionManager.setCaptionsVisible(captionPanel, args.getBoolean(CAPTIONS_VISIBLE), false);
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Without this, a later toggle would animate a panel that is no longer on screen.
		captionPanel = null;
	}

	/**
	 * Kept in the arguments, so that it also applies to a view made later.
	 */
	public void setCaptionsVisible(boolean visible, boolean finishSwipe)
	{
		getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
		if (captionPanel != null) {
			captionManager.setCaptionsVisible(captionPanel, visible, finishSwipe);
		}
	}
}
