/*
 * Loads a wallpaper package into a working directory, builds an ordered list of drawable layers
 * from its layout XML, and animates, draws and edits those layers. The static init(context) must
 * run first, because it fixes the directory paths, the standalone flag and the bundled template.
 * loadPreferences then fills the static settings from shared preferences. reload() or load(name)
 * calls loadLwp, which unpacks the package, loads sounds, fonts and images, parses the layers,
 * restores saved per-layer state and starts the animation and photo threads. Index 0 of the layer
 * list is the background. Most selection accessors act on selectedIndex only while the engine is
 * active, and close() releases the stores.
 */
package com.sylerix.diy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class WallpaperEngine
{
	/**
	 * Frames per second, overwritten from the "fps" preference; it stays 10 when that value is
	 * missing or not a number.
	 */
	public static int frameRate = 10;
	/**
	 * Scroll fractions; when the layout is wider or taller than the device, loadLwp multiplies the
	 * overflow by these to get a negative offset.
	 */
	public static float offsetFractionX;
	public static float offsetFractionY;
	private String lwpName;
	/**
	 * Layers in drawing order, built anew by each "screen" tag. Index 0 is the background, and the
	 * layout XML index passed to parseChild matches the position here.
	 */
	Vector layers;
	public static int screenWidth;
	public static int screenHeight;
	private boolean active;
	private boolean hasActors;
	private boolean visible;
	/**
	 * Top-left placement of the layout on the device. It is centred when the layout is smaller, or
	 * shifted by the scroll fraction when it is larger.
	 */
	public static int offsetX;
	public static int offsetY;
	public static int unusedX;
	public static int unusedW;
	/**
	 * Device size used as the reference for parsing the layout size and for clipping drawn layers.
	 */
	public static int deviceWidth;
	public static int deviceHeight;
	/**
	 * Index into layers of the layer being edited; -1 means none. It is read only while active.
	 */
	private int selectedIndex;
	/**
	 * Bit flags: bit 0 enables touch sounds and bit 2 enables shake sounds, as set by
	 * loadPreferences.
	 */
	public static int soundFlags = 1;
	private BitmapStore imageStore;
	private FontStore fontStore;
	private SoundPlayer soundStore;
	public static String baseDir;
	public static String tempDir;
	public static String lwpDir;
	public static String modDir;
	public static String cacheDir;
	public static String appLwpDir;
	public static String defaultFile;
	public static String listFile;
	public static String bidFile;
	public static String userFile;
	public static String layoutFileName;
	public static String resHackFile;
	/**
	 * Factor applied to the layout's declared size; it is 1.0 when the layout already matches the
	 * device.
	 */
	public static float scale;
	public static boolean premium;
	public static int landscapeMode = 0;
	public static int stepSize = 10;
	public static int lockBackground = 0;
	public static int ownBackground = 0;
	public static String ownBackgroundImg = "";
	public static int ownBackgroundFitMode = 1;
	public static int shortcutMode = 1;
	public static boolean loading;
	public static int loadProgress;
	public static String ownBgImageFile;
	public static Properties template = null;
	public static boolean standalone;
	public static int ownBackgroundColor = 0;
	public static int ownBackgroundColorVal = Color.BLACK;
    public static boolean quickSettings = true;
    public static boolean pubStoreLoaded;
    private long lastUsedTime;
    public static int photoSource = 0;
    public static String photoFolder = "";
    public static int photoRandomOrder = 1;
    public static int photoWebSource = 0;
    public static String photoWebKeyword = "";
    public static String photoWebUsername = "";
    PhotoSource photoPlayer;
    public static String photoTransition = "1;2;4;8";
    public static int photoTransitionStep = 50;
    public static int photoNextTimeout = 1;
    public static String photoEffect = "";
    public static int photoNextRandom = 0;
    public static int photoTouchErase = 1;
    public static int photoBorder = 0;
    public static int photoFrame = 1;
    public static int photoFrameColor = Color.BLACK;
    private int photoCount;
    public static int photoWebWifi = 0;
    public static int photoWebBatteryLevel = 0;
    public static int photoWebBatteryCharging = 0;
    private Context context;
    private Paint paint = new Paint();
    boolean animating;
    private long lastShakeTime;
    private boolean loaded;
    private boolean busy;

    /**
     * Run on a new low-priority thread by onShake, at most once every three seconds.
     */
    Runnable shakeRunnable = new LayerSoundRunnable(this);
    Thread photoThread = null;
    /**
     * Started by startAnimation only when the parsed layout contains at least one photo layer.
     */
    private Runnable photoRunnable = new PhotoSlideshowThread(this);
    
    Thread animationThread = null;
    private Runnable animationRunnable = new AnimationThread(this);
    
	/**
	 * Sets the static paths and flags every later call depends on. The app counts as standalone
	 * exactly when the asset "template.ini" can be opened. A standalone app keeps its data in
	 * private app storage; otherwise data goes under external storage.
	 */
	public static void init(Context context)
	{
		AssetManager assetManager;
		InputStream templateStream = null;
		FileOutputStream out = null;
		
		try
		{
			assetManager = context.getAssets();
			
			try
			{
				templateStream = assetManager.open("template.ini");
				standalone = true;
			}
			catch (Exception ex) { standalone = false; }
			
			DrawUtils.logDebug("OSLWEngine.initOSLW(): standalone=" + standalone);
			
			// The standalone choice picks the base directory; appLwpDir below is always private,
			// whatever this choice is.
			if (standalone) baseDir = context.getDir("sylerix", Context.MODE_PRIVATE).getAbsolutePath();
			else baseDir = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/sylerix";
			
			tempDir = baseDir + "/tmp";
			lwpDir = baseDir + "/lwp";
			modDir = baseDir + "/mod";
			cacheDir = baseDir + "/cac";
			appLwpDir = context.getDir("sylerix", Context.MODE_PRIVATE).getAbsolutePath() + "/lwp";
			defaultFile = baseDir + "/oslw.default";
			listFile = baseDir + "/oslw.list";
			bidFile = baseDir + "/oslw.bid";
			userFile = baseDir + "/oslw.user";
			layoutFileName = "oslw.xml"; 
			resHackFile = baseDir + "/reshack.ini";
			ownBgImageFile = baseDir + "/ownbgimg";

			// Only standalone mode creates the working directories here; in the other mode reload
			// and load check them through ensureDirectoryExists.
			if (standalone)
			{
				new File(tempDir).mkdirs();
				new File(lwpDir).mkdirs();
				new File(modDir).mkdirs();
				new File(cacheDir).mkdirs();
			}

			// The template is read once per process, since it is static. Writing the placeholder
			// default name here makes defaultFile exist before the first load.
			if (standalone && template == null)
			{
				template = new Properties();
				template.load(templateStream);
				DrawUtils.logDebug("OSLWEngine.initOSLW(): template loaded");

				DrawUtils.writeTextFile(defaultFile, "NOTDEFINE");
			}
			try { templateStream.close(); } catch (Exception closeEx) { }
			
			// Premium is decided only by the package name ending in one of these two suffixes.
			premium = context.getPackageName().endsWith("_pm") || context.getPackageName().endsWith("_donate");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			try { out.close(); } catch (Exception closeEx) { }
			try { templateStream.close(); } catch (Exception closeEx) { }
		}
	}
	
	public static Properties getTemplate() { return template; }
	
	/**
	 * Copies user preferences into the static settings. Each value sits in its own try, so a
	 * missing key or a non-numeric string keeps the current value and does not abort the others.
	 */
	public static void loadPreferences(SharedPreferences prefs)
	{
		try { frameRate = Integer.parseInt(prefs.getString("fps", String.valueOf(frameRate))); } catch (Exception ex) { }
		try { stepSize = Integer.parseInt(prefs.getString("step", String.valueOf(stepSize))); } catch (Exception ex) { }
		// Sets or clears bit 0 by the touch-sound switch; 0xfe keeps bits 1 to 7 unchanged.
		try { if (prefs.getBoolean("sound_touch", true)) soundFlags |= 1; else soundFlags &= 0xfe; } catch (Exception ex) { }
		// Same for bit 2, the shake-sound switch; 0xfb clears only that bit in the low byte.
		try { if (prefs.getBoolean("sound_shake", false)) soundFlags |= 4; else soundFlags &= 0xfb; } catch (Exception ex) { }		
		try { landscapeMode = Integer.parseInt(prefs.getString("landscape_mode", String.valueOf(landscapeMode))); } catch (Exception ex) { }		
		try { lockBackground = prefs.getBoolean("lock_background", lockBackground == 1) ? 1 : 0; } catch (Exception ex) { }
		try { ownBackground = prefs.getBoolean("own_background", ownBackground == 1) ? 1 : 0; } catch (Exception ex) { }
		try { ownBackgroundImg = prefs.getString("own_background_img", ""); } catch (Exception ex) { }
		try { ownBackgroundFitMode = Integer.parseInt(prefs.getString("own_background_fitmode", String.valueOf(ownBackgroundFitMode))); } catch (Exception ex) { }
		try { shortcutMode = Integer.parseInt(prefs.getString("shortcut_mode", String.valueOf(shortcutMode))); } catch (Exception ex) { }
		
		try { quickSettings = prefs.getBoolean("quick_settings", true); } catch (Exception ex) { }
		try { photoSource = Integer.parseInt(prefs.getString("photo_source", String.valueOf(photoSource))); } catch (Exception ex) { }
		try { photoFolder = prefs.getString("photo_folder", photoFolder); } catch (Exception ex) { }
    	try { photoWebSource = Integer.parseInt(prefs.getString("photo_websource", String.valueOf(photoWebSource))); } catch (Exception ex) { }
    	try { photoWebKeyword = prefs.getString("photo_web_keyword", photoWebKeyword); } catch (Exception ex) { }
    	try { photoWebUsername = prefs.getString("photo_web_username", photoWebUsername); } catch (Exception ex) { }
		try { photoTransition = prefs.getString("photo_transition", photoTransition); } catch (Exception ex) { }
		try { photoTransitionStep = Integer.parseInt(prefs.getString("photo_transition_step", String.valueOf(photoTransitionStep))); } catch (Exception ex) { }		
		try { photoNextTimeout = Integer.parseInt(prefs.getString("photo_next_timeout", String.valueOf(photoNextTimeout))); } catch (Exception ex) { }
    	try { photoEffect = prefs.getString("photo_effect", photoEffect); } catch (Exception ex) { }
    	try { photoRandomOrder = prefs.getBoolean("photo_next_random_order", photoRandomOrder == 1) ? 1 : 0; } catch (Exception ex) { }
    	try { photoNextRandom = prefs.getBoolean("photo_next_random", photoNextRandom == 1) ? 1 : 0; } catch (Exception ex) { }
    	try { photoTouchErase = prefs.getBoolean("photo_touch_erase", photoTouchErase == 1) ? 1 : 0; } catch (Exception ex) { }
    	
    	// A non-empty "template" preference overrides the template's "default" key, which loadLwp
    	// uses to choose the bundled package. With no template loaded the call throws and is
    	// ignored.
    	try 
    	{ 
    		String tempName = prefs.getString("template", "");
    		DrawUtils.logDebug("service template def: "+tempName);
    		
    		if (tempName.length() > 0) template.setProperty("default", tempName); 
    	} 
    	catch (Exception ex) { }
    	
		try { ownBackgroundColor = prefs.getBoolean("own_background_color", ownBackgroundColor == 1) ? 1 : 0; } catch (Exception ex) { }
		try { ownBackgroundColorVal = Integer.parseInt(prefs.getString("own_background_color_val", String.valueOf(ownBackgroundColorVal))); } catch (Exception ex) { }
		
	    photoBorder = prefs.getInt("photo_border", photoBorder);
		try { photoFrame = prefs.getBoolean("photo_frame", photoFrame == 1) ? 1 : 0; } catch (Exception ex) { }
		try { photoFrameColor = Integer.parseInt(prefs.getString("photo_frame_color", String.valueOf(photoFrameColor))); } catch (Exception ex) { }
		
		try { photoWebWifi = prefs.getBoolean("photo_web_wifi", photoWebWifi == 1) ? 1 : 0; } catch (Exception ex) { }
		try { photoWebBatteryLevel = prefs.getBoolean("photo_web_battery_level", photoWebBatteryLevel == 1) ? 1 : 0; } catch (Exception ex) { }
		try { photoWebBatteryCharging = prefs.getBoolean("photo_web_battery_charging", photoWebBatteryCharging == 1) ? 1 : 0; } catch (Exception ex) { }
        
		DrawUtils.logDebug("photo_folder: "+photoFolder);
		DrawUtils.logDebug("photo_transition: "+photoTransition);
		DrawUtils.logDebug("photo_transition_step: "+photoTransitionStep);
		DrawUtils.logDebug("photo_next_timeout: "+photoNextTimeout);
		DrawUtils.logDebug("photo_next_random: "+photoNextRandom);
		DrawUtils.logDebug("photo_touch_erase: "+photoTouchErase);
    }
	
	/**
	 * Reports not configured when ensureDirectoryExists fails for the default-name file.
	 */
	public static boolean isNotConfigured() { return !DrawUtils.ensureDirectoryExists(defaultFile, false); }

	public static String readDefaultName()
	{
		return DrawUtils.readFirstLine(defaultFile);
	}

	/**
	 * Reads "total" from the template; it is 0 without a template.
	 */
	public static int getTotalCount() { return template == null ? 0 : Integer.parseInt(template.getProperty("total")); }
	
	/**
	 * Only stores the context and resets flags; nothing is loaded until reload or load runs.
	 */
	public WallpaperEngine(Context context)
	{
		this.context = context;
		
		loaded = false;
		active = false;
		visible = true;
		hasActors = false;
		selectedIndex = -1;
	}
	
	/**
	 * Unpacks and parses the named package and returns 0 on success or an error code: 1004 for a
	 * layout failure, otherwise the unpack status. On any failure the working directory is
	 * deleted. In standalone mode the package actually loaded is the template's bundled one, and
	 * name is replaced by it on a fresh unpack.
	 */
	private int loadLwp(String name)
	{
		int ret;
		InputStream is = null;
		
		loading = false;
		loadProgress = 0;
		
		DrawUtils.logDebug("OSLWEngine.loadLWP(): start loading lwp");
		
		if (!pubStoreLoaded)
		{
			OSLWPubStore pubStore = OSLWPubStore.getInstance();
			if (pubStore != null) pubStore.refreshAdapter();
		}

		loadProgress = 30;
		
		// In standalone mode everything is unpacked into the shared temp directory; the other
		// branch switches dirName to a per-package folder.
		String dirName = tempDir;
		String lwpPath = lwpDir + "/" + name;

		if (standalone)
		{
			String versionFile = dirName + "/version";
			String installedVersion = DrawUtils.readFirstLine(versionFile);
			String bundledName;
			
			// The bundled package id is looked up as "<default>.id" in the template, where
			// <default> is the template's "default" value.
			if (template == null) bundledName = null;
			else
			{
				String currentDefault = template.getProperty("default");
				bundledName = template.getProperty(currentDefault + ".id");
			}
			
			DrawUtils.logDebug("OSLWEngine.loadLWP(): installed ver: "+installedVersion+", apk ver: 2.5.3, def: "+bundledName+", t: "+template.getProperty("total"));
			
			// the unpacked copy is reused only when it was made by this version for the requested lwp
			if ("2.5.3".equals(installedVersion) && name.equals(bundledName)) ret = 0;
			else
			{
				// The whole temp directory is wiped before unpacking, so files from a previously
				// installed package cannot mix with the new one.
				DrawUtils.deleteRecursively(new File(dirName), false);

				AssetManager assetManager = context.getAssets();
				try { is = assetManager.open(bundledName); } catch (Exception ex) {}

				ret = DrawUtils.installEncryptedPackage(is, dirName);
				DrawUtils.logDebug("OSLWEngine.loadLWP(): unpacking lwp to=" + dirName + ", status=" + ret);

				if (ret == 0) 
				{
					// The version marker and defaultFile are written only after a successful
					// unpack, so a failed unpack is retried on the next load.
					DrawUtils.writeTextFile(versionFile, "2.5.3");
					lwpPath = lwpDir + "/" + bundledName;

					DrawUtils.writeTextFile(defaultFile, bundledName);

					name = bundledName;
				}
			}
		}
		else
		{
			// Each package gets its own folder under the private lwp directory, named after the
			// package file. A non-empty folder is reused without unpacking again.
			String fileName = new File(lwpPath).getName();
			dirName = appLwpDir + "/" + fileName;

			File file = new File(dirName);

			if (file.exists() && file.list().length > 0) ret = 0;
			else
			{
				file.mkdirs();
				ret = DrawUtils.installFromFile(lwpPath, dirName);

				DrawUtils.logDebug("OSLWEngine.loadLWP(): unpacking lwp to=" + dirName + ", status=" + ret);
			}
		}

		loadProgress = 70;
		if (ret == 0)
		{
			// The stores are created over the unpacked directory before the XML is parsed, because
			// parseChild receives this engine and can reach them.
			imageStore = new BitmapStore(context, dirName);
			soundStore = new SoundPlayer(context, dirName);
			fontStore = new FontStore(dirName);
            photoPlayer = new PhotoSource(context, photoFolder, false, photoSource);
            
			loadProgress = 80;	
			// Images are skipped here; they are loaded in bulk later by imageStore.loadAll. Sounds
			// are loaded only when the supportinteractive resource is "1"; otherwise sound files
			// fall through to the font check and are ignored.
			File[] files = new File(dirName).listFiles();
			
			for (int i = 0; i < files.length; i++)
			{
				String path = files[i].getAbsolutePath();
				path = path.toLowerCase();

				if (path.endsWith(".gif") || path.endsWith(".png") || path.endsWith(".jpg")) continue;

				if (context.getString(R.string.supportinteractive).equals("1") && (path.endsWith(".mp3") || path.endsWith(".wav") || path.endsWith(".ogg") || path.endsWith(".mid")))
				{
					if (soundStore.load(files[i].getName()) == null)
					{
						DrawUtils.logDebug("OSLWEngine.loadLWP(): unable to load sound: " + path);
					}
				}
				else if (path.endsWith(".ttf"))
				{
					if (fontStore.getTypeface(files[i].getName()) != null) continue;
					DrawUtils.logDebug("OSLWEngine.loadLWP(): unable to load font: " + path);
				}
			}

			loadProgress = 90;
			
			// These counters are reset before parsing because the tag handlers below add to them.
			photoCount = 0;
			hasActors = false;
			
			FileReader reader = null;
			try
			{
				XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
				parserFactory.setNamespaceAware(true);
				XmlPullParser parser = parserFactory.newPullParser();
				
				reader = new FileReader(dirName + "/" + layoutFileName);						  
				parser.setInput(reader);

				// The parser walks every start tag. Tags not named here are skipped, and a layer
				// is kept only when its parseChild returns true. Layer tags rely on a preceding
				// "screen" tag having created the layers vector.
				while (parser.getEventType() != XmlPullParser.END_DOCUMENT)
				{
					if (parser.getEventType() == XmlPullParser.START_TAG)
					{
						String tagName = parser.getName();
						
						if ("screen".equalsIgnoreCase(tagName))
						{								
							layers = new Vector();
							
							// Width and height come from the "w" and "h" attributes, parsed with
							// the device size as reference.
							screenWidth = DrawUtils.parseSizeSpec(parser.getAttributeValue(null, "w"), deviceWidth);
							screenHeight = DrawUtils.parseSizeSpec(parser.getAttributeValue(null, "h"), deviceHeight);
							
							scale = 1.0f;
							if (screenWidth != deviceWidth || screenHeight != deviceHeight)
							{
								// fit the layout into the device, then enlarge it until it reaches the fill size
								float scaleWidth, scaleHeight;
								int fill;
								
								// In portrait the width target is twice the device width, so the
								// layout can be wider than the screen. Example: device 800x480
								// landscape, layout 1000x1000 gives scale min(0.8, 0.48) = 0.48
								// and 480x480. Because 480 < 800 (fill), it is enlarged by 1.667
								// to 800x800 with scale 0.8.
								if (deviceWidth < deviceHeight)
								{
									scaleWidth = (float)(deviceWidth * 2) / screenWidth;
									scaleHeight = (float)deviceHeight / screenHeight;
									fill = deviceHeight;
								}
								else
								{
									scaleWidth = (float)deviceWidth / screenWidth;
									scaleHeight = (float)deviceHeight / screenHeight;
									fill = deviceWidth;
								}

								scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;

								screenWidth = (int)(screenWidth * scale);
								screenHeight = (int)(screenHeight * scale);

								// Only one side is stretched to reach the fill size; the other
								// grows by the same factor, so the aspect ratio is kept.
								if (screenWidth < fill)
								{
									scaleWidth = (float)fill / screenWidth;
									scale *= scaleWidth;

									screenWidth = (int)(screenWidth * scaleWidth);
									screenHeight = (int)(scaleWidth * screenHeight);
								}
								else if (screenHeight < fill)
								{
									scaleHeight = (float)fill / screenHeight;
									scale *= scaleHeight;
									
									screenWidth = (int)(screenWidth * scaleHeight);
									screenHeight = (int)(scaleHeight * screenHeight);
								}
							}

							DrawUtils.logDebug("scale: "+scale+", width: "+screenWidth+", height: "+screenHeight);
						}
						else if ("background".equalsIgnoreCase(tagName))
						{
							BackgroundLayer layer = new BackgroundLayer(tagName);
							if (layer.parseChild(this, parser, layers.size())) 
							{									
								layers.add(layer);
							}									
						}
						else if ("wallpaper".equalsIgnoreCase(tagName))
						{
							WallpaperLayer layer = new WallpaperLayer(tagName);
							if (layer.parseChild(this, parser, layers.size())) 
							{									
								layers.add(layer);								
							}									
						}
						else if ("animator".equalsIgnoreCase(tagName))
						{
							WallpaperLayer layer = new WallpaperLayer(tagName);
							if (layer.parseChild(this, parser, layers.size())) 
							{									
								layers.add(layer);									
							}									
						}
						else if ("text".equalsIgnoreCase(tagName))
						{																	
							WallpaperLayer layer = new WallpaperLayer(tagName);
							if (layer.parseChild(this, parser, layers.size())) 
							{									
								layers.add(layer);									
							}									
						}
						else if ("analogueclock".equalsIgnoreCase(tagName))
						{
							AnalogueClockLayer layer = new AnalogueClockLayer(tagName);
							if (layer.parseChild(this, parser, layers.size())) 
							{									
								layers.add(layer);
							}									
						}
						else if ("digitalclock".equalsIgnoreCase(tagName))
						{
							ClockComponent layer = new ClockComponent(tagName);
							if (layer.parseChild(this, parser, layers.size())) 
							{									
								layers.add(layer);
							}									
						}
						else if ("hourclock".equalsIgnoreCase(tagName))
						{
							HourClockLayer layer = new HourClockLayer(tagName);
							if (layer.parseChild(this, parser, layers.size())) 
							{									
								layers.add(layer);
							}									
						}
						else if ("calendar".equalsIgnoreCase(tagName))
						{
							CalendarLayer layer = new CalendarLayer(tagName);
							if (layer.parseChild(this, parser, layers.size())) 
							{									
								layers.add(layer);
							}									
						}
						else if ("batterylevel".equalsIgnoreCase(tagName))
						{
							BatteryLayer layer = new BatteryLayer(tagName);
							if (layer.parseChild(this, parser, layers.size())) 
							{									
								layers.add(layer);
							}									
						}								
						else if ("battery".equalsIgnoreCase(tagName))
						{
							BatteryLayer layer = new BatteryLayer(tagName);
							if (layer.parseChild(this, parser, layers.size())) 
							{									
								layers.add(layer);
							}									
						}								
						else if ("compass".equalsIgnoreCase(tagName))
						{
							OrientationDial layer = new OrientationDial(tagName);
							if (layer.parseChild(this, parser, layers.size()))
							{									
								layers.add(layer);
							}									
						}								
						else if ("smsbox".equalsIgnoreCase(tagName))
						{
							SmsBoxLayer layer = new SmsBoxLayer(tagName);
							if (layer.parseChild(this, parser, layers.size())) 
							{									
								layers.add(layer);
							}									
						}								
						else if ("actor".equalsIgnoreCase(tagName))
						{
							ActorLayer layer = new ActorLayer(tagName);
							if (layer.parseChild(this, parser, layers.size())) 
							{									
								layers.add(layer);
								// With several actor tags, the last accepted one decides
								// hasActors.
								hasActors = layer.hasActors();
							}									
						}
						else if ("photo".equalsIgnoreCase(tagName))
						{
							PhotoSlideshow layer = new PhotoSlideshow(tagName);
							if (layer.parseChild(this, parser, layers.size())) 
							{									
								layers.add(layer);
                                // photoCount decides both whether the photo thread starts and
                                // whether photoPlayer is kept after loading.
                                photoCount += 1;
							}									
						}								
						else if ("eventnotifier".equalsIgnoreCase(tagName))
						{
							NotifierComponent layer = new NotifierComponent(tagName);
							if (layer.parseChild(this, parser, layers.size())) 
							{									
								layers.add(layer);
							}									
						}								
						else if ("controller".equalsIgnoreCase(tagName))
						{
							SwitchController layer = new SwitchController(tagName);
							if (layer.parseChild(this, parser, layers.size())) 
							{									
								layers.add(layer);
							}									
						}
					}
					
					parser.next();
				}
			}
			catch (Exception ex)
			{
				DrawUtils.logDebug("OSLWEngine.loadLWP() <" + lwpPath + "> exception: " + ex.toString());					
				// A layout failure removes the unpacked files so the next load unpacks them again;
				// the second argument depends on the mode.
				DrawUtils.deleteRecursively(new File(dirName), !standalone);

				return 1004;
			}
			finally
			{					
				// reader is still null if opening the layout file failed; the close error is
				// swallowed.
				try { reader.close(); } catch (Exception ex) { }
			}
			
			loadProgress = 95; 
			imageStore.loadAll();
			loaded = true;
			
			// The usage timer restarts only when a different package is loaded, not on a reload of
			// the same one.
			if (!name.equals(lwpName))
			{
				lastUsedTime = SystemClock.elapsedRealtime();
				DrawUtils.logDebug("OSLWEngine.loadLWP(): update usage");
			}
			
			lwpName = name;
			loadProgress = 99;

			// Saved edits are applied after lwpName is set, because the state file is named after
			// it.
			restoreLayerState();

			// Example: device 480 wide, layout 960 wide and offsetFractionX 0.5 gives offsetX =
			// -(480 * 0.5) = -240. A layout 400 wide on the same device gives (480 - 400) / 2 =
			// 40.
			if (deviceWidth >= screenWidth) offsetX = (deviceWidth - screenWidth) / 2;
			else offsetX = (int)((screenWidth - deviceWidth) * offsetFractionX * -1.0);

			if (deviceHeight >= screenHeight) offsetY = (deviceHeight - screenHeight) / 2;
			else offsetY = (int)((screenHeight - deviceHeight) * offsetFractionY * -1.0);
			
			if (layers != null && layers.size() > 0)
			{
				// The background is fixed at 0,0 when locked; -1,-1 is the value used for no fixed
				// position, as saveLayerState also writes.
				if (lockBackground == 1) ((Screenlet)layers.get(0)).setFixedPosition(0, 0);
				else ((Screenlet)layers.get(0)).setFixedPosition(-1, -1);
				
				// A user image replaces the background only when layer 0 is a "wallpaper" tag. The
				// image is drawn into a new bitmap of the layout size, using the eight source and
				// destination coordinates from computeScaleLayout for the chosen fit mode.
				if (ownBackground == 1 && !"".equals(ownBackgroundImg) && "wallpaper".equalsIgnoreCase(((Screenlet)layers.get(0)).getTag()))
				{
					try
					{
						ScreenletItem item = ((Screenlet)layers.get(0)).getItem(0);									
						Bitmap orig = ((BitmapDrawable)item.getDrawable()).getBitmap();

						int w = screenWidth;
						int h = screenHeight;

						Bitmap image = DrawUtils.loadScaledBitmap(ownBackgroundImg, w, h, false);

						Bitmap newBmp = Bitmap.createBitmap(w, h, orig.getConfig());
						Canvas canvas = new Canvas(newBmp);

						DrawUtils.logDebug("user wp("+ownBackgroundImg+"): " + image.getWidth() + "x" + image.getHeight());
						DrawUtils.logDebug("original wp: " + w + "x" + h);

						int[] coords = DrawUtils.computeScaleLayout(ownBackgroundFitMode, image.getWidth(), image.getHeight(), w, h);
						int srcX1 = coords[0];
						int srcY1 = coords[1];
						int srcX2 = coords[2];
						int srcY2 = coords[3];
						int dstX1 = coords[4];
						int dstY1 = coords[5];
						int dstX2 = coords[6];
						int dstY2 = coords[7];

						DrawUtils.logDebug("src=" + srcX1 + "," + srcY1 + "," + srcX2 + "," + srcY2);
						DrawUtils.logDebug("dst=" + dstX1 + "," + dstY1 + "," + dstX2 + "," + dstY2);

						canvas.drawBitmap(image, new Rect(srcX1, srcY1, srcX2, srcY2), new Rect(dstX1, dstY1, dstX2, dstY2), null);

						BitmapDrawable drawable = new BitmapDrawable(context.getResources(), newBmp);

						item.setDrawable(drawable);
						// The new drawable is also put into the image store under its own key, and
						// both source bitmaps are recycled once drawn.
						imageStore.putDrawable("ext.own_background_img", drawable);
						image.recycle();
						orig.recycle();
					}
					catch (OutOfMemoryError ex) { DrawUtils.logDebug("use own img out of mem exp: "+ex.toString()); }
					catch (Exception ex) { DrawUtils.logDebug("use own img exp: "+ex.toString()); }							
				}
				else if (ownBackgroundColor == 1)
				{
					try
					{
						ScreenletItem item = ((Screenlet)layers.get(0)).getItem(0);									
						Bitmap orig = ((BitmapDrawable)item.getDrawable()).getBitmap();

						Bitmap newBmp = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);

						Canvas canvas = new Canvas(newBmp);

						canvas.drawColor(ownBackgroundColorVal);

						BitmapDrawable drawable = new BitmapDrawable(context.getResources(), newBmp);

						item.setDrawable(drawable);
						imageStore.putDrawable("ext.own_background_img", drawable);																
						
						orig.recycle();
						
						DrawUtils.logDebug("set solid background color: "+ownBackgroundColorVal);
					}
					catch (OutOfMemoryError ex) { DrawUtils.logDebug("use own color out of mem exp: "+ex.toString()); }
					catch (Exception ex) { DrawUtils.logDebug("use own color exp: "+ex.toString()); }							
				}
			}

			// End points are computed after state restore and offsets, so they use the final
			// positions.
			for (Screenlet layer : (Vector<Screenlet>)layers)
			{
				layer.computeShuttleEnds();
			}

			if (!active) startAnimation();
			
			DrawUtils.logDebug("OSLWEngine.loadLWP(): load done!");

			// Without photo layers the photo source opened earlier is closed again.
			if (photoCount <= 0 && photoPlayer != null)
			{
				photoPlayer.close();
				photoPlayer = null;
			}
			
			return 0;
		}
		
		DrawUtils.deleteRecursively(new File(dirName), !standalone);
		
		return ret;
	}

	/**
	 * Applies the properties saved by saveLayerState, keyed by layer index as "sl.<i>.<field>".
	 * Each field has its own try, so a missing key keeps that layer's default. The method returns
	 * early when ensureDirectoryExists fails for the state file.
	 */
	private void restoreLayerState()
	{
		String stateFile = modDir + "/" + lwpName;
		
		if (DrawUtils.ensureDirectoryExists(stateFile, false) == false) return;
		
		try
		{
			Properties p = DrawUtils.loadProperties(stateFile);
			
			for (int i = 0; layers != null && i < layers.size(); i++)
			{
				Screenlet layer = (Screenlet)layers.get(i);

				try { layer.setMaxAlpha(Integer.parseInt(p.getProperty("sl." + i + ".alpha"))); } catch (Exception ex) { }
				try { layer.setFadeSpeed(Integer.parseInt(p.getProperty("sl." + i + ".alphad"))); } catch (Exception ex) { }
				try { layer.zoom(Float.parseFloat(p.getProperty("sl." + i + ".scale"))); } catch (Exception ex) { }
				// x and y are parsed against the layout size, which accepts both the percentage
				// and the pixel forms that saveLayerState writes.
				try { layer.setPosition(DrawUtils.parseSizeSpec(p.getProperty("sl." + i + ".x"), screenWidth), DrawUtils.parseSizeSpec(p.getProperty("sl." + i + ".y"), screenHeight)); } catch (Exception ex) { }
				try { layer.setFixedPosition(DrawUtils.parseSizeSpec(p.getProperty("sl." + i + ".px"), screenWidth), DrawUtils.parseSizeSpec(p.getProperty("sl." + i + ".py"), screenHeight)); } catch (Exception ex) { }
				try { layer.setVelocityX(Integer.parseInt(p.getProperty("sl." + i + ".sx"))); } catch (Exception ex) { }
				try { layer.setVelocityY(Integer.parseInt(p.getProperty("sl." + i + ".sy"))); } catch (Exception ex) { }
				try { layer.setSpin(Integer.parseInt(p.getProperty("sl." + i + ".r"))); } catch (Exception ex) { }
				try { layer.setRotation(Integer.parseInt(p.getProperty("sl." + i + ".a"))); } catch (Exception ex) { }
				try { layer.setHidden(p.getProperty("sl." + i + ".d").equals("1")); } catch (Exception ex) { }
				try { layer.setTint(Integer.parseInt(p.getProperty("sl." + i + ".cf"))); } catch (Exception ex) { }
				try { layer.setComponent(p.getProperty("sl." + i + ".sc", "")); } catch (Exception ex) { }
			}			
		}
		catch (Exception ex) { }
	}
	
	/**
	 * Returns 0 unless the engine is active and a layer is selected.
	 */
	public final int getSelectedLayerX()
	{
		if (!active) return 0;
		
		if (selectedIndex < 0 || layers == null) return 0;
		
		Screenlet layer = (Screenlet)layers.get(selectedIndex);
		return layer.getVelocity().x;
	}

	public final int getSelectedLayerY()
	{
		if (!active) return 0;
		
		if (selectedIndex < 0 || layers == null) return 0;
		
		Screenlet layer = (Screenlet)layers.get(selectedIndex);
		return layer.getVelocity().y;
	}

	public final int getSelectedSpin()
	{
		if (!active) return 0;
		
		if (selectedIndex < 0 || layers == null) return 0;
		
		Screenlet layer = (Screenlet)layers.get(selectedIndex);
		return layer.getSpin();
	}
	
	/**
	 * Writes every layer's editable state to a properties file named after the package in modDir,
	 * and returns false if writing fails. A failed write deletes the partial file.
	 */
	public final boolean saveLayerState()
	{
		String stateFile = modDir + "/" + lwpName;
		Properties p = new Properties();
		boolean ret = true;
		Screenlet layer;
		int alpha;
		int fadeSpeed;
		float scale;
		Rect r;
		int rotation;
		int spin;
		int tint;
		Point fixed;
		Point velocity;
		String component;
		String hidden;
		
		for (int i = 0; layers != null && i < layers.size(); i++)
		{
			layer  = (Screenlet)layers.get(i);

			alpha = layer.getMaxAlpha();
			fadeSpeed = layer.getFadeSpeed();
			scale = layer.getScale();
			r = layer.getRect();
			// the photo layer is kept inside its border: the frame saved is the one with the border
			if ("photo".equals(layer.getTag())) r.inset(-photoBorder, -photoBorder);
			fixed = layer.getFixedPosition();
			velocity = layer.getVelocity();
			rotation = layer.getRotation();
			spin = layer.getSpin();
			tint = layer.getTint();
			component = layer.getComponent();
			hidden = layer.isHidden() ? "1" : "0";

			p.setProperty("sl." + i + ".alpha", String.valueOf(alpha));
			p.setProperty("sl." + i + ".scale", String.valueOf(scale));

			// When the layout matches the device, positions are stored as percentages. Example:
			// left 120 on width 480 gives "25.0%", and the fixed position is saved as -1.
			// Otherwise pixel values and the fixed point are stored.
			if (screenWidth == deviceWidth && screenHeight == deviceHeight)
			{
				p.setProperty("sl." + i + ".x", String.valueOf(r.left * 100f / screenWidth) + "%");
				p.setProperty("sl." + i + ".y", String.valueOf(r.top * 100f / screenHeight) + "%");
				
				p.setProperty("sl." + i + ".px", String.valueOf(-1));
				p.setProperty("sl." + i + ".py", String.valueOf(-1));
			}
			else
			{
				p.setProperty("sl." + i + ".x", String.valueOf(r.left));
				p.setProperty("sl." + i + ".y", String.valueOf(r.top));

				p.setProperty("sl." + i + ".px", String.valueOf(fixed.x));
				p.setProperty("sl." + i + ".py", String.valueOf(fixed.y));
			}
			
			p.setProperty("sl." + i + ".sx", String.valueOf(velocity.x));
			p.setProperty("sl." + i + ".sy", String.valueOf(velocity.y));

			p.setProperty("sl." + i + ".a", String.valueOf(rotation));
			p.setProperty("sl." + i + ".r", String.valueOf(spin));			

			p.setProperty("sl." + i + ".alphad", String.valueOf(fadeSpeed));
			p.setProperty("sl." + i + ".d", hidden);
			p.setProperty("sl." + i + ".cf", String.valueOf(tint));
			p.setProperty("sl." + i + ".sc", component == null ? "" : component);
		}
		
		FileOutputStream out = null;
		try { out = new FileOutputStream(stateFile); p.store(out, ""); out.close(); }
		catch (Exception ex) { try { out.close(); } catch (Exception closeEx) { } new File(stateFile).delete(); ret = false; }
		
		return ret;
	}
	
	public final String getLwpName() { return lwpName; }

	/**
	 * Seconds since the last package change or the last resetUsageTimer call.
	 */
	public final long getElapsedSeconds() { return (SystemClock.elapsedRealtime() - lastUsedTime) / 1000; }

	public final void resetUsageTimer() { lastUsedTime = SystemClock.elapsedRealtime(); }
	
	/**
	 * Does nothing until a package is loaded. A finished Thread cannot be started again, so a new
	 * one is made whenever the old thread is neither alive nor NEW. The photo thread starts only
	 * when there are photo layers.
	 */
	public final void startAnimation()
	{
		if (loaded)
		{
			animating = true;
			
			if (animationThread == null) animationThread = new Thread(animationRunnable);

			if (!animationThread.isAlive())
			{
				if (animationThread.getState() != Thread.State.NEW) animationThread = new Thread(animationRunnable);
				animationThread.start();
			}
			
			if (photoCount > 0) 
			{
				if (photoThread == null) photoThread = new Thread(photoRunnable);

				if (!photoThread.isAlive())
				{
					if (photoThread.getState() != Thread.State.NEW) photoThread = new Thread(photoRunnable);
					photoThread.start();
				}				
			}
			
			DrawUtils.logDebug("startAnimation: "+animating);
		}
	}
	
	/**
	 * Only clears the animating flag; no thread is interrupted or joined here.
	 */
	public final void stopAnimation()
	{
		if (animating) 
		{
			animating = false;
			DrawUtils.logDebug("stopAnimation called: "+animating);
		}
	}
	
	public final BitmapStore getImageStore() { return imageStore; }
	
	/**
	 * It is 0 before loading and after close, when the sound store is null.
	 */
	public final int getSoundCount() { return soundStore == null ? 0 : soundStore.loadedCount(); }
        public final int getPhotoCount() { return photoCount; }
	
	public final FontStore getFontStore() { return fontStore; }
	
	public final SoundPlayer getSoundStore() { return soundStore; }
        
     public final PhotoSource getPhotoPlayer() { return photoPlayer; }	
     
	public final Context getContext() { return context; }
	
	public final boolean isActive() { return active; }
	
	/**
	 * Reports -1 while not active, even if selectedIndex holds an index.
	 */
	public final int getSelectedIndex() { return !active ? -1 : selectedIndex; }
	
	public final void clearSelection() { if (active) selectedIndex = -1; }

	/**
	 * Reloads the package named in defaultFile. It returns 1007 while busy, 1000 if a directory is
	 * missing or no name can be read, and 1001 if defaultFile is missing; otherwise it returns the
	 * loadLwp result. busy is cleared in finally on every exit.
	 */
	public final synchronized int reload()
	{
		if (busy) return 1007;
		
		try
		{
			busy = true;
			loaded = false;
			if (!DrawUtils.ensureDirectoryExists(lwpDir, true) || 
					!DrawUtils.ensureDirectoryExists(tempDir, true) || 
					!DrawUtils.ensureDirectoryExists(modDir, true)) return 1000;

			if (!DrawUtils.ensureDirectoryExists(defaultFile, false)) return 1001;

			String name = readDefaultName();
			if (name == null) return 1000;

			return loadLwp(name);
		}
		finally
		{
			busy = false;
		}
	}

	/**
	 * Same checks as reload, but loads the given name instead of reading defaultFile.
	 */
	public final synchronized int load(String name)
	{
		if (busy) return 1007;
		
		try
		{
			busy = true;
			loaded = false;
			
			if (!DrawUtils.ensureDirectoryExists(lwpDir, true) || !DrawUtils.ensureDirectoryExists(tempDir, true) || 
					!DrawUtils.ensureDirectoryExists(modDir, true)) return 1000;

			if (!DrawUtils.ensureDirectoryExists(defaultFile, false)) return 1001;

			return loadLwp(name);
		}
		finally
		{
			busy = false;
		}
	}

     /**
      * Stops animation and releases the image, sound and photo stores, setting each to null so its
      * getter reports none. The layers stay in the list but each gets onRelease.
      */
     public final synchronized void close()
	{
		DrawUtils.logDebug("OSLEEngine.close(): closing engine");
		
		stopAnimation();
		loaded = false;
		
		if (imageStore != null) 
		{
			imageStore.release();
			imageStore = null;
		}
		
		if (soundStore != null) 
		{
			soundStore.release();
			soundStore = null;
		}
        
		if (photoPlayer != null) 
		{
			photoPlayer.close();
			photoPlayer = null;
		}        
        
		if (layers != null) for (int i = 0; i < layers.size(); i++) ((Screenlet)layers.get(i)).onRelease();
	}
	
	public final boolean isBusy() { return busy; }
	
	/**
	 * Maps loadLwp, reload and load codes to string resources; any unlisted code, including 1007,
	 * gives the generic message.
	 */
	public final String getErrorMessage(int error)
	{
		String ret = "";
		
		switch (error)
		{
			case 0: ret = context.getString(R.string.errnone); break;
			case 1001: ret = context.getString(R.string.errnodefault); break;
			case 1000: ret = context.getString(R.string.errio); break;
			case 1002: ret = context.getString(R.string.errlwpfile); break;
			case 1003: ret = context.getString(R.string.errbmp); break;
			case 1004: ret = context.getString(R.string.errlwpxml); break;				
			default: ret = context.getString(R.string.errgeneric); break;
		}
		
		return ret;
	}	
	
	public final boolean isSelectedPinned()
	{
		if (!active) return false;
		
		if (selectedIndex < 0 || layers == null) return false;
		
		Screenlet layer = (Screenlet)layers.get(selectedIndex);
		return layer.isPinned();
	}

	/**
	 * Returns -1 when more than half the selected layer is past the left edge, 1 when more than
	 * half is past the right edge, else 0. Example: width 100 and left -60 gives -60 < -50, so -1.
	 */
	public final int getSelectedEdge()
	{
		int ret = 0;
		
		if (!active || selectedIndex < 0 || layers == null) return 0;
		
		Rect rect = ((Screenlet)layers.get(selectedIndex)).getBounds();
		int xoff = (rect.right - rect.left) / 2;
		
		if (rect.left < (0 - xoff)) ret = -1;
		else if (rect.right > xoff + deviceWidth) ret = 1;
		
		return ret;
	}

	/**
	 * Calls restorePosition on every layer, selected or not, and only while active.
	 */
	public final void resetLayers()
	{
		if (!active || layers == null) return;
		
		for (Screenlet layer : (Vector<Screenlet>)layers)
		{
			layer.restorePosition();
		}
	}

	public final float getSelectedScale()
	{
		if (!active) return 1.0f;
		
		if (selectedIndex < 0 || layers == null) return 1.0f;
		
		Screenlet layer = (Screenlet)layers.get(selectedIndex);
		return layer.getScale();
	}

	/**
	 * The fallbacks are 255 for alpha and fade speed, 0 for rotation and tint.
	 */
	public final int getSelectedAlphaValue()
	{
		return !active || selectedIndex < 0 || layers == null ?  255 : ((Screenlet)layers.get(selectedIndex)).getMaxAlpha();		
	}

	public final int getSelectedFadeSpeed()
	{
		return !active || selectedIndex < 0 || layers == null ?  255 : ((Screenlet)layers.get(selectedIndex)).getFadeSpeed();
	}

	public final int getSelectedRotation()
	{
		return !active || selectedIndex < 0 || layers == null ? 0 : ((Screenlet)layers.get(selectedIndex)).getRotation();		
	}
	
	public final int getSelectedTint()
	{
		return !active || selectedIndex < 0 || layers == null ?  0 : ((Screenlet)layers.get(selectedIndex)).getTint();		
	}
	
	public final void setSelectedScale(float scale)
	{
		if (!active || selectedIndex < 0 || layers == null) return;

		Screenlet layer = (Screenlet)layers.get(selectedIndex);
		layer.zoom(scale);
	}

	public final void setSelectedAlpha(int alpha)
	{
		if (!active || selectedIndex < 0 || layers == null) return;

		Screenlet layer = (Screenlet)layers.get(selectedIndex);
		layer.setMaxAlpha(alpha);
	}

	public final void setSelectedFadeSpeed(int fadeSpeed)
	{
		if (!active || selectedIndex < 0 || layers == null) return;

		Screenlet layer = (Screenlet)layers.get(selectedIndex);
		layer.setFadeSpeed(fadeSpeed);
	}

	/**
	 * Velocity cannot be changed while the selected layer is pinned.
	 */
	public final void setSelectedX(int velocityX) 
	{
		if (!active || selectedIndex < 0 || isSelectedPinned() || layers == null) return;
		
		Screenlet layer = (Screenlet)layers.get(selectedIndex);
		layer.setVelocityX(velocityX);
	}	

	public final void setSelectedY(int velocityY)
	{
		if (!active || selectedIndex < 0 || isSelectedPinned() || layers == null) return;
		
		Screenlet layer = (Screenlet)layers.get(selectedIndex);
		layer.setVelocityY(velocityY);
	}	

	public final void setSelectedSpin(int spin) 
	{
		if (!active || selectedIndex < 0 || layers == null) return;
		
		Screenlet layer = (Screenlet)layers.get(selectedIndex);
		layer.setSpin(spin);
	}	

	public final void translateSelected(int dx, int dy)
	{
		if (!active || selectedIndex < 0 || layers == null) return;
		
		Screenlet layer = (Screenlet)layers.get(selectedIndex);
		layer.translate(dx, dy);
	}	

	public final void setSelectedTint(int tint)
	{
		if (!active || selectedIndex < 0 || layers == null) return;
		
		Screenlet layer = (Screenlet)layers.get(selectedIndex);
		layer.setTint(tint);
	}	

	public final void setSelectedHidden(boolean hidden)
	{
		if (!active || selectedIndex < 0 || layers == null) return;
		
		Screenlet layer = (Screenlet)layers.get(selectedIndex);
		layer.setHidden(hidden);
	}	

	public final void setSelectedRotation(int rotation) 
	{
		if (!active || selectedIndex < 0 || layers == null) return;
		
		Screenlet layer = (Screenlet)layers.get(selectedIndex);
		layer.setRotation(rotation);
	}	
	
	public final void setSelectedComponent(String text)
	{
		if (!active || selectedIndex < 0 || layers == null) return;
		
		Screenlet layer = (Screenlet)layers.get(selectedIndex);
		layer.setComponent(text);
	}

	public final String getSelectedComponent()
	{
		if (!active || selectedIndex < 0 || layers == null) return "";
		
		Screenlet layer = (Screenlet)layers.get(selectedIndex);
		return layer.getComponent();
	}	

	/**
	 * Pinning also zeroes both velocities so the layer stays put; unpinning calls restorePosition.
	 */
	public final void setSelectedPinned(boolean pinned)
	{
		if (!active || selectedIndex < 0 || layers == null) return;
		
		if (pinned)
		{
			((Screenlet)layers.get(selectedIndex)).pinPosition();
			((Screenlet)layers.get(selectedIndex)).setVelocityX(0);
			((Screenlet)layers.get(selectedIndex)).setVelocityY(0);
		}
		else
		{
			((Screenlet)layers.get(selectedIndex)).restorePosition();
		}
	}
	
	public final boolean isSelectedHidden()
	{
		return !active || selectedIndex < 0 || layers == null ?  false : ((Screenlet)layers.get(selectedIndex)).isHidden();		
	}

	/**
	 * Sets the text of a layer by index, unlike the selection setters, and works even when not
	 * active. Indices out of range are ignored.
	 */
	public final void setLayerText(String text, int index)
	{
		if (layers == null || index >= layers.size() || index < 0) return;
		
		((Screenlet)layers.get(index)).setComponent(text);
	}
	
	public final void setActive(boolean flag) { active = flag; }
	
	// picks the topmost layer above the background that contains the point
	public final int selectLayerAt(int x, int y)
	{
		// The loop stops at index 1, so the background can never be selected. If no layer contains
		// the point, the previous selection is kept and returned.
		if (!active || layers == null) return -1;
		
		for (int i = layers.size() - 1; i > 0; i--)
		{
			if (((Screenlet)layers.get(i)).getBounds().contains(x, y))
			{
				selectedIndex = i;
				break;
			}
		}
		
		return selectedIndex;
	}
	
	/**
	 * Hidden and confirmable layers are left unchanged. On enable, every switch controller applies
	 * its switch, and then animation starts; on disable, animation stops.
	 */
	public final void setLayersEnabled(boolean enabled)
	{
		Screenlet layer;
		
		for (int i = 0; layers != null && i < layers.size(); i++)
		{
			layer = (Screenlet)layers.get(i);
			
			if (layer.isHidden() || layer.isConfirmable()) continue;
			
			layer.setActive(enabled);
		}
		for (int i = 0; enabled && layers != null && i < layers.size(); i++)
			if (layers.get(i) instanceof SwitchController) ((SwitchController)layers.get(i)).applySwitch();
		
		if (enabled) startAnimation();
		else stopAnimation();
	}
	
	public final void setVisible(boolean flag) { visible = flag; }
	
	public final boolean isLoaded() { return loaded; }
	
	/**
	 * Shakes closer than 3000 ms to the last accepted one are ignored, and nothing happens unless
	 * the supportinteractive resource is "1".
	 */
	public final void onShake()
	{
	    Thread thread;

	    if (context.getString(R.string.supportinteractive).equals("1") && (System.currentTimeMillis() - lastShakeTime) >= 3000)
		{
			DrawUtils.logDebug("OSLWEngine.onShake(): shake detected");
			
	        thread = new Thread(shakeRunnable);
	        thread.setPriority(Thread.MIN_PRIORITY);
	        thread.start();
	        
	        lastShakeTime = System.currentTimeMillis();
		}
	}
	
	// events
	public final boolean onTouchDown(int x, int y)
	{
		boolean ret = false;
		
		if (!context.getString(R.string.supportinteractive).equals("1")) return ret;
		
		if (layers != null)
		{
			for (int i = layers.size() - 1; i >= 0; i--)
			{
				Screenlet layer = (Screenlet)layers.get(i);
				
				if (layer.isHidden() || layer.isConfirmable()) continue;
				
				if (layer.getBounds().contains(x, y))
				{
					if (layer.onTouch(x, y)) return true;
				}
			}
		}
		
		return ret;
	}

	/**
	 * Same top-down search as onTouchDown, calling onDrag instead.
	 */
	public final boolean onTouchMove(int x, int y)
	{
		boolean ret = false;
		
		if (!context.getString(R.string.supportinteractive).equals("1")) return ret;
		
		if (layers != null)
		{
			for (int i = layers.size() - 1; i >= 0; i--)
			{
				Screenlet layer = (Screenlet)layers.get(i);
				
				if (layer.isHidden() || layer.isConfirmable()) continue;
				
				if (layer.getBounds().contains(x, y))
				{
					if (layer.onDrag(x, y)) return true;
				}
			}
		}
		
		return ret;
	}

	/**
	 * Layers whose bounds miss the device area are skipped. While active, a frame is drawn around
	 * each layer: pinned, moving and hidden layers get their own icons, and the background (index
	 * 0) gets no plain frame.
	 */
	public final void drawLayers(Canvas canvas)
	{
		if (layers == null) return;
	
		for (int i = 0; i < layers.size(); i++)
		{
			Screenlet layer = (Screenlet)layers.get(i);
			boolean isSelectedLayer = selectedIndex == i;

			Rect rect = layer.getBounds();
			if (!rect.intersect(0, 0, deviceWidth, deviceHeight)) continue;

			// Hidden layers are not painted, but while active they still get the frame below, so
			// they can be found and shown again.
			if (!layer.isHidden() &&  !layer.isConfirmable()) layer.draw(canvas, paint);
			if (!active) continue;

			if (layer.isPinned()) DrawUtils.drawSelectionFrame(context, canvas, paint, rect, DrawUtils.DELETE, isSelectedLayer);
			else if (layer.isMoving()) DrawUtils.drawSelectionFrame(context, canvas, paint, rect, DrawUtils.FAV, isSelectedLayer);
			else
			{
				if (layer.isHidden()) DrawUtils.drawSelectionFrame(context, canvas, paint, rect, DrawUtils.NOTIMPL, isSelectedLayer);
				else if (i > 0) DrawUtils.drawSelectionFrame(context, canvas, paint, rect, -1, isSelectedLayer);
			}							
		}
	}
    
	/**
	 * Draws only the background layer's bitmap, scaled to the layout size, shifted by -x,-y and
	 * rotated about the canvas centre. When the background is locked, the layout offsets are added
	 * to x and y first.
	 */
	public final void drawWallpaper(Canvas canvas, int x, int y, int rotation, Paint p, Matrix m)
	{
		if (!loaded || layers == null) return;
		
		if (lockBackground == 1)
		{
			x += offsetX;
			y += offsetY;			
		}
		
		ScreenletItem item = ((Screenlet)layers.get(0)).getItemAt(0);
		Bitmap bitmap = ((BitmapDrawable)item.getDrawable()).getBitmap();

		canvas.save();
		m.reset();
		// Scaling is applied before translation, so x and y are in layout pixels. This also
		// stretches a 1x1 colour bitmap to the full layout.
		m.postScale((float)screenWidth / bitmap.getWidth(), (float)screenHeight / bitmap.getHeight());
		m.postTranslate(-x, -y);
		if (rotation != 0) m.postRotate(-rotation, canvas.getWidth() / 2, canvas.getHeight() / 2);
		canvas.drawBitmap(bitmap, m, p);
		canvas.restore();
	}
}
