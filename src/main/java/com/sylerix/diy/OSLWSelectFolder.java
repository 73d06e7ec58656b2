/*
 * A folder browser screen that lists the contents of one directory at a time, starting at external
 * storage or at the path passed in the "current" extra. `browse` rebuilds the rows and the
 * parallel `entries` list for a directory. Given a file, it instead asks another app to open it.
 * `onListItemClick` maps a tapped row back to a `File` through `entries` and calls `browse`, so
 * navigating and opening share one path.
 */
package com.sylerix.diy;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OSLWSelectFolder extends ListActivity {
	/**
	 * Final and set to ABSOLUTE, so rows hold full paths; in the RELATIVE branches rows hold only
	 * the part after the current directory and are rebuilt by concatenation.
	 */
	private final PathMode pathMode = PathMode.ABSOLUTE;
	private File currentDir = Environment.getExternalStorageDirectory();
	/**
	 * Mirrors the adapter row for row; `onListItemClick` reads it by list position, so every
	 * `adapter.add` must be paired with an `entries.add` in the same order.
	 */
	private List entries = new ArrayList();
	
	private void browse(File folder) {
		// A non-directory is opened with ACTION_VIEW, and `currentDir` and the list are left
		// untouched.
		if(!folder.isDirectory()) {
			try {
				String path = folder.getAbsolutePath().toLowerCase();
    	        Intent intent = new Intent();
    	        intent.setAction(android.content.Intent.ACTION_VIEW);
    	        // The MIME type comes from the lowercased text after the last dot, e.g.
    	        // "/sdcard/A.JPG" gives "jpg"; with no dot, `lastIndexOf` returns -1 and the whole
    	        // path is looked up.
    	        intent.setDataAndType(Uri.fromFile(folder), MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1)));
    	        startActivity(intent);	            
			}
			catch (Exception e) {}
			return;
		}
		
		
		currentDir = folder;
		File[] files = folder.listFiles();
		// `listFiles` returns null when the folder cannot be listed; treating that as empty leaves
		// only the ".." row.
		if(files == null) {
			files = new File[0];
		}
		entries.clear();
		try {
			Thread.sleep(10);
		}
		catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		FileListAdapter adapter = new FileListAdapter(this);
		// ".." is offered everywhere except the storage root, so the list itself never climbs
		// above that root.
		if(!currentDir.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
			entries.add("..");
			adapter.add("..");
		}
		
		Arrays.sort(files, new FileComparator(this));
		switch (pathMode) {
		case RELATIVE:
			int currentPathLength = currentDir.getAbsolutePath().length();
			for(File file : files) {
				// For example, with `currentDir` "/sdcard/pics" and file "/sdcard/pics/a.jpg", the
				// row is "/a.jpg"; the leading slash lets the RELATIVE click branch rebuild the
				// path by plain concatenation.
				entries.add(file.getAbsolutePath().substring(currentPathLength));
				adapter.add(file.getAbsolutePath().substring(currentPathLength));
			}
			break;
		case ABSOLUTE:
			for(File file : files) {
				entries.add(file.getPath());
				adapter.add(file.getPath());
			}
			break;
		}
		setListAdapter(adapter);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectfolder);
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			// The caller's "current" extra replaces the default start directory.
			currentDir = new File(extras.getString("current"));
		}
		browse(currentDir);
		setTitle(currentDir.getAbsolutePath());
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String selectedPath = (String) entries.get(position);
        DrawUtils.logDebug("position: " + position + "=" + selectedPath);

		if(selectedPath.equals(".")) {
			// Refresh
			browse(currentDir);
		}
		else if(selectedPath.equals("..")) {
			// `getParent` is null at the filesystem root, where ".." does nothing.
			if(null != currentDir.getParent()) {
				browse(currentDir.getParentFile());
			}
		}
		else {
			File clickedFile = null;
			switch (pathMode) {
			case RELATIVE:              
				clickedFile = new File(currentDir.getAbsolutePath() + (String) entries.get(position));
				break;
			case ABSOLUTE:
				clickedFile = new File((String)entries.get(position));
				break;
			}
	        DrawUtils.logDebug("clickedFile=" + clickedFile);
			if(clickedFile != null) {
				browse(clickedFile);
			}
		}
		// The title follows `currentDir`, which stays unchanged when the tap opened a file.
		setTitle(currentDir.getAbsolutePath());
	}
}
