package com.renlefen.app.account;

import app.common.PreferenceStore;

import com.renlefen.app.storage.FavoritesStorage;
import com.renlefen.app.storage.RecentsStorage;

/**
 * Fills the fragment's fields; method names do not match the types they set, so go by the
 * parameter.
 */
public final class ListFieldInjector {
    public static void injectStationList(AccountFragment target, FavoritesStorage favoritesStorage) {
        target.favoritesStorage = favoritesStorage;
    }
    public static void injectGenreList(AccountFragment target, RecentsStorage recentsStorage) {
        target.recentsStorage = recentsStorage;
    }

    /**
     * Sets the preference store, despite the method name.
     */
    public static void injectAnalytics(AccountFragment target, PreferenceStore preferenceStore) { target.storage = preferenceStore; }
}
