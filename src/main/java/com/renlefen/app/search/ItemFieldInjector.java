/*
 * Sets the search history storage on a SearchFragment by direct field assignment, with no checks.
 */
package com.renlefen.app.search;

import com.renlefen.app.storage.SearchHistoryStorage;

public final class ItemFieldInjector
{
	public static void injectSearchHistoryStorage(SearchFragment target, SearchHistoryStorage searchHistoryStorage) {
		target.searchHistoryStorage = searchHistoryStorage;
	}

}
