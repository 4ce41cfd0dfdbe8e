package com.renlefen.app.home;

import app.common.DialogHelper;
import app.common.PreferenceStore;

import com.renlefen.app.storage.FavoritesStorage;
import com.renlefen.app.storage.RecentsStorage;
import com.renlefen.network.service.StationHttpService;

/**
 * Fills five fields of the fragment; method names differ from the stored types.
 */
public final class HomeFragmentInjector {
	public static void injectUserSession(HomeFragment target, DialogHelper alertUtils) {
		target.alertUtils = alertUtils;
	}
	public static void injectStationList(HomeFragment target, FavoritesStorage favoritesStorage) {
		target.favoritesStorage = favoritesStorage;
    }
    public static void injectGenreList(HomeFragment target, RecentsStorage recentsStorage) {
        target.recentsStorage = recentsStorage;
    }
	public static void injectStationService(HomeFragment target, StationHttpService stationHttpService) {
        target.stationHttpService = stationHttpService;
	}

	/**
	 * Sets the preference store, not an analytics object.
	 */
	public static void injectAnalytics(HomeFragment target, PreferenceStore preferenceStore) { target.storage = preferenceStore; }
}
