/*
 * Assigns the radio controller to a MediaIntentReceiver's field, unchecked.
 */
package com.renlefen.radio;

public final class MediaIntentReceiverInjector {
	public static void injectRadioController(MediaIntentReceiver target, RadioController radioController) {
		target.radioController = radioController;
	}
}
