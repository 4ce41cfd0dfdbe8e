/*
 * Gives a PlaybackService its album art binder, notification controller and preference store, each
 * by a separate unchecked assignment, so the three calls may happen in any order.
 */
package com.renlefen.radio;

import app.common.PreferenceStore;

import com.renlefen.network.AlbumArtBinder;

public final class PlaybackServiceInjector {
	public static void injectImageLoader(PlaybackService target, AlbumArtBinder imageLoader) {
		target.imageLoader = imageLoader;
	}
	public static void injectNotifier(PlaybackService target, NotificationController notifier) {
		target.notifier =  notifier;
	}
	
	public static void injectStorage(PlaybackService target, PreferenceStore storage) {
		target.storage = storage;
	}
}
