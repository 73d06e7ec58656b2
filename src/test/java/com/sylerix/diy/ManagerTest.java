/*
 * Drives the manager activities under Robolectric with packages installed by LwpFixture and checks
 * what the screens show and change. It covers the tab host, the My wallpapers list with its
 * context menu, the settings screens, the background colour picker, the standalone prompt and the
 * folder browser. Changes are checked in files, in WallpaperEngine's static fields and through the
 * broadcasts the application records. setUp resets shared static state, because WallpaperEngine
 * and OSLWTabs keep values in static fields across tests.
 */
package com.sylerix.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The manager screens: tabs, My wallpapers, settings, background settings, the standalone prompt, the folder browser. */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {
	/**
	 * Action of the reload broadcast the screens send after a change; reloadBroadcast() looks for
	 * it among all recorded broadcasts.
	 */
	private static final String RELOAD = "com.sylerix.diy_0173ahn0r76f.OSLWReceiver";
	/**
	 * One full-screen wallpaper layer with a single frame of bg.png, sized in percent so it fits
	 * any device size.
	 */
	private static final String LAYOUT = "<screen w=\"100%\" h=\"100%\"><wallpaper x=\"0\" y=\"0\" w=\"100%\" h=\"100%\">"
			+ "<frame bmp=\"bg.png\" delay=\"0\" x=\"0\" y=\"0\" w=\"100%\" h=\"100%\"/></wallpaper></screen>";

	private Application app;

	@Before
	public void setUp() {
		System.setProperty("lwp.server", "http://127.0.0.1:9");
		// Mounted external storage is needed by the folder browser and photo picker tests, which
		// write under the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		// Sets WallpaperEngine's paths such as lwpDir, listFile and defaultFile, which install()
		// and the assertions use.
		WallpaperEngine.init(app);
		// The help dialog prints these numbers as the screen size.
		WallpaperEngine.deviceWidth = 480;
		WallpaperEngine.deviceHeight = 800;
		OSLWTabs.shouldFinish = false; // left set by an earlier send to home
	}

	private File install(String key, String name, boolean asDefault) {
		// Each package holds LAYOUT and an 8x8 red bg.png.
		return LwpFixture.install(app, key, name, LAYOUT, Collections.singletonMap("bg.png", LwpFixture.png(8, 8, 0xffff0000)), asDefault);
	}

	private boolean reloadBroadcast() {
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (RELOAD.equals(i.getAction()))
				return true;
		return false;
	}

	private static String message(Dialog d) {
		// String.valueOf turns a dialog without a message into the text "null", so equals and
		// contains never see null.
		return String.valueOf(shadowOf((AlertDialog) d).getMessage());
	}

	/** My wallpapers inside the tabs, as the launcher starts it */
	private OSLWMyStore myStore() {
		// The tabs activity is started first so OSLWTabs.getInstance() has a tab host that the
		// list screen and the tests can read.
		Robolectric.buildActivity(OSLWTabs.class).setup();
		return Robolectric.buildActivity(OSLWMyStore.class).setup().get();
	}

	@Test
	public void tabsOnEmptyStorageSelectDownloadWithWelcomeAndHelpShowsScreenSize() {
		OSLWTabs tabs = Robolectric.buildActivity(OSLWTabs.class).setup().get();
		TabHost host = tabs.getTabHost();
		assertEquals(OSLWMyStore.class.getName(), shadowOf(shadowOf(host).getSpecByTag("0")).getContentAsIntent().getComponent().getClassName());
		assertEquals(OSLWPubStore.class.getName(), shadowOf(shadowOf(host).getSpecByTag("1")).getContentAsIntent().getComponent().getClassName());
		// With no wallpaper installed the download tab, index 1, is selected.
		assertEquals(1, host.getCurrentTab());
		boolean welcome = false, warning = false;
		// Every dialog shown so far is searched, since the welcome and the warning can open in
		// either order.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			welcome |= message(d).equals(tabs.getString(R.string.fresh));
			warning |= message(d).equals(tabs.getString(R.string.nolwpsupport));
		}
		assertTrue(welcome);
		assertTrue("no live wallpaper chooser here: warns", warning);

		// Menu item 2 opens the help dialog whose message must contain the screen size.
		shadowOf(tabs).clickMenuItem(2);
		assertTrue(message(ShadowAlertDialog.getLatestDialog()).contains(WallpaperEngine.deviceWidth + "x" + WallpaperEngine.deviceHeight));
	}

	@Test
	public void myWallpapersListsByNameWithDefaultMarked() {
		// Installed in reverse name order and with the default first, so the list order comes from
		// sorting by name, not from install order.
		install("k2", "zebra", true);
		install("k1", "Apple", false);
		OSLWMyStore store = myStore();
		assertEquals(0, OSLWTabs.getInstance().getTabHost().getCurrentTab());
		ListAdapter adapter = store.getListAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("Apple", ((StoreItem) adapter.getItem(0)).getName());
		assertEquals("zebra", ((StoreItem) adapter.getItem(1)).getName());
		ListView list = store.getListView();
		// Only the default wallpaper's row shows the lwpdefault marker.
		assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.lwpdefault).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(1, null, list).findViewById(R.id.lwpdefault).getVisibility());

		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(store).getNextStartedActivity();
		assertEquals(OSLWDetail.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the package key, not the display name.
		assertEquals("k2", detail.getStringExtra("lwp"));
	}

	@Test
	public void myWallpapersWithNoneSwitchToDownload() {
		// Tab 0 is forced so the empty list screen is what opens.
		Robolectric.buildActivity(OSLWTabs.class).setup().get().selectTab(0);
		OSLWMyStore store = Robolectric.buildActivity(OSLWMyStore.class).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(store.getString(R.string.nolwp), message(alert));
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The tab switch is posted to the main looper, so it is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, OSLWTabs.getInstance().getTabHost().getCurrentTab());
	}

	/** long-press an entry, then pick a context menu item */
	private static void longPressAndPick(OSLWMyStore store, int position, int item) {
		ListView list = store.getListView();
		// Calling the long-click listener directly sets the entry the context menu acts on; the
		// view argument is null since the listener is not given a row view here.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		store.onContextItemSelected(new RoboMenuItem(item));
	}

	@Test
	public void deleteRemovesOneAndItsFilesAndRefusesTheLast() {
		File zebra = install("k2", "zebra", true);
		install("k1", "Apple", false);
		OSLWMyStore store = myStore();
		// Item 4 is delete; position 1 is zebra, the default.
		longPressAndPick(store, 1, 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(zebra.exists());
		assertEquals(1, store.getListAdapter().getCount());
		assertNull(DrawUtils.loadProperties(WallpaperEngine.listFile).getProperty("k2"));
		// Checks the first line of defaultFile, where the default key is kept.
		assertEquals("the default was deleted: the remaining one takes over", "k1", DrawUtils.readFirstLine(WallpaperEngine.defaultFile));
		assertTrue(reloadBroadcast());

		// Deleting the only remaining wallpaper is refused with the in-use message before any
		// confirmation.
		longPressAndPick(store, 0, 4);
		assertEquals(store.getString(R.string.lwpinuse), message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(1, store.getListAdapter().getCount());
		assertTrue(new File(WallpaperEngine.lwpDir, "k1").exists());
	}

	@Test
	public void sendToHomeMakesItTheDefaultAndBroadcastsTheReload() {
		install("k2", "zebra", true);
		install("k1", "Apple", false);
		OSLWMyStore store = myStore();
		// Item 1 on position 0 (Apple, key k1) makes that package the default.
		longPressAndPick(store, 0, 1);
		assertEquals("k1", DrawUtils.readFirstLine(WallpaperEngine.defaultFile));
		assertTrue(reloadBroadcast());
	}

	@Test
	public void settingsChangeReachesEngineAndBroadcastsReload() {
		Robolectric.buildActivity(OSLWSettings.class).setup();
		// Written only after the settings screen is up, so its preference listener applies the
		// changes to WallpaperEngine.
		app.getSharedPreferences("OSLW", 0).edit().putString("fps", "25").putBoolean("sound_touch", false).putBoolean("sound_shake", true).commit();
		assertEquals(25, WallpaperEngine.frameRate);
		// Touch off and shake on must leave the masked bits 1 and 4 reading 4.
		assertEquals(4, WallpaperEngine.soundFlags & 5);
		assertTrue(reloadBroadcast());
	}

	@Test
	public void settingsWithoutServiceLearnSoundsFromTheWallpaperInBackground() throws Exception {
		// An animator with a snd attribute and a tap.wav file, so the package has a sound.
		LwpFixture.install(app, "k1", "Tap", LAYOUT.replace("</screen>", "<animator x=\"0\" y=\"0\" w=\"10\" h=\"10\" snd=\"tap.wav,0,1.0\">"
				+ "<frame bmp=\"bg.png\" delay=\"0\" x=\"0\" y=\"0\" w=\"10\" h=\"10\"/></animator></screen>"),
				new java.util.HashMap<String, byte[]>() {{ put("bg.png", LwpFixture.png(8, 8, 0xffff0000)); put("tap.wav", LwpFixture.wav()); }}, true);
		OSLWSettings settings = Robolectric.buildActivity(OSLWSettings.class).setup().get();
		Preference edit = settings.findPreference("oslwedit");
		// The worker sets the click listener when done; polls every 20 ms for up to about 10 s,
		// idling the main looper so results it posts are run.
		for (int i = 0; i < 500 && edit.getOnPreferenceClickListener() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("the worker set up the preferences", edit.getOnPreferenceClickListener());
		assertNotNull("a sound was found: sound settings stay", settings.findPreference("sound_touch"));
		assertNull("no photo layer: no photo settings", settings.findPreference("photo_settings"));
	}

	private static <T extends View> T find(View v, Class<T> type) {
		// Depth-first search returning the first match in child order, or null.
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void tap(View v, float x, float y) {
		// Only ACTION_DOWN is sent, with down and event times of 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedBackgroundColorIsStoredAndPaintsLayerZero() {
		OSLWSettingsBackground bg = Robolectric.buildActivity(OSLWSettingsBackground.class).setup().get();
		((CheckBoxPreference) bg.findPreference("own_background_color")).setChecked(true);
		Preference colorPref = bg.findPreference("own_background_color_val");
		colorPref.getOnPreferenceClickListener().onPreferenceClick(colorPref);
		// The picker is found inside the latest dialog's decor view.
		ColorPickerView picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ColorPickerView.class);
		tap(picker, 200, 100);
		tap(picker, 50, 330);
		int color = WallpaperEngine.ownBackgroundColorVal;
		// The two taps must have chosen something other than opaque black.
		assertNotEquals(0xff000000, color);
		// The colour is stored as its decimal int string.
		assertEquals(String.valueOf(color), app.getSharedPreferences("OSLW", 0).getString("own_background_color_val", ""));
		assertTrue(reloadBroadcast());

		install("k1", "Red", true);
		// The statics are cleared so the check shows loadPreferences() restoring them from the
		// stored preference.
		WallpaperEngine.ownBackgroundColor = 0;
		WallpaperEngine.ownBackgroundColorVal = 0;
		WallpaperEngine.loadPreferences(app.getSharedPreferences("OSLW", 0));
		WallpaperEngine engine = new WallpaperEngine(app);
		assertEquals(0, engine.reload());
		// Layer 0's first item is expected to be a BitmapDrawable filled with the picked colour.
		int pixel = ((BitmapDrawable) ((Screenlet) engine.layers.get(0)).getItem(0).getDrawable()).getBitmap().getPixel(0, 0);
		// Blue, green and red are compared within 8 each; alpha is not compared.
		for (int shift = 0; shift < 24; shift += 8)
			assertEquals("channel " + shift, (color >> shift) & 0xff, (pixel >> shift) & 0xff, 8);
	}

	@Test
	public void promptPlayNowStartsPreviewInPlayModeWithTheDefault() {
		install("k1", "Apple", true);
		OSLWPrompt prompt = Robolectric.buildActivity(OSLWPrompt.class).setup().get();
		// The run button opens a context menu; item 1 starts play mode.
		prompt.findViewById(R.id.run).performClick();
		prompt.onContextItemSelected(new RoboMenuItem(1));
		Intent play = shadowOf(prompt).getNextStartedActivity();
		assertEquals(OSLWPreview.class.getName(), play.getComponent().getClassName());
		assertEquals("k1", play.getStringExtra("lwp"));
		// Play mode passes "0" as the edit extra, with the default key as lwp.
		assertEquals("0", play.getStringExtra("edit"));
	}

	@Test
	public void selectFolderListsFoldersFirstAndOpensFilesWithTheirViewer() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "pics");
		new File(dir, "zdir").mkdirs();
		new File(dir, "Cdir").mkdirs();
		new File(dir, "b.txt").createNewFile();
		new File(dir, "a.txt").createNewFile();
		OSLWSelectFolder browser = Robolectric.buildActivity(OSLWSelectFolder.class,
				new Intent(app, OSLWSelectFolder.class).putExtra("current", dir.getPath())).setup().get();
		ListAdapter adapter = browser.getListAdapter();
		// The ".." entry first, then folders, then files, each group by name; entry 0 is a plain
		// string and the others are paths.
		String[] expected = { "..", "Cdir", "zdir", "a.txt", "b.txt" };
		assertEquals(expected.length, adapter.getCount());
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], i == 0 ? adapter.getItem(0) : new File((String) adapter.getItem(i)).getName());

		// Position 4 is b.txt; opening a file starts ACTION_VIEW with a MIME type from its
		// extension.
		shadowOf(browser.getListView()).performItemClick(4);
		Intent view = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(new File(dir, "b.txt").getPath(), view.getData().getPath());
		assertEquals("text/plain", view.getType());
	}
}
