/*
 * Settings screen for where photos come from, using the same OSLW preferences file. onCreate loads
 * the layout, attaches a folder-picker listener, and makes the keyword and username fields
 * single-line. This activity listens for preference changes until onDestroy. Every change is
 * copied into WallpaperEngine and followed by a broadcast. Choosing source 0 with no folder set
 * opens the folder chooser, whose result is saved back through onActivityResult.
 */
package com.sylerix.diy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class OSLWSettingsPhotoSource extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (resultCode == RESULT_OK) {
			WallpaperEngine.photoFolder = data.getStringExtra("current");
			final SharedPreferences.Editor editor = findPreference("photo_folder").getEditor();
			editor.putString("photo_folder", WallpaperEngine.photoFolder);
			// Because this activity is registered on the same file, the commit also calls
			// onSharedPreferenceChanged for photo_folder. That key matches no branch there but
			// still leads to a broadcast.
			editor.commit();
			
			final Intent intent = new Intent();
			intent.setAction("com.sylerix.diy_0173ahn0r76f.OSLWReceiver");
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.setting));

		getPreferenceManager().setSharedPreferencesName("OSLW");
		addPreferencesFromResource(R.xml.settingsphotosource);
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		final Preference folderPreference = findPreference("photo_folder");
		folderPreference.setOnPreferenceClickListener(new FolderClickListener(this));
		
		final EditTextPreference keywordPreference = (EditTextPreference)findPreference("photo_web_keyword");
		keywordPreference.getEditText().setSingleLine(true);
		final EditTextPreference usernamePreference = (EditTextPreference)findPreference("photo_web_username");
		usernamePreference.getEditText().setSingleLine(true);
	}

	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		if ("photo_source".equals(key)) {
			try {
				WallpaperEngine.photoSource = Integer.parseInt(sharedPreferences.getString("photo_source", String.valueOf(WallpaperEngine.photoSource)));
			} catch (Exception e) {
			}

			// Source 0 with no folder chosen yet starts OSLWSelectPhotoFolder. Its reply arrives
			// in onActivityResult, which does not check the request code.
			if (WallpaperEngine.photoSource == 0 && "".equals(WallpaperEngine.photoFolder)) {
				startActivityForResult(new Intent(this, OSLWSelectPhotoFolder.class), 0);
			}
		} else if ("photo_websource".equals(key)) {
			try {
				WallpaperEngine.photoWebSource = Integer.parseInt(sharedPreferences.getString("photo_websource", String.valueOf(WallpaperEngine.photoWebSource)));
			} catch (Exception e) {
			}
		} else if ("photo_web_keyword".equals(key)) {
			try {
				WallpaperEngine.photoWebKeyword = sharedPreferences.getString("photo_web_keyword", WallpaperEngine.photoWebKeyword);
			} catch (Exception e) {
			}
		} else if ("photo_web_username".equals(key)) {
			try {
				WallpaperEngine.photoWebUsername = sharedPreferences.getString("photo_web_username", WallpaperEngine.photoWebUsername);
			} catch (Exception e) {
			}
		} else if ("photo_web_wifi".equals(key)) {
			try {
				WallpaperEngine.photoWebWifi = sharedPreferences.getBoolean(key, false) ? 1 : 0;
			} catch (Exception e) {
			}
		} else if ("photo_web_battery_level".equals(key)) {
			try {
				WallpaperEngine.photoWebBatteryLevel = sharedPreferences.getBoolean(key, false) ? 1 : 0;
			} catch (Exception e) {
			}
		} else if ("photo_web_battery_charging".equals(key)) {
			try {
				WallpaperEngine.photoWebBatteryCharging = sharedPreferences.getBoolean(key, false) ? 1 : 0;
			} catch (Exception e) {
			}
		}
		
		// Runs for every key, including keys that no branch above matches, so any change to this
		// file triggers a broadcast.
		final Intent intent = new Intent();
		intent.setAction("com.sylerix.diy_0173ahn0r76f.OSLWReceiver");
		sendBroadcast(intent);
	}
}
