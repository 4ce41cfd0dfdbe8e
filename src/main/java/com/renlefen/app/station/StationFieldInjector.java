/*
 * Fills a MiniPlayerFragment's imageLoader field with the album art binder and its radioController
 * field with the radio controller.
 */
package com.renlefen.app.station;

import com.renlefen.network.AlbumArtBinder;
import com.renlefen.radio.RadioController;

public final class StationFieldInjector {
	public static void injectImageLoader(MiniPlayerFragment target, AlbumArtBinder imageLoader) {
		target.imageLoader = imageLoader;
	}
	public static void injectRadioController(MiniPlayerFragment target, RadioController radioController) {
		target.radioController = radioController;
	}
}
