/*
 * Robolectric tests of the wallpaper editor and the shortcut picker on a fixture package k1,
 * installed as the default before each test. The layout puts a 100x100 animator at (100,200) over
 * a full-screen wallpaper, so a tap at (150,250) selects layer 1. The tests then drive buttons,
 * sliders, menu items and dialogs. They read the result back from that layer, from the saved state
 * under modDir, or from a fresh engine.
 */
package com.sylerix.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** OSLWPreview edits an installed wallpaper's layers; OSLWSelectActivity assigns a layer's shortcut. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/**
	 * Layer 0 is the full-screen wallpaper and layer 1 is the animator that the tests pick;
	 * layer() relies on this order.
	 */
	static final String XML = "<screen w=\"100%\" h=\"100%\">"
			+ "<wallpaper x=\"0\" y=\"0\" w=\"100%\" h=\"100%\"><frame x=\"0\" y=\"0\" w=\"100%\" h=\"100%\" bmp=\"bg.png\"/></wallpaper>"
			+ "<animator x=\"100\" y=\"200\" w=\"100\" h=\"100\"><frame x=\"0\" y=\"0\" w=\"100\" h=\"100\" bmp=\"a.png\"/></animator>"
			+ "</screen>";
	/**
	 * A launcher app registered with the package manager, so the shortcut lists have a known entry
	 * to pick.
	 */
	static final String PKG = "com.example.clock", CLS = "com.example.clock.Main";

	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("bg.png", LwpFixture.png(8, 8, 0xff000080));
		files.put("a.png", LwpFixture.png(10, 10, 0xffff0000));
		LwpFixture.install(app, "k1", "Test", XML, files, true);
	}

	OSLWPreview open() {
		Intent i = new Intent(app, OSLWPreview.class).putExtra("lwp", "k1");
		OSLWPreview p = Robolectric.buildActivity(OSLWPreview.class, i).setup().get();
		// Gives the surface a 320x470 size and draws once, so the layout is placed and the engine
		// loaded before any touch.
		p.surface.surfaceChanged(p.surface.getHolder(), 0, 320, 470);
		p.surface.redraw();
		assertTrue(p.engine.isLoaded());
		return p;
	}

	static Screenlet layer(WallpaperEngine e) { return (Screenlet) e.layers.get(1); }

	static void touch(OSLWPreview p, int action, int x, int y) {
		// Down time, event time and meta state are all 0, so only the action and position reach
		// the surface.
		p.surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void select(OSLWPreview p) {
		touch(p, MotionEvent.ACTION_DOWN, 150, 250);
		touch(p, MotionEvent.ACTION_UP, 150, 250);
		assertEquals(1, p.engine.getSelectedIndex());
	}

	static AlertDialog latest() { return ShadowAlertDialog.getLatestAlertDialog(); }

	/** a dialog button's click reaches its listener through the main looper */
	static void clickOk(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** runs the main looper until a dialog other than old is the latest one (the app lists apps on a thread) */
	static AlertDialog awaitDialog(AlertDialog old) throws InterruptedException {
		// Runs up to 500 rounds of 10 ms, about 5 s, before failing; the return after fail is
		// never reached because fail throws.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (latest() != old) return latest();
			Thread.sleep(10);
		}
		fail("no dialog");
		return null;
	}

	void addLauncherApp() {
		ResolveInfo ri = new ResolveInfo();
		ri.nonLocalizedLabel = "Clock";
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = PKG;
		ri.activityInfo.name = CLS;
		ri.activityInfo.applicationInfo = new ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = PKG;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
	}

	@Test
	public void dragZoomAlphaAreSavedAndRestored() throws Exception {
		OSLWPreview p = open();
		Rect before = layer(p.engine).getRect();
		// A drag of +20,+30 that starts inside the animator selects it and moves its rect by the
		// same offset.
		touch(p, MotionEvent.ACTION_DOWN, 150, 250);
		touch(p, MotionEvent.ACTION_MOVE, 170, 280);
		touch(p, MotionEvent.ACTION_UP, 170, 280);
		assertEquals(1, p.engine.getSelectedIndex());
		Rect moved = layer(p.engine).getRect();
		assertEquals(before.left + 20, moved.left);
		assertEquals(before.top + 30, moved.top);

		p.zoomButton.performClick();
		// Zoom progress 75 gives scale 1.5 and alpha progress 100 gives a max alpha of 100, as
		// asserted below.
		p.zoomSlider.setProgress(75);
		p.alphaButton.performClick();
		((SeekBar) p.findViewById(R.id.slidealpha)).setProgress(100);
		assertEquals(1.5f, layer(p.engine).getScale(), 0.001f);
		assertEquals(100, layer(p.engine).getMaxAlpha());
		// the tool panels sit at the bottom of the screen, where the surface ignores touches
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(p.surface.getBottom(), ((View) p.zoomPanel.getParent()).getBottom());
		// the horizontal panel's reset stops the sideways move and keeps the zoom
		p.animationXSlider.setProgress(65);
		// The x reset puts the slider back at 50, so the x velocity returns to 0 while the zoom
		// stays.
		p.findViewById(R.id.stopanimationx).performClick();
		assertEquals(0, layer(p.engine).getVelocity().x);
		assertEquals(1.5f, layer(p.engine).getScale(), 0.001f);
		Rect saved = layer(p.engine).getRect();

		// Menu item 4 saves the edits to modDir/k1 and finishes the editor.
		p.onOptionsItemSelected(new RoboMenuItem(4));
		assertTrue(p.isFinishing());
		Properties state = DrawUtils.loadProperties(WallpaperEngine.modDir + "/k1");
		assertEquals("1.5", state.getProperty("sl.1.scale"));
		assertEquals("100", state.getProperty("sl.1.alpha"));
		// the edited wallpaper is the default: the running one is told to reload
		assertEquals("com.sylerix.diy_0173ahn0r76f.OSLWReceiver", shadowOf(app).getBroadcastIntents().get(0).getAction());

		// A fresh engine loading k1 must restore the saved scale, alpha and position, with the
		// position within 1 pixel.
		WallpaperEngine again = new WallpaperEngine(app);
		assertEquals(0, again.load("k1"));
		Screenlet restored = layer(again);
		again.close();
		assertEquals(1.5f, restored.getScale(), 0.001f);
		assertEquals(100, restored.getMaxAlpha());
		assertEquals(saved.left, restored.getRect().left, 1);
		assertEquals(saved.top, restored.getRect().top, 1);
	}

	@Test
	public void pinUnpinAllHideShow() {
		OSLWPreview p = open();
		select(p);
		p.pinButton.performClick();
		p.pinOnButton.performClick();
		assertTrue(layer(p.engine).isPinned());

		// Menu item 0 opens a confirmation, and after OK layer 1 is no longer pinned.
		p.onOptionsItemSelected(new RoboMenuItem(0));
		clickOk(latest());
		assertFalse(layer(p.engine).isPinned());

		// Remove hides the selected layer and add shows it again; neither one deletes it.
		p.removeItemButton.performClick();
		assertTrue(layer(p.engine).isHidden());
		p.addItemButton.performClick();
		assertFalse(layer(p.engine).isHidden());
	}

	@Test
	public void shortcutDialogChoiceBecomesLayerComponent() throws Exception {
		addLauncherApp();
		OSLWPreview p = open();
		select(p);
		p.appButton.performClick();
		// OK on the first dialog starts listing apps on a thread behind listProgressDialog, so the
		// list dialog is awaited.
		clickOk(latest());
		AlertDialog list = awaitDialog(p.listProgressDialog);
		// The list dialog has one entry before the resolved apps, so the app at itemList position
		// n sits at dialog item n+1.
		int index = 1;
		for (Object o : p.itemList) {
			if (CLS.equals(((ResolveInfo) o).activityInfo.name)) break;
			index++;
		}
		shadowOf(list).clickOnItem(index);
		clickOk(list);
		assertEquals(PKG + ":" + CLS, layer(p.engine).getComponent());

		// in a new editor the list opens on the assigned app: OK alone keeps it
		OSLWPreview p2 = open();
		select(p2);
		p2.setShortcut(PKG + ":" + CLS);
		p2.appButton.performClick();
		clickOk(latest());
		clickOk(awaitDialog(p2.listProgressDialog));
		assertEquals(PKG + ":" + CLS, layer(p2.engine).getComponent());
	}

	@Test
	public void reopeningAnglePanelKeepsAngle() {
		OSLWPreview p = open();
		select(p);
		p.angleButton.performClick();
		((SeekBar) p.findViewById(R.id.slideangle)).setProgress(90);
		// Angle progress 90 gives a rotation of 270, and reopening the panel must not reset it.
		assertEquals(270, layer(p.engine).getRotation());
		p.angleButton.performClick();
		assertEquals(270, layer(p.engine).getRotation());
	}

	@Test
	public void zoomWithoutSelectionWarns() {
		OSLWPreview p = open();
		p.zoomButton.performClick();
		assertEquals(p.getString(R.string.help_select_first), shadowOf(latest()).getMessage().toString());
		// With no layer selected, the zoom button only shows help_select_first and the selection
		// stays -1.
		assertEquals(-1, p.engine.getSelectedIndex());
	}

	@Test
	public void selectActivityStoresTappedAppOnLayer() throws Exception {
		addLauncherApp();
		// The service's engine loads k1, because the picker writes the shortcut into that running
		// engine's layer.
		OSLWService service = Robolectric.setupService(OSLWService.class);
		WallpaperEngine engine = service.getConfig();
		assertEquals(0, engine.load("k1"));

		OSLWSelectActivity a = Robolectric.buildActivity(OSLWSelectActivity.class,
				new Intent(app, OSLWSelectActivity.class).putExtra("z", 1)).setup().get();
		// OK on the first dialog starts the app listing, and the loop then waits up to about 5 s
		// for appAdapter.
		clickOk(latest());
		for (int i = 0; i < 500 && a.appAdapter == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		int pos = 0;
		while (!CLS.equals(((AppInfo) a.appAdapter.getItem(pos)).getClassName())) pos++;
		a.getListView().performItemClick(null, pos, 0);

		assertEquals(PKG + ":" + CLS, layer(engine).getComponent());
		// The choice lands both on the live layer and in k1's saved state as sl.1.sc.
		assertEquals(PKG + ":" + CLS, DrawUtils.loadProperties(WallpaperEngine.modDir + "/k1").getProperty("sl.1.sc"));
		assertTrue(a.isFinishing());
	}
}
