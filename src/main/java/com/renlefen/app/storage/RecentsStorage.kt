/*
 * Keeps recently played stations in memory and in a private JSON file through JsonFileStorage. It
 * loads once at construction and rewrites the whole file on each change. Entries are matched by
 * identifier and kept in insertion order, oldest first.
 */
package com.renlefen.app.storage

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import com.renlefen.app.storage.entity.RecentStationEntity
import com.renlefen.domain.station.CommonStation

import java.lang.reflect.Type

class RecentsStorage(context: Context, gson: Gson)
    : JsonFileStorage<RecentStationEntity>(context, gson, ".recents_storage") {

    private class RecentsTypeToken : TypeToken<List<RecentStationEntity>>()

    private var _recents = items
    val recents: List<RecentStationEntity>
        get() = _recents

    override val type: Type
        get() = RecentsTypeToken().type

    fun add(station: CommonStation) {
        // A station already present is left where it is and not moved to the end, so order
        // reflects the first add only.
        if (find(station) != null) {
            return
        }

        val recent = RecentStationEntity(
            identifier = station.identifier,
            name = station.name,
            genresAsJoinedString = station.genresAsJoinedString,
            stationLogo = station.stationLogo
        )

        val mutableHistory = _recents.toMutableList()
        mutableHistory.add(recent)

        setRecents(mutableHistory)
    }

    fun remove(recent: CommonStation) {
        val recents = mutableListOf<RecentStationEntity>()
        // Filters by identifier, so every entry with that identifier is removed.
        _recents.forEach { item ->
            if (item.identifier != recent.identifier) {
                recents.add(item)
            }
        }

        setRecents(recents)
    }

    private fun find(station: CommonStation): CommonStation? {
        return _recents.find { it.identifier == station.identifier }
    }

    /**
     * The in-memory list changes even if the file write fails.
     */
    private fun setRecents(recents: List<RecentStationEntity>) {
        _recents = recents
        save(recents)
    }
}
