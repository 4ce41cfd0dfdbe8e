package com.renlefen.app.home;

import app.common.PreferenceStore;

/**
 * Sets the preference store on the activity.
 */
public final class GDPRComplianceActivityInjector {
	public static void injectStorage(GDPRComplianceActivity target, PreferenceStore preferenceStore) {
		target.storage = preferenceStore;
	}
}
