package com.sylerix.diy;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.util.Xml;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * The photos of the photo layers: the files of the local folders (source 0), or the photos that
 * the public feed of Picasa (1) or Flickr (2) names for the keyword or the user.
 */
public final class PhotoSource implements Runnable {
	/**
	 * The local folders and the web feed build their lists in different ways. play picks between
	 * them by source: 1 and 2 load a web feed, any other value scans the folders.
	 */
	private Context context;
	private String folders;
	private boolean recursive;
	private int source;
	private Vector<String> photos = new Vector<String>();
	private int position = 0;
	/**
	 * While state is 1, play does not start a second loader and nextPhotoPath answers "" on an
	 * empty list.
	 */
	private int state = 0; // 1 while the web feed loads
	/**
	 * Only the thread held here may publish its list. close and a later play replace or clear it,
	 * and an older thread's result is then dropped.
	 */
	private Thread loader = null;

	public PhotoSource(Context context, String folders, boolean recursive, int source) {
		this.context = context;
		this.folders = folders;
		this.recursive = recursive;
		this.source = source;
		// A local list is ready when the constructor returns. A web source is still loading, with
		// state 1.
		play();
	}

	public final int getCount() {
		return photos.size();
	}

	// the next path in list order (grouped by folder), null at the end
	public final synchronized String next() {
		return position < photos.size() ? photos.get(position++) : null;
	}

	public final int getRemaining() {
		return photos.size() - position;
	}

	public final int getState() {
		return state;
	}

	public final synchronized void reset() {
		position = 0;
	}

	// (re)loads the list: the local folders at once, a web feed in the background
	public final synchronized void play() {
		if (source == 1 || source == 2) {
			// A second play while a feed loads does nothing, so at most one loader runs from here.
			if (state == 1) return;
			state = 1;
			loader = new Thread(this);
			loader.start();
		}
		else {
			Vector<String> list = new Vector<String>();
			// folders holds one path per line, and empty lines are skipped. An empty string gives
			// an empty list.
			for (String folder : folders.split("\n")) {
				if (folder.length() > 0) scanFolder(new File(folder), list);
			}
			// The list is built aside and swapped in with one assignment, so readers never see it
			// half filled.
			photos = list;
		}
	}

	public final boolean hasNextPhoto() {
		return getRemaining() > 0;
	}

	// the photo to show next: null when there is none, "" when nothing new is there yet
	public final synchronized String nextPhotoPath() {
		// With no photos, "" tells the caller to wait for a feed that is still loading, and null
		// means none will come.
		if (photos.size() == 0) return (state == 1) ? "" : null;
		// Once every photo has been shown, the answer stays "" until reset.
		if (getRemaining() <= 0) return "";
		if (WallpaperEngine.photoRandomOrder == 1) {
			// The pick is drawn among the photos not yet shown and swapped into place, so each
			// photo appears once per pass. Vector.set returns the old value, so this one line
			// swaps both entries.
			int pick = position + DrawUtils.nextRandom(getRemaining());
			photos.set(pick, photos.set(position, photos.get(pick)));
		}
		return next();
	}

	public final synchronized void close() {
		// Clearing loader makes a running feed thread drop its result at the check in run.
		loader = null;
		state = 0;
		photos = new Vector<String>();
		position = 0;
	}

	// adds the photos of the folder, then (when recursive) those of its subfolders
	private void scanFolder(File folder, Vector<String> list) {
		File[] files = folder.listFiles();
		// listFiles returns null for a missing or unreadable path or a plain file. Such entries
		// add nothing.
		if (files == null) return;
		// Sorting by path keeps the order the same from scan to scan.
		Arrays.sort(files);
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")))
				list.add(f.getAbsolutePath());
		}
		// Subfolders come after this folder's own files, so the list stays grouped by folder.
		// Hidden subfolders are skipped.
		if (recursive) {
			for (File f : files) {
				if (f.isDirectory() && !f.isHidden()) scanFolder(f, list);
			}
		}
	}

	// loads the web feed
	@Override
	public final void run() {
		Vector<String> list = new Vector<String>();
		InputStream in = null;
		try {
			// If the web settings refuse, the empty list is still published. The load then ends
			// with state 0 and no photos.
			if (webAllowed()) readFeed(in = DrawUtils.openUrlStream(feedUrl()), list);
		}
		catch (Exception e) {
			DrawUtils.logDebug("PhotoSource.run: exp=" + e.toString());
			// in is still null if opening failed. The close then throws, and the catch swallows
			// that.
			try { in.close(); } catch (Exception closeEx) { }
		}
		synchronized (this) {
			// A result from a thread that close or a newer play has replaced is discarded here.
			if (loader != Thread.currentThread()) return;
			photos = list;
			position = 0;
			state = 0;
		}
	}

	// the public feeds: Picasa Web Albums (GData Atom) and Flickr (Atom)
	private String feedUrl() {
		// photoWebSource 0 searches by keyword. Any other value names a user.
		boolean byKeyword = WallpaperEngine.photoWebSource == 0;
		// Encoding stops spaces and reserved characters in the key from breaking the query. For
		// example, "red sea" becomes "red%20sea".
		String key = Uri.encode(byKeyword ? WallpaperEngine.photoWebKeyword : WallpaperEngine.photoWebUsername);
		if (source == 1)
			return "http://picasaweb.google.com/data/feed/api/" + (byKeyword ? "all?kind=photo&q=" + key : "user/" + key + "?kind=photo");
		return "http://api.flickr.com/services/feeds/photos_public.gne?format=atom&" + (byKeyword ? "tags=" : "id=") + key;
	}

	// photo urls (the parser reads names without their namespace prefix):
	// media:content url (Picasa), link rel="enclosure" href (Flickr Atom), enclosure url (RSS)
	private static void readFeed(InputStream in, Vector<String> list) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) continue;
			String name = parser.getName();
			String url = null;
			// Names arrive without their namespace prefix, so media:content is read as "content".
			if ("content".equals(name) || "enclosure".equals(name)) url = parser.getAttributeValue(null, "url");
			else if ("link".equals(name) && "enclosure".equals(parser.getAttributeValue(null, "rel"))) url = parser.getAttributeValue(null, "href");
			String type = parser.getAttributeValue(null, "type");
			// An entry with no type is accepted. Otherwise the type must start with "image". A
			// repeated url is added only once.
			if (url != null && (type == null || type.startsWith("image")) && !list.contains(url)) list.add(url);
		}
		// The stream is closed here only on a normal end. On an exception, run closes it.
		in.close();
	}

	// the web settings: only on wifi, only when the battery is not low, only while charging
	private boolean webAllowed() {
		// With the wifi setting on, only an active wifi network passes. No network at all refuses
		// too.
		if (WallpaperEngine.photoWebWifi == 1) {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) return false;
		}
		// With a null receiver, registerReceiver registers nothing and returns the last sticky
		// battery intent.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) return true;
		if (WallpaperEngine.photoWebBatteryLevel == 1
				&& battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100) < 20) return false;
		// A nonzero EXTRA_PLUGGED means some power source is attached.
		return WallpaperEngine.photoWebBatteryCharging == 0 || battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
	}
}
