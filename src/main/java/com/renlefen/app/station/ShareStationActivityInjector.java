/*
 * Assigns the radio controller to a ShareStationActivity's field; a null argument is stored as is.
 */
package com.renlefen.app.station;

import com.renlefen.radio.RadioController;

public final class ShareStationActivityInjector {
	public static void injectRadioController(ShareStationActivity target, RadioController radioController) {
		target.radioController = radioController;
	}
}
