package com.mivorio.dev623844.app716842;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one cache of decoded assets: a miss is decoded off the main thread and handed to its
 * callback on the main thread.
 */
public final class ImageCache
{
	private static ImageCache instance = null;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	// Sized in kilobytes: an eighth of the heap the app may use.
	private final LruCache<String, BitmapDrawable> cache =
		new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8))
		{
			@Override
			protected int sizeOf(String key, BitmapDrawable value)
			{
				return value.getBitmap().getByteCount() / 1024;
			}
		};

	private ImageCache(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageCache getInstance(Context context)
	{
		if (instance == null) {
			instance = new ImageCache(context);
		}
		return instance;
	}

	/**
	 * Returns the cached drawable at once; otherwise returns null and delivers it to the callback
	 * once it is decoded.
	 */
	public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback)
	{
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null) {
			return cached;
		}
		decoder.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final BitmapDrawable drawable = decode(assetPath);
				if (drawable != null) {
					mainHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							cache.put(assetPath, drawable);
							callback.imageLoaded(drawable);
						}
					});
				}
			}
		});
		return null;
	}

	private BitmapDrawable decode(String assetPath)
	{
		try {
			InputStream in = context.getAssets().open(assetPath);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w("ImageCache", "Cannot read " + assetPath, e);
			return null;
		}
	}
}
