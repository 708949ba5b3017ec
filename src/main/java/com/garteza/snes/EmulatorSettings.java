package com.garteza.snes;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.garteza.ss.R;

/**
 * Settings screen; each change is saved in the default shared preferences.
 */
public class EmulatorSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
