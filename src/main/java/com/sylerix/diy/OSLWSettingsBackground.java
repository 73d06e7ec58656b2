/*
 * A background settings screen with two mutually exclusive choices: a user image or a solid color.
 * Enabling the image with no stored path opens a crop prompt, and `pickImage` then launches the
 * system image picker. It either asks for a cropped JPEG written to a temporary file or takes the
 * picked image as is. `onActivityResult` turns the result into a file path and stores it. `apply`
 * receives a chosen color through `ValueCallback`. Every preference change updates static
 * `WallpaperEngine` fields and sends a broadcast.
 */
package com.sylerix.diy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

public class OSLWSettingsBackground extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, ValueCallback {
	/**
	 * The crop output target at the storage root; `onActivityResult` copies it over the current
	 * image and then deletes it.
	 */
	final static String tempImagePath = Environment
			.getExternalStorageDirectory().getAbsoluteFile()
			+ "/ownimg.jpg";
	/**
	 * Filled in by `pickImage` and used as the crop aspect ratio and output size.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * `onActivityResult` reads this to choose between copying the temp file and resolving the
	 * returned URI, so it must not change while the picker is open.
	 */
	boolean cropEnabled = false;

	// Opens the image picker, cropping into the temporary image when enabled.
	static void pickImage(OSLWSettingsBackground background) {
		// The feature is gated by the `supportbgchange` resource being "1"; otherwise the image
		// checkbox is cleared and a warning is shown.
		if ("1".equals(background.getString(R.string.supportbgchange))) {
			Display display = ((WindowManager) background
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			background.screenWidth = display.getWidth();
			background.screenHeight = display.getHeight();
			// In portrait, when the wallpaper width differs from the device width, the crop width
			// is doubled, e.g. 480x800 becomes 960x800.
			if (WallpaperEngine.screenWidth != WallpaperEngine.deviceWidth
					&& background.screenWidth < background.screenHeight) {
				background.screenWidth *= 2;
			}
			File tempFile;
			try {
				tempFile = new File(OSLWSettingsBackground.tempImagePath);
				// Creating the file up front tests that storage is writable; failure shows an
				// error toast and the picker is not opened.
				tempFile.createNewFile();
				if (!tempFile.exists()) {
					Toast.makeText(background, R.string.errio, Toast.LENGTH_LONG).show();
					return;
				}
			} catch (Exception ex) {
				Toast.makeText(background, R.string.errio, Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			// The crop extras size the output to the screen and have the cropper write a JPEG into
			// the temp file; `return-data` false means no bitmap comes back in the intent.
			if (background.cropEnabled) {
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", background.screenWidth);
				intent.putExtra("aspectY", background.screenHeight);
				intent.putExtra("outputX", background.screenWidth);
				intent.putExtra("outputY", background.screenHeight);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", false);
				intent.putExtra("output", Uri.fromFile(tempFile));
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
			}
			// Request code 0; `onActivityResult` does not check it.
			background.startActivityForResult(intent, 0);
		} else {
			CheckBoxPreference backgroundPref = (CheckBoxPreference) background
					.findPreference("own_background");
			backgroundPref.setChecked(false);
			DrawUtils.showIconDialog(background,
					background.getString(R.string.warning), R.drawable.warning,
					background.getString(R.string.nobgchange));
		}
	}

	@Override
	public final void apply(int color) {
		// The color is kept as a string under the same key as its preference.
		WallpaperEngine.ownBackgroundColorVal = color;
		Preference colorPref = findPreference("own_background_color_val");
		SharedPreferences.Editor editor = colorPref.getEditor();
		editor.putString("own_background_color_val", String
				.valueOf(WallpaperEngine.ownBackgroundColorVal));
		editor.commit();
	}

	public final void showCropDialog(Context context) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(context.getString(R.string.cropprompt));
		alertDialog.setTitle(context.getString(R.string.own_background_img_title));
		alertDialog.setIcon(R.drawable.option);
		// The negative button picks "crop off" and the positive button "crop on", each through its
		// own listener.
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context
				.getString(R.string.cropoff),
				new CropOffClickListener(this));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context
				.getString(R.string.cropon),
				new CropOnClickListener(this));
		alertDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			File tempFile = new File(OSLWSettingsBackground.tempImagePath);
			File currentFile = new File(WallpaperEngine.ownBgImageFile);
			DrawUtils.logDebug("result=" + resultCode + ","
					+ Activity.RESULT_OK);
			DrawUtils.logDebug("data=" + data);
			// A cancelled pick stores nothing; the finally block can still clear the checkbox.
			if (resultCode == Activity.RESULT_OK) {
				if (this.cropEnabled) {
					DrawUtils.logDebug("tmp img ("
							+ tempFile.getAbsolutePath() + ") exists=" + tempFile.exists());
					// The temp file replaces the current image only if the cropper wrote it;
					// otherwise an earlier image, if any, is kept.
					if (tempFile.exists()) {
						currentFile.delete();
						DrawUtils.copyFile(tempFile.getAbsolutePath(), currentFile
								.getAbsolutePath());
						tempFile.delete();
					}
					DrawUtils.logDebug("cur img ("
							+ currentFile.getAbsolutePath() + ") exists="
							+ currentFile.exists());
					WallpaperEngine.ownBackgroundImg = currentFile.exists() ? currentFile
							.getAbsolutePath() : "";
				} else {
					// With no result data, `ownBackgroundImg` keeps its previous value.
					if (data != null) {
						Uri uri = data.getData();
						String filepath = uri.getPath();
						// A file URI's path is used directly when it exists; otherwise, as for
						// content URIs, the file path is read from the MediaStore DATA column.
						if (filepath == null || !new File(filepath).exists()) {
							String[] projection = { MediaStore.Images.Media.DATA };
							Cursor cursor = getContentResolver().query(uri,
									projection, null, null, null);
							try {
								cursor.moveToFirst();
								int columnIndex = cursor
										.getColumnIndex(projection[0]);
								filepath = cursor.getString(columnIndex);
							} finally {
								cursor.close();
							}
						}
						DrawUtils.logDebug("filepath=" + filepath);
						// A path that does not exist on disk is stored as an empty string.
						WallpaperEngine.ownBackgroundImg = (null == filepath
								|| !(new File(filepath).exists()) ? ""
								: filepath);
					}
				}
				Preference imagePref = this.findPreference("own_background_img");
				SharedPreferences.Editor editor = imagePref.getEditor();
				editor.putString("own_background_img", WallpaperEngine.ownBackgroundImg);
				editor.commit();
				CheckBoxPreference colorPref = (CheckBoxPreference) this
						.findPreference("own_background_color");
				// Choosing an image turns off the solid color option.
				colorPref.setChecked(false);
			}
		} catch (Exception ex) {
			DrawUtils.logDebug("exp:" + ex.toString());
		} finally {
			// Whether the pick succeeded, was cancelled or threw, an empty image path clears the
			// image checkbox; that in turn fires the change listener and sets `ownBackground` to
			// 0.
			if ("".equals(WallpaperEngine.ownBackgroundImg)) {
				CheckBoxPreference backgroundPref = (CheckBoxPreference) this
						.findPreference("own_background");
				backgroundPref.setChecked(false);
			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(this.getString(R.string.setting));
		this.getPreferenceManager().setSharedPreferencesName("OSLW");
		// The preferences file name must be set before inflation so these entries share the "OSLW"
		// file.
		addPreferencesFromResource(R.xml.settingsbackground);
		this.getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		Preference pref = this.findPreference("own_background_img");
		pref.setOnPreferenceClickListener(new BackgroundImageClickListener(this));
		pref = this.findPreference("own_background_color_val");
		pref.setOnPreferenceClickListener(new BackgroundColorClickListener(this));
	}

	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (key.equalsIgnoreCase("landscape_mode")) {
			// For the numeric settings, a missing key falls back to the current value, and a parse
			// failure is swallowed so the old value is kept.
			try {
				WallpaperEngine.landscapeMode = Integer.parseInt(prefs.getString(key,
						String.valueOf(WallpaperEngine.landscapeMode)));
			} catch (Exception ex) {
			}
		} else if (key.equalsIgnoreCase("lock_background")) {
			try {
				WallpaperEngine.lockBackground = prefs.getBoolean(key, false) ? 1 : 0;
			} catch (Exception ex) {
			}
		} else if (key.equalsIgnoreCase("own_background")) {
			try {
				boolean enabled = prefs.getBoolean(key, false);
				WallpaperEngine.ownBackground = (enabled ? 1 : 0);
				if (enabled) {
					// With no stored image, the crop prompt starts the pick; with one, the color
					// option is turned off.
					if ("".equals(WallpaperEngine.ownBackgroundImg)) {
						showCropDialog(this);
					} else {
						CheckBoxPreference colorPref = (CheckBoxPreference) this
								.findPreference("own_background_color");
						colorPref.setChecked(false);
					}
				}
			} catch (Exception ex) {
			}
		} else if (key.equalsIgnoreCase("own_background_color")) {
			try {
				boolean enabled = prefs.getBoolean(key, false);
				WallpaperEngine.ownBackgroundColor = (enabled ? 1 : 0);
				// Enabling the color clears the image checkbox, which fires this listener again
				// for "own_background" with false.
				if (enabled) {
					CheckBoxPreference backgroundPref = (CheckBoxPreference) this
							.findPreference("own_background");
					backgroundPref.setChecked(false);
				}
			} catch (Exception ex) {
			}
		} else if (key.equalsIgnoreCase("own_background_fitmode")) {
			try {
				WallpaperEngine.ownBackgroundFitMode = Integer.parseInt(prefs.getString(key,
						String.valueOf(WallpaperEngine.ownBackgroundFitMode)));
			} catch (Exception ex) {
			}
		}
		// Sent after every change, whether or not the key was handled above.
		Intent intent = new Intent();
		intent.setAction("com.sylerix.diy_0173ahn0r76f" + ".OSLWReceiver");
		this.sendBroadcast(intent);
	}
}
