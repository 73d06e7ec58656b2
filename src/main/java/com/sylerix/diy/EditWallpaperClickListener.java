package com.sylerix.diy;

import android.content.Intent;
import android.preference.Preference;

// "oslwedit": edits the current wallpaper
final class EditWallpaperClickListener implements Preference.OnPreferenceClickListener {
	final OSLWSettings owner;

	EditWallpaperClickListener(OSLWSettings settings) {
		this.owner = settings;
	}

	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(this.owner, OSLWPreview.class);
		intent.putExtra("lwp", WallpaperEngine.readDefaultName());
		this.owner.startActivity(intent);
		return true;
	}
}
