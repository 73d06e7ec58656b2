/*
 * Runs the live wallpaper much as the system would, with a package installed through LwpFixture
 * and OSLWService started by Robolectric. show() takes the engine through its create, surface,
 * size and visibility calls over a SurfaceHolder proxy whose lockCanvas returns a TextCanvas
 * drawing into a Bitmap. Frames are produced by advancing the main looper clock 100 ms per frame.
 * The tests then read pixels, touch the layers, send the reload broadcast, or inspect the text
 * drawn for a layout that fails to parse.
 */
package com.sylerix.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The live wallpaper as the system runs it: OSLWService, its engine, a surface over a Bitmap. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
	/**
	 * Opaque ARGB colours in the same form that Bitmap.getPixel returns.
	 */
	private static final int RED = 0xffff0000, BLUE = 0xff0000ff;
	// a full-screen wallpaper, a layer at 20,20 that plays tap.wav and one at 100,20 that launches an activity
	private static final String LAYOUT = "<screen w=\"100%\" h=\"100%\">"
			+ "<wallpaper x=\"0\" y=\"0\" w=\"100%\" h=\"100%\"><frame bmp=\"bg.png\" delay=\"0\" x=\"0\" y=\"0\" w=\"100%\" h=\"100%\"/></wallpaper>"
			+ "<animator x=\"20\" y=\"20\" w=\"40\" h=\"40\" snd=\"tap.wav,0,1.0\"><frame bmp=\"dot.png\" delay=\"0\" x=\"0\" y=\"0\" w=\"40\" h=\"40\"/></animator>"
			+ "<animator x=\"100\" y=\"20\" w=\"40\" h=\"40\" sc=\"com.example.app:com.example.app.Main\"><frame bmp=\"dot.png\" delay=\"0\" x=\"0\" y=\"0\" w=\"40\" h=\"40\"/></animator>"
			+ "</screen>";

	private final Application app = RuntimeEnvironment.getApplication();
	private OSLWService service;
	private OSLWEngine engine;
	private Bitmap frame;
	private TextCanvas canvas;

	/** a Canvas over the frame that also keeps the text drawn on it */
	static class TextCanvas extends Canvas {
		/**
		 * Gathers every string drawn, so a test can look for a message without reading pixels.
		 */
		final StringBuilder text = new StringBuilder();
		TextCanvas(Bitmap b) { super(b); }
		@Override public void drawText(CharSequence t, int s, int e, float x, float y, Paint p) { text.append(t.subSequence(s, e)); super.drawText(t, s, e, x, y, p); }
		@Override public void drawText(char[] t, int i, int n, float x, float y, Paint p) { text.append(t, i, n); super.drawText(t, i, n, x, y, p); }
		@Override public void drawTextRun(char[] t, int i, int n, int ci, int cn, float x, float y, boolean rtl, Paint p) { text.append(t, i, n); }
		@Override public void drawTextRun(CharSequence t, int s, int e, int cs, int ce, float x, float y, boolean rtl, Paint p) { text.append(t.subSequence(s, e)); }
	}

	/**
	 * bg.png is only 8x8 in the chosen colour, but the layout stretches it over the whole screen;
	 * dot.png is 4x4 blue and fills each 40x40 layer.
	 */
	private void install(String key, int bg, String layout) {
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("bg.png", LwpFixture.png(8, 8, bg));
		files.put("dot.png", LwpFixture.png(4, 4, BLUE));
		files.put("tap.wav", LwpFixture.wav());
		LwpFixture.install(app, key, "Test " + key, layout, files, true);
	}

	/** the service starts, hands its engine a Bitmap-backed surface and shows it */
	private void show() {
		service = Robolectric.setupService(OSLWService.class);
		// The bitmap is sized to WallpaperEngine.deviceWidth and deviceHeight, and the same size
		// is passed to onSurfaceChanged.
		frame = Bitmap.createBitmap(WallpaperEngine.deviceWidth, WallpaperEngine.deviceHeight, Bitmap.Config.ARGB_8888);
		canvas = new TextCanvas(frame);
		// The proxy answers lockCanvas with the shared canvas and every other call with null.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, m, args) -> m.getName().equals("lockCanvas") ? canvas : null);
		// The engine is driven in the system's order: created, surface created, surface sized,
		// then made visible.
		engine = (OSLWEngine) service.onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
		engine.onVisibilityChanged(true);
		frames(1);
	}

	private static void frames(int n) {
		// Moves the main looper clock on by 100 ms per frame, running the draws posted for that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100L * n));
	}

	private void tap(int x, int y) {
		// A single ACTION_DOWN with downTime, eventTime and metaState at 0; no ACTION_UP follows.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@After
	public void hide() {
		// Tells the engine it is hidden after each test; skipped when show() never ran.
		if (engine != null) engine.onVisibilityChanged(false);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void frameShowsTheWallpaperImageAndLayersAtTheirPlace() {
		install("k1", RED, LAYOUT);
		show();

		assertEquals(RED, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
		// 40,40 falls inside the first layer, which spans 20 to 60, so it is blue; 80,40 lies
		// between the two layers, so the red background shows.
		assertEquals(BLUE, frame.getPixel(40, 40));
		assertEquals(RED, frame.getPixel(80, 40));
	}

	@Test
	public void tapPlaysTheLayersSoundOrStartsItsComponent() {
		install("k1", RED, LAYOUT);
		show();

		// 40,40 hits the first layer, which plays tap.wav from the k1 folder and starts nothing;
		// 120,40 hits the second layer, which spans 100 to 140.
		tap(40, 40);
		assertTrue(shadowOf(service.getConfig().getSoundStore().pool).wasPathPlayed(WallpaperEngine.appLwpDir + "/k1/tap.wav"));
		assertNull(shadowOf(app).getNextStartedActivity());

		tap(120, 40);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.app", "com.example.app.Main"), started.getComponent());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void broadcastAfterANewDefaultShowsTheSecondPackage() {
		install("k1", RED, LAYOUT);
		show();
		assertEquals(RED, frame.getPixel(200, 300));

		install("k2", BLUE, LAYOUT);
		// The broadcast makes the running engine take up k2; frames(2) gives it 200 ms to draw.
		app.sendBroadcast(new Intent("com.sylerix.diy_0173ahn0r76f.OSLWReceiver"));
		frames(2);

		assertEquals(BLUE, frame.getPixel(200, 300));
	}

	@Test
	public void brokenLayoutShowsTheErrorText() {
		// The layout stops partway through an attribute value, so it cannot be parsed.
		install("k1", RED, "<screen w=\"100%\" h=\"100%\"><wallpaper x=\"0\" y=\"0");
		show();
		frames(1);

		// The drawn text is passed as the assertion message, so a failure shows what was drawn
		// instead.
		assertTrue(canvas.text.toString(), canvas.text.toString().contains(app.getString(R.string.errlwpxml)));
	}
}
