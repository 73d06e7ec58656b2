package com.sylerix.diy;

import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * Shows the outcome of a wallpaper download and unpacks the package when it checks out.
 */
final class DownloadDoneRunnable implements Runnable {
	final OSLWDetail activity;

	DownloadDoneRunnable(OSLWDetail detail) {
		activity = detail;
	}

	@Override
	public final void run() {
		// While paused nothing happens, and the progress dialog is not dismissed either.
		if (!activity.paused) {
			// A network failure takes priority over a download failure, so only one warning is
			// shown.
			if (activity.loadFailed)
				// stop download and show network error if applicable
				DrawUtils.showIconDialog(activity, activity.getString(R.string.warning), R.drawable.warning,
						activity.getString(R.string.neterr));
			else if (activity.downloadFailed)
				// stop download and show download error if applicable
				DrawUtils.showIconDialog(activity, activity.getString(R.string.warning), R.drawable.warning,
						activity.getString(R.string.downloadfail));
			else {
				// move the downloaded files into place under the name read from n.txt
				String name = DrawUtils.readFirstLine(WallpaperEngine.tempDir + "/n.txt");
				// When installDownloaded returns false, the savefail toast is shown and nothing is
				// unpacked.
				if (OSLWDetail.installDownloaded(activity, name)) {
					// if package is ok
					String lwpkey = activity.lwpInfo.getString("lwpkey");
					DrawUtils.logDebug("OSLWDetail.downloadDone(): unpacking lwp " + lwpkey);
					String installDir = WallpaperEngine.appLwpDir + "/" + lwpkey;
					String lwpPath = WallpaperEngine.lwpDir + "/" + lwpkey;
					// Any earlier install under the same key is deleted first so old and new files
					// don't mix.
					File lwpFile = new File(installDir);
					// delete older version, if exists
					if (lwpFile.exists())
						DrawUtils.deleteRecursively(lwpFile, true);
					// create and install wallpaper
					lwpFile.mkdirs();
					DrawUtils.installFromFile(lwpPath, installDir);
					// The buttons are swapped so the installed wallpaper offers open or delete
					// instead of install.
					activity.installed = true;
					activity.openDeleteView.setVisibility(View.VISIBLE);
					activity.installView.setVisibility(View.GONE);
					DrawUtils.reportInstall(lwpkey);
					Toast.makeText(activity, R.string.saveok, Toast.LENGTH_LONG).show();
				} else
					Toast.makeText(activity, R.string.savefail, Toast.LENGTH_LONG).show();
			}
			activity.dismissProgressDialog();
		}
	}
}
