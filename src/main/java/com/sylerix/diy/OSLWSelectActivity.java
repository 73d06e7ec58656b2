/*
 * Lets the user pick an installed activity and stores it as "package:class" in a layer of the
 * loaded WallpaperEngine. The layer index comes from the "z" intent extra. onCreate shows a prompt
 * whose cancel button clears the entry and whose OK button goes to SelectActivityActionListener.
 * showLoadingDialog runs AppListLoadRunnable on a new thread behind a cancellable spinner.
 * fillList turns resolveInfos into the list rows.
 */
package com.sylerix.diy;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

public class OSLWSelectActivity extends ListActivity{
	List resolveInfos = null;
	AppListAdapter appAdapter = null;
	ProgressDialog loadingDialog = null;
	boolean cancelled = false;
	/**
	 * Stays −1 when the intent has no extras. Otherwise it holds extras.getInt("z"), which is 0 if
	 * the key is absent.
	 */
	int targetIndex = -1;
	
	final void returnSelection(String value) {
		OSLWService service = OSLWService.getInstance();
		if(service!=null){
			WallpaperEngine engine = service.getConfig();
			// The text is written, saved and the engine closed only when the service exists and
			// its engine is loaded. Otherwise the selection is dropped without notice.
			if(engine!=null && engine.isLoaded()){
				engine.setLayerText(value, targetIndex);
				engine.saveLayerState(); 
				engine.close();
			}
		}
	}

	/** The list loading was cancelled */
	void handleDialogCancel() {
		// Only records the cancel in cancelled. showLoadingDialog resets it to false for each new
		// load.
		cancelled = true;
	}

	/** The prompt was declined: the broken shortcut is cleared */
	void clearShortcut() {
		returnSelection("");
	}

	/** Fill the list with the resolved activities */
	void fillList() {
		DrawUtils.logDebug("filling up...");
		appAdapter = new AppListAdapter(this);
		setListAdapter(appAdapter);
		// Needs resolveInfos to be set first. It replaces the adapter, then adds one AppInfo per
		// entry, carrying its label, package, class name and icon.
		for (ResolveInfo info : (List<ResolveInfo>) resolveInfos) {
			String label = info.loadLabel(getPackageManager()).toString();
			String packageName = info.activityInfo.packageName;
			String name = info.activityInfo.name;
			Drawable icon = info.activityInfo.applicationInfo.loadIcon(getPackageManager());
			appAdapter.add(new AppInfo(label, packageName, name, icon));
		}
	}

	/** Show a progress dialog and list the activities in the background */
	void showLoadingDialog() {
		cancelled = false;
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage(getString(R.string.listapp));
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new SelectActivityCancelListener(this));
		loadingDialog.show();
		new Thread(new AppListLoadRunnable(this)).start();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle extras = this.getIntent().getExtras();
		if(extras!=null){
			this.targetIndex = extras.getInt("z");
		}

        AlertDialog alert = new AlertDialog.Builder(this).create();
        
        alert.setMessage(getString(R.string.selectactivityprompt));
        alert.setTitle(R.string.selectactivity);
        alert.setIcon(R.drawable.option);
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new SelectActivityClearListener(this));
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new SelectActivityActionListener(this));
        alert.show();
    }
    
    // when a list item is clicked
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// Position maps straight to the adapter because this list adds no header. The stored value
		// joins package and class, for example "pkg:pkg.Main", and the activity then finishes.
		AppInfo appInfo = (AppInfo) appAdapter.getItem(position);
		returnSelection(appInfo.getPackageName()+":"+appInfo.getClassName());
		this.finish();
	}

    Runnable listLoader = new SelectActivityFinishRunnable(this);
}
