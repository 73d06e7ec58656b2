/*
 * Robolectric run of the app's main path against a local store server fed from stubs/data. It
 * covers the tabs, the installed list, the store list, and the detail and install of the first
 * listed item. It ends with the wallpaper engine drawing into an off-screen bitmap. Each step
 * prints a "start:" line, and pictures go to target/start as PNG files; nothing is asserted.
 */
package com.sylerix.diy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import storestub.StoreServer;

/**
 * The start: the app in its host (Robolectric) with the store stand-in, as a phone would run it.
 * Run with `mvn -q test -Dtest=AppStart`; pictures go to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private final File out = new File("target/start");

	@Test
	public void start() throws Exception {
		out.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The server serves the files under stubs/data and is stopped only after the last step.
		StoreServer store = StoreServer.start(new File("stubs/data"));
		step("store stand-in", store.url());

		OSLWTabs tabs = Robolectric.buildActivity(OSLWTabs.class).setup().get();
		step("launcher", "tab " + tabs.getTabHost().getCurrentTabTag());
		shot(tabs, "tabs");

		OSLWMyStore mine = Robolectric.buildActivity(OSLWMyStore.class).setup().get();
		step("my wallpapers", mine.getListAdapter() == null ? "none" : mine.getListAdapter().getCount() + " installed");
		shot(mine, "mywallpapers");

		OSLWPubStore list = Robolectric.buildActivity(OSLWPubStore.class).setup().get();
		// waitFor pumps the main looper, so results posted to it reach the adapter before the
		// titles are read.
		waitFor(() -> !list.allAdapter.isLoading());
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.allAdapter.getCount(); i++) titles.add(((StoreItem) list.allAdapter.getItem(i)).getName());
		step("download", "listed " + titles);
		shot(list, "download");

		// This takes the first listed item, so the store data must list at least one wallpaper.
		String key = ((StoreItem) list.allAdapter.getItem(0)).getKey();
		OSLWDetail detail = Robolectric.buildActivity(OSLWDetail.class, new Intent().putExtra("lwp", key)).setup().get();
		waitFor(() -> detail.detailContainer.getVisibility() == View.VISIBLE);
		step("detail", key);
		detail.findViewById(R.id.lwpinstall).performClick();
		waitFor(() -> detail.installed);
		step("installed", key + ", in the list: " + DrawUtils.hasStoredKey(key));
		shot(detail, "detail");
		detail.findViewById(R.id.lwpopen).performClick();
		// Prints the first line of the default file, which the open button sets to the installed
		// key.
		step("default", DrawUtils.readFirstLine(WallpaperEngine.defaultFile));

		OSLWService service = Robolectric.setupService(OSLWService.class);
		Bitmap frame = Bitmap.createBitmap(WallpaperEngine.deviceWidth, WallpaperEngine.deviceHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		// Only lockCanvas returns something, the shared canvas over the frame bitmap. Every other
		// call returns null, and a method with a primitive return type would turn that null into a
		// NullPointerException.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, m, args) -> m.getName().equals("lockCanvas") ? canvas : null);
		OSLWEngine engine = (OSLWEngine) service.onCreateEngine();
		// The engine gets a host's lifecycle order: create, surface created, surface sized to the
		// bitmap, then visible.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
		engine.onVisibilityChanged(true);
		// Advances the main looper's clock by 500 ms, so work the engine posted to it runs and can
		// draw into the bitmap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		engine.onVisibilityChanged(false);
		save(frame, "wallpaper");
		step("wallpaper", service.getConfig().getLwpName() + ", frame " + frame.getWidth() + "x" + frame.getHeight());
		store.stop();
	}

	private static void step(String what, String seen) {
		System.out.println("start: " + what + ": " + seen);
	}

	private void shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// createBitmap rejects a zero size, so a window that was never laid out still yields a 1x1
		// picture.
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		save(b, name);
	}

	private void save(Bitmap b, String name) throws Exception {
		try (FileOutputStream fos = new FileOutputStream(new File(out, name + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Waits at most 20 seconds and then returns without failing, so a stalled step shows only
		// in the printed output.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
