/*
 * Keeps the favorite stations in memory and in a private JSON file through JsonFileStorage. The
 * list is read from the file once, at construction. After that, each change builds a new list,
 * swaps it in and rewrites the whole file. Stations are matched only by identifier, so toggle is
 * the one public way to add.
 */
package com.renlefen.app.storage

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import com.renlefen.app.storage.entity.FavoriteStationEntity
import com.renlefen.domain.station.CommonStation

import java.lang.reflect.Type

class FavoritesStorage(context: Context, gson: Gson)
    : JsonFileStorage<FavoriteStationEntity>(context, gson, ".favorites_storage") {

    private class FavoritesTypeToken : TypeToken<List<FavoriteStationEntity>>()

    /**
     * Reading items here triggers the lazy file load while this object is still being constructed.
     */
    private var _favorites: List<FavoriteStationEntity> = items
    val favorites: List<FavoriteStationEntity>
        get() = _favorites

    override val type: Type
        get() = FavoritesTypeToken().getType()

    /**
     * Has no duplicate check of its own; toggle only calls it after contains returned false.
     */
    private fun add(station: CommonStation) {
        val favorite = FavoriteStationEntity(
            identifier = station.identifier,
            name = station.name,
            genresAsJoinedString = station.genresAsJoinedString,
            stationLogo = station.stationLogo
        )

        // Copies instead of mutating, so a list a caller got from favorites earlier stays
        // unchanged.
        val mutableFavoritesList = _favorites.toMutableList()
        mutableFavoritesList.add(favorite)

        setFavorites(mutableFavoritesList)
    }

    operator fun contains(station: CommonStation): Boolean {
        return find(station) != null
    }

    /**
     * Keeps every entry whose identifier differs, so all copies of a matching identifier are
     * dropped.
     */
    fun remove(station: CommonStation) {
        val favorites = mutableListOf<FavoriteStationEntity>()
        _favorites.forEach { favorite ->
            if (favorite.identifier != station.identifier) {
                favorites.add(favorite)
            }
        }
        setFavorites(favorites)
    }

    fun toggle(station: CommonStation) {
        if (contains(station)) {
            remove(station)
        } else {
            add(station)
        }
    }

    private fun find(station: CommonStation): CommonStation? {
        return _favorites.find { it.identifier == station.identifier }
    }

    private fun writeFile(favorites: List<FavoriteStationEntity>) {
        save(favorites)
    }

    /**
     * Memory is updated even if the write fails, since save only logs errors.
     */
    private fun setFavorites(favorites: List<FavoriteStationEntity>) {
        _favorites = favorites
        writeFile(favorites)
    }
}
