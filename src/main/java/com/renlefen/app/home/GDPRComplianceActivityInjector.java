package com.renlefen.app.home;

import app.common.PreferenceStore;

/**
 * Sets the preference store on the activity; the method name does not describe the type.
 */
public final class GDPRComplianceActivityInjector {
	public static void injectAnalytics(GDPRComplianceActivity target, PreferenceStore preferenceStore) {
		target.storage = preferenceStore;
	}
}
