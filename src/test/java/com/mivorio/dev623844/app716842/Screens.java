package com.mivorio.dev623844.app716842;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the app's screens as Android does, works them as a person would, and waits for their
 * asynchronous work.
 */
final class Screens
{
	static final String PHOTOS = "Gallery217527/gallery_716842_623844_217527/";

	/** The grid, started from the manifest's launcher intent. */
	static ActivityController<Gallery217527> launchGrid()
	{
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Gallery217527.class, launch).setup();
	}

	static View thumbnail(Gallery217527 grid, int position)
	{
		return ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(position);
	}

	static boolean thumbnailsLoaded(RecyclerView grid)
	{
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
				return false;
			}
		}
		return true;
	}

	/** The viewer, started with the intent that a click on the grid's thumbnail sends. */
	static ActivityController<Gallery217527_Content> openViewer(int position) throws ReflectiveOperationException
	{
		// FileProvider and Glide keep static state that outlives a test, while Robolectric gives
		// each test new folders and an empty main looper.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
		Gallery217527 grid = launchGrid().get();
		thumbnail(grid, position).performClick();
		return Robolectric.buildActivity(Gallery217527_Content.class,
										 shadowOf(grid).getNextStartedActivity()).setup();
	}

	static AlertDialog longPress(View view)
	{
		view.performLongClick();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static MenuItem menuItem(AlertDialog menu, int index)
	{
		return (MenuItem) menu.getListView().getAdapter().getItem(index);
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done, while background threads work. */
	static void await(BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	static byte[] read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	static byte[] photo(String name) throws IOException
	{
		return read(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + name));
	}

	/** Checks a share chooser: its ACTION_SEND stream is readable and holds the photo's bytes. */
	static Uri assertSharesPhoto(Intent chooser, String photoName) throws IOException
	{
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertArrayEquals(photo(photoName),
						  read(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)));
		return stream;
	}
}
