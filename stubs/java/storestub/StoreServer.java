/*
 * Stand-in for the store's web servers (wallpaper lists, details, comments, ratings, downloads,
 * preview and avatar images, usage reports) and its sign-in service (login, sign-up), which can't
 * be had here. It runs on 127.0.0.1 on a free port (JDK com.sun.net.httpserver) and sets the
 * System property lwp.server, which HttpRequestTask puts in place of each URL's scheme and host.
 * It answers the paths the app requests, whatever host the app names, with the parameters and
 * XML element names the app's parsers read. The app's parsers take every text between tags, so
 * the XML is written without white space between elements.
 *
 * Data (dataDir): wallpapers/KEY/info.txt (properties: name, owner, category, flags = any of
 * sound,touch,animate,featured, downloads, ratesum, ratecount, width, height, age = seconds since upload,
 * description), wallpapers/KEY/preview.png, and the package files (oslw.xml and its images),
 * packed with LwpPack on download. Optional broadcast.txt (properties id, msg, ok, cancel,
 * style; ok/cancel are "Label;Action" as IntentLauncher reads them) adds a <broadcast> to lists.
 * photos/ is served by PhotoFeeds. Ratings, comments, usage reports and accounts made by sign-up
 * are kept in memory; the sample account is demo/demo.
 *
 * List orders (o), as the app's "list by" strings: 0 for my screen (X-LWP-WIDTH/HEIGHT, needs u/up
 * of an account), 1 featured, 2 newest, 3 top rated, 4 most used, 5 search k, 6 by owner u;
 * each newest first within; c: category (0 all); p: page from 1, ps: page size.
 */
package storestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class StoreServer {

	/** One wallpaper of the store: its info file, folder and what the store was sent about it. */
	static final class Wallpaper {
		String key, name, owner, description;
		File dir;
		int category, downloads, installs, ratesum, ratecount, width, height;
		long uploaded, usesec;
		boolean sound, touch, animate, featured;
		final Map<String, Integer> userRates = new HashMap<String, Integer>();
		final List<String[]> comments = new ArrayList<String[]>(); // username, comment, rate, ratetime

		float average() {
			return ratecount == 0 ? 0 : (float) ratesum / ratecount;
		}
	}

	private final HttpServer server;
	private final File dataDir;
	private final Map<String, Wallpaper> wallpapers = new TreeMap<String, Wallpaper>();
	private final Map<String, String[]> accounts = new LinkedHashMap<String, String[]>(); // nick -> password, email
	/** The usage reports received: "install KEY", "uninstall KEY", "usage KEY SECONDS". */
	public final List<String> reports = new ArrayList<String>();

	private StoreServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		accounts.put("demo", new String[] {"demo", "demo@lwpstore.example"});
		File[] dirs = new File(dataDir, "wallpapers").listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				if (new File(dir, "info.txt").exists()) {
					add(dir);
				}
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		PhotoFeeds.register(server, new File(dataDir, "photos"));
	}

	/** Starts the stand-in on a free port and points the app's requests at it. */
	public static StoreServer start(File dataDir) {
		try {
			StoreServer s = new StoreServer(dataDir);
			s.server.start();
			System.setProperty("lwp.server", s.url());
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("lwp.server");
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void add(File dir) throws IOException {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(dir, "info.txt"))) {
			p.load(in);
		}
		Wallpaper w = new Wallpaper();
		w.key = dir.getName();
		w.dir = dir;
		w.name = p.getProperty("name", w.key);
		w.owner = p.getProperty("owner", "demo");
		w.description = p.getProperty("description", w.name);
		w.category = Integer.parseInt(p.getProperty("category", "1"));
		w.downloads = Integer.parseInt(p.getProperty("downloads", "0"));
		w.ratesum = Integer.parseInt(p.getProperty("ratesum", "0"));
		w.ratecount = Integer.parseInt(p.getProperty("ratecount", "0"));
		w.width = Integer.parseInt(p.getProperty("width", "480"));
		w.height = Integer.parseInt(p.getProperty("height", "800"));
		w.uploaded = System.currentTimeMillis() - 1000L * Long.parseLong(p.getProperty("age", "0"));
		String flags = "," + p.getProperty("flags", "") + ",";
		w.sound = flags.contains(",sound,");
		w.touch = flags.contains(",touch,");
		w.animate = flags.contains(",animate,");
		w.featured = flags.contains(",featured,");
		wallpapers.put(w.key, w);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String page = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
			}
			// One lock serves every request in turn, so ratings, comments and reports never change
			// while an answer is built, even though the pool runs exchanges on many threads.
			synchronized (this) {
				if (path.startsWith("/previews/")) {
					Wallpaper w = wallpapers.get(page.replace(".png", ""));
					File f = w == null ? null : new File(w.dir, "preview.png");
					// An unknown key, or a wallpaper without preview.png, still gets a generated
					// image rather than a 404.
					send(ex, "image/png", f != null && f.exists() ? Files.readAllBytes(f.toPath()) : png(96, 144, page.hashCode()));
				} else if (path.startsWith("/avatars/")) {
					// Avatars are always generated, whatever the owner: 96 pixels square for names
					// ending _b.png, 48 for any other.
					send(ex, "image/png", png(page.endsWith("_b.png") ? 96 : 48, page.endsWith("_b.png") ? 96 : 48, page.hashCode()));
				} else if (page.equals("lwp_phone_listcatlwp2.jsp")) {
					sendXml(ex, list(ex, q));
				} else if (page.equals("lwp_phone_getwpdetail.jsp") && wallpapers.containsKey(q.get("k"))) {
					sendXml(ex, detail(wallpapers.get(q.get("k"))));
				} else if (page.equals("lwp_phone_getuserrate.jsp") && wallpapers.containsKey(q.get("k"))) {
					Integer rate = wallpapers.get(q.get("k")).userRates.get(q.get("u"));
					sendXml(ex, el("userrate", rate == null ? 0 : rate));
				} else if (page.equals("lwp_phone_commentlist.jsp") && wallpapers.containsKey(q.get("k"))) {
					sendXml(ex, comments(wallpapers.get(q.get("k")), num(q.get("p"), 1)));
				} else if (page.equals("lwp_phone_rate.jsp") && wallpapers.containsKey(q.get("key"))) {
					sendXml(ex, el("ratersp", rate(wallpapers.get(q.get("key")), q)));
				} else if (page.equals("lwp_phone_download.jsp") && wallpapers.containsKey(q.get("k"))) {
					send(ex, "application/zip", download(wallpapers.get(q.get("k"))));
				} else if (page.matches("lwp_phone_(install|uninstall|updateusage)\\.jsp") && wallpapers.containsKey(q.get("k"))) {
					sendXml(ex, el("rsp", report(page, wallpapers.get(q.get("k")), num(q.get("t"), 0))));
				} else if (page.equals("lwp_phone_login.jsp")) {
					sendXml(ex, el("loginrsp", account(q.get("username"), q.get("password")) ? 0 : 1));
				} else if (page.equals("lwp_phone_signup.jsp")) {
					sendXml(ex, signup(q));
				} else if (!page.startsWith("lwp_phone_") || page.matches("lwp_phone_(watch|tutorial)\\.jsp")) {
					// pages opened in a browser or WebView (watch, tutorial, dmca policy, shared links)
					send(ex, "text/html", ("<html><body><h3>LWP store stand-in</h3><p>" + page + "</p></body></html>").getBytes("UTF-8"));
				} else {
					// Any other lwp_phone_ page, or a known page with an unknown key, gets a 404
					// with no body.
					ex.sendResponseHeaders(404, -1);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** True if nick and password belong to an account. */
	private boolean account(String nick, String password) {
		String[] a = nick == null ? null : accounts.get(nick.trim().toLowerCase());
		return a != null && a[0].equals(password);
	}

	private String list(HttpExchange ex, Map<String, String> q) {
		int order = num(q.get("o"), 1), category = num(q.get("c"), 0);
		int page = Math.max(1, num(q.get("p"), 1)), size = Math.max(1, num(q.get("ps"), 8));
		String user = q.get("u") == null ? "" : q.get("u");
		String keyword = q.get("k") == null ? "" : q.get("k").toLowerCase();
		int w = num(ex.getRequestHeaders().getFirst("X-LWP-WIDTH"), 0), h = num(ex.getRequestHeaders().getFirst("X-LWP-HEIGHT"), 0);
		// the app sends the password URL-encoded twice
		boolean loggedIn = account(user, q.get("up") == null ? null : decode(q.get("up")));
		List<Wallpaper> found = new ArrayList<Wallpaper>();
		for (Wallpaper wp : wallpapers.values()) {
			if ((category == 0 || wp.category == category)
					&& (order != 0 || (loggedIn && wp.width == w && wp.height == h))
					&& (order != 1 || wp.featured)
					&& (order != 5 || (wp.name + " " + wp.description).toLowerCase().contains(keyword))
					&& (order != 6 || wp.owner.equalsIgnoreCase(user))) {
				found.add(wp);
			}
		}
		Comparator<Wallpaper> newest = Comparator.comparingLong(wp -> -wp.uploaded);
		found.sort(order == 3 ? Comparator.<Wallpaper>comparingDouble(wp -> -wp.average()).thenComparing(newest)
				: order == 4 ? Comparator.<Wallpaper>comparingInt(wp -> -wp.downloads).thenComparing(newest) : newest);
		StringBuilder xml = new StringBuilder("<wallpapers total=\"" + found.size() + "\">");
		Properties b = new Properties();
		File bf = new File(dataDir, "broadcast.txt");
		if (page == 1 && bf.exists()) {
			try (FileInputStream in = new FileInputStream(bf)) {
				b.load(in);
				xml.append("<broadcast action=\"0\" id=\"").append(attr(b.getProperty("id", "1"))).append("\" style=\"")
						.append(attr(b.getProperty("style", "0"))).append("\" msg=\"").append(attr(b.getProperty("msg", "")))
						.append(b.getProperty("ok") == null ? "" : "\" ok=\"" + attr(b.getProperty("ok")))
						.append(b.getProperty("cancel") == null ? "" : "\" cancel=\"" + attr(b.getProperty("cancel"))).append("\"/>");
			} catch (IOException e) {
			}
		}
		for (Wallpaper wp : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
			xml.append("<wallpaper>").append(el("lwpkey", wp.key)).append(el("name", wp.name))
					.append(el("host", "dl.lwpstore.example")).append(el("preview", "http://img.lwpstore.example/previews/" + wp.key + ".png"))
					.append(el("user", wp.owner)).append(el("download", wp.downloads)).append(el("rate", wp.ratesum))
					.append(el("ratecount", wp.ratecount)).append(el("ago", (System.currentTimeMillis() - wp.uploaded) / 1000))
					.append(el("sound", wp.sound ? 1 : 0)).append(el("touch", wp.touch ? 1 : 0))
					.append(el("animate", wp.animate ? 1 : 0)).append("</wallpaper>");
		}
		return xml.append("</wallpapers>").toString();
	}

	private String detail(Wallpaper w) throws IOException {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(w.uploaded);
		String created = String.format("%tF %<tR", c);
		// Share, age rating, version, host and cluster ids and the owner's gender, birth date and
		// country are the same fixed values for every wallpaper; creation, registration and login
		// times all equal the upload time.
		return "<wallpaper>" + el("lwpkey", w.key) + el("name", w.name) + el("category", w.category) + el("share", 1)
				+ el("suitage", 0) + el("usecount", w.downloads) + el("ratepoint", w.ratesum) + el("ratecount", w.ratecount)
				+ el("host", "dl.lwpstore.example") + el("preview", "http://img.lwpstore.example/previews/" + w.key + ".png")
				+ el("createtime", created) + el("width", w.width) + el("height", w.height) + el("filesize", download(w).length)
				+ el("memsize", w.width * w.height * 4) + el("slcount", w.installs) + el("version", "2.5.3")
				+ el("commentcount", w.comments.size()) + el("usesec", w.usesec) + el("description", w.description)
				+ el("hostid", 1) + el("clusterid", 1) + el("username", w.owner) + el("gender", "m")
				+ el("birthdate", "1990-07-15") + el("country", "US") + el("registertime", created) + el("logintime", created)
				+ el("avatarbig", "http://img.lwpstore.example/avatars/" + w.owner + "_b.png")
				+ el("avatartbn", "http://img.lwpstore.example/avatars/" + w.owner + "_s.png") + el("sound", w.sound ? 1 : 0)
				+ el("touch", w.touch ? 1 : 0) + el("animate", w.animate ? 1 : 0) + "</wallpaper>";
	}

	private String comments(Wallpaper w, int page) {
		StringBuilder xml = new StringBuilder("<usercomments total=\"" + w.comments.size() + "\">");
		for (int i = (page - 1) * 10; i >= 0 && i < Math.min(w.comments.size(), page * 10); i++) {
			String[] c = w.comments.get(w.comments.size() - 1 - i); // newest first
			xml.append("<usercomment>").append(el("username", c[0])).append(el("comment", c[1])).append(el("rate", c[2]))
					.append(el("ratetime", c[3])).append("</usercomment>");
		}
		return xml.append("</usercomments>").toString();
	}

	/** Keeps a rating (one per user, the last one counts) and its comment; 0 if taken. */
	private int rate(Wallpaper w, Map<String, String> q) {
		String user = q.get("username");
		if (!account(user, q.get("password"))) {
			return 1;
		}
		int rate = Math.round(Float.parseFloat(q.get("rate")));
		Integer old = w.userRates.put(user, rate);
		w.ratesum += rate - (old == null ? 0 : old);
		w.ratecount += old == null ? 1 : 0;
		String comment = q.get("comment") == null ? "" : q.get("comment").trim();
		if (comment.length() > 0) {
			w.comments.add(new String[] {user, comment, String.valueOf(rate), String.format("%tF %<tR", Calendar.getInstance())});
		}
		return 0;
	}

	private int report(String page, Wallpaper w, int seconds) {
		if (page.contains("updateusage")) {
			w.usesec += seconds;
			reports.add("usage " + w.key + " " + seconds);
		} else if (page.contains("uninstall")) {
			reports.add("uninstall " + w.key);
		} else {
			w.installs++;
			reports.add("install " + w.key);
		}
		return 0;
	}

	/** The download: a zip of o.lwp (the package), p.png (the preview) and n.txt (the name). */
	private byte[] download(Wallpaper w) throws IOException {
		Map<String, byte[]> files = new TreeMap<String, byte[]>();
		for (File f : w.dir.listFiles()) {
			if (f.isFile() && !f.getName().equals("info.txt") && !f.getName().equals("preview.png")) {
				files.put(f.getName(), Files.readAllBytes(f.toPath()));
			}
		}
		File preview = new File(w.dir, "preview.png");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zipEntry(zip, "o.lwp", LwpPack.pack(files));
			zipEntry(zip, "p.png", preview.exists() ? Files.readAllBytes(preview.toPath()) : png(96, 144, w.key.hashCode()));
			zipEntry(zip, "n.txt", w.name.getBytes("UTF-8"));
		}
		return out.toByteArray();
	}

	/** Sign-up codes as RegisterResponseRunnable reads them: 0 done, 9009 nick taken or not allowed
	 * (with a free nick in nicksugg when taken), 9001 e-mail wrong or taken, 9007 too young, 9008 no such
	 * date, 9002 passwords missing or not the same. */
	private String signup(Map<String, String> q) {
		String nick = q.get("username") == null ? "" : q.get("username").trim(), email = q.get("email") == null ? "" : q.get("email").trim();
		if (accounts.containsKey(nick.toLowerCase())) {
			int i = 1;
			while (accounts.containsKey(nick.toLowerCase() + i)) {
				i++;
			}
			return el("signuprsp", 9009) + el("nicksugg", nick + i);
		}
		if (!nick.matches("[A-Za-z0-9]{4,20}")) {
			return el("signuprsp", 9009);
		}
		String password = q.get("password1") == null ? "" : q.get("password1");
		if (password.length() < 4 || !password.equals(q.get("password2"))) {
			return el("signuprsp", 9002);
		}
		for (String[] a : accounts.values()) {
			if (a[1].equalsIgnoreCase(email)) {
				return el("signuprsp", 9001);
			}
		}
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return el("signuprsp", 9001);
		}
		Calendar birth = Calendar.getInstance();
		birth.setLenient(false);
		try {
			birth.set(num(q.get("birthday_yr"), 0), num(q.get("birthday_mon"), 0) - 1, num(q.get("birthday_day"), 0));
			birth.getTimeInMillis();
		} catch (RuntimeException e) {
			return el("signuprsp", 9008);
		}
		birth.add(Calendar.YEAR, 13);
		if (birth.after(Calendar.getInstance())) {
			return el("signuprsp", 9007);
		}
		accounts.put(nick.toLowerCase(), new String[] {password, email});
		return el("signuprsp", 0);
	}

	private static void zipEntry(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	/** A small PNG in a colour made from the seed (previews and avatars that have no file). */
	static byte[] png(int w, int h, int seed) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[w * h];
		Arrays.fill(pixels, new Color(seed | 0x404040).getRGB());
		image.setRGB(0, 0, w, h, pixels, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
				}
			}
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static String el(String name, Object value) {
		return "<" + name + ">" + attr(String.valueOf(value)) + "</" + name + ">";
	}

	private static String attr(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void sendXml(HttpExchange ex, String xml) throws IOException {
		send(ex, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
