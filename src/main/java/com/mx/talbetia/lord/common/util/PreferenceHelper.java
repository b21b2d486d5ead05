/*
 * Holds one process-wide instance over the private "setting" SharedPreferences file. init must run
 * before getMyPreference, which returns null until then. init keeps the application context, so
 * the static field holds no screen alive.
 */
package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, set up by the app's start. */
public class PreferenceHelper {

	private static PreferenceHelper myPreference;

	private final SharedPreferences setting;

	private PreferenceHelper(Context context) {
		setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		myPreference = new PreferenceHelper(context.getApplicationContext());
	}

	public static PreferenceHelper getMyPreference() {
		return myPreference;
	}

	public SharedPreferences getSetting() {
		return setting;
	}

	public SharedPreferences.Editor getEditor() {
		return setting.edit();
	}
}
