/*
 * Tests for setting a wallpaper from both screens, each asked for the second photo: from the grid
 * through the context menu on thumbnail 1, from the viewer through its options menu. They cover an
 * export to the public pictures folder followed by an ATTACH_DATA chooser with a MediaStore uri,
 * the permission request and rationale paths, the WallpaperManager fallback when no app handles
 * the chooser, and the asset provider's type and missing-asset handling. Exports in one test share
 * storage, so the first is named wallpaper.jpg and the next wallpaper1.jpg.
 */
package com.mivorio.dev623844.app716842;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Set as wallpaper from both screens, each asked for the second photo, and the asset provider.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
	/**
	 * The one permission these tests grant, deny or answer for.
	 */
	private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private final Application app = RuntimeEnvironment.getApplication();

	/** The grid through its context menu, the viewer through its options menu. */
	private static Activity askForWallpaper(boolean fromGrid) throws Exception
	{
		if (fromGrid) {
			Gallery217527 grid = Screens.launchGrid().get();
			// Item 0 of the context menu is the wallpaper entry.
			shadowOf(Screens.longPress(Screens.thumbnail(grid, 1))).clickOnItem(0);
			return grid;
		}
		Gallery217527_Content viewer = Screens.openViewer(1).get();
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		return viewer;
	}

	private static File exported(String name)
	{
		// Exports land in a named folder under the public pictures directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						"Skull Wallpaper/" + name);
	}

	/** The exported file holds the second photo, and the "Set as" chooser was started for it. */
	private static void assertSetAsStarted(Activity screen, String fileName) throws Exception
	{
		// The exported file must hold the asset's exact bytes.
		assertArrayEquals(Screens.photo("photo_02.jpg"), Screens.read(new FileInputStream(exported(fileName))));
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		// The data must be an entry under MediaStore's external images uri, so the export was
		// registered there.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
		int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		// Both grants are required, and the mask ignores any other flags.
		assertEquals(grants, attach.getFlags() & grants);
	}

	@Test
	public void grantedPermissionExportsThePhotoAndStartsSetAs() throws Exception
	{
		shadowOf(app).grantPermissions(STORAGE);
		assertSetAsStarted(askForWallpaper(true), "wallpaper.jpg");
		// The second export in the same storage does not overwrite the first; it gets the next
		// name.
		assertSetAsStarted(askForWallpaper(false), "wallpaper1.jpg");
		// The second recorded broadcast is checked against the second export's path, which shows a
		// scan request followed that export.
		Intent scan = shadowOf(app).getBroadcastIntents().get(1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(exported("wallpaper1.jpg").getPath(), scan.getData().getPath());
	}

	@Test
	public void missingPermissionIsRequestedThenActedOn() throws Exception
	{
		int[] denied = { PackageManager.PERMISSION_DENIED };
		int[] granted = { PackageManager.PERMISSION_GRANTED };
		String[] files = { "wallpaper.jpg", "wallpaper1.jpg" };
		for (int i = 0; i < 2; i++) {
			Activity screen = askForWallpaper(i == 0);
			// The storage permission is requested with request code 2.
			assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
			// Earlier starts are dropped so that the next assertion sees only what the denial
			// started.
			shadowOf(screen).clearNextStartedActivities();
			screen.onRequestPermissionsResult(2, STORAGE, denied);
			// A denial starts nothing.
			assertNull(shadowOf(screen).getNextStartedActivity());
			// A later grant with the same request code carries on with the pending export.
			screen.onRequestPermissionsResult(2, STORAGE, granted);
			assertSetAsStarted(screen, files[i]);
		}

		// With a rationale due, the app must show its explanation dialog first and request nothing
		// yet.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
		for (boolean fromGrid : new boolean[] { true, false }) {
			Activity screen = askForWallpaper(fromGrid);
			assertNull(shadowOf(screen).getLastRequestedPermission());
			AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(app.getString(R.string.file_save_permission_request),
						 ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
			rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Running the looper lets the request issued by the positive button take place.
			Screens.idle();
			assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
		}
	}

	@Test
	public void withoutSetAsAppThePhotoGoesToWallpaperManager() throws Exception
	{
		shadowOf(app).grantPermissions(STORAGE);
		// With activity checking on, starting an intent that no activity resolves fails, which
		// sends the app to the WallpaperManager path.
		shadowOf(app).checkActivities(true);
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);
		String success = app.getString(R.string.wallpaper_set_successfully);
		for (boolean fromGrid : new boolean[] { true, false }) {
			int toasts = ShadowToast.shownToastCount();
			// Clearing the bitmap first means the next assert proves that this round set it.
			wallpaperManager.setBitmap(null, null, false, WallpaperManager.FLAG_SYSTEM);
			askForWallpaper(fromGrid);
			assertNotNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
			app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			Screens.idle();
			// The first wallpaper-changed broadcast shows the success toast.
			assertEquals(success, ShadowToast.getTextOfLatestToast());
			app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			Screens.idle();
			// A second broadcast shows no further toast, so the count rises by exactly one.
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
		}
	}

	@Test
	public void assetProviderRefusesWhatIsNoAsset() throws Exception
	{
		Uri photo = Uri.parse("content://com.mivorio.dev623844.app716842.provider.FileAssetProvider/"
							  + Screens.PHOTOS + "photo_01.jpg");
		// The type is taken from the .jpg extension.
		assertEquals("image/jpeg", app.getContentResolver().getType(photo));
		try {
			// Appending a segment gives a path that names no asset, so opening it must throw
			// FileNotFoundException.
			app.getContentResolver().openInputStream(Uri.withAppendedPath(photo, "missing.jpg"));
			fail();
		} catch (FileNotFoundException expected) {
		}
	}
}
