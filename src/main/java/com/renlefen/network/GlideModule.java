/*
 * Configures Glide: applyOptions has the application's component inject this module and prefers
 * ARGB_8888 decoding, and registerComponents registers the injected factory for loading album art
 * requests as input streams.
 */
package com.renlefen.network;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

import com.renlefen.app.RadioApplication;
import com.renlefen.domain.request.AlbumArtRequest;

import java.io.InputStream;

public class GlideModule implements com.bumptech.glide.module.GlideModule {
	/**
	 * Filled in applyOptions, which Glide calls before registerComponents reads it.
	 */
	protected AlbumArtLoader.AlbumArtFactory loaderFactory;

	@Override
	public void applyOptions(final Context context, GlideBuilder builder) {
		((RadioApplication) context.getApplicationContext()).getAppComponent().injectGlideModule(this);

		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	// Album art requests are loaded as streams through the injected factory
	@Override
	public void registerComponents(Context context, Glide glide) {
		glide.register(AlbumArtRequest.class, InputStream.class, loaderFactory);
	}
}
