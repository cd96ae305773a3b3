package ru.sylelio.dayz;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: the auto-backup checkbox that CurrentEventActivity reads.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
