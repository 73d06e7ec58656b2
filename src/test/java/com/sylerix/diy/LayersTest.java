/*
 * Loads one wallpaper package holding one element of each layer tag through WallpaperEngine, then
 * checks each layer's type and state and the pixels it paints. The @Before method fixes the
 * default time zone to UTC and waits out the end of a minute. It computes a clock offset that
 * makes both clocks read 03:00 and feeds the layers a sticky battery broadcast, an orientation
 * sensor and a fake SMS inbox. It then stops the animation thread so each test draws or ticks the
 * layers itself. Tests read layers by their position in engine.layers, which follows the order of
 * the tags in XML.
 */
package com.sylerix.diy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Every layer tag of oslw.xml, loaded through WallpaperEngine and drawn with the device state it reads. */
@RunWith(RobolectricTestRunner.class)
public class LayersTest {
	/**
	 * Opaque ARGB colours; each is also written to a 10x10 PNG named after it, so a pixel's colour
	 * tells which image covers it.
	 */
	static final int GRAY = 0xFF808080, RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, YELLOW = 0xFFFFFF00,
			CYAN = 0xFF00FFFF;

	// 200x250 screen in 50px cells; the clocks run at the UTC offset GMT that makes them show 03:00
	static final String XML = "<screen w='200' h='250'>"
			+ "<background x='0' y='0' w='200' h='250'><image x='0' y='0' w='200' h='250' bmp='gray.png'/></background>"
			+ "<analogueclock x='0' y='0' w='100' h='100'><gmt value='GMT'/>"
			+ "<hour x='45' y='10' w='10' h='40' bmp='blue.png'/><minute x='44' y='0' w='12' h='50' bmp='green.png'/></analogueclock>"
			+ "<compass x='100' y='0' w='100' h='100'><dial x='45' y='0' w='10' h='50' bmp='red.png'/></compass>"
			+ "<controller x='0' y='100' w='50' h='50'><target name='compass'/><on w='50' h='50' bmp='green.png'/>"
			+ "<off w='50' h='50' bmp='red.png'/></controller>"
			+ "<eventnotifier x='50' y='100' w='50' h='50'><bitmap key='2' bmp='cyan.png'/>"
			+ "<sms x='0' y='0' w='25' h='50' bmp='yellow.png'/><smscount x='25' y='0' w='25' h='50'/></eventnotifier>"
			+ "<smsbox x='100' y='100' w='100' h='50'><text x='0' y='0' w='100' h='50'/></smsbox>"
			+ "<digitalclock x='0' y='150' w='100' h='50'><gmt value='GMT'/><time x='0' y='0' w='100' h='50'/></digitalclock>"
			+ "<calendar x='100' y='150' w='100' h='50'><day x='0' y='0' w='30' h='50'/>"
			+ "<month x='30' y='0' w='40' h='50'/><weekday x='70' y='0' w='30' h='50'/></calendar>"
			+ "<battery x='0' y='200' w='50' h='50'><bitmap key='0' bmp='red.png'/><bitmap key='40' bmp='green.png'/>"
			+ "<bitmap key='80' bmp='blue.png'/><level x='0' y='0' w='50' h='50'/></battery>"
			+ "<batterylevel x='50' y='200' w='50' h='50'><level x='0' y='0' w='50' h='50'/></batterylevel>"
			+ "<actor x='100' y='200' w='50' h='50' sx='2'><frame w='50' h='50' bmp='red.png'/><frame w='50' h='50' bmp='blue.png'/></actor>"
			+ "</screen>";

	/** the SMS inbox: as many unread messages as rows */
	public static class Inbox extends ContentProvider {
		static int rows;

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// The cursor's row count is the number of unread messages the layers see; rows of 0
			// gives an empty cursor.
			MatrixCursor c = new MatrixCursor(new String[] { "_id" });
			for (int i = 0; i < rows; i++)
				c.addRow(new Object[] { i });
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	Context ctx = RuntimeEnvironment.getApplication();
	WallpaperEngine engine;
	/**
	 * The default zone before the test, restored in close() since load() and the summer-time check
	 * replace it for the whole JVM.
	 */
	TimeZone zone = TimeZone.getDefault();
	/**
	 * Registered with the shadow SensorManager in load(), so the compass layer finds an
	 * orientation sensor and receives the events the test sends.
	 */
	Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

	@Before
	public void load() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		if (now % 60000 > 40000) // keep the minute from turning during the test
			Thread.sleep(60000 - now % 60000);
		// Offset in minutes that turns the current UTC time into 03:00: at 14:25 UTC the minute of
		// day is 865, so the offset is 180 - 865 = -685 minutes, and 14:25 - 11:25 = 03:00.
		String gmt = String.valueOf(180 - System.currentTimeMillis() / 60000 % 1440);
		// Device size equal to the screen in XML, so layer coordinates and the pixels read from
		// draw() share one grid.
		WallpaperEngine.deviceWidth = 200;
		WallpaperEngine.deviceHeight = 250;
		// Sent before the engine loads, so the battery layers read level 45 from the sticky intent
		// when they register.
		ctx.sendStickyBroadcast(battery(45));
		shadowOf((SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE)).addSensor(orientation);
		Inbox.rows = 0;
		Robolectric.setupContentProvider(Inbox.class, "sms");

		Map<String, byte[]> files = new HashMap<String, byte[]>();
		int[] colors = { GRAY, RED, GREEN, BLUE, YELLOW, CYAN };
		String[] names = { "gray", "red", "green", "blue", "yellow", "cyan" };
		for (int i = 0; i < colors.length; i++)
			files.put(names[i] + ".png", LwpFixture.png(10, 10, colors[i]));
		// Every "GMT" in XML is the value of a gmt element, so both clocks get the offset.
		LwpFixture.install(ctx, "layers.lwp", "Layers", XML.replace("GMT", gmt), files, true);

		engine = new WallpaperEngine(ctx);
		// reload() returns 0 when the package loaded; the tests below rely on all eleven layers
		// being present.
		assertEquals(0, engine.reload());
		// Stopping the thread and joining it keeps it from ticking or drawing while the test draws
		// and inspects layers.
		engine.stopAnimation();
		engine.animationThread.join();
	}

	@After
	public void close() {
		engine.close();
		TimeZone.setDefault(zone);
	}

	static Intent battery(int level) {
		// A scale of 100 makes the level a percentage.
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100);
	}

	<T> T layer(int i, Class<T> type) {
		// Index i follows the tag order in XML; a wrong type fails with ClassCastException.
		return type.cast(engine.layers.get(i));
	}

	Bitmap draw() {
		// A fresh transparent bitmap each call, so every pixel read comes from this draw alone.
		Bitmap b = Bitmap.createBitmap(200, 250, Bitmap.Config.ARGB_8888);
		engine.drawLayers(new Canvas(b));
		return b;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void everyLayerLoadsAndClockHandsAndCompassDialTurn() throws Exception {
		// Same order as the tags in XML; battery and batterylevel both load as BatteryLayer.
		Class[] types = { BackgroundLayer.class, AnalogueClockLayer.class, OrientationDial.class, SwitchController.class,
				NotifierComponent.class, SmsBoxLayer.class, ClockComponent.class, CalendarLayer.class, BatteryLayer.class,
				BatteryLayer.class, ActorLayer.class };
		assertEquals(types.length, engine.layers.size());
		for (int i = 0; i < types.length; i++) {
			assertSame(types[i], engine.layers.get(i).getClass());
			assertTrue(types[i].getSimpleName(), ((Screenlet) engine.layers.get(i)).active);
		}

		shadowOf((SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE))
				.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 90, 0, 0 }).build());
		Bitmap b = draw();
		assertEquals(GRAY, b.getPixel(25, 75)); // background under everything
		// 03:00: hour hand turned to 3, minute hand at 12
		assertEquals(BLUE, b.getPixel(80, 50));
		// Minute hand box x 44..56, y 0..50 stays upright, so (50,20) is on it and (50,80) below
		// the centre is bare.
		assertEquals(GREEN, b.getPixel(50, 20));
		assertEquals(GRAY, b.getPixel(50, 80));
		// heading east: the north bar of the dial turns to the left
		assertEquals(RED, b.getPixel(120, 50));
		assertEquals(GRAY, b.getPixel(150, 20));
		// no unread messages: the notifier shows nothing
		assertEquals(GRAY, b.getPixel(60, 125));

		// the background layer is the wallpaper's picture
		Bitmap w = Bitmap.createBitmap(200, 250, Bitmap.Config.ARGB_8888);
		// Zero offsets with an identity matrix and a default paint, so the background's gray fills
		// the centre.
		engine.drawWallpaper(new Canvas(w), 0, 0, 0, new Paint(), new Matrix());
		assertEquals(GRAY, w.getPixel(100, 125));

		// in a zone on summer time the clocks keep their offset from UTC
		TimeZone summer = TimeZone.getTimeZone("Australia/Sydney");
		// A zone on summer time now, trying the second one when the first is not; the clocks must
		// still read 03:00 because their offset is from UTC.
		if (!summer.inDaylightTime(new Date()))
			summer = TimeZone.getTimeZone("America/New_York");
		TimeZone.setDefault(summer);
		assertEquals(0, engine.reload());
		engine.stopAnimation();
		engine.animationThread.join();
		b = draw();
		assertEquals(BLUE, b.getPixel(80, 50));
		// Index 6 is the digitalclock tag.
		assertEquals("03:00", layer(6, ClockComponent.class).text);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageThatDoesNotDecodeLeavesItsLayerBlank() {
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("gray.png", LwpFixture.png(10, 10, GRAY));
		files.put("bad.png", "not an image".getBytes());
		// Installed as default, so reload() below switches the engine from the @Before package to
		// this one.
		LwpFixture.install(ctx, "bad.lwp", "Bad", "<screen w='200' h='250'>"
				+ "<background x='0' y='0' w='200' h='250'><image x='0' y='0' w='200' h='250' bmp='gray.png'/></background>"
				+ "<actor x='100' y='200' w='50' h='50'><frame w='50' h='50' bmp='bad.png'/></actor></screen>", files, true);
		assertEquals(0, engine.reload());
		// (125,225) lies in the actor's cell, which paints nothing over the gray.
		assertEquals(GRAY, draw().getPixel(125, 225));
	}

	@Test
	public void clockCalendarAndBatteryShowTimeDateAndLevel() {
		// The clock, calendar and battery layers fill their text and images while drawing, so this
		// draw comes before the checks.
		draw();
		assertEquals("03:00", layer(6, ClockComponent.class).text);
		Calendar c = Calendar.getInstance();
		// Five slots; only day, month and weekday have tags, and the slots 0 and 4 stay null;
		// month and weekday are US-locale abbreviations.
		assertArrayEquals(new String[] { null, "" + c.get(Calendar.DAY_OF_MONTH), String.format(Locale.US, "%tb", c),
				String.format(Locale.US, "%ta", c), null }, layer(7, CalendarLayer.class).texts);
		BatteryLayer pick = layer(8, BatteryLayer.class);
		assertSame(engine.getImageStore().getDrawable("green.png"), pick.getItem(1).getDrawable()); // 45: key 40
		assertEquals(45, layer(9, BatteryLayer.class).level);

		// Sticky broadcast delivered on the main looper, so the looper is idled before the next
		// draw.
		ctx.sendStickyBroadcast(battery(85));
		shadowOf(Looper.getMainLooper()).idle();
		draw();
		// 85 is at or above key 80, so the blue image replaces green.
		assertSame(engine.getImageStore().getDrawable("blue.png"), pick.getItem(1).getDrawable()); // 85: key 80
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void messagesReachSmsBoxAndNotifier() {
		// a GSM SMS-DELIVER from +31641600986: "How are you?"
		String hex = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";
		byte[] pdu = new byte[hex.length() / 2];
		for (int i = 0; i < pdu.length; i++)
			pdu[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		// Delivered through the main looper, which the next line idles so the SMS box receives it
		// before buildText().
		ctx.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }));
		shadowOf(Looper.getMainLooper()).idle();
		// The text must end with the sender and body carried in the PDU, newline-separated.
		String text = layer(5, SmsBoxLayer.class).buildText();
		assertTrue(text, text.endsWith("+31641600986\nHow are you?"));

		Inbox.rows = 2;
		// The change notice makes the notifier query Inbox again, now counting 2 rows.
		ctx.getContentResolver().notifyChange(SmsBoxLayer.INBOX_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap b = draw();
		// (60,125) is in the sms part, x 50..75 of the notifier cell.
		assertEquals(YELLOW, b.getPixel(60, 125)); // sms part
		// (85,125) is in the count part, x 75..100, drawn with the bitmap of key 2.
		assertEquals(CYAN, b.getPixel(85, 125)); // its count "2" from the digit bitmaps
	}

	@Test
	public void controllerTapSwitchesNamedLayerAndActorPlaysOnlyWhileMoving() throws Exception {
		Screenlet compass = layer(2, OrientationDial.class);
		// (25,125) is inside the controller cell x 0..50, y 100..150; the tap switches off only
		// the layer named in its target.
		assertTrue(engine.onTouchDown(25, 125));
		assertFalse(compass.active);
		assertTrue(layer(1, AnalogueClockLayer.class).active);
		engine.setLayersEnabled(false);
		engine.setLayersEnabled(true); // hidden and shown again: the switch state stays
		engine.stopAnimation(); // the test ticks the actor itself
		engine.animationThread.join();
		assertFalse(compass.active);
		assertTrue(engine.onTouchDown(25, 125));
		assertTrue(compass.active);

		ActorLayer actor = layer(10, ActorLayer.class);
		int frame = actor.frameIndex;
		// With two frames and velocity sx=2, one tick flips the index between 0 and 1.
		actor.tick();
		assertEquals(1 - frame, actor.frameIndex);
		actor.setVelocityX(0);
		actor.tick();
		actor.tick();
		// With velocity 0, two ticks leave frame 0 whatever frame the actor was on.
		assertEquals(0, actor.frameIndex);
	}
}
