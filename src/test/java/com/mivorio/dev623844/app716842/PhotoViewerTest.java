/*
 * Robolectric tests of the viewer opened through Screens.openViewer, which clicks a grid thumbnail
 * and starts the viewer with the recorded intent. The helpers reach a page's view through the
 * pager adapter's fragment references. The tests cover the start page with its text and Glide
 * image, caption toggling across kept pages, recreation and swipes, sharing with a failing export,
 * and the long-press menu.
 */
package com.mivorio.dev623844.app716842;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/**
 * The photo viewer, started with the intent that the grid sends.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest
{
	private static View page(Gallery217527_Content viewer, int index)
	{
		// This only works for pages the pager has built; for current item 1 these are pages 0, 1
		// and 2, its neighbours included.
		return viewer.pagerAdapter.fragments.get(index).get().getView();
	}

	private static int captionVisibility(Gallery217527_Content viewer, int index)
	{
		return page(viewer, index).findViewById(R.id.caption_panel).getVisibility();
	}

	@Test
	public void opensAtThePhotoWithItsTitleCaptionAndGlideImage() throws Exception
	{
		final Gallery217527_Content viewer = Screens.openViewer(1).get();
		assertEquals(1, viewer.pager.getCurrentItem());
		String[] titles = viewer.getResources().getStringArray(R.array.Gallery217527_photo_titles);
		String[] captions = viewer.getResources().getStringArray(R.array.Gallery217527_photo_captions);
		// Pages 0 to 2 all exist because the viewer opened at page 1.
		for (int i = 0; i < 3; i++) {
			final ImageView photo = page(viewer, i).findViewById(R.id.photo);
			assertEquals(titles[i], ((TextView) page(viewer, i).findViewById(R.id.title)).getText().toString());
			assertEquals(captions[i], ((TextView) page(viewer, i).findViewById(R.id.caption)).getText().toString());
			Screens.await(() -> photo.getDrawable() != null);
			// Waits for Glide's asynchronous load, then checks the decoded bitmap's pixel format.
			assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
		}

		// A viewer started without the grid's index extra opens at the first page.
		assertEquals(0, Robolectric.buildActivity(Gallery217527_Content.class).setup().get().pager.getCurrentItem());
	}

	@Test
	public void captionsToggleOnKeptPagesAndSurviveRecreateAndSwipe() throws Exception
	{
		ActivityController<Gallery217527_Content> controller = Screens.openViewer(0);
		Gallery217527_Content viewer = controller.get();
		shadowOf(viewer).clickMenuItem(R.id.captions);
		// Running the looper for a second lets the 250 ms fade and its end action finish, so
		// visibility becomes GONE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, captionVisibility(viewer, 0));
		// Page 1 is kept offscreen beside page 0 and is toggled with it.
		assertEquals(View.GONE, captionVisibility(viewer, 1));
		shadowOf(viewer).clickMenuItem(R.id.captions);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, captionVisibility(viewer, 0));
		assertEquals(View.VISIBLE, captionVisibility(viewer, 1));

		// A third toggle hides the captions, and the recreate follows without running the fade.
		shadowOf(viewer).clickMenuItem(R.id.captions);
		viewer = controller.recreate().get();
		// The restored page is still hidden because the state lives in the fragment arguments,
		// which survive a recreate.
		assertEquals(View.GONE, captionVisibility(viewer, 0));
		viewer.pager.setCurrentItem(1);
		Screens.idle();
		// Page 2 is built only after the swipe to page 1, and it takes the stored hidden state.
		assertEquals(View.GONE, captionVisibility(viewer, 2));
	}

	@Test
	public void shareHandsTheChooserTheCurrentPhoto() throws Exception
	{
		Gallery217527_Content viewer = Screens.openViewer(2).get();
		// Share copies the current photo into the private files folder and offers it through the
		// app's file provider.
		shadowOf(viewer).clickMenuItem(R.id.share);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals("com.mivorio.dev623844.app716842.provider",
					 Screens.assertSharesPhoto(chooser, "photo_03.jpg").getAuthority());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The inner send intent must carry the read grant so that the receiving app can open the
		// uri.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		// A file where the private files folder should be makes the export fail: nothing is shared.
		File files = viewer.getFilesDir();
		// The folder must be empty before it can be deleted and replaced by a plain file of the
		// same name.
		for (File exported : files.listFiles()) {
			exported.delete();
		}
		assertTrue(files.delete() && files.createNewFile());
		shadowOf(viewer).clickMenuItem(R.id.share);
		// The failed export starts no chooser.
		assertNull(shadowOf(viewer).getNextStartedActivity());
	}

	@Test
	public void longPressOnThePhotoActsOnTheVisiblePage() throws Exception
	{
		Gallery217527_Content viewer = Screens.openViewer(1).get();
		// A long press on page 1's photo must act on that page; sharing yields photo_02, not a
		// neighbour's asset.
		AlertDialog menu = Screens.longPress(page(viewer, 1).findViewById(R.id.photo));
		assertEquals(viewer.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
		assertEquals(viewer.getString(R.string.photo_context_menu_wallpaper), Screens.menuItem(menu, 0).getTitle());
		shadowOf(menu).clickOnItem(1);
		Screens.assertSharesPhoto(shadowOf(viewer).getNextStartedActivity(), "photo_02.jpg");
	}
}
