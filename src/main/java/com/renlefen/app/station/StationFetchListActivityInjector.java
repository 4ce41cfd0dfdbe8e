/*
 * Places a dialog helper and the station HTTP service into a StationFetchListActivity's fields;
 * the two setters are independent and store whatever they are given, null included.
 */
package com.renlefen.app.station;

import app.common.DialogHelper;

import com.renlefen.network.service.StationHttpService;

public final class StationFetchListActivityInjector {
	public static void injectAlertUtils(StationFetchListActivity target, DialogHelper alertUtils) {
		target.alertUtils = alertUtils;
	}
	public static void injectStationHttpService(StationFetchListActivity target, StationHttpService stationHttpService) {
		target.stationHttpService = stationHttpService;
	}
}
