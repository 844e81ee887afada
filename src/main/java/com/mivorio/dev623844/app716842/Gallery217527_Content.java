/*
 * Shows the photos bundled as assets in a swipeable pager, one fragment per entry of the photo
 * file array. It also lets the user toggle captions on every page, share the current photo and set
 * it as wallpaper. Sharing copies the asset into private storage and exposes it through a
 * FileProvider Uri. Setting a wallpaper first passes a storage permission check, then exports the
 * photo to the public Pictures folder, finds or creates its MediaStore row and offers an
 * ACTION_ATTACH_DATA chooser, falling back to WallpaperManager. The adapter keeps weak references
 * to its fragments by position so that a caption toggle reaches every live page, not just the
 * visible one.
 */
package com.mivorio.dev623844.app716842;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery217527_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{

	/**
	 * Static, so all instances of this activity share it; here it is read only by isAdFree.
	 */
	private static MivorioActivity.Settings settings = new MivorioActivity.Settings();
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int pendingIndex = -1;
	/**
	 * When true, onCreate jumps to the page given by the "index_position" extra.
	 */
	private boolean scrollToIndex = true;
	/**
	 * False on devices that DeviceCompat reports as blocking wallpaper; the options item and
	 * context item are then hidden, and setAsWallpaper returns at once.
	 */
	private boolean wallpaperEnabled = !DeviceCompat.blocksWallpaper();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	/**
	 * Set just before this activity writes the wallpaper directly, so that only that change
	 * produces the success toast; it is cleared on failure or after the toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * This field initializer is overwritten in onCreate, either from saved state or from
	 * captionsEnabled, before any fragment is built.
	 */
	private boolean captionsVisible = captionsEnabled;
	private CaptionManager captionManager = null;


	/**
	 * Handles ACTION_WALLPAPER_CHANGED, registered in onCreate and unregistered in onDestroy; it
	 * shows one toast per pending write and clears the flag, so wallpaper changes not started here
	 * stay silent.
	 */
	private final class WallpaperChangedReceiver extends BroadcastReceiver
	{

		private WallpaperChangedReceiver()
		{

		}

		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}


	@Override
	protected final void setLayout()
	{
		setContentView(R.layout.photo_main);
	}


	@Override
	protected final boolean usesCustomActionBar()
	{

		return true;
	}


	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery217527_activity_title);
	}


	@Override
	protected final boolean isAdFree()
	{
		return settings.matches(this, "none");
	}


	@Override
	protected final String getAnalyticsName()
	{
		return "Photo";
	}

    @Override
    protected final int getThemeStyle()
    {
        int theme = super.getThemeStyle();
        // the photo viewer always uses the pinned variant of the detail theme
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
            theme = R.style.DetailOverrides_PinnedNoImage;
        return theme;
    }

    @Override
    public final void loadAds()
    {
        // After the base ad loading, also fills this layout's content banner slot.
        super.loadAds();
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, layout, AdConfig.Placement.CONTENT);
    }


	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}


	private Uri exportImage(int index, boolean forWallpaper)
	{
		Uri result = null;
		String assetFile = getPhotoPath(index);
		File outputFile = null;

		// Reference comparison with "" works only because getPhotoPath returns that same literal
		// when the index is out of range or its entry empty; a path built any other way is never
		// equal to it.
		if (assetFile != "") {
			Uri assetUri = Uri.parse(assetFile);
			if (assetUri != null) {
				String fileName;
				String fileExt;
				String lastSegment = assetUri.getLastPathSegment();
				// Takes the text from the last dot on, dot included: for "pic.png" that is ".png".
				fileExt = lastSegment.substring(lastSegment.lastIndexOf("."));
				if (forWallpaper) {
					if (lastSegment != null && !"".equals(lastSegment)) {
						fileName = "wallpaper";
						fileExt = lastSegment.substring(lastSegment.lastIndexOf("."));
					} else {
						fileName = "wallpaper";
						fileExt = ".jpg";
					}
				} else {
					if (lastSegment != null && !"".equals(lastSegment)) {
						fileName = lastSegment;
						fileExt = lastSegment.substring(lastSegment.lastIndexOf("."));
					} else {
						fileName = "image";
						fileExt = ".jpg";
					}
				}

				File path;
				// getExternalStoragePublicDirectory exists from API 8; older versions build the
				// same Pictures path by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = new File(Environment.getExternalStoragePublicDirectory(
											Environment.DIRECTORY_PICTURES),
									File.separator + "Skull Wallpaper");
				} else {
					path = new File(Environment.getExternalStorageDirectory() +
									File.separator + "Pictures" + File.separator +
									"Skull Wallpaper");
				}

				if (!path.exists()) {
					path.mkdirs();
				}

				String outputFilePath = path.getAbsolutePath();
				if (outputFilePath != null) {
					outputFilePath = uniqueFilePath(outputFilePath, fileName, fileExt);
				}

				if (outputFilePath != null) {
					result = Uri.parse(outputFilePath);
					if (result != null) {
						outputFile = new File(result.getPath());
					}
				}
			}
		}

		// outputFile is set only when a destination path was built; on an IOException the partial
		// copy is deleted, so callers find no file to register or offer.
		if (outputFile != null) {
			try {
				copyAsset(getResources().getAssets().openFd(assetFile), outputFile);
				// The scan request is an asynchronous broadcast, so setAsWallpaper must also
				// handle a file that has no MediaStore row yet.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
			} catch (IOException e) {
				e.printStackTrace();
				outputFile.delete();
			}
		}

		return result;
	}

	private static String uniqueFilePath(String basePath, String filePrefix, String filePostfix)
	{
		String newFileName = filePrefix + filePostfix;
		File newFile = new File(basePath, newFileName);
		int i = 0;
		while (newFile.exists()) {
			i++;
			newFileName = filePrefix + i + filePostfix;
			newFile = new File(basePath, newFileName);
		}

		return "file://" + basePath + File.separator + newFileName;
	}


	/**
	 * instantiateItem returns the fragment already held for that position or builds one through
	 * getItem. Indexes outside the adapter are ignored, so callers may pass position + 1 on the
	 * last page.
	 */
	private void updateFragment(int index, boolean captions, boolean finishSwipe)
	{
		if (index >= 0 && index < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
			if (fragment != null) {
				fragment.setCaptionsVisible(captions, finishSwipe);
			}
		}
	}


	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// While dragging, the page leaving and the page entering are at position and position + 1,
		// so both get the current caption state.
		updateFragment(position, captionsVisible, false);
		updateFragment(position + 1, captionsVisible, false);
	}


	@Override
	public final void onPageSelected(int position)
	{
		pager.pendingState = null;
		updateFragment(position, captionsVisible, false);
	}


	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}


	/**
	 * Streams through an 8 KB buffer. An IOException from copying or closing is printed and
	 * rethrown, so exportImage can delete the partial file.
	 */
	private static void copyAsset(AssetFileDescriptor assetFileDescriptor,
								  File file) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(assetFileDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));

			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Copies the asset into the app's private files folder, named by the current time in
	 * milliseconds plus the asset extension (e.g. "<millis>.png"), and attaches it as a
	 * FileProvider content Uri. Any exception, and an empty path, yield null; sharing switched off
	 * yields null too.
	 */
	private Intent createShareIntent(int photoIndex)
	{
		Intent result = null;
		if (shareEnabled) {
			result = new Intent(android.content.Intent.ACTION_SEND);
			result.setType("image/*");

			String assetFile = getPhotoPath(photoIndex);
			if (assetFile != "") {
				String ext = assetFile.substring(assetFile.lastIndexOf("."));
				String file = System.currentTimeMillis() + ext;
				File exportedFile = new File(getFilesDir(), file);
				try {
					InputStream stream = getAssets().open(assetFile);
					int maxBufferSize = 1024;
					byte[] fileBuffer = new byte[maxBufferSize];
					FileOutputStream fileOutputStream = null;
					try {
						fileOutputStream = new FileOutputStream(exportedFile);
						int read;
						// Stops when read returns 0 or -1, so empty assets produce an empty file.
						while ((read = stream.read(fileBuffer, 0, maxBufferSize)) > 0) {
							fileOutputStream.write(fileBuffer, 0, read);
						}
					} finally {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						stream.close();
					}

					// The authority is the package name plus ".provider" and must match the
					// provider this app declares.
					Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(),
													getPackageName() +
													".provider",
													exportedFile);
					// Without this grant the receiving app could not open the content Uri.
					result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					result.putExtra(Intent.EXTRA_STREAM, uri);
				} catch (Exception e) {
					result = null;
				}
			} else {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Returns null when sharing is off or the export failed; callers then start nothing.
	 */
	private Intent createShareChooser(int photoIndex)
	{
		Intent result = null;
		if (shareEnabled) {
			Intent shareIntent = createShareIntent(photoIndex);
			if (shareIntent != null) {
				result = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}

		return result;
	}

	/**
	 * Returns "" for an out-of-range index or an empty entry; callers rely on comparing against that
	 * same literal.
	 */
	private String getPhotoPath(int index)
	{
		Resources resources = getResources();
		String[] imageFiles = resources.getStringArray(R.array.Gallery217527_photo_files);

		String path = "";
		if (index >= 0 && index < imageFiles.length && !"".equals(imageFiles[index])) {
			// The path is relative to the assets root, as AssetManager.open and openFd expect.
			path = "Gallery217527/gallery_716842_623844_217527/" + imageFiles[index];
		}

		return path;
	}

	/**
	 * On API 9 and up, or when a chooser is available, it exports the photo, resolves a MediaStore
	 * content Uri and offers an ACTION_ATTACH_DATA chooser. If no activity takes that, it tries
	 * the fallback picker and then a direct WallpaperManager write. Older platforms without a
	 * chooser write the asset directly.
	 */
	private void setAsWallpaper(int photoIndex)
	{
		if (!wallpaperEnabled) {
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.isChooserAvailable()) {
			if (wallpaperEnabled) {
				String imagePath = getPhotoPath(photoIndex);
				if (imagePath != "") {
					Uri imageUri = exportImage(photoIndex, wallpaperEnabled);
					File imageFile = new File(imageUri.getPath());
					String filePath = imageFile.getAbsolutePath();
					// Looks up the exported file by its absolute path in the DATA column; the scan
					// started by exportImage may not have added it yet.
					Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
														  new String[]{ MediaStore.MediaColumns._ID },
														  MediaStore.MediaColumns.DATA + "=? ",
														  new String[]{ filePath }, null);
					Uri uri = null;
					if (c != null && c.moveToFirst()) {
						int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												   String.valueOf(id));
					} else if (imageFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.MediaColumns.DATA, filePath);
						uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
														  values);
					}
					if (c != null) {
						c.close();
					}
					if (uri != null) {
						Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						setAsIntent.setDataAndType(uri, "image/*");
						setAsIntent.putExtra("mimeType", "image/*");
						setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						setAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooser = Intent.createChooser(setAsIntent,
															  getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							if (WallpaperCompat.hasFallbackPicker()) {
								WallpaperCompat.openFallbackPicker(this);
							} else {
								try {
									if (imagePath != "") {
										try {
											// Set before setStream so that the
											// ACTION_WALLPAPER_CHANGED broadcast caused by the
											// write finds it true. It is reset on IOException
											// because no such broadcast follows.
											wallpaperPending = true;
											InputStream in = getResources().getAssets().open(imagePath);
											WallpaperManager wm = WallpaperManager.getInstance(this);
											wm.setStream(in);
											in.close();
										} catch (IOException e1) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException ex) {
									// ignore
								}
							}
						}
					}
				}
			}
		} else {
			// Direct-write path: the asset stream goes straight to WallpaperManager, with the same
			// pending-flag handling as the fallback above.
			String imagePath = getPhotoPath(photoIndex);
			if (imagePath != "") {
				try {
					wallpaperPending = true;
					InputStream in = getResources().getAssets().open(imagePath);
					WallpaperManager wm = WallpaperManager.getInstance(this);
					wm.setStream(in);
					in.close();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Always set to 2, which is the literal that onRequestPermissionsResult checks.
	 */
	private int permissionRequestCode;
	/**
	 * Entry point for both the options and context wallpaper actions. If write permission is
	 * already held, it sets the current page as wallpaper at once. Otherwise the result arrives in
	 * onRequestPermissionsResult.
	 */
	private void requestStoragePermission()
	{
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
			PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
																	android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Provide an additional rationale to the user. This would happen if the user denied the
				// request previously, but didn't check the "Don't ask again" checkbox.
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The negative button shares this listener; only the positive one leads to
						// a request, so Cancel does nothing.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							// Request permission
							ActivityCompat.requestPermissions(Gallery217527_Content.this,
															  new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
															  permissionRequestCode);
						}
					}
				};

				android.support.v7.app.AlertDialog.Builder appCompatAlertBuilder = new android.support.v7.app.AlertDialog.Builder(this);
				android.support.v7.app.AlertDialog alert = appCompatAlertBuilder
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, listener)
						.setNegativeButton(android.R.string.cancel, listener)
						.create();
				alert.show();
			} else {
				// Request permission. It's possible this can be auto answered if device policy
				// sets the permission in a given state or the user denied the request
				// previously and ticked the 'Don't ask again' checkbox.
				ActivityCompat.requestPermissions(this,
												  new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
												  2);
			}
		} else {
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		// On grant it uses the page current when the result arrives; a denial or an empty result
		// does nothing.
		if (requestCode == 2) {
			if (grantResults.length > 0 &&
				grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pager.getCurrentItem());
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initActionBar();

		if (savedInstanceState != null) {
			// Defaults to true when the key is missing.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsEnabled;
		}

		// The manager is fetched before the adapter exists, because getItem passes it to every new
		// fragment.
		captionManager = CaptionManager.getInstance(this);

		IntentFilter f = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, f);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Converts 16 dp to pixels; at density 2.0 that is 32 px between pages.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
													  16,
													  getResources().getDisplayMetrics());
		pager.setPageMargin(margin);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (scrollToIndex) {
			Bundle bundle = getIntent().getExtras();
			int index = -1;
			if (bundle != null) {
				// -1, whether as an explicit value or because the extra is missing, leaves the
				// pager on its first page.
				index = bundle.getInt("index_position", -1);
			}

			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}

		LinearLayout layout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, layout, AdConfig.Placement.CONTENT);
	}


	@Override
	protected void onStart()
	{
		super.onStart();
	}


	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Items for disabled features are removed, and share is added by code with the id that
		// onOptionsItemSelected matches, pinned to the action bar.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			MenuItem item = menu.add(0,
									 R.id.share,
									 0,
									 R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch (id) {
			case R.id.captions:
				// The current page gets finishSwipe true, and other cached pages are updated
				// through the weak references. Pages whose fragment was destroyed or collected are
				// skipped; they read captionsVisible when getItem rebuilds them.
				captionsVisible = !captionsVisible;
				int currentIndex = pager.getCurrentItem();
				updateFragment(currentIndex, captionsVisible, true);
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					Fragment cached = null;
					WeakReference<Fragment> fragmentRef = pagerAdapter.fragments.get(i);
					if (fragmentRef != null) {
						cached = fragmentRef.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
					if (i != currentIndex && fragment != null) {
						fragment.setCaptionsVisible(captionsVisible, false);
					}
				}

				return true;
			case R.id.share:
				int index = pager.getCurrentItem();
				Intent shareIntent = createShareChooser(index);
				if (shareIntent != null) {
					startActivity(shareIntent);
				}

				return true;
			case R.id.set_as_wallpaper:
				// The wallpaper action always goes through the permission check first.
				requestStoragePermission();

				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// Items are told apart by group (1 wallpaper, 3 share), since every item id is 0;
			// onContextItemSelected switches on getGroupId.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}


	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Acts on the pager's current page, not on the view that was long-pressed.
		int position = pager.getCurrentItem();
		if (position == -1) {
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					requestStoragePermission();
				}
				break;
			// No item with group 2 is added here; such an item is consumed without action.
			case 2:
				break;
			case 3:
				if (shareEnabled) {
					Intent shareIntent = createShareChooser(position);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
		}

		return true;
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Read back under the same key in onCreate and onRestoreInstanceState.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}


	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null) {
			// Uses the same default of true as onCreate.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}


	/**
	 * Builds one PhotoViewerFragment per position from three parallel string arrays: files, titles
	 * and captions. It records each instantiated fragment in fragments for the caption toggle.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{

		/**
		 * Weak references keep this map from holding destroyed fragments alive. Entries are
		 * cleared or replaced but never removed.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();


		public PhotoPagerAdapter(FragmentManager fm)
		{

			super(fm);
		}


		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			WeakReference<Fragment> fragmentRef = fragments.get(position);
			if (fragmentRef != null) {
				fragmentRef.clear();
			}
		}


		@Override
		public final int getCount()
		{
			Resources resources = getResources();
			String[] imageFiles = resources.getStringArray(R.array.Gallery217527_photo_files);
			// Read again on every call; the titles and captions arrays must be at least this long,
			// because getItem indexes them by the same position.
			return imageFiles.length;
		}


		@Override
		public final Fragment getItem(int position)
		{
			Fragment result = null;
			Resources r = getResources();
			if (r != null) {
				String[] imageFiles = r.getStringArray(R.array.Gallery217527_photo_files);
				String[] titles = r.getStringArray(R.array.Gallery217527_photo_titles);
				String[] captions = r.getStringArray(R.array.Gallery217527_photo_captions);

				if (imageFiles != null && titles != null && captions != null) {
					// Unlike getPhotoPath, this has no empty-entry check; an empty entry yields
					// just the folder path.
					String path = ("Gallery217527/gallery_716842_623844_217527/" + imageFiles[position]);
					result = PhotoViewerFragment.newInstance(path,
												   titles[position],
												   captions[position],
												   captionsVisible,
												   captionManager);
				}
			}

			return result;
		}


		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			// Whether reused or newly built, the fragment replaces any earlier reference recorded
			// for this position.
			Object result = super.instantiateItem(container, position);
			if (result != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) result;
				WeakReference<Fragment> fragmentRef = fragments.get(position);
				if (fragmentRef != null) {
					fragmentRef.clear();
				}
				fragments.put(position, new WeakReference<Fragment>(fragment));
			}

			return result;
		}
	}


}
