package com.renlefen.app.station;

import app.common.DialogHelper;

import com.renlefen.app.storage.FavoritesStorage;
import com.renlefen.app.storage.RecentsStorage;
import com.renlefen.network.AlbumArtBinder;
import com.renlefen.network.service.StationHttpService;
import com.renlefen.radio.RadioController;

/**
 * Fills six fields on the activity; names such as injectStationList and injectGenreList set the
 * favorites and recents storages.
 */
public final class StationActivityInjector {
	public static void injectUserSession(StationActivity target, DialogHelper alertUtils) {
		target.alertUtils = alertUtils;
	}
	public static void injectStationList(StationActivity target, FavoritesStorage favoritesStorage) {
		target.favoritesStorage = favoritesStorage;
	}

	/**
	 * The binder is stored in the field named imageLoader.
	 */
	public static void injectApiClient(StationActivity target, AlbumArtBinder apiClient) {
		target.imageLoader = apiClient;
	}
	public static void injectRadioService(StationActivity target, RadioController radioController) {
		target.radioController = radioController;
	}

    public static void injectGenreList(StationActivity target, RecentsStorage recentsStorage) { target.recentsStorage = recentsStorage; }

	public static void injectStationService(StationActivity target, StationHttpService stationHttpService) { target.stationHttpService = stationHttpService; }
}
