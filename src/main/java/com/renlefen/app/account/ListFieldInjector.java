/*
 * Writes favorites storage, recents storage and a preference store straight into an
 * AccountFragment's fields, with no checks, so a null argument is stored as null.
 */
package com.renlefen.app.account;

import app.common.PreferenceStore;

import com.renlefen.app.storage.FavoritesStorage;
import com.renlefen.app.storage.RecentsStorage;

/**
 * Fills the fragment's injected fields, one per method.
 */
public final class ListFieldInjector {
    /**
     * The order of these calls does not matter, since each one touches a different field.
     */
    public static void injectFavoritesStorage(AccountFragment target, FavoritesStorage favoritesStorage) {
        target.favoritesStorage = favoritesStorage;
    }
    public static void injectRecentsStorage(AccountFragment target, RecentsStorage recentsStorage) {
        target.recentsStorage = recentsStorage;
    }

    public static void injectStorage(AccountFragment target, PreferenceStore preferenceStore) { target.storage = preferenceStore; }
}
