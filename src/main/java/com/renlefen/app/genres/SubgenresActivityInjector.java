/*
 * Two independent setters that place a dialog helper and the station HTTP service into a
 * SubgenresActivity, one field each.
 */
package com.renlefen.app.genres;

import app.common.DialogHelper;

import com.renlefen.network.service.StationHttpService;

public final class SubgenresActivityInjector {
	public static void injectAlertUtils(SubgenresActivity target, DialogHelper alertUtils) {
		target.alertUtils = alertUtils;
	}
	public static void injectStationHttpService(SubgenresActivity target, StationHttpService stationHttpService) {
		target.stationHttpService = stationHttpService;
	}
}
