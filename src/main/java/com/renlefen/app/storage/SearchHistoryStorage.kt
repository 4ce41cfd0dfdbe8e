/*
 * Keeps typed search queries in memory and in a private JSON file through JsonFileStorage. It
 * loads once at construction, and each add or clear rewrites the whole file.
 */
package com.renlefen.app.storage

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.util.Date

class SearchHistoryStorage(context: Context, gson: Gson)
    : JsonFileStorage<SearchHistoryEntry>(context, gson, ".search_history_storage") {

    private class SearchHistoryTypeToken : TypeToken<List<SearchHistoryEntry>>()

    private var _history: List<SearchHistoryEntry> = items
    val history: List<SearchHistoryEntry>
        get() = _history

    override val type: Type
        get() = SearchHistoryTypeToken().type

    fun add(name: String) {
        // Matching is on the exact, case-sensitive name, so a repeated query keeps its first date
        // and position.
        if (find(name) != null) {
            return
        }

        val entry = SearchHistoryEntry(name, Date())
        val mutableHistory = _history.toMutableList()
        mutableHistory.add(entry)

        setHistory(mutableHistory)
    }

    fun clear() {
        // Writes an empty JSON array, so later loads also return an empty list.
        setHistory(emptyList())
    }

    private fun find(name: String): SearchHistoryEntry? {
        return _history.find { it.name == name }
    }

    private fun setHistory(history: List<SearchHistoryEntry>) {
        _history = history
        save(history)
    }
}
