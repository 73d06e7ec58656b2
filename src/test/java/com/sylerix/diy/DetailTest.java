/*
 * Robolectric tests of the wallpaper detail screen against a local store server, started fresh
 * from stubs/data for each test. Each test opens OSLWDetail for a key and pumps the main looper
 * until background results arrive. It then checks views and dialogs, the files and list entries
 * the app writes, and the reports or ratings the server records. LwpFixture installs packages
 * directly when a wallpaper must already be present.
 */
package com.sylerix.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import storestub.StoreServer;

/** The wallpaper detail screen against the store stand-in: show, install, delete, rate, comments. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	/**
	 * The store data knows this key, and the expected name, owner, use count and rating count
	 * below come from its entry.
	 */
	private static final String KEY = "aurora01";
	/**
	 * A minimal layout with one full-screen wallpaper frame showing bg.png, which is enough for a
	 * fixture package to load.
	 */
	private static final String LAYOUT = "<screen w=\"100%\" h=\"100%\"><wallpaper x=\"0\" y=\"0\" w=\"100%\" h=\"100%\">"
			+ "<frame bmp=\"bg.png\" delay=\"0\" x=\"0\" y=\"0\" w=\"100%\" h=\"100%\"/></wallpaper></screen>";

	private Application app;
	private StoreServer store;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		// Static engine state is initialised here with a fixed 480x800 screen, so every test sees
		// the same screen size.
		WallpaperEngine.init(app);
		WallpaperEngine.deviceWidth = 480;
		WallpaperEngine.deviceHeight = 800;
		store = StoreServer.start(new File("stubs/data"));
	}

	@After
	public void tearDown() {
		store.stop();
	}

	/** runs the UI thread until cond holds (background threads post to it) */
	private static void waitFor(String what, BooleanSupplier cond) {
		// Idles before each check, so a condition already met by queued work passes without
		// sleeping; after 20 s the test fails, naming what was awaited.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		fail("timed out waiting for " + what);
	}

	private OSLWDetail open(String key) {
		Intent intent = new Intent(app, OSLWDetail.class).putExtra("lwp", key);
		OSLWDetail detail = Robolectric.buildActivity(OSLWDetail.class, intent).setup().get();
		// Also returns when a dialog shows, because an unknown key ends in the retry dialog
		// instead of the detail view.
		waitFor("detail", () -> detail.detailContainer.getVisibility() == View.VISIBLE || dialog() != null);
		return detail;
	}

	private static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog counts only while it is showing, so one already dismissed is not taken
		// for a new one.
		return d != null && d.isShowing() ? d : null;
	}

	private static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idling runs any work the button's listener posted to the main looper before the caller
		// checks the results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(OSLWDetail detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private String get(String path) throws Exception {
		try (InputStream in = new URL(store.url() + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private File installFixture(String key, boolean asDefault) {
		// Packages the fixed layout with a single 8x8 opaque green bg.png under the given key and
		// the name Aurora Night.
		return LwpFixture.install(app, key, "Aurora Night", LAYOUT,
				Collections.singletonMap("bg.png", LwpFixture.png(8, 8, 0xff00ff00)), asDefault);
	}

	@Test
	public void showsStoreDetailAndRetryDialogForUnknownKey() {
		OSLWDetail detail = open(KEY);
		assertEquals("Aurora Night", text(detail, R.id.lwpname));
		assertEquals("demo", text(detail, R.id.lwpowner));
		assertEquals("1,520", text(detail, R.id.lwpused));
		assertEquals("40", text(detail, R.id.lwpratecount));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lwpanimate).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.lwpsound).getVisibility());
		assertEquals(View.VISIBLE, detail.installView.getVisibility());
		assertEquals(View.GONE, detail.openDeleteView.getVisibility());
		// The preview and avatar images load separately, after the detail text is already shown.
		waitFor("preview image", () -> detail.previewBitmap != null && detail.avatarBitmap != null);

		OSLWDetail unknown = open("nosuch99");
		AlertDialog retry = dialog();
		assertNotNull("retry dialog", retry);
		// For an unknown key the retry dialog carries weberr and the detail stays hidden; its
		// negative button finishes the screen.
		assertEquals(app.getString(R.string.weberr), shadowOf(retry).getMessage().toString());
		assertEquals(View.GONE, unknown.detailContainer.getVisibility());
		click(retry, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(unknown.isFinishing());
	}

	@Test
	public void installDownloadsUnpacksAndListsThePackage() {
		OSLWDetail detail = open(KEY);
		detail.findViewById(R.id.lwpinstall).performClick();
		// The wait also stops on any dialog other than the progress dialog, so an error ends it
		// and the asserts below report the failure.
		waitFor("install", () -> detail.installed || (dialog() != null && dialog() != detail.progressDialog));
		assertTrue(detail.installed);
		// A finished install leaves four traces: the stored key, the list file entry with the
		// name, the unpacked oslw.xml and the .p package.
		assertTrue(DrawUtils.hasStoredKey(KEY));
		assertEquals("Aurora Night", DrawUtils.loadProperties(WallpaperEngine.listFile).getProperty(KEY));
		assertTrue(new File(WallpaperEngine.appLwpDir + "/" + KEY + "/oslw.xml").exists());
		assertTrue(new File(WallpaperEngine.lwpDir + "/" + KEY + ".p").exists());
		assertEquals(View.VISIBLE, detail.openDeleteView.getVisibility());
		assertEquals(View.GONE, detail.installView.getVisibility());
		assertFalse(detail.progressDialog.isShowing());
		// The install report reaches the server on its own schedule, so it gets a wait of its own.
		waitFor("install report", () -> store.reports.contains("install " + KEY));

		detail.findViewById(R.id.lwpopen).performClick();
		assertEquals(KEY, DrawUtils.readFirstLine(WallpaperEngine.defaultFile));
	}

	@Test
	public void deleteRemovesFilesAndEntryAndPicksAnotherDefault() {
		// Two packages are installed, so deleting the default one leaves other01 to take its
		// place.
		installFixture("other01", false);
		File lwp = installFixture(KEY, true);
		File unpacked = new File(WallpaperEngine.appLwpDir + "/" + KEY);
		// Unpacks the fixture by hand, so the test can check that delete also removes the unpacked
		// directory.
		DrawUtils.installFromFile(lwp.getPath(), unpacked.getPath());
		OSLWDetail detail = open(KEY);
		assertEquals(View.VISIBLE, detail.openDeleteView.getVisibility());

		detail.findViewById(R.id.lwpdelete).performClick();
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(lwp.exists());
		assertFalse(unpacked.exists());
		assertNull(DrawUtils.loadProperties(WallpaperEngine.listFile).getProperty(KEY));
		assertEquals("other01", DrawUtils.readFirstLine(WallpaperEngine.defaultFile));
		assertEquals(View.VISIBLE, detail.installView.getVisibility());
		waitFor("uninstall report", () -> store.reports.contains("uninstall " + KEY));
	}

	@Test
	public void ratingAsksLoginThenCommentAndTheCommentListShowsIt() throws Exception {
		installFixture(KEY, false);
		OSLWDetail detail = open(KEY);
		// The listener is called directly with fromUser true to act as a user tap; setRating alone
		// is not relied on.
		detail.ratingBar.setRating(4);
		detail.ratingBar.getOnRatingBarChangeListener().onRatingChanged(detail.ratingBar, 4, true);
		AlertDialog intro = dialog();
		// A user who is not logged in first sees the login intro, and OK on it leads to the login
		// form, filled here as demo/demo.
		assertEquals(app.getString(R.string.loginintro2), shadowOf(intro).getMessage().toString());
		click(intro, DialogInterface.BUTTON_POSITIVE);
		detail.loginUserEdit.setText("demo");
		detail.loginPasswordEdit.setText("demo");
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		// The comment dialog appears only after the background login succeeds, so the test waits
		// for its title.
		waitFor("comment dialog", () -> dialog() != null && app.getString(R.string.postcomment).equals(String.valueOf(shadowOf(dialog()).getTitle())));
		detail.commentEdit.setText("Lovely lights");
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor("rating at the store", () -> {
			try {
				return get("/lwp_phone_getuserrate.jsp?k=" + KEY + "&u=demo").contains("<userrate>4</userrate>");
			} catch (Exception e) {
				return false;
			}
		});

		detail.findViewById(R.id.lwpcomment).performClick();
		assertEquals(View.VISIBLE, detail.commentList.getVisibility());
		waitFor("comments", () -> detail.commentAdapter.getCount() == 1);
		UserComment c = detail.commentAdapter.getItem(0);
		assertEquals("demo", c.username);
		assertEquals("Lovely lights", c.comment);
		assertEquals(4, c.rate);
	}

	@Test
	public void commentListLoadsSecondPageWhenScrolledToTheEnd() throws Exception {
		// Posts 12 rated comments, note1 to note12, straight to the server, which is two more than
		// the first page of 10 shows.
		for (int i = 1; i <= 12; i++)
			get("/lwp_phone_rate.jsp?key=" + KEY + "&username=demo&password=demo&rate=3&comment=note" + i);
		OSLWDetail detail = open(KEY);
		detail.findViewById(R.id.lwpcomment).performClick();
		waitFor("first page", () -> detail.commentAdapter.getCount() == 10 && !detail.loadingMore);
		assertEquals(12, detail.totalComments);
		assertEquals("note12", detail.commentAdapter.getItem(0).comment);

		// Moving to position 10 and then reporting an idle scroll state is what triggers loading
		// the next page.
		detail.commentList.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		detail.onScrollStateChanged(detail.commentList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("second page", () -> detail.commentAdapter.getCount() == 12);
		// The second page brings the remaining two comments, ending with the oldest one, note1.
		assertEquals("note1", detail.commentAdapter.getItem(11).comment);
	}
}
