package storestub;

// Stand-in for the Picasa Web Albums and Flickr public photo feeds (and their photo files),
// which PhotoSource reads for the web photo sources. Served from a folder of sample photos:
// each subfolder is a user, a keyword matches the photos whose file name contains it.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class PhotoFeeds {

	public static void register(HttpServer s, File photoDir) {
		// Picasa: /data/feed/api/all?q=KEYWORD, /data/feed/api/user/USER (GData Atom, media:content url)
		s.createContext("/data/feed/api/", ex -> {
			String path = ex.getRequestURI().getPath();
			List<String> urls = path.startsWith("/data/feed/api/user/")
					? find(ex, photoDir, path.substring("/data/feed/api/user/".length()), null)
					: find(ex, photoDir, null, param(ex, "q"));
			StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><feed xmlns='http://www.w3.org/2005/Atom'"
					+ " xmlns:media='http://search.yahoo.com/mrss/'><title>Picasa Web Albums</title>");
			for (String url : urls) xml.append("<entry><title>").append(url.substring(url.lastIndexOf('/') + 1))
					.append("</title><content type='image/jpeg' src='").append(url).append("'/><media:group><media:content url='")
					.append(url).append("' type='image/jpeg' medium='image'/></media:group></entry>");
			send(ex, 200, "application/atom+xml", xml.append("</feed>").toString().getBytes("UTF-8"));
		});
		// Flickr: /services/feeds/photos_public.gne?tags=KEYWORD or ?id=USER (Atom, link rel="enclosure")
		s.createContext("/services/feeds/photos_public.gne", ex -> {
			List<String> urls = find(ex, photoDir, param(ex, "id"), param(ex, "tags"));
			StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><feed xmlns='http://www.w3.org/2005/Atom'>"
					+ "<title>Uploads from everyone</title>");
			for (String url : urls) xml.append("<entry><title>").append(url.substring(url.lastIndexOf('/') + 1))
					.append("</title><link rel='alternate' type='text/html' href='").append(url)
					.append(".html'/><link rel='enclosure' type='image/jpeg' href='").append(url).append("'/></entry>");
			send(ex, 200, "application/atom+xml", xml.append("</feed>").toString().getBytes("UTF-8"));
		});
		// the photo files: /photos/USER/NAME
		s.createContext("/photos/", ex -> {
			File f = new File(photoDir, ex.getRequestURI().getPath().substring("/photos/".length()));
			if (f.isFile() && f.getCanonicalPath().startsWith(photoDir.getCanonicalPath())) send(ex, 200, "image/jpeg", Files.readAllBytes(f.toPath()));
			else send(ex, 404, "text/plain", "not found".getBytes());
		});
	}

	// the photo urls of a user (subfolder), or of every user whose file name contains the keyword
	private static List<String> find(HttpExchange ex, File photoDir, String user, String keyword) {
		List<String> urls = new ArrayList<String>();
		File[] users = photoDir.listFiles();
		if (users == null) return urls;
		java.util.Arrays.sort(users);
		for (File u : users) {
			if (!u.isDirectory() || (user != null && !u.getName().equals(user))) continue;
			File[] files = u.listFiles();
			java.util.Arrays.sort(files);
			for (File f : files) {
				if (keyword == null || f.getName().toLowerCase().contains(keyword.toLowerCase()))
					urls.add("http://" + ex.getRequestHeaders().getFirst("Host") + "/photos/" + u.getName() + "/" + f.getName());
			}
		}
		return urls;
	}

	private static String param(HttpExchange ex, String name) {
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) for (String p : query.split("&")) {
			String[] kv = p.split("=", 2);
			if (kv[0].equals(name)) return URLDecoder.decode(kv.length > 1 ? kv[1] : "", java.nio.charset.StandardCharsets.UTF_8);
		}
		return null;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
