/*
 * Main tabbed screen with an installed tab and a download tab. onCreate initialises
 * WallpaperEngine; in standalone mode it opens a prompt screen and finishes. Otherwise it reloads
 * any running service, builds both tabs, opens the download tab for an empty store, and records
 * the display size. Dialog requests pass through showDialogMessage as Handler messages, and a true
 * static shouldFinish makes the activity close on its next resume.
 */
package com.sylerix.diy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.Toast;

/**
 * Tab host holding the installed-wallpaper and download screens.
 */
public class OSLWTabs extends TabActivity {
	/**
	 * Reset to false on each non-standalone create; when it is true, onResume finishes the
	 * activity.
	 */
	public static boolean shouldFinish; 
	/**
	 * Cycled by menu item 9. A value of 0 means the real resolution; 1 to 3 pick an entry of the
	 * resolutions table there.
	 */
	public static int fakeResolutionIndex = 0;
	/**
	 * Set in onCreate only after the standalone check, so that early-finish path never assigns it.
	 */
	private static OSLWTabs instance;
	
	public static OSLWTabs getInstance() {
		return instance;
	}

	private TabHost tabHost;

    final Handler messageHandler = new TabsMessageHandler(this);

	public final void selectTab(int num) {
		tabHost.setCurrentTab(num);
	}

	/**
	 * Packs the text, button labels and action names into a type-1003 message for messageHandler.
	 * The dialog is then shown from the handler rather than directly by the caller.
	 */
	public final void showDialogMessage(final String msg, final String okText, final String okClickAction, final String cancelText, final String cancelClickAction) {
		final Message message = messageHandler.obtainMessage();
		final Bundle bundle = new Bundle();
		bundle.putInt("type", 1003);
		bundle.putString("txt", msg);
		bundle.putString("ok", okText);
		bundle.putString("oaction", okClickAction);
		bundle.putString("cancel", cancelText);
		bundle.putString("caction", cancelClickAction);
		message.setData(bundle);
		messageHandler.sendMessage(message);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WallpaperEngine.init(this);
		
		// Standalone mode opens the prompt and returns before the instance, the tabs or the
		// display size are set.
		if (WallpaperEngine.standalone) {
			startActivity(new Intent(OSLWTabs.this, OSLWPrompt.class));
			finish();
			return;
		} else {
			shouldFinish = false;
		}
		
		final OSLWService service = OSLWService.getInstance();
		if (service != null) {
			service.reloadEngine();
		}
		
		instance = this;
		final Resources res = getResources(); // Resource object to get Drawables
		tabHost = getTabHost();  // The activity TabHost
		TabHost.TabSpec spec;  // Reusable TabSpec for each tab
		Intent intent;  // Reusable Intent for each tab

		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent().setClass(this, OSLWMyStore.class);

		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost.newTabSpec("0").setIndicator(getString(R.string.tapmanage), res.getDrawable(R.drawable.ic_tab_mystore)).setContent(intent);
		tabHost.addTab(spec);

		// Do the same for the other tabs
		intent = new Intent().setClass(this, OSLWPubStore.class);
		spec = tabHost.newTabSpec("1").setIndicator(getString(R.string.tapdownload), res.getDrawable(R.drawable.ic_tab_download)).setContent(intent);
		tabHost.addTab(spec);

		// When external storage is available and the store is empty, the download tab opens with a
		// welcome dialog; otherwise the installed tab opens.
		if (DrawUtils.isExternalStorageAvailable(true) && DrawUtils.isStoreEmpty()) {
			tabHost.setCurrentTab(1);
			DrawUtils.showIconDialog(this, getString(R.string.sylerix), R.drawable.about, getString(R.string.fresh));
		} else {
			tabHost.setCurrentTab(0);
		}

		// Constructed for its side effects only; the new object is not kept.
		new WallpaperEngine(this);

		// Display size is recorded once here and later shown in the help text and sent with the
		// preview page query.
		final Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WallpaperEngine.deviceWidth = display.getWidth();
		WallpaperEngine.deviceHeight = display.getHeight();

		DrawUtils.prepareCacheAsync();
		
		// pubStoreLoaded ends false when a live wallpaper chooser can handle the intent or the
		// service already runs. Otherwise it is set true, and a dialog that cannot be cancelled
		// reports missing support.
		if (DrawUtils.canHandleIntent(this, "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER") || OSLWService.getInstance() != null) {
			WallpaperEngine.pubStoreLoaded = false;
		} else {
			WallpaperEngine.pubStoreLoaded = true;
			
			final AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).create();
			dialog.setMessage(getString(R.string.nolwpsupport));
			dialog.setTitle(getString(R.string.app_name));
			dialog.setIcon(R.drawable.icon);
			dialog.setButton(getString(android.R.string.ok), new NoSupportOkClickListener(this));
			dialog.show();
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch(id) {
			// Dialog id 1 asks the user to confirm quitting; any other id yields null.
			case 1:
				dialog =
					new AlertDialog.Builder(this)
						.setIcon(R.drawable.warning)
						.setTitle(R.string.quit)
						.setMessage(R.string.quitmsg)
						.setPositiveButton(android.R.string.ok, new RestartClickListener(this))
						.setNegativeButton(android.R.string.cancel, new QuitCancelClickListener(this))
						.create();
				break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Items 3, 4 and 2 match cases in onOptionsItemSelected; ids 5 and 9 have cases there but
		// are not added here.
		menu.add(0, 3, 0, R.string.tutorial).setIcon(R.drawable.tutorial);
		menu.add(0, 4, 0, R.string.share).setIcon(R.drawable.share);
		menu.add(0, 2, 0, R.string.help).setIcon(R.drawable.help);
		
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case 2: {
				DrawUtils.showIconDialog(this, getString(R.string.help), R.drawable.help, "" + getString(R.string.phonescreensize) + " " + WallpaperEngine.deviceWidth + "x" + WallpaperEngine.deviceHeight + "\n\n" + getString(R.string.helpmsgmain) + " 2.5.3" + "\nBuild 060.7111.147");
				DrawUtils.logMemoryInfo(this);
				break;
			}
			case 3: {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.lwpstudio.example/lwp_phone_tutorial.jsp")));
				break;
			}
			case 4: {
		        Intent sendIntent = new Intent(Intent.ACTION_SEND);   
		        sendIntent.setType("text/plain");
		        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.app_name));
		        sendIntent.putExtra(Intent.EXTRA_TEXT, getText(R.string.sharetext) + ": https://market.android.com/details?id=" + getPackageName());
		        startActivity(Intent.createChooser(sendIntent, getText(R.string.sharethis)));
		        break;
			}
			case 5: {
				startActivity(new Intent(this, OSLWSettings.class));
				break;
			}
			case 9: {
				// Steps through the four entries and wraps after the last. For example, 3 becomes
				// 4, which exceeds 3 and resets to 0, the real resolution.
				fakeResolutionIndex++;
				final String[] resolutions = { "", "640x480", "960x800", "960x854" };
				if (fakeResolutionIndex > resolutions.length - 1) {
					fakeResolutionIndex = 0;
				}
				
				if (fakeResolutionIndex == 0) {
					Toast.makeText(this, "use real resolution", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "fake resolution: " + resolutions[fakeResolutionIndex], Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
			// Unknown ids return the superclass result; every handled id returns true.
			default: {
				return super.onOptionsItemSelected(item);
			}
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (shouldFinish) {
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
