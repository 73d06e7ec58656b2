/*
 * A multi-select list of photo folders. `onCreate` wires the Done and Rescan buttons, attaches an
 * empty `FolderListAdapter` and starts a scan. `scanPhotos` shows a cancelable horizontal progress
 * dialog and runs `PhotoFolderLoadRunnable` on a new thread. Cancelling the dialog is routed to
 * `PhotoFolderCancelListener`, and `cancelScan` raises `scanCancelled`. Tapping a row toggles its
 * `PhotoFolder` selection, and `finishSelection` returns the chosen paths to the caller.
 */
package com.sylerix.diy;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Vector;

public class OSLWSelectPhotoFolder extends ListActivity {
	FolderListAdapter adapter;
	/**
	 * A static field shared by every instance of this screen, not reset here between scans.
	 */
	Vector selectedPaths;
	static ArrayList scannedFolders;
	ProgressDialog progressDialog = null;
	/**
	 * Raised by `cancelScan` and cleared at the start of each scan.
	 */
	boolean scanCancelled = false;
	
	// Returns the selected folder paths, one per line, to the caller.
	static void finishSelection(OSLWSelectPhotoFolder activity) {
		// Builds a newline-separated list of the selected rows' paths, e.g. "/a" and "/b" give
		// "/a\n/b".
		int count = activity.adapter.getCount();
		String selected = "";
		int selectedCount = 0;
		for(int idx = 0; idx < count; idx++) {
			if(((PhotoFolder)activity.adapter.getItem(idx)).isSelected()) {
				if(selected.length() > 0) {
					selected = selected + "\n";
				}
				selected = selected + ((PhotoFolder)activity.adapter.getItem(idx)).getPath();
				selectedCount++;
			}
		}
		// An empty list and a list with nothing selected each show their own warning and keep the
		// screen open; only a non-empty selection is returned.
		if(count == 0) {
			DrawUtils.showIconDialog(activity, activity.getString(R.string.warning), R.drawable.warning,
					activity.getString(R.string.photo_empty_warn));
		}
		else if(selectedCount == 0) {
			DrawUtils.showIconDialog(activity, activity.getString(R.string.warning), R.drawable.warning,
					activity.getString(R.string.photo_noselect_warn));
		}
		else {
			Intent intent = new Intent();
			// The result goes back under the same "current" extra key the folder browser reads.
			intent.putExtra("current", selected);
			activity.setResult(RESULT_OK, intent);
			activity.finish();
		}
	}
	
	final void scanPhotos() {
		// Clearing the flag first keeps an earlier cancel from stopping a rescan.
		scanCancelled = false;
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getString(R.string.scanphoto));
		// Back or an outside touch cancels the dialog, which triggers `PhotoFolderCancelListener`.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new PhotoFolderCancelListener(this));
		progressDialog.show();
		(new Thread(new PhotoFolderLoadRunnable(this))).start();
	}
	
	static void cancelScan(OSLWSelectPhotoFolder activity) {
		activity.scanCancelled = true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.selectfolder);
		Button btDone = (Button)findViewById(R.id.done);
		btDone.setOnClickListener(new PhotoFolderDoneListener(this));
		Button btScan = (Button)findViewById(R.id.rescan);
		btScan.setOnClickListener(new PhotoFolderRescanListener(this));
		
		// The adapter exists before the scan starts, so the scan has a list to fill.
		adapter = new FolderListAdapter(this);
		setListAdapter(adapter);
		scanPhotos();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Flips the row's selection and redraws the list so the change shows immediately.
		boolean toggleSelect = !((PhotoFolder)adapter.getItem(position)).isSelected();
		((PhotoFolder)adapter.getItem(position)).setSelected(toggleSelect);
		adapter.notifyDataSetChanged();
	}
}
