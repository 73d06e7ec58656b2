/*
 * Runs the standalone start screen. It wires its buttons to listener classes, and the run button's
 * context menu either opens the system live-wallpaper chooser or starts OSLWPreview with the
 * default wallpaper. onCreate calls WallpaperEngine.init first, reloads the running service's
 * config, and records the display size into WallpaperEngine's shared device dimensions. The
 * premium flag decides whether the link button or the hide button is shown, and whether the ad
 * banner is shown at all.
 */
package com.sylerix.diy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.smaato.SOMA.SOMABanner;

public class OSLWPrompt extends Activity {
// ----------------------------------------------------------------------------
// Data members
// ----------------------------------------------------------------------------
	private Button settingsButton, linkButton;
	private SOMABanner adBanner;
    private Button hideButton;
    Button runButton;


	/**
	 * Asks whether the launcher icon should be hidden.
	 */
	void showHideIconDialog() {
		// The dialog is cancelable. OK goes to HideIconDialogClickListener and cancel goes to
		// PromptCancelListener.
		AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(true)
				.setPositiveButton(getString(android.R.string.ok), new HideIconDialogClickListener(this))
				.setNegativeButton(getString(android.R.string.cancel), new PromptCancelListener(this)).create();
		dialog.setMessage(getString(R.string.hideicon));
		dialog.setTitle(getString(R.string.oslwhide));
		dialog.setIcon(R.drawable.icon);
		dialog.show();
	}

    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.runas);
		// Item ids 0 and 1 are the values onContextItemSelected tests.
		menu.add(0, 0, 0, R.string.livewallpaper);
		menu.add(0, 1, 1, R.string.playnow);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if(item.getItemId() == 0) {
			try {
				// Where no live-wallpaper chooser exists, startActivity throws. The catch sets
				// pubStoreLoaded and shows a non-cancelable notice.
				startActivity(new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"));
			}
			catch(Exception ex) {
				WallpaperEngine.pubStoreLoaded = true;

				AlertDialog alert = new AlertDialog.Builder(this).setCancelable(false).create();
				alert.setMessage(getString(R.string.nolwpsupport));
				alert.setTitle(getString(R.string.app_name));
				alert.setIcon(R.drawable.icon);
				alert.setButton(getString(android.R.string.ok), new OpenTabsDialogClickListener(this));
				alert.show();
			}
		}
		else {
			// A null first line leaves nothing to start. Otherwise the file name goes to
			// OSLWPreview with the edit extra "0".
			String lwpFilename = DrawUtils.readFirstLine(WallpaperEngine.defaultFile);
			if(lwpFilename != null) {
				Intent intent = new Intent(this, com.sylerix.diy.OSLWPreview.class);
				intent.putExtra("lwp", lwpFilename);
				intent.putExtra("edit", "0");
				startActivity(intent);
			}
		}
		// Returns false for both items.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WallpaperEngine.init(this);

		setContentView(R.layout.prompt2);

		settingsButton = (Button)findViewById(R.id.ok);
		settingsButton.setText(getString(R.string.setting));
		settingsButton.setOnClickListener(new OpenSettingsClickListener(this));

		linkButton  = (Button)findViewById(R.id.oslwlink);
		linkButton.setOnClickListener(new LinkClickListener(this));

        hideButton  = (Button)findViewById(R.id.oslwhide);
        hideButton.setOnClickListener(new PromptActionClickListener(this));

		// Exactly one of the link and hide buttons stays visible.
		if (WallpaperEngine.premium) linkButton.setVisibility(View.GONE);
		else hideButton.setVisibility(View.GONE);

		runButton = (Button) findViewById(R.id.run);
		registerForContextMenu(runButton);
		// The run button is registered for the context menu and also has its own click listener.
		runButton.setOnClickListener(new ContextMenuClickListener(this));

		// info text
		TextView label = (TextView)findViewById(R.id.intro1);
		label.setText(Html.fromHtml(getString(R.string.standalonehelp)));
		
		label = (TextView)findViewById(R.id.intro2);
		label.setText(Html.fromHtml(getString(R.string.standaloneimpt)));

		OSLWService service = OSLWService.getInstance();
		// The config is reloaded only when a service instance and its config both exist.
		if(service != null)
			if(service.getConfig() != null)
				service.getConfig().reload();

		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		// Sets the shared device size before any preview surface reports its own in
		// surfaceChanged.
		WallpaperEngine.deviceWidth = display.getWidth();
		WallpaperEngine.deviceHeight = display.getHeight();

		adBanner = (SOMABanner)findViewById(R.id.BannerView);
		adBanner.b(Integer.parseInt("00000000"));
		adBanner.a(Integer.parseInt("00000000"));
		// The banner is shown only when the INTERNET permission is held and the app isn't premium;
		// otherwise it is removed from the layout.
		if (OSLWSettings.hasPermission(this, "INTERNET") && !WallpaperEngine.premium) {
			adBanner.b();
		} else {
			adBanner.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		// Adds nothing beyond the superclass behavior.
		super.onResume();
	}
}
