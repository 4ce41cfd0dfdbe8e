/*
 * Static setters that write a dialog helper and a radio controller directly into the tab bar
 * activity's fields, one field per call.
 */
package com.renlefen.app;

import app.common.DialogHelper;

import com.renlefen.radio.RadioController;

public final class MainTabBarInjector {
	public static void injectAlertUtils(MainTabBarActivity target, DialogHelper alertUtils) {
		target.alertUtils = alertUtils;
	}
	
	public static void injectRadioController(MainTabBarActivity target, RadioController radioController) {
		target.radioController = radioController;
	}
}
