package com.mivorio.dev623844.app716842;

import android.support.v4.content.FileProvider;

/**
 * The app's FileProvider for the copies that the viewer shares from getFilesDir().
 */
public class FileProviderWrapper extends FileProvider
{
}
