package com.sylerix.diy;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The worker thread that downloads and parses a page of wallpapers for the adapter.
 */
public final class WallpaperListLoader implements Runnable {
	private int sortOrder;
	private int category;
	private String page;
	private String pageSize;
	private String user;
	private String encodedPassword;
	private String encodedKeyword;
	OSLWPubStore store;
	OSLWStoreAdapter adapter;
	ArrayList items;
	boolean loadFailed;
	private IntentLauncher broadcastHandler;

	public WallpaperListLoader(OSLWPubStore store, OSLWStoreAdapter adapter, int sortOrder, int category, String page,
			String pageSize, String user, String password, String keyword) {
		// switch to sort by user submitted wallpapers completely differently
		int order = sortOrder;
		// A keyword "o:abc" switches to listing by owner. It sets order 6, and both user and
		// keyword become "abc".
		if (keyword != null && keyword.length() > 0 && keyword.startsWith("o:")) {
			// sort by owner
			order = 6;
			keyword = keyword.substring(2);
			user = keyword;
		}
		// set parameters
		this.store = store;
		this.adapter = adapter;
		this.sortOrder = order;
		this.category = category;
		this.page = page;
		this.pageSize = pageSize;
		this.user = user;
		// URLEncoder.encode throws on null, so password and keyword must be non-null. The user
		// value is encoded later, when the URL is built.
		encodedPassword = URLEncoder.encode(password);
		encodedKeyword = URLEncoder.encode(keyword);
		broadcastHandler = new IntentLauncher();
	}

	private boolean parseList(InputStream inputstream) {
		try {
			// setup new pull parser
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(inputstream, null);
			// Shared across all wallpaper elements and never cleared, so a field missing from one
			// entry keeps the previous entry's value.
			Hashtable values = new Hashtable();
			// An empty tag is not a known field, so text before the first element is ignored.
			String currentTag = "";
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				int eventType = xpp.getEventType();
				if (eventType == XmlPullParser.START_TAG) {
					currentTag = xpp.getName();
					if ("wallpapers".equalsIgnoreCase(currentTag)) {
						int total = Integer.parseInt(xpp.getAttributeValue(null, "total"));
						int pageNumber = Integer.parseInt(page);
						// A total of 0 past page 1 returns false, so run marks the load as failed.
						if (total == 0 && pageNumber > 1) {
							try {
								inputstream.close();
							} catch (Exception e) {}
							return false;
						}
						// set total count on first page
						adapter.setTotalCount(total);
					} else if ("broadcast".equalsIgnoreCase(currentTag)) {
						// the action attribute must be numeric
						Integer.parseInt(xpp.getAttributeValue(null, "action"));
						// id and style must be integers. Any parse error aborts the whole page as
						// a failure.
						broadcastHandler.update(xpp.getAttributeValue(null, "msg"), xpp.getAttributeValue(null, "ok"),
								xpp.getAttributeValue(null, "cancel"),
								Integer.parseInt(xpp.getAttributeValue(null, "id")),
								Integer.parseInt(xpp.getAttributeValue(null, "style")));
					}
				} else if (eventType == XmlPullParser.TEXT) {
					// populate wallpaper values as text is read
					if (isKnownField(currentTag))
						values.put(currentTag.toLowerCase(), xpp.getText());
				} else if (eventType == XmlPullParser.END_TAG && !"wallpaper".equalsIgnoreCase(xpp.getName())) {
					// text after a value's end tag belongs to no value
					currentTag = "";
				} else if (eventType == XmlPullParser.END_TAG
						&& "wallpaper".equalsIgnoreCase(xpp.getName())) {
					String key = (String) values.get("lwpkey");
					String name = (String) values.get("name");
					String host = (String) values.get("host");
					String owner = (String) values.get("user");
					// The ago, ratecount, rate and download fields must be present and numeric, or
					// the whole page fails.
					int ago = Integer.parseInt((String) values.get("ago"));
					int rateCount = Integer.parseInt((String) values.get("ratecount"));
					int rate = Integer.parseInt((String) values.get("rate"));
					int downloads = Integer.parseInt((String) values.get("download"));
					String previewUrl = (String) values.get("preview");
					// A flag is true only for the exact text "1".
					boolean useSound = "1".equals(values.get("sound"));
					boolean useTouch = "1".equals(values.get("touch"));
					boolean animate = "1".equals(values.get("animate"));
					StoreItem item = new StoreItem(key, name, host, owner, ago, rateCount, rate, downloads, previewUrl,
							useSound, useTouch, animate);
					items.add(item);
				}
				// The loop head reads the event that next() advanced to.
				xpp.next();
			}
			// Reached only when the document parsed to the end.
			UsageTracker.trackPage("list?type=" + sortOrder + "&page=" + page + "&user=" + user + "&keyword="
					+ encodedKeyword);
		} catch (Exception x) {
			try {
				inputstream.close();
			} catch (Exception e) {}
			return false;
		} finally {
			// The stream is closed on every path, and an error from a second close is ignored.
			try {
				inputstream.close();
			} catch (Exception e) {}
		}
		return true;
	}

	/**
	 * Tells whether a tag holds one of the wallpaper values collected by the parser.
	 */
	private static boolean isKnownField(String tag) {
		boolean known = false;
		String[] fields = {"lwpkey", "name", "host", "preview", "user", "download", "rate", "ratecount", "ago",
				"sound", "touch", "animate"};
		for (int i = 0; i < fields.length; i++) {
			// Matching ignores case, in line with the lowercased keys the parser stores.
			if (fields[i].equalsIgnoreCase(tag)) {
				known = true;
				break;
			}
		}
		return known;
	}

	@Override
	public final void run() {
		// prepare array list
		items = new ArrayList();
		// open input stream
		InputStream is = DrawUtils.openUrlStream("http://wallpapers.example/lwp_phone_listcatlwp2.jsp?o="
				+ sortOrder
				+ "&c=" + category + "&p=" + page + "&ps=" + pageSize
				+ "&u=" + URLEncoder.encode(user) + "&up=" + encodedPassword + "&k=" + encodedKeyword);
		// A missing stream or failed parse sets loadFailed, and the page counter advances only on
		// success.
		if (is == null || !parseList(is)) {
			loadFailed = true;
		} else {
			adapter.nextPage();
			loadFailed = false;
		}
		// Results are published on the UI thread whether the load failed or not.
		store.runOnUiThread(new ResultPublisher(this));
	}
}
