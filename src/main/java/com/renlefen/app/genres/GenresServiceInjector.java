/*
 * Assigns the station HTTP service to a GenresFragment's field; a later call overwrites the
 * earlier value.
 */
package com.renlefen.app.genres;

import com.renlefen.network.service.StationHttpService;

public final class GenresServiceInjector {
	public static void injectStationHttpService(GenresFragment target, StationHttpService stationHttpService) {
		target.stationHttpService = stationHttpService;
	}
}
