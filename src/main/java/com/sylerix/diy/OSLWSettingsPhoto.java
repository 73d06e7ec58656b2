/*
 * Settings screen for photo wallpapers, backed by the shared preferences file named OSLW. onCreate
 * loads the preference layout, attaches click listeners to the source and frame color entries, and
 * removes two entries when fewer than two photos are in use. It also registers this activity for
 * preference changes until onDestroy unregisters it. Each change is copied into a static field of
 * WallpaperEngine. Border and frame changes, like a picked frame color, also send the fixed-action
 * broadcast.
 */
package com.sylerix.diy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.text.InputType;

public class OSLWSettingsPhoto extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, ValueCallback {
	private static final String imagePath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ownimg.jpg";
	
	private int sourceIndex = 0;
	private int transitionIndex = 0;
	private int photoNum;
	
	private boolean dirty = false;

	/**
	 * Receives the chosen frame color, stores it in WallpaperEngine, saves it as a decimal string
	 * under photo_frame_color, and broadcasts. For example, opaque black 0xFF000000 is saved as
	 * "-16777216".
	 */
	@Override
	public final void apply(final int newColor) {
		WallpaperEngine.photoFrameColor = newColor;
		final SharedPreferences.Editor editor = findPreference("photo_frame_color").getEditor();
		editor.putString("photo_frame_color", String.valueOf(WallpaperEngine.photoFrameColor));
		// commit writes synchronously, so the new color is stored before the broadcast below goes
		// out.
		editor.commit();
		
		final Intent intent = new Intent();
		intent.setAction("com.sylerix.diy_0173ahn0r76f.OSLWReceiver");
		sendBroadcast(intent);
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.photoNum =  extras.getInt("photonum");
		}

		setTitle(getString(R.string.setting));

		getPreferenceManager().setSharedPreferencesName("OSLW");
		addPreferencesFromResource(R.xml.settingsphoto);
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		final Preference photoSourcePreference = findPreference("photo_source_settings");
		photoSourcePreference.setOnPreferenceClickListener(new PhotoSourceClickListener(this));
		
		final Preference frameColorPreference = findPreference("photo_frame_color");
		frameColorPreference.setOnPreferenceClickListener(new FrameColorClickListener(this));
		
		// With 0 or 1 photo, including a missing photonum extra that leaves the count at 0, the
		// random-next and border entries are removed from the screen.
		if (photoNum < 2) {
			final PreferenceScreen screen = (PreferenceScreen)findPreference("sylerix_settingsphoto");
			screen.removePreference(findPreference("photo_next_random"));
			screen.removePreference(findPreference("photo_border"));
		}
		
		// Restricts the timeout to digit input of at most two characters, so typed values range
		// from 0 to 99.
		final EditTextPreference timeoutPreference = (EditTextPreference)findPreference("photo_next_timeout");
		timeoutPreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		timeoutPreference.getEditText().setFilters(new InputFilter[]{
			    new InputFilter.LengthFilter(2)}); 
	}

	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		// Each branch reads the changed key with the current static value as fallback. A failure,
		// such as parsing an empty timeout string, is swallowed and the old value is kept.
		if ("photo_transition".equals(key)) {
			try {
				WallpaperEngine.photoTransition = sharedPreferences.getString(key, String.valueOf(WallpaperEngine.photoTransition));
			} catch (Exception e) {
			}
		} else if ("photo_transition_step".equals(key)) {
			try {
				WallpaperEngine.photoTransitionStep = Integer.parseInt(sharedPreferences.getString(key, String.valueOf(WallpaperEngine.photoTransitionStep)));
			} catch (Exception e) {
			}
		} else if ("photo_next_timeout".equals(key)) {
			try {
				WallpaperEngine.photoNextTimeout = Integer.parseInt(sharedPreferences.getString(key, String.valueOf(WallpaperEngine.photoNextTimeout)));
			} catch (Exception e) {
			}
		} else if ("photo_effect".equals(key)) {
			try {
				WallpaperEngine.photoEffect = sharedPreferences.getString(key, String.valueOf(WallpaperEngine.photoEffect));
			} catch (Exception e) {
			}
		} else if ("photo_next_random_order".equals(key)) {
			// Boolean switches are stored in WallpaperEngine as 1 for on and 0 for off.
			try {
				WallpaperEngine.photoRandomOrder = sharedPreferences.getBoolean(key, false) ? 1 : 0;
			} catch (Exception e) {
			}
		} else if ("photo_next_random".equals(key)) {
			try {
				WallpaperEngine.photoNextRandom = sharedPreferences.getBoolean(key, false) ? 1 : 0;
			} catch (Exception e) {
			}
		} else if ("photo_touch_erase".equals(key)) {
			try {
				WallpaperEngine.photoTouchErase = sharedPreferences.getBoolean(key, false) ? 1 : 0;
			} catch (Exception e) {
			}
		} else if ("photo_border".equals(key)) {
			WallpaperEngine.photoBorder = sharedPreferences.getInt(key, WallpaperEngine.photoBorder);
			final Intent intent = new Intent();
			intent.setAction("com.sylerix.diy_0173ahn0r76f.OSLWReceiver");
			sendBroadcast(intent);
		} else if (key.equalsIgnoreCase("photo_frame")) {
			try {
				WallpaperEngine.photoFrame = sharedPreferences.getBoolean(key, false) ? 1 : 0;
			} catch (Exception e) {
			}
			final Intent intent = new Intent();
			intent.setAction("com.sylerix.diy_0173ahn0r76f.OSLWReceiver");
			sendBroadcast(intent);
		}
	}
}
