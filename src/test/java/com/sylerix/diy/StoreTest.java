/*
 * Drives the store's Download tab and its sign-up screen with Robolectric against a local
 * StoreServer that serves wallpapers from a temporary data folder. setUp fills that folder before
 * the server starts, and each test builds an OSLWPubStore or OSLWRegister activity. Page requests
 * run off the main thread, so every check first polls with waitLoaded or waitFor while idling the
 * main looper until the answer has been published to the adapter or a dialog. The system property
 * lwp.server points the app at another address; tearDown clears it and stops the server.
 */
package com.sylerix.diy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

/** The Download tab (OSLWPubStore) and sign-up (OSLWRegister) against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * A fresh folder for each test, so files that one test writes, such as broadcast.txt, never
	 * reach another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The folder the server serves from; tests may add files to it after the server has started,
	 * as the broadcast test does.
	 */
	private File data;
	private StoreServer server;

	/** the sample wallpapers plus eight newer featured ones of 320x480, "Gen 0" the newest */
	@Before
	public void setUp() throws Exception {
		data = tmp.newFolder("data");
		// Each sample wallpaper folder is copied one level deep, file by file, under
		// data/wallpapers, keeping its folder name.
		for (File dir : new File("stubs/data/wallpapers").listFiles()) {
			File copy = new File(data, "wallpapers/" + dir.getName());
			copy.mkdirs();
			for (File f : dir.listFiles())
				Files.copy(f.toPath(), new File(copy, f.getName()).toPath());
		}
		// Eight extra wallpapers gen0 to gen7, all featured and 320x480, with age 60 for gen0 up
		// to 480 for gen7.
		for (int i = 0; i < 8; i++) {
			File dir = new File(data, "wallpapers/gen" + i);
			dir.mkdirs();
			Files.write(new File(dir, "info.txt").toPath(), ("name=Gen " + i + "\nowner=tester\ncategory=1\nflags=featured\n"
					+ "width=320\nheight=480\nage=" + (60 * (i + 1)) + "\n").getBytes());
		}
		server = StoreServer.start(data);
		// The shadow reports external storage as mounted for the code under test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WallpaperEngine.init(app);
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
		// Tests that redirect the store through lwp.server would otherwise leave it set for the
		// tests that follow.
		System.clearProperty("lwp.server");
	}

	@Test
	public void listsFirstPageInChosenOrderAndNextPageAtTheEnd() {
		OSLWPubStore store = Robolectric.buildActivity(OSLWPubStore.class).setup().get();
		waitLoaded(store.allAdapter);
		// The total counts all 11 featured wallpapers, while only the first 8 rows are loaded, Gen
		// 0 to Gen 7.
		assertEquals(11, store.allAdapter.getTotalCount()); // featured
		assertEquals(names("Gen ", 0, 8), names(store.allAdapter));

		store.onContextItemSelected(new RoboMenuItem(3)); // top rated
		waitLoaded(store.allAdapter);
		// names("Gen ", 0, 4) gives Gen 0 to Gen 3, since the upper bound is exclusive; with the
		// four samples in front, this page holds 8 rows.
		List<String> expected = names("Gen ", 0, 4);
		expected.addAll(0, List.of("Blue Clock", "Aurora Night", "Rainy Window", "Sunset Beach"));
		assertEquals(expected, names(store.allAdapter));
		// ImageLoader fills the previews of the rows shown
		waitFor(() -> ((StoreItem) store.allAdapter.getItem(0)).getPreview() != null);

		// the list comes to rest at its end: the next page follows
		store.getListView().setSelection(9);
		// Lets the selection take effect before the idle scroll state is reported, so the list is
		// at its end when the next page is asked for.
		ShadowLooper.idleMainLooper();
		store.onScrollStateChanged(store.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitLoaded(store.allAdapter);
		// The 8 rows already shown plus 4 more, with Gen 7 at index 11 as the last one.
		assertEquals(12, store.allAdapter.getCount());
		assertEquals("Gen 7", ((StoreItem) store.allAdapter.getItem(11)).getName());
	}

	@Test
	public void categoryAndSearchNarrowTheList() {
		OSLWPubStore store = Robolectric.buildActivity(OSLWPubStore.class).setup().get();
		waitLoaded(store.allAdapter);
		store.onContextItemSelected(new RoboMenuItem(2)); // newest
		waitLoaded(store.allAdapter);
		// Newest counts all 12 wallpapers, both the samples and the generated ones, not only the
		// featured ones.
		assertEquals(12, store.allAdapter.getTotalCount());
		store.onContextItemSelected(new RoboMenuItem(7 + 17)); // category nature
		waitLoaded(store.allAdapter);
		assertEquals(List.of("Rainy Window", "Aurora Night"), names(store.allAdapter));

		// The query is given in capitals and still finds Rainy Window, so matching ignores case
		// here.
		assertEquals(List.of("Rainy Window"), names(search("RAIN").searchAdapter));
		// With the o: prefix the query matches the owner; the title then shows only the part after
		// the prefix, as "artist".
		OSLWPubStore byOwner = search("o:artist");
		assertEquals(List.of("Rainy Window", "Blue Clock"), names(byOwner.searchAdapter));
		assertEquals(app.getString(R.string.resultfor) + " \"artist\"", byOwner.getTitle().toString());
	}

	@Test
	public void showsEmptyMessageAndNetworkError() {
		OSLWPubStore store = search("nothing like this");
		TextView empty = store.findViewById(R.id.emptylist);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(app.getString(R.string.emptylist), empty.getText().toString());

		// The address is kept before stopping, so a new activity can be pointed at a port where
		// nothing answers any more.
		String url = server.url();
		server.stop();
		// Set to null so tearDown doesn't stop the server a second time.
		server = null;
		System.setProperty("lwp.server", url); // nobody listens there now
		OSLWPubStore offline = Robolectric.buildActivity(OSLWPubStore.class).setup().get();
		waitLoaded(offline.allAdapter);
		// The failed request ends loading, and an AlertDialog carrying the weberr message reports
		// it.
		assertEquals(app.getString(R.string.weberr), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void listReadsAnswerLaidOutOnLines() throws Exception {
		// the stand-in's answer with a line break and indent between the elements
		String upstream = server.url();
		// Port 0 lets the system pick a free port; this server forwards each request, path and
		// query, to the real one.
		HttpServer lines = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		lines.createContext("/", ex -> {
			byte[] b = new URL(upstream + ex.getRequestURI()).openStream().readAllBytes();
			if (ex.getRequestURI().getPath().endsWith(".jsp"))
				b = new String(b, "UTF-8").replace("><", ">\n  <").getBytes("UTF-8");
			// The length is taken after the rewrite, because the body grew.
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		lines.start();
		try {
			System.setProperty("lwp.server", "http://127.0.0.1:" + lines.getAddress().getPort());
			OSLWPubStore store = Robolectric.buildActivity(OSLWPubStore.class).setup().get();
			waitLoaded(store.allAdapter);
			assertEquals(names("Gen ", 0, 8), names(store.allAdapter));
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			lines.stop(0);
		}
	}

	@Test
	public void myScreenListNeedsLoginAndWrongPasswordAsksAgain() {
		OSLWPubStore store = Robolectric.buildActivity(OSLWPubStore.class).setup().get();
		waitLoaded(store.allAdapter);
		WallpaperEngine.deviceWidth = 480;
		WallpaperEngine.deviceHeight = 800;
		// Item 0 starts with an intro dialog, and its positive button leads on to a separate login
		// dialog.
		store.onContextItemSelected(new RoboMenuItem(0));
		AlertDialog intro = (AlertDialog) ShadowDialog.getLatestDialog();
		intro.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // login
		ShadowLooper.idleMainLooper();
		AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(login != intro && login.isShowing());

		store.userField.setText("demo");
		store.passwordField.setText("wrong");
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> app.getString(R.string.loginerr).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(login.isShowing());
		// After a wrong password the login dialog stays open, listMode keeps the value 1, and no
		// credentials are saved.
		assertEquals(1, store.listMode);
		assertNull(DrawUtils.loadUserInfo(store));

		store.passwordField.setText("demo");
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Only a correct login sets listMode to 0 and loads this user's list, and it saves the
		// user and password for later.
		waitFor(() -> store.listMode == 0);
		waitLoaded(store.allAdapter);
		assertEquals(List.of("Aurora Night", "Blue Clock"), names(store.allAdapter));
		assertArrayEquals(new String[] {"demo", "demo"}, DrawUtils.loadUserInfo(store));
	}

	@Test
	public void signupChecksFormShowsServerAnswerAndKeepsLogin() {
		OSLWRegister register = Robolectric.buildActivity(OSLWRegister.class).setup().get();
		// Each failing case changes one field from the accepted form: a three-letter nick,
		// passwords that differ, and then a nick already in use.
		assertEquals(app.getString(R.string.signuperr1), signup(register, "abc", "secret", "secret", "a@b.example"));
		assertEquals(app.getString(R.string.signuperr2), signup(register, "newbie", "secret", "secre7", "a@b.example"));
		// For a nick that is taken, the answer offers a free name, demo1, and writes it into the
		// nick field.
		assertEquals(app.getString(R.string.nickuse) + " demo1", signup(register, "demo", "secret", "secret", "a@b.example"));
		assertEquals("demo1", register.usernameField.getText().toString());
		// Nothing is saved until a sign-up succeeds.
		assertNull(DrawUtils.loadUserInfo(register));

		assertEquals(app.getString(R.string.signupgood), signup(register, "newbie", "secret", "secret", "a@b.example"));
		// A successful sign-up saves the new nick and password as the login.
		assertArrayEquals(new String[] {"newbie", "secret"}, DrawUtils.loadUserInfo(register));
		// the new account is taken from now on
		assertEquals(app.getString(R.string.nickuse) + " newbie1", signup(register, "newbie", "secret", "secret", "c@d.example"));
	}

	@Test
	public void broadcastShowsItsMessageOncePerId() throws Exception {
		// broadcast.txt in the served folder holds the message; its id, 7, decides whether the
		// message has been shown before.
		Files.write(new File(data, "broadcast.txt").toPath(),
				"id=7\nmsg=*News*Three new clocks\nok=Visit;whttp://www.lwpstudio.example/news.jsp\ncancel=Later\n".getBytes());
		// The tabs activity is built first because the Visit button starts its activity from
		// there, which is where the test looks for the started intent.
		OSLWTabs tabs = Robolectric.buildActivity(OSLWTabs.class).setup().get();
		OSLWPubStore store = Robolectric.buildActivity(OSLWPubStore.class).setup().get();
		waitLoaded(store.allAdapter);
		ShadowLooper.idleMainLooper();
		assertEquals(1, broadcasts().size());
		AlertDialog news = broadcasts().get(0);
		assertEquals("News", shadowOf(news).getTitle().toString());
		news.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent visit = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, visit.getAction());
		assertEquals("http://www.lwpstudio.example/news.jsp", visit.getDataString());

		// Loading again in another order asks the server once more, yet no second dialog with the
		// same id appears.
		store.onContextItemSelected(new RoboMenuItem(2));
		waitLoaded(store.allAdapter);
		ShadowLooper.idleMainLooper();
		assertEquals(1, broadcasts().size());
	}

	/**
	 * Collects every shown AlertDialog whose message is the broadcast text, so repeats are counted
	 * and other dialogs are left out.
	 */
	private List<AlertDialog> broadcasts() {
		List<AlertDialog> found = new ArrayList<AlertDialog>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && "Three new clocks".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				found.add((AlertDialog) d);
		return found;
	}

	/** fills the form, presses sign-up and returns the message of the dialog that answers */
	private String signup(OSLWRegister register, String nick, String password, String password2, String email) {
		// The dialog that was last before pressing, so an older answer is not mistaken for this
		// one.
		Dialog before = ShadowDialog.getLatestDialog();
		register.usernameField.setText(nick);
		register.passwordField.setText(password);
		register.confirmPasswordField.setText(password2);
		register.emailField.setText(email);
		register.confirmEmailField.setText(email);
		register.findViewById(R.id.signup).performClick();
		// ProgressDialog extends AlertDialog, so it is left out here; otherwise the wait could
		// stop on the progress shown while the request runs.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	private OSLWPubStore search(String query) {
		// The same intent the system sends for a search: ACTION_SEARCH with the text under
		// SearchManager.QUERY, which fills searchAdapter instead of allAdapter.
		Intent intent = new Intent(app, OSLWPubStore.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
		OSLWPubStore store = Robolectric.buildActivity(OSLWPubStore.class, intent).setup().get();
		waitLoaded(store.searchAdapter);
		return store;
	}

	/** waits until the adapter's page request has been answered and published */
	private static void waitLoaded(OSLWStoreAdapter adapter) {
		waitFor(() -> !adapter.isLoading());
	}

	private static void waitFor(BooleanSupplier condition) {
		// Polls for up to 20 seconds, idling the main looper and then sleeping 20 ms each round,
		// so results posted from other threads get published; a timeout fails with "timed out".
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static List<String> names(String prefix, int from, int to) {
		List<String> names = new ArrayList<String>();
		for (int i = from; i < to; i++)
			names.add(prefix + i);
		return names;
	}

	/**
	 * Reads only the rows loaded so far (getCount), not the total the server reports.
	 */
	private static List<String> names(OSLWStoreAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(((StoreItem) adapter.getItem(i)).getName());
		return names;
	}
}
