/*
 * Shows the app's settings screen from the prefs resource; PreferenceActivity saves the values to
 * shared preferences, where other screens read them.
 */
package com.talroza.germanverbs;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings read by Verbs and CLearnMode when they resume.
 */
public class CPreferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.prefs);
	}
}
