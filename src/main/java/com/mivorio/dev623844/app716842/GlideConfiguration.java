package com.mivorio.dev623844.app716842;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide setup applied to every image load.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a
{
	@Override
	public final void a(f_2 builder)
	{
		// Decodes at full 32-bit colour instead of a lower-memory format.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
