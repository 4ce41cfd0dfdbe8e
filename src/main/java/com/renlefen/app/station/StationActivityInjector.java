/*
 * Supplies a StationActivity with a dialog helper, favorites and recents storage, an album art
 * binder, the radio controller and the station HTTP service. Every method is a single assignment
 * with no validation, so the calls are independent and may run in any order.
 */
package com.renlefen.app.station;

import app.common.DialogHelper;

import com.renlefen.app.storage.FavoritesStorage;
import com.renlefen.app.storage.RecentsStorage;
import com.renlefen.network.AlbumArtBinder;
import com.renlefen.network.service.StationHttpService;
import com.renlefen.radio.RadioController;

/**
 * Fills six fields on the activity, one per method.
 */
public final class StationActivityInjector {
	public static void injectAlertUtils(StationActivity target, DialogHelper alertUtils) {
		target.alertUtils = alertUtils;
	}
	public static void injectFavoritesStorage(StationActivity target, FavoritesStorage favoritesStorage) {
		target.favoritesStorage = favoritesStorage;
	}

	/**
	 * The album art binder is stored in the field named imageLoader.
	 */
	public static void injectImageLoader(StationActivity target, AlbumArtBinder imageLoader) {
		target.imageLoader = imageLoader;
	}
	public static void injectRadioController(StationActivity target, RadioController radioController) {
		target.radioController = radioController;
	}

    public static void injectRecentsStorage(StationActivity target, RecentsStorage recentsStorage) { target.recentsStorage = recentsStorage; }

	public static void injectStationHttpService(StationActivity target, StationHttpService stationHttpService) { target.stationHttpService = stationHttpService; }
}
