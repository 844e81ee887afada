/*
 * Robolectric tests that start the grid through Screens.launchGrid and check its theme and title,
 * its columns and thumbnails, the intent a click sends, the context menu, sharing, and
 * ImageCache's two ways of delivering a drawable. Each test launches its own grid. Thumbnails are
 * decoded on a background thread, so tests wait with Screens.await, which sleeps and runs the main
 * looper until its condition holds.
 */
package com.mivorio.dev623844.app716842;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The photo grid, started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	@Test
	public void screensOpenWithTheirThemesAndTitle() throws Exception
	{
		Gallery217527 grid = Screens.launchGrid().get();
		// The grid keeps the base class's default theme, while the viewer is expected to use a
		// different one.
		assertEquals(R.style.DetailOverrides_UnpinnedNoImage, (int) shadowOf(grid).callGetThemeResId());
		assertEquals(grid.getString(R.string.Gallery217527_activity_title), grid.getSupportActionBar().getTitle());

		Gallery217527_Content viewer = Screens.openViewer(0).get();
		assertEquals(R.style.DetailOverrides_PinnedNoImage, (int) shadowOf(viewer).callGetThemeResId());
	}

	@Test
	public void gridShowsEveryThumbnailInItsColumns() throws Exception
	{
		Gallery217527 grid = Screens.launchGrid().get();
		final RecyclerView recycler = grid.findViewById(R.id.recycler);
		// One laid-out child per entry in the index array, so every thumbnail fits on
		// Robolectric's screen at once.
		int thumbnails = grid.getResources().getStringArray(R.array.Gallery217527_photo_index_files).length;
		// Robolectric's 320 x 470 screen: 320 / 106 = 3 columns, rounded up to 4.
		assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		assertEquals(thumbnails, recycler.getChildCount());
		// Thumbnail drawables arrive from ImageCache's decoder thread, so the test polls until
		// each child has one.
		Screens.await(() -> Screens.thumbnailsLoaded(recycler));
	}

	@Test
	public void clickOpensTheViewerAtThatPhoto()
	{
		Gallery217527 grid = Screens.launchGrid().get();
		Screens.thumbnail(grid, 1).performClick();
		// Robolectric only records started activities; the click's intent is read back here.
		Intent intent = shadowOf(grid).getNextStartedActivity();
		assertEquals(Gallery217527_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index_position", -1));
		// The flag is masked out, so other flags may also be set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void longPressOpensTheContextMenu()
	{
		Gallery217527 grid = Screens.launchGrid().get();
		// Screens.longPress runs the main looper so that the context menu dialog exists before it
		// is read.
		AlertDialog menu = Screens.longPress(Screens.thumbnail(grid, 2));
		assertEquals(grid.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
		MenuItem wallpaper = Screens.menuItem(menu, 0);
		MenuItem share = Screens.menuItem(menu, 1);
		assertEquals(grid.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle());
		assertEquals(grid.getString(R.string.photo_context_menu_share), share.getTitle());
		// The group and item ids are fixed numbers that the menu's handling relies on.
		assertEquals(1, wallpaper.getGroupId());
		assertEquals(3, share.getGroupId());
		assertEquals(2, share.getItemId());
	}

	@Test
	public void shareHandsTheChooserAReadableAssetStream() throws Exception
	{
		Gallery217527 grid = Screens.launchGrid().get();
		// Item 1 is the share entry checked in the previous test; position 2 is the third photo.
		shadowOf(Screens.longPress(Screens.thumbnail(grid, 2))).clickOnItem(1);
		// The stream's uri is the asset provider's authority followed by the asset path, and
		// assertSharesPhoto also reads it back and compares the bytes with the asset.
		assertEquals("content://com.mivorio.dev623844.app716842.provider.FileAssetProvider/" + Screens.PHOTOS + "photo_03.jpg",
					 Screens.assertSharesPhoto(shadowOf(grid).getNextStartedActivity(), "photo_03.jpg").toString());
	}

	@Test
	public void imageCacheAnswersFromItsCacheAndSkipsMovedViews() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		final ImageCache cache = ImageCache.getInstance(app);
		final String path = Screens.PHOTOS + "photo_01.jpg";
		ImageView moved = new ImageView(app);
		final ImageView waiting = new ImageView(app);
		moved.setTag(path);
		waiting.setTag(path);
		// Miss: returns null and queues a decode whose callback targets the first view.
		assertNull(cache.loadDrawable(path, new ImageLoadCallback(moved, path)));
		// Still a miss, because the cache is filled only on the main thread after decoding, so a
		// second decode is queued.
		cache.loadDrawable(path, new ImageLoadCallback(waiting, path));
		// The first view is recycled for another photo before its load arrives.
		moved.setTag("another photo");
		Screens.await(() -> waiting.getDrawable() != null);
		// The first callback finds a different tag and leaves the view alone.
		assertNull(moved.getDrawable());
		assertEquals("another photo", moved.getTag());
		// The second callback set the drawable and then cleared the tag.
		assertNull(waiting.getTag());
		// A hit returns at once, so the null callback is never used. Decodes run in order on one
		// thread, so the second put, whose drawable went to the waiting view, replaced the first.
		assertSame(waiting.getDrawable(), cache.loadDrawable(path, null));
	}
}
