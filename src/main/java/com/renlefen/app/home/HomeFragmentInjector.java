/*
 * Supplies a HomeFragment with its dialog helper, favorites and recents storage, station HTTP
 * service and preference store. Each method is a plain assignment with no checks, so the calls can
 * run in any order and a null argument leaves that field null.
 */
package com.renlefen.app.home;

import app.common.DialogHelper;
import app.common.PreferenceStore;

import com.renlefen.app.storage.FavoritesStorage;
import com.renlefen.app.storage.RecentsStorage;
import com.renlefen.network.service.StationHttpService;

/**
 * Fills five fields of the fragment, one per method.
 */
public final class HomeFragmentInjector {
	public static void injectAlertUtils(HomeFragment target, DialogHelper alertUtils) {
		target.alertUtils = alertUtils;
	}
	public static void injectFavoritesStorage(HomeFragment target, FavoritesStorage favoritesStorage) {
		target.favoritesStorage = favoritesStorage;
    }
    public static void injectRecentsStorage(HomeFragment target, RecentsStorage recentsStorage) {
        target.recentsStorage = recentsStorage;
    }
	public static void injectStationHttpService(HomeFragment target, StationHttpService stationHttpService) {
        target.stationHttpService = stationHttpService;
	}

	/**
	 * The preference store lands in the field called storage, not preferenceStore.
	 */
	public static void injectStorage(HomeFragment target, PreferenceStore preferenceStore) { target.storage = preferenceStore; }
}
