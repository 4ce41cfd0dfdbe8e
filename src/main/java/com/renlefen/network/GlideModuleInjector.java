/*
 * Stores the album art loader factory that GlideModule later registers with Glide.
 */
package com.renlefen.network;

public final class GlideModuleInjector {
    public static void injectLoaderFactory(GlideModule target, AlbumArtLoader.AlbumArtFactory loaderFactory) {
        target.loaderFactory = loaderFactory;
    }
}
