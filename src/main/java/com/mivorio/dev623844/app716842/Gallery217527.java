/*
 * Shows the bundled asset photos as a grid of thumbnails. A tap opens a detail screen for that
 * index, and a long press offers a context menu to set the photo as wallpaper or share it. For
 * wallpaper, the storage permission is checked first, with the chosen position kept in
 * pendingPosition across the asynchronous permission request. setAsWallpaper then copies the asset
 * into a public Pictures folder, looks the file up in or adds it to MediaStore, and opens an
 * ATTACH_DATA chooser, falling back to WallpaperManager streams. wallpaperSetPending is shared
 * with a receiver, registered in onCreate and unregistered in onDestroy, that shows a success
 * toast when the wallpaper changes.
 */
package com.mivorio.dev623844.app716842;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery217527 extends MivorioActivity implements ItemClickListener {
	
	/**
	 * Read by the share branch of onContextItemSelected and by ThumbnailHolder when it decides to
	 * register and fill the context menu.
	 */
	private static boolean canShare = true;
	/**
	 * Evaluated once, when the class loads, from DeviceCompat; it gates the wallpaper menu item,
	 * the wallpaper branch of onContextItemSelected and setAsWallpaper.
	 */
	private static boolean canSetWallpaper = !DeviceCompat.blocksWallpaper();
	/**
	 * Consulted only by isAdFree, with the key "none".
	 */
	private static MivorioActivity.Settings adHelper = new MivorioActivity.Settings();
		
	private Uri exportPhotoToGallery(int position, boolean forWallpaper) {
		// Relative asset path, e.g. "Gallery217527/gallery_716842_623844_217527/a.jpg", whose last
		// path segment is the file name.
		String assetName = getPhotoPath(position);
	
		// Get the source URI
		Uri uri = (assetName != "")?Uri.parse(assetName):null;
		
		String fileUri = null;
		Uri resultUri = null;
		File destinationFile = null;
		
		// Parse the filename from the source
		if (uri != null) {
			String lastPathComp = uri.getLastPathSegment();
			String baseName = null;
			// The extension keeps its dot: for a segment "a.jpg", lastIndexOf gives 1 and the
			// substring is ".jpg".
			String extension = lastPathComp.substring(lastPathComp.lastIndexOf("."));
			
			// For wallpaper exports only the extension of the source survives, so files come out
			// as wallpaper.jpg, wallpaper1.jpg and so on; otherwise the whole last segment becomes
			// the base name.
			if (forWallpaper == true) {
				if (lastPathComp == null || "".equals(lastPathComp)) {
					baseName = "wallpaper";
					extension = ".jpg";
				} else {
					extension = lastPathComp.substring(lastPathComp.lastIndexOf("."));
					baseName = "wallpaper";
				}				
			} else {
				if (lastPathComp == null || "".equals(lastPathComp)) {
					baseName = "image";
					extension = ".jpg";
				} else {
					baseName = lastPathComp;
				}
			}
					
			File file = null;
			// getExternalStoragePublicDirectory exists from API 8; older builds assemble the same
			// Pictures path from the storage root by hand.
			if (Build.VERSION.SDK_INT >= 8) {
				file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Skull Wallpaper");
			} else {
				file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Skull Wallpaper");
			}
			
			if (file != null) {
				// Make sure the path to the file exists
				if (!file.exists()) {
					// The folder must exist before buildUniqueFileUri probes names in it and
					// FileOutputStream creates the file.
					file.mkdirs();
				}
				
				String fullPath = file.getAbsolutePath();
				
				if (fullPath != null) {
					fileUri = buildUniqueFileUri(fullPath, baseName, extension);
				}
				
				if (fileUri != null) {
					resultUri = Uri.parse(fileUri);
				
					// And finally copy the file out of the assets area into a more visible location...
					if (resultUri != null) {
						destinationFile = new File(resultUri.getPath());		
					}
				}
			}
		}
		
		if (destinationFile != null) {
			try {
				// openFd works only for assets stored uncompressed in the package; for others it
				// throws an IOException, which lands in the catch below.
				copyAssetToFile(getResources().getAssets().openFd(assetName), destinationFile);
				// Asks the media scanner to index the new file; setAsWallpaper queries MediaStore
				// right afterwards and inserts a row itself if the scan has not finished yet.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));  
			} catch (IOException e) {
				// The partial copy is deleted, so callers find no file to register or offer.
				e.printStackTrace();
				destinationFile.delete();
			}
		}
		
		return resultUri;	
	}

	private static String buildUniqueFileUri(String fullPath, String originalFileNameBase,
			String extension) 
	{	
		String filename = originalFileNameBase + extension;
			
		File file = new File(fullPath, filename);
		int suffix = 0;
		
		while(file.exists()) {
			filename = originalFileNameBase + (++suffix) + extension;
			file = new File(fullPath, filename);
		}
		
		return "file://" + fullPath + File.separator + filename;	
	}

	/**
	 * Streams the asset into destinationFile through an 8 KB buffer, logging and rethrowing any
	 * IOException so exportPhotoToGallery can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFile, File destinationFile) 
		throws IOException 
	{
		InputStream in = null;
		OutputStream out = null;
		
		try { 
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(assetFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destinationFile));
			
			int len;
			// read returns -1 only at end of stream; the final chunk may fill just part of buf, so
			// only len bytes are written.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			// Both streams are closed whether the copy finished or threw, and a close failure is
			// rethrown the same way.
			try {
				if (in != null) {
					in.close();
				}
				
				if (out != null) {
					out.close();
				}
			} 
			catch (IOException ioe2) {
				ioe2.printStackTrace();
				throw ioe2;
			}
		}
	}
	/**
	 * Maps a grid position to an asset path through the photo_files array; an empty entry yields
	 * "", which every caller treats as no photo. index must lie within that array's bounds.
	 */
	private String getPhotoPath(int index)
	{
		Resources res = getResources();
		
		String[] files = res.getStringArray(R.array.Gallery217527_photo_files);
		return (!"".equals(files[index]))?"Gallery217527/gallery_716842_623844_217527/" + files[index]:"";
	}
	
	
	/**
	 * Sets the photo at position as wallpaper. Builds below API 9 without a chooser write the
	 * asset stream straight to WallpaperManager; later ones export a copy, get a MediaStore
	 * content Uri for it, and let the user choose a handler.
	 */
	private void setAsWallpaper(int position)
	{
		if (canSetWallpaper) {
			// On OS earlier than 2.3 we have to try the old WallpaperManager class.
			if (Build.VERSION.SDK_INT < 9 && !WallpaperCompat.isChooserAvailable())  {
				String assetName = getPhotoPath(position);
				if (assetName != "") {
					try {
						// The flag is raised before the call so that the ACTION_WALLPAPER_CHANGED
						// broadcast it triggers shows the success toast; it is cleared again on
						// failure.
						wallpaperSetPending = true;
						InputStream fis = getResources().getAssets().open(assetName);
						WallpaperManager.getInstance(this).setStream(fis);
						fis.close();
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// For 2.3 onwards we use the ATTACH_DATA intent.
				if (canSetWallpaper) {
					String assetName = getPhotoPath(position);
					
					if (assetName != "") {
						// canSetWallpaper is always true here, so the copy is named wallpaper*.
						Uri localCopy = exportPhotoToGallery(position, canSetWallpaper);
						
						File imgFile = new  File(localCopy.getPath());
						// This absolute path is matched against the MediaStore DATA column below.
						String imgString = imgFile.getAbsolutePath();
						
						Uri imgUri = null;
						boolean imgExists = false;
						
						ContentResolver contentResolver = getContentResolver();
						
						Cursor query = contentResolver.query(Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{Images.ImageColumns._ID},
								Images.ImageColumns.DATA + "=? ",
								new String[]{imgString},
								null
								);
						
						// Check the contents of the query...
						if (query != null && query.moveToFirst()) {
							int imageId = query.getInt(query.getColumnIndex(Images.ImageColumns._ID));
							// An _ID of 42 gives the EXTERNAL_CONTENT_URI with "/42" appended.
							imgUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
							imgExists = true;
						} else {
							// File not found, try to create it
							if (imgFile.exists()) {
								ContentValues image = new ContentValues();
								image.put(Images.ImageColumns.DATA, imgString);
						
								imgUri = contentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, image);
								imgExists = true;
							}
						}
						if (query != null) {
							query.close();
						}
	
						if (imgExists == true && imgUri != null) {
							// ATTACH_DATA with an image type lists the apps that can use the
							// image, such as wallpaper setters; the grant flags let the chosen app
							// open the content Uri.
							Intent secondIntent = new Intent(Intent.ACTION_ATTACH_DATA);			
							secondIntent.setDataAndType(imgUri, "image/*");
							secondIntent.putExtra("mimeType", "image/*");
							secondIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							
							secondIntent = Intent.createChooser(secondIntent, getString(R.string.set_as_chooser_title));
							
							if (secondIntent != null) {								
								// NEW_TASK is added to the chooser intent itself, the one actually
								// started.
								secondIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								try {
									startActivity(secondIntent);								
								} catch (ActivityNotFoundException notFound) {
									// Try the WallpaperCompat as a last ditch effort...
									if (WallpaperCompat.hasFallbackPicker()) {
										WallpaperCompat.openFallbackPicker(this);
									} else {
										try {
											if (assetName != "") {
												try {
													wallpaperSetPending = true;
													InputStream fis = getResources().getAssets().open(assetName);
													WallpaperManager.getInstance(this).setStream(fis);
													fis.close();
												} catch (IOException ee) {
													wallpaperSetPending = false;
													Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
												}
											}
										} catch (NullPointerException npe) {
											
										}
									}
								}
							}
						}
					}
				}				
			}
		}
	}
	
	/**
	 * Ads are turned off for this screen whatever isAdFree returns.
	 */
	@Override
	protected final boolean shouldShowAds() {
		return false;
	}
	
	@Override
	public final String[] getActivityClasses() {
		Resources res = getResources();
		return res.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getAnalyticsName() {
		return "Photo Index";
	}

	/**
	 * Opens the detail activity, looked up by name, with the tapped position as "index_position".
	 * CLEAR_TOP reuses an instance already on the back stack, and if the class cannot be found the
	 * tap does nothing.
	 */
	@Override
	public final void openPhotoDetail(int index) {
		Class cls = null;
		try {
			cls = Class.forName("com.mivorio.dev623844.app716842.Gallery217527_Content");
			if (cls != null) {
				Intent intent = new Intent(this, cls);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("index_position", index);
				
				IntentHelper.startActivity(this, intent);
			}
		} catch (ClassNotFoundException e) {
			// Ignore
		}
	}
	
	/**
	 * Both are computed from the display size in onCreate and handed to the grid layout and the
	 * adapter.
	 */
	private int itemWidth = 0;
	private int columnCount = 0;
	/**
	 * Shows the success toast only while wallpaperSetPending is set, then clears it, so wallpaper
	 * changes made elsewhere produce no toast.
	 */
	private class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}

	}
	
	/**
	 * Set just before each attempt this activity makes to change the wallpaper.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    
    /**
     * 1 gives the grid layout; 0 or any other value gives a single linear list.
     */
    private int layoutMode = 1;
    
    /**
     * -1 means the category has not been resolved yet; onCreate fills it in.
     */
    int categoryId = -1;
    
    private int currentIndex = -1;
    
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery217527_activity_title);
	}

	@Override
	protected final boolean isAdFree() {
		// The "none" key decides the ad-free state through the shared Settings helper.
		return adHelper.matches(this, "none");
	}
	
	@Override
	protected final void setLayout() {
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	public final void loadAds() {
		super.loadAds();
		
		AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	
	@Override
	public void onBackPressed() {
    	super.onBackPressed();

    }
	
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
    	// ThumbnailHolder adds every menu item with the adapter position as its item id and the
    	// action as its group id, so both are decoded here.
    	final int selectedPosition  = item.getItemId();
    	
		if (selectedPosition != -1) {
			// Switch on the group ID
	    	switch(item.getGroupId()) {
    		case PhotoAdapter.PHOTO_CONTEXT_MENU_WALLPAPER:
    			if (canSetWallpaper) {
    				// Request code and position are stored so onRequestPermissionsResult can
    				// resume the same request once the user answers.
    				pendingRequestCode = PhotoAdapter.WALLPAPER_REQUEST_CODE;
    				
    				pendingPosition = selectedPosition;
        			final String[] myPermissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        			
        			// Permission check for PERMISSION_GRANTED
    				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
    					// When a rationale is due, a dialog explains it and its OK button fires
    					// the permission request; the event is consumed now and the wallpaper is
    					// set later from onRequestPermissionsResult.
    					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
    					{
    						final String WARNING_STRING = getString(R.string.file_save_permission_request);
    						AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
    								.setMessage(WARNING_STRING)
    								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
    								{
    									@Override
    									public void onClick(DialogInterface dialog, int which)
    									{
    										switch(which) {
											case AlertDialog.BUTTON_NEGATIVE:
												break;
											
											case AlertDialog.BUTTON_POSITIVE:
	    										ActivityCompat.requestPermissions(Gallery217527.this, myPermissions, pendingRequestCode);
												break;
											
											default:
												break;
											}
    									}
    								})
    								.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
    								{
    									@Override
    									public void onClick(DialogInterface dialog, int which)
    									{
    										switch(which) {
											case AlertDialog.BUTTON_NEGATIVE:
												break;
											
											case AlertDialog.BUTTON_POSITIVE:
	    										ActivityCompat.requestPermissions(Gallery217527.this, myPermissions, pendingRequestCode);
												break;
											
											default:
												break;
											}
    									}
    								});
    						
    						AlertDialog dialog = alertDialog.create();
    						
    						dialog.show();									
    						return true;
    					}
    					// Ask for the permission directly
    					ActivityCompat.requestPermissions(this, myPermissions, PhotoAdapter.WALLPAPER_REQUEST_CODE);
    					return true;
    				}
    				// The permission is already granted, so the wallpaper is set at once.
    				setAsWallpaper(pendingPosition);
    			}
    			break;
    		
    		// No menu item is ever added with this group, and it is consumed without any action.
    		case PhotoAdapter.PHOTO_CONTEXT_MENU_COPY:
    			break;
    		case PhotoAdapter.PHOTO_CONTEXT_MENU_SHARE:
    			if (canShare) {
    				Intent shareIntent = null;
    				Intent sendIntent = new Intent(Intent.ACTION_SEND);
    				sendIntent.setType("image/jpeg");
    				String assetPath = getPhotoPath(selectedPosition);
    				if (assetPath != "") {
    					// The content Uri is the provider authority followed by the relative asset
    					// path, so the receiving app reads the image through the FileAssetProvider
    					// rather than through a file.
    					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app716842.provider.FileAssetProvider/" + assetPath));
    					shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
    				}
    				if (shareIntent != null) {
    		            startActivity(shareIntent);
    		            return true;
    				}				
    			}
    			break;
    		default:
    			return super.onContextItemSelected(item);
	    	}
	    	// Every handled group reports the event as consumed, even when its branch did nothing.
	    	return true;
		}
		
    	return super.onContextItemSelected(item);
   }

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Listens for system wallpaper changes so WallpaperChangeReceiver can confirm a change
	    // this screen started.
	    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    registerReceiver(wallpaperReceiver, filter);
		
		if (categoryId == -1) {
			categoryId = CategoryHelper.getCategoryId(this);
		}
		initActionBar();
		
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {        	
        	// For a 1000x1800 display the initial width is min(333, 600) = 333, and 1000 / 333
        	// gives 3 columns. Because 3 < 3.003 the count rises to 4, and the final width is 1000
        	// / 4 = 250, so the columns exactly span the screen.
        	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        	/* Calculate the drawn item width */
        	itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

        	// Calculate adjusted item size based on screen width and item width
        	columnCount = display.getWidth() / itemWidth;
        	if (columnCount < (double) display.getWidth() / itemWidth) {
        		columnCount++;
        	}
        	itemWidth = display.getWidth() / columnCount;
        	
    	    // use this setting to improve performance if you know that changes
    	    // in content do not change the layout size of the RecyclerView
    	    recyclerView.setHasFixedSize(true);
    	    
    	    switch (layoutMode) {
    	    // Any unknown mode falls through to the linear layout.
    	    default:
    	    case 0:
    	    	// use a linear layout manager 
    	    	layoutManager = new LinearLayoutManager(this);        	
    	    	break;
    	    case 1:
    	    	layoutManager = new GridLayoutManager(this, columnCount);
    	    	break;
    	    }
    	    recyclerView.setLayoutManager(layoutManager);
    	
    	    // specify an adapter
    	    photoAdapter = new PhotoAdapter(this, itemWidth, this);
    	    if (layoutMode == 1) 
    	    {
    	    	// Spacing is added only in grid mode.
    	    	recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
    	    }
    	    recyclerView.setAdapter(photoAdapter);
        }
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    
	    // Unregister the wallpaper change receiver as required
	    unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	protected void onPause() {
		super.onPause();				
	}
	
	
	/**
	 * Only the wallpaper request code is handled here. An empty grantResults array means the
	 * request was cancelled, and on a grant the wallpaper is set for the position stored before
	 * asking.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;

			case PhotoAdapter.WALLPAPER_REQUEST_CODE:
				// If request is canceled the arrays are empty
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingPosition);
				}
				break;				
		}
	}

	
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();		
	}

	@Override
	protected void onStop() {		
		// call upon the super's stop()
		super.onStop();
	}
	
	/**
	 * Supplies one square thumbnail per entry in the photo index array and loads images through
	 * the shared ImageCache. Its constants are also read by the activity's context-menu and
	 * permission handling.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private ImageCache imageLoader = null;
		private int thumbnailSize;

		Resources resources;
		String[] photoFiles;

		/**
		 * Used both as the permission request code and in onRequestPermissionsResult to tell this
		 * request apart.
		 */
		private final static int WALLPAPER_REQUEST_CODE = 2;

		private final static int PHOTO_CONTEXT_MENU_WALLPAPER = 1;

		private final static int PHOTO_CONTEXT_MENU_COPY = 2;

		private final static int PHOTO_CONTEXT_MENU_SHARE = 3;

		private ItemClickListener clickListener;
		
		/**
		 * This array drives the thumbnails, while getPhotoPath reads photo_files for the full
		 * images, so the same position must refer to the same photo in both.
		 */
		int photoIndexArrayId = R.array.Gallery217527_photo_index_files;

		public PhotoAdapter(Context context, int itemWidth, ItemClickListener listener) {
			inflater = LayoutInflater.from(context);
			this.imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoIndexArrayId);

			thumbnailSize = itemWidth;
			clickListener = listener;
		}
		
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		    ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
		    if (thumbHolder != null) {
		    	if (thumbHolder.thumbnail != null) {
		    		final String filePath = "Gallery217527/gallery_716842_623844_217527/" + photoFiles[position];
		    		
		    		// The path is stored as the view's tag before loading; if the cache hands back
		    		// a drawable at once it is shown and the tag cleared, otherwise the tag stays
		    		// with the callback given to the loader.
		    		ImageLoadCallback callback = new ImageLoadCallback(thumbHolder.thumbnail, filePath);					
		    		thumbHolder.thumbnail.setTag(filePath);
				
		    		BitmapDrawable drawable = imageLoader.loadDrawable(filePath, callback);
		    		if (drawable != null) {
		    			thumbHolder.thumbnail.setImageDrawable(drawable);
		    			thumbHolder.thumbnail.setTag(null);
		    		}
		    	}
		    }
		}
		
		
		/**
		 * Binds one grid cell. Taps go to openPhotoDetail, and a long press builds the context
		 * menu from the same adapter position.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
		    ImageView thumbnail = null;

		    private ItemClickListener clickListener;
		    		    
		    public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
		        super(itemView);
		        
		        clickListener = listener;
		        
		        itemView.setOnClickListener(this);
		        // The context-menu listener is set only when at least one of the two actions is
		        // enabled, so otherwise a long press shows no empty menu.
		        if (canSetWallpaper || canShare) {
		        	itemView.setOnCreateContextMenuListener(this);
		        }
		        		         
		        thumbnail = itemView.findViewById(R.id.thumbnail);
		        if (thumbnail != null) {
		        	// Forces each thumbnail into a square of thumbnailSize pixels.
		        	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
		        }
		    }

		    @Override
		    public final void onClick(View view) {
				if (clickListener != null) { 
					// getAdapterPosition returns -1 (NO_POSITION) while the item is being laid out
					// again, and that value is passed on unchanged.
					final int position = getAdapterPosition();				    
				    clickListener.openPhotoDetail(position);
				}
		    }

		    @Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {			
				// The item id carries the position and the group id the action, the pair that
				// onContextItemSelected decodes.
				final int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(PHOTO_CONTEXT_MENU_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
				}
				
				if (canShare) {
					menu.add(PHOTO_CONTEXT_MENU_SHARE, position, 0, R.string.photo_context_menu_share);
				}
			}

		}
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		    // set the view's size, margins, padding and layout parameters
		    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
		    return new ThumbnailHolder(view, thumbnailSize, clickListener);
		}

	}
	PhotoAdapter photoAdapter;
	
	
	/**
	 * Set in onContextItemSelected and read by the rationale dialog's permission request.
	 */
	int pendingRequestCode;

	
	/**
	 * Position awaiting a wallpaper action while the permission answer is pending.
	 */
	private int pendingPosition;

}
