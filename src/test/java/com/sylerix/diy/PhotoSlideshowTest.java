/*
 * Loads a package with a background and one photo layer and checks what the photo layer shows from
 * a local folder, a web feed served by StoreServer from stubs/data, or no source. The slideshow
 * works on its own threads, so the tests poll the layer's shown bitmap under the item's lock until
 * a colour appears or a time limit passes. Photo options are static fields of WallpaperEngine,
 * reset in setUp so one test's values do not reach the next. The rest drive the folder picker, the
 * photo source screen and the photo settings screen.
 */
package com.sylerix.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import storestub.StoreServer;

/** The photo layer with its local and web sources, the folder picker and the photo settings. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSlideshowTest {
	/**
	 * A 480x800 screen with the photo layer at (40,40), 160x120; its photobmp item is index 1, the
	 * frame shown() reads.
	 */
	private static final String XML = "<screen w=\"480\" h=\"800\">"
			+ "<background x=\"0\" y=\"0\" w=\"480\" h=\"800\"><image x=\"0\" y=\"0\" w=\"480\" h=\"800\" bmp=\"bg.png\"/></background>"
			+ "<photo x=\"40\" y=\"40\" w=\"160\" h=\"120\"><photobmp x=\"0\" y=\"0\" w=\"160\" h=\"120\"/></photo></screen>";
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		WallpaperEngine.deviceWidth = 480;
		WallpaperEngine.deviceHeight = 800;
		WallpaperEngine.photoSource = 0;
		WallpaperEngine.photoFolder = "";
		WallpaperEngine.photoRandomOrder = 0;
		WallpaperEngine.photoNextRandom = 0;
		WallpaperEngine.photoTransition = "";
		WallpaperEngine.photoEffect = "";
		// A value of 1 for the timeout between photos; the local-folder test expects at least 800
		// ms between photos.
		WallpaperEngine.photoNextTimeout = 1;
		WallpaperEngine.photoBorder = 0;
		WallpaperEngine.photoWebWifi = 0;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void localFolderShowsItsPhotosInTurn() throws Exception {
		File folder = new File(ctx.getCacheDir(), "album");
		// The two photos are solid red and solid blue, so each can be told by one pixel.
		write(new File(folder, "a.jpg"), jpeg(0xFF0000));
		write(new File(folder, "b.jpg"), jpeg(0x0000FF));
		WallpaperEngine.photoFolder = folder.getAbsolutePath();
		WallpaperEngine engine = load();
		try {
			PhotoSlideshow layer = photoLayer(engine);
			// y 60 is the middle row of the 120-high photo; waits up to 4 s for each colour.
			assertTrue(waitFor(layer, 60, 0xFF0000, 4000));
			long first = System.currentTimeMillis();
			assertTrue(waitFor(layer, 60, 0x0000FF, 4000));
			assertTrue(System.currentTimeMillis() - first >= 800);
		} finally {
			engine.close();
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void noPhotoFolderShowsTheCaption() throws Exception {
		WallpaperEngine engine = load();
		try {
			PhotoSlideshow layer = photoLayer(engine);
			long end = System.currentTimeMillis() + 4000;
			boolean text = false;
			while (!text && System.currentTimeMillis() < end) {
				Thread.sleep(50);
				Bitmap b = shown(layer);
				// grey caption text on black, a third down the photo
				for (int x = 0; b != null && b.getPixel(0, 0) == Color.BLACK && x < b.getWidth() && !text; x++)
					for (int y = b.getHeight() / 3; y < b.getHeight() / 3 + 25 && !text; y++)
						text = near(b.getPixel(x, y), 0x808080, 30);
			}
			assertTrue(text);
		} finally {
			engine.close();
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void webSourceShowsAPhotoTheFeedNames() throws Exception {
		StoreServer server = StoreServer.start(new File("stubs/data"));
		// Source 1 is the web, with web source 0 and a keyword the stub server answers.
		WallpaperEngine.photoSource = 1;
		WallpaperEngine.photoWebSource = 0;
		WallpaperEngine.photoWebKeyword = "harbour";
		WallpaperEngine engine = load();
		try {
			// harbour_boats.jpg: grey at the top, navy at the bottom
			PhotoSlideshow layer = photoLayer(engine);
			// Row 4 is near the top of the photo and row 116 near the bottom of its 120 rows.
			assertTrue(waitFor(layer, 4, 0xA0A0A0, 10000));
			assertTrue(near(shown(layer).getPixel(80, 116), 0x000080, 40));
			// while the next photo downloads, the worker keeps the current one on show
			layer.pictureThreadRunning = true;
			Thread worker = new Thread(new SlideshowWorker(layer));
			worker.start();
			// Samples the frame 300 ms into the worker's run, while it is fetching the next photo.
			Thread.sleep(300);
			int during = shown(layer).getPixel(80, 116);
			layer.pictureThreadRunning = false;
			worker.join();
			assertTrue(near(during, 0x000080, 40));
		} finally {
			engine.close();
			server.stop();
		}
	}

	@Test
	public void savingKeepsThePhotoInsideItsBorder() throws Exception {
		WallpaperEngine.photoBorder = 5;
		WallpaperEngine engine = load();
		try {
			// Saving twice must not apply the border twice.
			assertTrue(engine.saveLayerState());
			assertTrue(engine.saveLayerState());
			// The 5-pixel border insets each side: left and top 40 + 5 = 45, right 40 + 160 - 5 =
			// 195, bottom 40 + 120 - 5 = 155.
			assertEquals(new Rect(45, 45, 195, 155), photoLayer(engine).getRect());
			Properties saved = new Properties();
			saved.load(new FileInputStream(WallpaperEngine.modDir + "/" + engine.getLwpName()));
			// The saved x is the untrimmed 40 as a percent of the 480 width, 40 * 100 / 480, not
			// the inset 45.
			assertEquals(40 * 100f / 480 + "%", saved.getProperty("sl.1.x"));
		} finally {
			engine.close();
		}
	}

	@Test
	public void wifiOnlyWebSourceLoadsOnWifi() throws Exception {
		StoreServer server = StoreServer.start(new File("stubs/data"));
		WallpaperEngine.photoWebWifi = 1;
		WallpaperEngine.photoWebSource = 1;
		WallpaperEngine.photoWebUsername = "ben";
		try {
			// on the mobile network the Flickr feed is not read
			PhotoSource flickr = new PhotoSource(ctx, "", false, 2);
			// Waits up to 10 s while the source reports state 1.
			for (int i = 0; i < 200 && flickr.getState() == 1; i++) Thread.sleep(50);
			assertNull(flickr.nextPhotoPath());
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Makes Wi-Fi the active network; play() then reads the feed again.
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			flickr.play();
			for (int i = 0; i < 200 && flickr.getState() == 1; i++) Thread.sleep(50);
			assertTrue(flickr.nextPhotoPath().endsWith("/photos/ben/harbour_boats.jpg"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void folderPickerListsPhotoFoldersAndReturnsTheToggledOne() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		File camera = new File(root, "DCIM/Camera");
		File trips = new File(root, "Trips");
		write(new File(camera, "a.jpg"), jpeg(0xFF0000));
		write(new File(camera, "b.jpg"), jpeg(0x00FF00));
		write(new File(trips, "c.jpg"), jpeg(0x0000FF));
		// A static field, reset before the picker opens so a value from another test does not
		// carry over.
		OSLWSelectPhotoFolder.scannedFolders = null;

		// the source screen asks the picker for a result
		OSLWSettingsPhotoSource source = Robolectric.setupActivity(OSLWSettingsPhotoSource.class);
		Preference folderPref = source.findPreference("photo_folder");
		// Clicking the preference starts the picker for a result; the request is then fed to a
		// picker built from its intent.
		folderPref.getOnPreferenceClickListener().onPreferenceClick(folderPref);
		ShadowActivity.IntentForResult request = shadowOf(source).getNextStartedActivityForResult();
		OSLWSelectPhotoFolder picker = Robolectric.buildActivity(OSLWSelectPhotoFolder.class, request.intent).setup().get();
		// The picker fills its adapter after scanning; polls for up to 5 s, idling the main looper
		// so posted updates run.
		for (int i = 0; i < 100 && picker.adapter.getCount() < 2; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ListView list = picker.getListView();
		assertEquals(2, picker.adapter.getCount());
		// Each row shows the folder name and its photo count.
		assertEquals("Camera (2)", row(picker, list, 0));
		assertEquals("Trips (1)", row(picker, list, 1));

		picker.findViewById(R.id.done).performClick();
		// Done with nothing picked warns and keeps the picker open.
		assertEquals(ctx.getString(R.string.photo_noselect_warn), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(picker.isFinishing());

		list.performItemClick(null, 1, 1);
		picker.findViewById(R.id.done).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(trips.getAbsolutePath(), result.getStringExtra("current"));
		// Feeding the result back must store the picked path in WallpaperEngine.photoFolder.
		shadowOf(source).receiveResult(request.intent, Activity.RESULT_OK, result);
		assertEquals(trips.getAbsolutePath(), WallpaperEngine.photoFolder);
	}

	@Test
	public void photoSettingReachesEngineAndBroadcastsReload() {
		WallpaperEngine.photoFrame = 1;
		// Opened for photo number 2 through the photonum extra.
		OSLWSettingsPhoto settings = Robolectric.buildActivity(OSLWSettingsPhoto.class,
				new Intent(ctx, OSLWSettingsPhoto.class).putExtra("photonum", 2)).setup().get();
		((CheckBoxPreference) settings.findPreference("photo_frame")).setChecked(false);
		// The change is applied through the main looper, idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, WallpaperEngine.photoFrame);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Action of the reload broadcast; it must be the last one sent.
		assertEquals("com.sylerix.diy_0173ahn0r76f.OSLWReceiver", sent.get(sent.size() - 1).getAction());
	}

	private WallpaperEngine load() {
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		// A 48x80 background, unlike the 480x800 screen, so the layer stretches it.
		files.put("bg.png", LwpFixture.png(48, 80, 0xFF336633));
		LwpFixture.install(ctx, "photos", "Photos", XML, files, true);
		WallpaperEngine engine = new WallpaperEngine(ctx);
		assertEquals(0, engine.reload());
		return engine;
	}

	private static PhotoSlideshow photoLayer(WallpaperEngine engine) {
		for (Object layer : engine.layers)
			if (layer instanceof PhotoSlideshow) return (PhotoSlideshow) layer;
		throw new AssertionError("no photo layer");
	}

	// the frame the photo layer shows, or null before its first
	private static Bitmap shown(PhotoSlideshow layer) {
		ScreenletItem item = layer.getItem(1);
		// Locked on the item because the slideshow threads replace its drawable while the test
		// reads it.
		synchronized (item) {
			return item.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) item.getDrawable()).getBitmap() : null;
		}
	}

	// waits until the shown frame has the colour at (middle, y)
	private static boolean waitFor(PhotoSlideshow layer, int y, int rgb, long ms) throws InterruptedException {
		// Checks every 50 ms until ms have passed; JPEG colours are not exact, hence the tolerance
		// of 40 per channel.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
			Bitmap b = shown(layer);
			if (b != null && near(b.getPixel(b.getWidth() / 2, y), rgb, 40)) return true;
		}
		return false;
	}

	private static boolean near(int pixel, int rgb, int tolerance) {
		// Each of red, green and blue must be within tolerance; alpha is ignored.
		return Math.abs(Color.red(pixel) - (rgb >> 16 & 255)) <= tolerance && Math.abs(Color.green(pixel) - (rgb >> 8 & 255)) <= tolerance
				&& Math.abs(Color.blue(pixel) - (rgb & 255)) <= tolerance;
	}

	private static String row(OSLWSelectPhotoFolder picker, ListView list, int i) {
		return ((TextView) picker.adapter.getView(i, null, list).findViewById(R.id.pathandtotal)).getText().toString();
	}

	private static byte[] jpeg(int rgb) throws Exception {
		// A 64x48 photo of one RGB colour, written as JPEG.
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 64; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private static void write(File f, byte[] data) throws Exception {
		// Parent folders are created, so a photo can be written into a new folder.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}
}
