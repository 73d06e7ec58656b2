/*
 * Static helpers for a live wallpaper. They install an encoded skin package in a fixed order:
 * clear the target directory, XOR-decode the stream into a temporary file, strip its
 * length-prefixed header, then unzip it in place. They draw overlays, selection frames and an
 * animated splash screen, keeping decoded bitmaps in static arrays that are filled lazily on first
 * use. They also keep key/value data in properties files, fetch HTTP content into a file cache,
 * and start dialogs or background threads. Shared state lives in WallpaperEngine's static fields:
 * load progress, list, default and cache file paths, and device size.
 */
package com.sylerix.diy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Final class with only static members; its bitmap caches are static fields shared by every caller
 * and are never cleared here.
 */
public final class DrawUtils {

	/**
	 * Action code compared in drawSelectionFrame: it picks a red dashed frame and is also a valid
	 * index into actionIconCache.
	 */
	public static int DELETE = 0;
	/**
	 * Action code that gives the selection frame a green dashed outline.
	 */
	public static int FAV = 1;
	public static int NOTIMPL = 2;
	private static int[] actionIconIds = { 
			R.drawable.pin, R.drawable.animate, R.drawable.delete  };
	/**
	 * Parallel to actionIconIds: slot i holds the decoded bitmap for actionIconIds[i] once
	 * drawSelectionFrame has needed it, and null before that.
	 */
	private static Bitmap[] actionIconCache = new Bitmap[actionIconIds.length];

	/**
	 * Seeded from the clock, so each process start produces a different sequence.
	 */
	private static Random random = new Random(System.currentTimeMillis());

	/**
	 * Indexed as [photoSource - 1][frame]: row 0 holds the source-1 icons and row 1 the source-2
	 * icons, with up to four animation frames each.
	 */
	private static Bitmap[][] overlayBitmaps = new Bitmap[2][4];
	/**
	 * Draws dashes three pixels long separated by three-pixel gaps, starting at phase 0.
	 */
	private static DashPathEffect dashPathEffect = new DashPathEffect(
			new float[] { 3, 3 }, 0);
	/**
	 * method to get a random number
	 * 
	 * @param max
	 * @return
	 */
	public static int nextRandom(int max) {
		// Returns a value from 0 to max - 1; Random.nextInt rejects a max of zero or below with an
		// IllegalArgumentException.
		return random.nextInt(max);
	}

	/**
	 * installs skin into given destination directory. Returns 0 on success,
	 * 1000 if the directory can not be cleared, 1002 if the installation
	 * failed
	 * 
	 * @return success or failure
	 */
	public static int installEncryptedPackage(InputStream inputStream,
			String destinationDirectory) {
		int xorKey[] = { 0, 0, 0, 0, 0, 0, 0, 0 }; // XOR key
		// Progress starts at 40 and rises by 10 after each of the first two stages, so the stages
		// report 40, 50 and 60.
		int offset = 40;

		int returnValue = 0;
		// Passing false empties the directory but keeps the directory itself, so the temporary
		// file and the unzipped content can be written into it.
		if (!deleteRecursively(new File(destinationDirectory), false)) {
			returnValue = 1000;
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		} else {
			// Published through a static field so that other code can read how far the
			// installation has come.
			WallpaperEngine.loadProgress = offset;
			// temporary file
			String tempPath = destinationDirectory + "/"
					+ System.currentTimeMillis();

			// decodes the stream into the temporary file
			if (!writeXorStream(inputStream, tempPath, xorKey))
				return 1002;
			WallpaperEngine.loadProgress = offset + 10;

			// strip the header of the temporary file
			if (!stripHeaderInPlace(tempPath))
				return 1002;
			WallpaperEngine.loadProgress = offset + 20;

			// extract zip file and delete temporary file
			boolean unzipped = unzipArchive(tempPath, destinationDirectory);
			// The temporary file is deleted whether or not unzipping succeeded, and before the
			// result is checked.
			new File(tempPath).delete();
			if (!unzipped)
				return 1002;
		}
		return returnValue;
	}

	/**
	 * Parses an absolute value or a percentage of maxValue with an optional
	 * "+n" or "-n" offset, e.g. "50%+10"
	 * 
	 * @param stringValue
	 * @param maxValue
	 * @return
	 */
	public static int parseSizeSpec(String stringValue, int maxValue) {
		// A value without '%' is read as a plain integer, and any offset text makes parseInt throw
		// NumberFormatException.
		if (stringValue.indexOf('%') < 0) {
			return Integer.parseInt(stringValue);
		}
		float size;
		// Example: "50%+10" with maxValue 800 splits into "50" and "+10"; 800 * 50 / 100 = 400,
		// and adding 10 gives 410. "50%" alone splits into one part and gives 400.
		String[] valueArr = stringValue.split("%");
		size = maxValue;
		size = size * Float.parseFloat(valueArr[0]) / 100;
		if (valueArr.length == 2) {
			// Any sign character other than '+' subtracts, because only the characters after the
			// first one are parsed as the amount.
			if (valueArr[1].charAt(0) == '+') {
				size += Integer.parseInt(valueArr[1].substring(1));
			} else {
				size -= Integer.parseInt(valueArr[1].substring(1));
			}
		}
		// The cast truncates toward zero, so 33.3% of 100 gives 33.
		return (int) size;
	}

	/**
	 * Calculating the scale factor
	 * 
	 * @param path
	 *            Source path
	 * @param destWidth
	 *            scale width
	 * @param destHeight
	 *            scale height
	 * @return scale factor
	 */
	public static int calculateSampleSize(String path, int destWidth,
			int destHeight) {
		// Stays 1 (no subsampling) when the bounds cannot be read, when either target size is zero
		// or below, or when the image is not larger than the target in both dimensions.
		int sampleSize = 1;
		int[] imageDim = readImageBounds(path);
		if (imageDim != null && imageDim[0] > destWidth
				&& imageDim[1] > destHeight && destWidth > 0 && destHeight > 0) {
			int tmpsampleSize = 1;
			// Halves both dimensions until one of them no longer exceeds its target. The last
			// doubling is then undone, so the decoded image stays at least as large as the target
			// in one dimension.
			while (imageDim[0] > destWidth && imageDim[1] > destHeight) {
				imageDim[0] /= 2;
				imageDim[1] /= 2;
				tmpsampleSize *= 2;
			}
			// Example: 1600x1200 for a 400x300 target halves to 800x600 (factor 2) and then to
			// 400x300 (factor 4); the loop stops there and the result is 4 / 2 = 2.
			sampleSize = tmpsampleSize / 2;
		}
		return sampleSize;
	}

	/**
	 * Index of name in names ignoring case, -1 if not found
	 * 
	 * @param name
	 * @param names
	 * @return
	 */
	public static int indexOfIgnoreCase(String name, String[] names) {
		// A null array gives -1; otherwise the index of the first case-insensitive match is
		// returned.
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				if (names[i].equalsIgnoreCase(name))
					return i;
			}
		}
		return -1;
	}

	/**
	 * 
	 * @param path
	 *            , the path of the file/bitmap
	 * @param width
	 *            new width of the image
	 * @param height
	 *            , new height of the image
	 * @param scaleImage
	 *            , determines whether the image needs to be scaled (true/false)
	 * @return
	 */
	public static Bitmap loadScaledBitmap(String path, int width,
			int height, boolean scaleImage) {
		Bitmap bitmap = null;
		try {
			// A missing file returns null at once, without decoding.
			if (new File(path).exists()) {

				BitmapFactory.Options options = new BitmapFactory.Options();
				// Subsampling first keeps the decoded bitmap near the requested size, so the exact
				// rescale below starts from a smaller image.
				options.inSampleSize = calculateSampleSize(path, width, height);
				// Turns off density scaling, so the decoded size depends only on the file and
				// inSampleSize.
				options.inScaled = false;

				bitmap = BitmapFactory.decodeFile(path, options);

				if (scaleImage && bitmap != null) {
					if (bitmap.getWidth() != width
							|| bitmap.getHeight() != height) {
						// When either target dimension is 0, the subsampled bitmap is returned at
						// whatever size it decoded to.
						if (width == 0 || height == 0) {

						} else {
							Bitmap unscaled = bitmap;
							bitmap = Bitmap.createScaledBitmap(bitmap,
									width, height, true);
							// The intermediate bitmap is recycled right away to release its pixel
							// memory. The variable already refers to the scaled copy.
							unscaled.recycle();
						}
					}
				}

			} else {
				bitmap = null;
			}
		} catch (OutOfMemoryError oome) {

		}
		// An OutOfMemoryError while decoding leaves null here; one while scaling leaves the
		// unscaled decode, which is returned instead.
		return bitmap;
	}

	/**
	 * sends a POST request and returns the content of the response
	 * 
	 * @param httpurl
	 * @param postParameters
	 * @return
	 */
	public static InputStream openPostStream(final String httpurl,
			final List postParameters) {
		// Returns null when the request yields no response or when its entity content cannot be
		// opened.
		HttpResponse response = new HttpRequestTask(httpurl)
				.executeWithParams(postParameters);
		if (response != null) {
			try {
				return response.getEntity().getContent();
			} catch (final Exception e) {
			}
		}
		return null;
	}
	
	/**
	 * it converts the number to strings 
	 * @param context
	 * @param secondsDiff
	 * @return
	 */
	public static String formatTimeAgo(Context context, int secondsDiff){
		// Thresholds run in seconds: under 60, under an hour, under a day, under a week, under 30
		// days and under 365 days. Each unit count uses integer division, and the count 1 selects
		// the singular string.
		if(secondsDiff < 60){ // second
			int seconds = secondsDiff;
			return seconds+" "+context.getString(seconds == 1 ? R.string.secondago : R.string.secondsago);
		}else if(secondsDiff < 3600){ // minute
			int minutes = secondsDiff / 60;
			return minutes+" "+context.getString(minutes == 1 ? R.string.minuteago : R.string.minutesago);
		}else if(secondsDiff < 24 * 3600){ // hour
			int hours = secondsDiff / 3600;
			return hours+" "+context.getString(hours == 1 ? R.string.hourago : R.string.hoursago);
		}else if(secondsDiff < 7 * 24 * 3600){ // day
			int days = secondsDiff / (24 * 3600);
			return days+" "+context.getString(days == 1 ? R.string.dayago : R.string.daysago);
		}else if(secondsDiff < 30 * 24 * 3600){ // week
			int weeks = secondsDiff / (7 * 24 * 3600);
			return weeks+" "+context.getString(weeks == 1 ? R.string.weekago : R.string.weeksago);
		}else if(secondsDiff < 365 * 24 * 3600){ // month
			int months = secondsDiff / (30 * 24 * 3600);
			return months+" "+context.getString(months == 1 ? R.string.monthago : R.string.monthsago);
		}else{ // year
			int years = secondsDiff / (365 * 24 * 3600);
			return years+" "+context.getString(years == 1 ? R.string.yearago : R.string.yearsago);
		}
	}
	
	
	/**
	 * 
	 * @param context
	 * @param number
	 * @return if the number exist in the contacts return the contacts name otherwise
	 * return the number
	 */
    public static String lookupContactName(Context context, String number) {
        // Stays null only when number is null.
        String retval = null;
        if (number != null) {
            // The number is URI-encoded and appended to the phone lookup filter URI, so the
            // contacts provider matches it against stored numbers.
            Uri lookupUri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI, 
                    Uri.encode(number));
            
            Cursor cursor = context.getContentResolver().query(
                    lookupUri, 
                    new String[]{ContactsContract.Data._ID,
                            ContactsContract.PhoneLookup.DISPLAY_NAME,
                            ContactsContract.PhoneLookup.LOOKUP_KEY }, 
                    null, null, null);
            try {
                // Only the first matching row is read, and its display name is column 1 of the
                // projection.
                if (cursor!= null && cursor.getCount()>0){
                    // 'We have contact names
                    cursor.moveToFirst();
                    long contactId = cursor.getLong(0);
                    String keyContactLookup = String.valueOf(contactId);
                    retval = cursor.getString(1);
                }else{
                    // With no match, or with a null cursor, the caller gets the input number back
                    // unchanged.
                    retval = number;
                }
            } finally {
                // The cursor is closed in finally so that it is released even if reading a column
                // throws.
                if (cursor != null) {
                	cursor.close();
                }
            }
        }
        return retval;
    }

	/**
	 * Reads the first line of a text file
	 * 
	 * @param filename
	 * @return the first line or null
	 */
	public static String readFirstLine(String filename) {
		// Returns null when the file cannot be opened or read, and also when it is empty, since
		// readLine gives null at end of stream.
		String line = null;
		BufferedReader reader = null;
		FileReader fileReader = null;
		try {
			fileReader = new FileReader(filename);
			reader = new BufferedReader(fileReader);
			line = reader.readLine();
		} catch (Exception e) {
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
			}
			try {
				fileReader.close();
			} catch (Exception e) {
			}
		}
		return line;
	}
	
	/**
	 * Formats the date with the given pattern, "yyyyMMdd HH:mm:ss" if the
	 * pattern is null or empty
	 * @param pattern
	 * @return
	 */
	public static String formatDate(String pattern, Date date) {
		// Null and empty patterns both fall back to the default, so callers can pass either one.
		if (pattern == null || pattern.length() == 0) {
			pattern = "yyyyMMdd HH:mm:ss";
		}
		// A new formatter is made on each call and uses the default locale.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		return formatter.format(date);
	}
	/**
	 * Parses XML into a map from element name to element text
	 * @param inStream
	 * @return
	 */
	 public static Hashtable parseXmlToMap(InputStream inStream) {
		 if(inStream == null){
			 try {
				 inStream.close();
			 } catch (Exception e) {
			 }
			 return null;
		 }else{
			 try {
				 Hashtable<String, String> map = new Hashtable<String, String>();
				 XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				 factory.setNamespaceAware(true);
				 XmlPullParser parser = factory.newPullParser();

				 parser.setInput(inStream, null);
				 // Text is keyed by the most recent start tag name. Text before any start tag goes
				 // under the empty string, and later text for the same name replaces the earlier
				 // value.
				 String currentTag = "";
				 while (parser.getEventType()!=XmlPullParser.END_DOCUMENT) {
					 switch(parser.getEventType()) {

					 case XmlPullParser.START_TAG:
						 currentTag = parser.getName();
						 break;

					 case XmlPullParser.TEXT:
						 map.put(currentTag, parser.getText());
						 break;
					 }
					 parser.next();
				 }
				 // Returns the map once the END_DOCUMENT event is reached; any parser exception
				 // returns null instead.
				 return map;
			 } catch (Exception e) {
				 return null;
			 } finally {
				 try {
					 // The input stream is closed here on every path, so the caller must not reuse
					 // it.
					 inStream.close();
				 } catch (Exception e) {
				 }
			 }
		 }
	 }
	 
	 /**
	  * Loads properties from the given stream and always closes it. Returns null if loading fails.
	  */
	 public static Properties readProperties(FileInputStream inputStream){
		 try {
			 Properties properties = new Properties();
			 properties.load(inputStream);
			 return properties;
		 } catch (Exception e) {
			 return null;
		 } finally {
			 try {
				 inputStream.close();
			 } catch (Exception e) {
			 }
		 }
	 }
	 
   /**
    * Sets the skin file, shows a ProgressDialog and runs the task in a
    * background thread
    * 
    * @param context
    * @param filename
    */
	public static void showProgressAndRun(final Activity context,
			final String filename) {
		// The skin name is written and broadcast before the progress dialog appears.
		DrawUtils.notifyWallpaperChanged(context, filename);

		// Indeterminate and not cancelable, so the user cannot dismiss it while the background
		// task runs.
		final ProgressDialog progressDialog = ProgressDialog.show(context,
				null, context.getString(R.string.plswait), true, false);

		// The dialog is handed to the task so that it can be dealt with once the work is done.
		Thread thread = new Thread(new OpenUsageTask(filename, context,
				progressDialog));
		thread.start();
	}
	
	/**
	 * Draws one frame of an icon at the canvas centre; the icon set depends on
	 * WallpaperEngine.photoSource. Each frame bitmap is decoded once and then reused from
	 * overlayBitmaps.
	 */
	public static void drawOverlayIcon(final Context context,
			final Canvas canvas, final Paint paint, final int frame) {
		int photoSource = WallpaperEngine.photoSource;
		// Only photoSource values 1 and 2 draw anything; any other value leaves the canvas
		// unchanged.
		if(photoSource == 1){
			if (overlayBitmaps[photoSource-1][frame] == null) {
				overlayBitmaps[photoSource - 1][frame] = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.trash_white + frame );
			}
			// Moving 16 pixels left and up from the centre places the middle of a 32x32 icon on
			// the canvas centre.
			canvas.drawBitmap(overlayBitmaps[photoSource - 1][frame], canvas.getWidth() / 2 - 16,
					canvas.getHeight() / 2 - 16, paint);
		}else if(photoSource == 2){
			if (overlayBitmaps[photoSource - 1][frame] == null) {
				overlayBitmaps[photoSource - 1][frame] = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.untrash_black + frame );
			}
			canvas.drawBitmap(overlayBitmaps[photoSource - 1][frame], canvas.getWidth() / 2 - 16,
					canvas.getHeight() / 2 - 16, paint);
		}
	}
	
	/**
	 * Outlines frameRect as a grey solid rectangle with a coloured dashed rectangle on top, and
	 * can fill it with a tint. It changes the caller's Paint (style, stroke width, color, path
	 * effect) and does not restore it.
	 */
	public static void drawSelectionFrame(final Context context,
			final Canvas canvas, final Paint paint, Rect frameRect,
			final int action, boolean darkenBackground) {
		try {
			// An out-of-range action skips the icon cache, but the frame is still drawn.
			if (action < 0 || action >= actionIconCache.length) {
			} else {
				if (actionIconCache[action] == null) {
					actionIconCache[action] = BitmapFactory.decodeResource(
							context.getResources(), actionIconIds[action]);
				}
			}
			// The path effect is cleared first so that a dash left on the shared Paint by an
			// earlier call does not affect the solid grey base stroke.
			paint.setPathEffect(null);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(0xFF808080);
			canvas.drawRect(frameRect, paint);
			// FAV gives green, DELETE gives red, and any other action gives black. The dashes
			// leave gaps where the grey base shows through.
			paint.setColor(action == FAV ? 0xFF00FF00
					: (action == DELETE ? 0xFFFF0000 : 0xFF000000));
			paint.setStrokeWidth(3);
			paint.setPathEffect(dashPathEffect);
			canvas.drawRect(frameRect, paint);
			if (darkenBackground) {
				// Alpha 0x80 is about half opacity, so the content under the rectangle stays
				// visible through the red fill.
				paint.setColor(0x80FF0000);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(frameRect, paint);
			}
		} catch (OutOfMemoryError oome) {
		} catch (Exception e) {
		}
	}

	/**
	 * Splash animation frames, decoded together on the first splash draw and kept for later calls.
	 */
	private static Bitmap[] splashFrames;
	/**
	 * Index of the frame to draw next; it wraps to 0 after the last frame.
	 */
	private static int splashFrameIndex;
	/**
	 * Time in milliseconds of the last frame advance; it limits how fast the animation steps.
	 */
	private static long splashFrameTime;

	/**
	 * Draws one splash image on the surface: the current animation frame, a version line under it,
	 * then splashText wrapped and centred below. Each call draws a single image, so the caller
	 * must call it repeatedly to animate.
	 */
	public static void drawSplashScreen(final Context context,
			final Paint paint, final SurfaceHolder surfaceHolder,
			final String splashText) {
		Canvas canvas = null;
		try {
			// If decoding runs out of memory partway, the array stays allocated with null entries,
			// and later calls stop at the null-frame checks.
			if (splashFrames == null) {
				splashFrames = new Bitmap[15];
				try {
					for (int i = 0; i < splashFrames.length; i++) {
						// Frames come from 15 resource IDs counted up from c01, so those resources
						// must have consecutive IDs.
						splashFrames[i] = BitmapFactory.decodeResource(context
								.getResources(), R.drawable.c01 + i);
					}
				} catch (OutOfMemoryError oome) {
					return;
				} catch (Exception e) {
					return;
				}
			}
			// lockCanvas can return null, for example while the surface is not ready; nothing is
			// drawn then and nothing has to be unlocked.
			canvas = surfaceHolder.lockCanvas();
			if (canvas == null) {
				return;
			}
			synchronized (surfaceHolder) {
				// A missing frame ends the call early; the finally block still posts the locked
				// canvas.
				if (splashFrames[splashFrameIndex] == null) {
					return;
				}
				paint.setStyle(Paint.Style.FILL);
				paint.setStrokeWidth(3);
				paint.setColor(0xffAAAAAA);
				paint.setTextSize(20);
				paint.setAntiAlias(true);
				// draws black background everytime
				canvas.drawColor(0xff000000);
				// top of the animation frame: a third of the free height
				int frameY = (WallpaperEngine.deviceHeight - splashFrames[splashFrameIndex]
						.getHeight()) / 3;
				// left of the frame: centred horizontally
				int frameX = (WallpaperEngine.deviceWidth - splashFrames[splashFrameIndex]
						.getWidth()) / 2;
				// Example: a 200-pixel-high frame on an 800-pixel screen leaves 600 pixels free,
				// so frameY is 200, which puts more space below the frame than above it.
				canvas.drawBitmap(splashFrames[splashFrameIndex],
						frameX, frameY, paint);

				// Steps at most once per 100 ms, however often the method is called, so the
				// animation speed does not depend on the redraw rate.
				if ((System.currentTimeMillis() - splashFrameTime) > 100) {
					splashFrameIndex++;
					if (splashFrameIndex >= splashFrames.length) {
						splashFrameIndex = 0;
					}
					splashFrameTime = System.currentTimeMillis();
				}

				paint.setTextSize(15);
				Paint.FontMetrics fontMetrics = paint.getFontMetrics();
				if (splashFrames[splashFrameIndex] == null) {
					return;
				}
				// Ascent is negative, so subtracting both metrics gives the glyph height; an
				// ascent of -14 and a descent of 4 give 10.
				float textHeight = 0f - fontMetrics.ascent - fontMetrics.descent;
				float frameBitmapHeight = splashFrames[splashFrameIndex]
						.getHeight();

				// The version line's baseline sits one text height below the bottom of the frame
				// that was drawn.
				int textY = (int) (frameY + (textHeight + frameBitmapHeight));
				float versionWidth = paint.measureText("2.5.3");
				canvas.drawText("2.5.3",
						(WallpaperEngine.deviceWidth - (int) versionWidth) / 2,
						textY, paint);

				paint.setTextSize(20);
				fontMetrics = paint.getFontMetrics();
				textHeight = 0f - fontMetrics.ascent - fontMetrics.descent;
				// Moves down by the height of the larger text, so the wrapped block starts below
				// the version line.
				textY = (int) (textY + textHeight);
				// Wraps splashText to the full device width, centres each line, and uses a line
				// spacing multiplier of 1 with an extra 1 pixel.
				StaticLayout textLayout = new StaticLayout(splashText, new TextPaint(
						paint), WallpaperEngine.deviceWidth,
						Layout.Alignment.ALIGN_CENTER, 1, 1, true);
				canvas.save();
				// Translates so that the layout, which draws at its own origin, starts at textY.
				// save and restore keep the translation from affecting later drawing.
				canvas.translate(0, textY);
				textLayout.draw(canvas);
				canvas.restore();
			}
		} finally {
			// Unlocking in finally makes sure that every canvas that was locked is posted,
			// including on the early returns.
			if (canvas != null)
				surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
	/**
	 * Shows a dialog with the given title, icon and message and a single OK button.
	 */
	public static void showIconDialog(final Context context, final String title,
		    final int iconId, final String  message) {
		        final AlertDialog dialog = new AlertDialog.Builder(
		                context).create();
		        dialog.setMessage(message);
		        dialog.setTitle(title);
		        dialog.setIcon(iconId);
		        dialog.setButton(context
		                .getString(android.R.string.ok),
		                new IconDialogDismissListener());

		        dialog.show();
		    }

		    /**
		     * Shows a dialog with cancel and ok buttons.
		     */
		    public static void showConfirmDialog(final Context context,
		            final String title, final String message) {
		        final AlertDialog dialog = new AlertDialog.Builder(
		                context).create();
		        dialog.setMessage(message);
		        dialog.setTitle(title);
		        dialog.setIcon(R.drawable.icon);
		        // Negative and positive buttons are registered separately; only the confirm
		        // listener receives the context.
		        dialog.setButton(Dialog.BUTTON_NEGATIVE, context
		                .getString(android.R.string.cancel),
		                new ConfirmCancelClickListener());
		        dialog.setButton(Dialog.BUTTON_POSITIVE, context
		                .getString(android.R.string.ok), new ConfirmClickListener(context));
		        dialog.show();
		    }
		    

	/**
	 * Runs a UsageUpdateTask in a background thread
	 * 
	 * @param source
	 * @param timerval
	 */
	public static void runInBackground(String source, long timerval) {
		// Fire-and-forget: the thread is not kept, so the caller cannot wait for the task or
		// cancel it.
		new Thread(null, new UsageUpdateTask(source, timerval),
				"MagnetoBackground").start();
	}

	/**
	 * Checks whether the list file is missing or empty
	 * 
	 * @return
	 */
	public static boolean isStoreEmpty() {
		Properties storageProperties = loadProperties(WallpaperEngine.listFile);
		// Missing, unreadable or empty list files all count as empty.
		return storageProperties == null || storageProperties.size() == 0;
	}

	/**
	 * Benuzt damit wir sehen ob die richtige Wallpaper Service running ist für
	 * SyleRix
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isWallpaperActive(Context ctx) {
		WallpaperManager manager = WallpaperManager.getInstance(ctx);
		WallpaperInfo wallpaperInfo = manager.getWallpaperInfo();
		// getWallpaperInfo returns null for a static wallpaper, so the result is true only when a
		// live wallpaper with this exact service class name is active.
		return wallpaperInfo != null && "com.sylerix.diy.OSLWService".equals(wallpaperInfo.getServiceName());
	}

	/**
	 * Deletes a directory's contents depth-first; the directory itself is deleted only when
	 * deleteContainer is true. It stops and returns false at the first entry that cannot be
	 * removed.
	 */
	public static boolean deleteRecursively(File fileOrDirectory,
			boolean deleteContainer) {
		if (fileOrDirectory.isDirectory()) {
			String[] children = fileOrDirectory.list();
			for (int i = 0; i < children.length; i++) {
				// Children are always deleted with true, so everything below the top level is
				// removed.
				if (!deleteRecursively(new File(fileOrDirectory, children[i]),
						true)) {
					return false;
				}
			}
		}
		// With deleteContainer false, a plain file is left alone and true is returned.
		return deleteContainer ? fileOrDirectory.delete() : true;
	}

	/**
	 * Copies the stream to targetFilename while XORing bytes with a key that repeats. The key
	 * position carries over from the byte-by-byte phase into the block phase. Both streams are
	 * closed; the result is false on any exception.
	 */
	private static boolean writeXorStream(InputStream inputStream,
			String targetFilename, int[] xorKey) {
		BufferedInputStream reader = null;
		FileOutputStream writer = null;
		try {
			// The 2048-byte buffer size matches the block size tested below.
			reader = new BufferedInputStream(inputStream, 2048);
			writer = new FileOutputStream(targetFilename);
			int idx = 0;
			int count = 0;
			// the first 512 bytes are XORed one by one
			while (true) {
				// Byte-by-byte phase: covers up to the first 512 bytes, or fewer if end of stream
				// comes first.
				int val=reader.read();
				writer.write(val ^ xorKey[idx++]);
				if (idx >= xorKey.length) {
					idx = 0;
				}
				if (++count == 512||val==-1) {
					break;
				}
			}
			// afterwards only blocks shorter than the buffer are XORed
			byte[] buffer = new byte[2048];
			int read;
			while ((read = reader.read(buffer)) != -1) {
				// A read that fills the whole 2048-byte buffer is copied unchanged. Only a shorter
				// read, such as a final partial block, is XORed, and it moves the key position
				// forward.
				if (read < 2048) {
					for (int i = 0; i < read; i++) {
						writer.write(buffer[i] ^ xorKey[idx++]);
						if (idx >= xorKey.length) {
							idx = 0;
						}
					}
				} else {
					writer.write(buffer, 0, read);
				}
			}

		} catch (Exception e) {
			return false;
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
			}
			try {
				writer.close();
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * 
	 * @param filename
	 * @param content
	 * @return
	 */
	public static boolean writeTextFile(String filename, String content) {

		// Overwrites the file with content and returns false if opening or writing fails.
		FileWriter writer = null;
		try {
			writer = new FileWriter(filename);
			writer.write(content);
		} catch (Exception e) {
			return false;
		} finally {
			try {
				writer.close();
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * Sets one key in a properties file by reading the whole file and writing it back. It returns
	 * false on any I/O failure.
	 */
	public static boolean storeProperty(String filename, String key,
			String value) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			// Used only as an existence check; a missing file is created empty so that the load
			// below has something to open.
			if (!ensureDirectoryExists(filename, false)) {
				writeTextFile(filename, "");
			}
			Properties properties = new Properties();
			fis = new FileInputStream(filename);
			properties.load(fis);
			properties.setProperty(key, value);
			fos = new FileOutputStream(filename);
			// store rewrites the whole file, so comments and key order from the earlier file are
			// not kept.
			properties.store(fos, "");
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 
	 * @param directory
	 * @return
	 */
	public static boolean ensureDirectoryExists(String directory, boolean create) {
		// Returns true if the path already exists as either a file or a directory, or if create is
		// true and mkdirs succeeds. It returns false on any exception.
		boolean retval = false;
		try {
			retval = new File(directory).exists();
			if (!retval && create) {
				retval = new File(directory).mkdirs();
			}
		} catch (Exception e) {
		}
		return retval;
	}

	/**
	 * 
	 * @param readOnlyAccess
	 * @return
	 */
	public static boolean isExternalStorageAvailable(boolean readOnlyAccess) {
		String state = Environment.getExternalStorageState();
		// A fully mounted medium always counts as available.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else if ((!readOnlyAccess)
				&& Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// A read-only mount is accepted only when readOnlyAccess is false.
			return true;
		}
		return false;
	}

	/**
	 * Computes source and destination areas for drawing a bitmap: style 2
	 * stretches, style 1 crops the source, other styles shrink the
	 * destination
	 * 
	 * @param style
	 * @param srcWidth
	 * @param srcHeight
	 * @param dstWidth
	 * @param dstHeight
	 * @return { srcLeft, srcTop, srcRight, srcBottom, destLeft, destTop,
	 *         destRight, destBottom }
	 */
	public static int[] computeScaleLayout(int style, int srcWidth,
			int srcHeight, int dstWidth, int dstHeight) {
		// A zero width or height makes these divisions give Infinity or NaN, since float division
		// does not throw.
		float scaleX = (float) dstWidth / srcWidth;
		float scaleY = (float) dstHeight / srcHeight;
		// When the aspect ratios already match, every style stretches, because stretching then
		// keeps proportions.
		if (scaleX == scaleY) {
			style = 2;
		}
		int destLeft, destTop;
		int srcLeft, srcTop;
		int srcRight, srcBottom;
		int destRight, destBottom;
		if (style == 2) {
			destRight = dstWidth;
			destBottom = dstHeight;
			destLeft = 0;
			destTop = 0;
			srcLeft = 0;
			srcTop = 0;
			srcRight = srcWidth;
			srcBottom = srcHeight;
		} else if (style == 1) {
			if (scaleY > scaleX) {
				destRight = dstWidth;
				destBottom = dstHeight;
				// Crop case, keeping full height: the source is scaled by scaleY and the extra
				// width is split evenly. Example: 100x50 into 200x200 gives scaleY 4 and margin
				// (400 - 200) / 2 = 100, so the source spans x from 25 to 75, and 50x50 fills
				// 200x200.
				int margin = ((int) (srcWidth * scaleY) - dstWidth) / 2;
				srcLeft = (int) (margin / scaleY);
				srcTop = 0;
				srcRight = (int) ((margin + dstWidth) / scaleY);
				srcBottom = srcHeight;
				destLeft = 0;
				destTop = 0;
			} else {
				destRight = dstWidth;
				destBottom = dstHeight;
				srcLeft = 0;
				srcTop = (int) (0 / scaleX);
				srcRight = srcWidth;
				// Crop case, keeping full width: the crop takes dstHeight / scaleX source rows
				// from the top, with no vertical centring.
				srcBottom = (int) ((0 + dstHeight) / scaleX);
				destLeft = 0;
				destTop = 0;
			}
		} else {
			// Fit style: the ratios are inverted to source/destination, and the larger one decides
			// which dimension fills the destination.
			scaleX = (float) srcWidth / dstWidth;
			scaleY = (float) srcHeight / dstHeight;
			if (scaleY > scaleX) {
				destBottom = dstHeight;
				// Example: 50x100 into 200x200 gives scaleY 0.5 and margin (100 - 50) / 2 = 25, so
				// destination x runs from 50 to 150 and the image is centred horizontally.
				int margin = ((int) (dstWidth * scaleY) - srcWidth) / 2;
				destRight = (int) ((margin + srcWidth) / scaleY);
				destLeft = (int) (margin / scaleY);
				destTop = 0;
				srcLeft = 0;
				srcTop = 0;
				srcRight = srcWidth;
				srcBottom = srcHeight;
			} else {
				destRight = dstWidth;
				// Example: 100x50 into 200x200 gives scaleX 0.5, so destBottom is 100; the image
				// fills the width and sits at the top, not centred vertically.
				destBottom = (int) ((srcHeight + 0) / scaleX);
				destLeft = 0;
				destTop = (int) (0 / scaleX);
				srcLeft = 0;
				srcTop = 0;
				srcRight = srcWidth;
				srcBottom = srcHeight;
			}
		}

		return new int[] { srcLeft, srcTop, srcRight, srcBottom, destLeft, destTop,
				destRight, destBottom };
	}

	/**
	 * Returns the parsed properties, or null if the file cannot be opened or parsed; the stream is
	 * closed in every case.
	 */
	public static Properties loadProperties(String filename) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filename);
			Properties properties = new Properties();
			properties.load(fis);
			return properties;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
	}

	public static void prepareCacheAsync() {
		// The cache-preparing thread starts only if the cache directory exists or could be
		// created.
		if (DrawUtils.ensureDirectoryExists(WallpaperEngine.cacheDir, true)) {
			new Thread(null, new PrepareCacheTask(),
					"MagnetoBackground").start();
		}
	}

	/**
	 * 
	 * @param context
	 * @param actionName
	 * @return
	 */
	public static boolean canHandleIntent(Context context, String actionName) {
		// True when at least one activity answers a bare intent with this action in the default
		// category.
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(actionName);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Savetheusername and server together
	 * 
	 * @param Context
	 *            ctx
	 * @param username
	 * @param server
	 * @return success or failure
	 */
	public static boolean saveUserInfo(Context ctx, String username,
			String server) {
		FileOutputStream fos = null;
		try {
			// Stored as two lines, username then server, in that order; loadUserInfo splits on the
			// newline.
			String buffer = username + "\n" + server;
			// MODE_PRIVATE replaces any earlier file, so only the latest pair is kept.
			fos = ctx.openFileOutput("user.info", Context.MODE_PRIVATE);
			fos.write(buffer.getBytes());
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Extracts every entry of the archive under targetDirectory. It returns false on the first
	 * entry that would land outside the directory, on a directory that cannot be created, or on
	 * any I/O error.
	 */
	public static boolean unzipArchive(String archive, String targetDirectory) {
		ZipInputStream zin = null;
		FileOutputStream fout = null;
		try {
			ZipEntry entry = null;
			String name = null;
			final byte buffer[] = new byte[1024];
			int len;

			// mkdir makes only the last path component, so the parent of targetDirectory must
			// already exist.
			new File(targetDirectory).mkdir();
			// The canonical base ends with a separator, so a sibling directory whose name only
			// starts with the same text does not pass the prefix check.
			String basePath = new File(targetDirectory).getCanonicalPath()
					+ File.separator;
			zin = new ZipInputStream(new FileInputStream(archive));

			while ((entry = zin.getNextEntry()) != null) {
				name = entry.getName();
				File target = new File(targetDirectory + "/" + name);
				// After ".." and links are resolved, an entry must still lie under the base;
				// otherwise extraction stops with false.
				if (!target.getCanonicalPath().startsWith(basePath)) {
					return false;
				}
				if (entry.isDirectory()) {
					// mkdir also returns false when the directory already exists or its parent is
					// missing, so directory entries must come in order and must not repeat.
					if (!target.mkdir()) {
						return false;
					}
				} else {
					// A file entry needs its parent directory to exist already, normally from an
					// earlier directory entry.
					fout = new FileOutputStream(target);
					while ((len = zin.read(buffer)) >= 0) {
						fout.write(buffer, 0, len);
					}
					fout.close();
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				fout.close();
			} catch (Exception e) {
			}
			try {
				zin.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Get the User and server
	 * 
	 * @param Context
	 *            ctx
	 * @return Returns "username","server"
	 */
	public static String[] loadUserInfo(Context ctx) {
		// Returns null if the file is missing, empty or unreadable; otherwise the lines in saved
		// order, username first.
		FileInputStream in = null;
		String[] lines = null;
		try {
			in = ctx.openFileInput("user.info");
			// A single read of at most 128 bytes, so any content beyond that is dropped before the
			// split.
			byte[] buffer = new byte[128];
			int length = in.read(buffer);
			lines = (new String(buffer, 0, length)).split("\\n");
			return lines;
		} catch (Exception e) {
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		return lines;
	}
	/**
	 * number of entries in the list file
	 * @return
	 */
	public static int getStoredCount() {
		// 0 when the list file is missing or cannot be parsed.
		int count = 0;
		if (ensureDirectoryExists(WallpaperEngine.listFile,
				false)) {
			Properties storageProperties = loadProperties(WallpaperEngine.listFile);
			if (storageProperties != null) {
				count = storageProperties.size();
			}
		}
		return count;
	}

	/**
	 * Returns some key of the properties file, or null when the file is missing, unreadable or
	 * empty.
	 */
	public static String getFirstKey(String filename) {
		String retVal = null;
		Properties storageProperties = loadProperties(filename);
		if (storageProperties != null && storageProperties.size() > 0) {
			// Properties is a Hashtable, so keys come in hash order; the key returned is not
			// necessarily the first one in the file.
			Enumeration<?> propertyNames = storageProperties.keys();
			if (propertyNames.hasMoreElements()) {
				retVal = (String) propertyNames.nextElement();
			}
		}
		return retVal;
	}

	/**
	 * Shows a non-cancelable I/O error warning
	 * 
	 * @param context
	 */
	public static void showIoErrorDialog(final Context context) {
		// Not cancelable, so back and outside taps do nothing and only the OK button closes the
		// dialog.
		final AlertDialog dialogWarning = new AlertDialog.Builder(context)
				.setCancelable(false).create();
		dialogWarning.setMessage(context.getString(R.string.errio));
		dialogWarning.setTitle(context.getString(R.string.warning));
		dialogWarning.setCancelable(false);
		dialogWarning.setIcon(R.drawable.warning);
		dialogWarning.setButton(context
				.getString(android.R.string.ok), new IoErrorOkClickListener());

		dialogWarning.show();
	}

	/**
	 * Writes the file name into the default file and notifies the broadcast
	 * receiver
	 * 
	 * @param context
	 * @param filename
	 */
	public static void notifyWallpaperChanged(Context context, String filename) {

		// Um die Property zu setzen
		writeTextFile(WallpaperEngine.defaultFile, filename);
		// Um unsere App zu benachrichtigen
		Intent intent = new Intent();
		intent.setAction("com.sylerix.diy_0173ahn0r76f.OSLWReceiver");
		context.sendBroadcast(intent);
	}

	/**
	 * removes the key from the properties file
	 * 
	 * @param filename
	 * @param key
	 */
	public static boolean removeProperty(String filename, String key) {
		// Removes one key by loading the whole properties file and rewriting it. A missing file is
		// first created empty, and removing an absent key still returns true.
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try {
			if (!ensureDirectoryExists(filename, false)) {
				writeTextFile(filename, "");
			}
			Properties properties = new Properties();
			fis = new FileInputStream(filename);
			properties.load(fis);
			properties.remove(key);
			fos = new FileOutputStream(filename);
			properties.store(fos, "");
		} catch (Exception e) {
			return false;
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * 
	 * @param filename
	 * @param destination
	 */
	public static int installFromFile(String filename, String destination) {
		// 1002, the install-failure code, is also returned when the file cannot be opened.
		try {
			return installEncryptedPackage(new FileInputStream(filename),
					destination);
		} catch (Exception e) {
		}
		return 1002;
	}

	/**
	 * Returns a stream over the cached copy of source, downloading it first if needed; null if no
	 * cached file can be produced or opened.
	 */
	public static InputStream openCachedStream(final String source) {
		File file = getCachedFile(source);
		if (file != null) {
			try {
				return new FileInputStream(file);
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 
	 * @param context
	 * @return
	 */
	public static List<ResolveInfo> getLauncherApps(final Context context) {
		// Matches every activity that declares the main action and the launcher category.
		final Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(
				intent, 0);

		// Sorted in place by the label each app shows, using the package manager to load those
		// labels.
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(context
				.getPackageManager()));
		return apps;
	}

	/**
	 * 
	 * @param source
	 * @return
	 */
	public static InputStream openUrlStream(String source) {
		// Returns the response body stream, or null if there is no response or its content cannot
		// be opened.
		HttpResponse response = fetchResponse(source);
		if (response != null) {
			try {
				return response.getEntity().getContent();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Writes Java heap, native heap and system memory figures to the debug log, one value per
	 * line.
	 */
	public static void logMemoryInfo(Context context) {
		DrawUtils.logDebug("MaxMemory()=" + Runtime.getRuntime().maxMemory());
		DrawUtils.logDebug("FreeMemory()=" + Runtime.getRuntime().freeMemory());
		DrawUtils
				.logDebug("TotalMemory()=" + Runtime.getRuntime().totalMemory());
		DrawUtils.logDebug("NativeHeapAllocatedSize()="
				+ Debug.getNativeHeapAllocatedSize());
		DrawUtils
				.logDebug("NativeHeapFreeSize()=" + Debug.getNativeHeapFreeSize());
		DrawUtils.logDebug("NativeHeapSize()=" + Debug.getNativeHeapSize());
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		DrawUtils.logDebug("Avail Memory()=" + memoryInfo.availMem);
		DrawUtils.logDebug("Low Memory()=" + memoryInfo.lowMemory);
		DrawUtils.logDebug("Threshold()=" + memoryInfo.threshold);
		DrawUtils.logDebug("Memory Class()=" + am.getMemoryClass());
	}

	/**
	 * 
	 * @param source
	 * @param dest
	 * @return
	 */
	public static boolean copyFile(String source, String dest) {
		byte[] buf = new byte[2056];
		int read;
		// Handle file access
		RandomAccessFile srcRaf = null;
		RandomAccessFile destRaf = null;
		try {
			srcRaf = new RandomAccessFile(source, "r");
			destRaf = new RandomAccessFile(dest, "rw");
			// The destination is truncated first, so no leftover bytes remain when it was longer
			// than the source.
			destRaf.setLength(0);
			while ((read = srcRaf.read(buf)) > 0) {
				destRaf.write(buf, 0, read);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				srcRaf.close();
			} catch (Exception e2) {
			}
			try {
				destRaf.close();
			} catch (Exception e3) {
			}
		}

	}

	/**
	 * Runs an HTTP request for the URL and returns its response; with no arguments given, execute
	 * is called instead of executeWithParams.
	 */
	public static HttpResponse fetchResponse(final String url) {
		return new HttpRequestTask(url).execute();
	}
	
	/**
	 * Does the same as fetchResponse.
	 */
	public static HttpResponse executeGet(String httpurl) {
		return fetchResponse(httpurl);
	}
	
	/**
	 * Checks whether the list file contains the key
	 * 
	 * @param key
	 * @return
	 */
	public static boolean hasStoredKey(String key) {
		boolean retVal = false;
		if (ensureDirectoryExists(WallpaperEngine.listFile,
				false)) {
			Properties storageProperties = loadProperties(WallpaperEngine.listFile);
			// A null key or an unreadable file gives false instead of an exception from
			// containsKey.
			if ((storageProperties != null) && (key != null)) {
				retVal = storageProperties.containsKey(key);
			}
		}
		return retVal;
	}

	/**
	 * Runs an UninstallReportTask in a background thread
	 * 
	 * @param key
	 */
	public static void reportUninstall(String key) {
		// Fire-and-forget thread with the key; nothing waits for the report to finish.
		new Thread(null, new UninstallReportTask(key),
				"MagnetoBackground").start();
	}

	/**
	 * Runs an InstallReportTask in a background thread
	 */
	public static void reportInstall(String key) {
		new Thread(null, new InstallReportTask(key),
				"MagnetoBackground").start();
	}

	/**
	 * Logs lines in the form "[HHmmss]threadId:message" at debug level, so log lines from
	 * different threads can be told apart.
	 */
	public static void logDebug(String message) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		String dateFormat = "HHmmss";
		SimpleDateFormat formatter;
		if (dateFormat == null || dateFormat.length() == 0) {
			dateFormat = "yyyyMMdd HH:mm:ss";
		}
		formatter = new SimpleDateFormat(dateFormat);
		sb.append(formatter.format(new Date())).append("]").append(
				Thread.currentThread().getId()).append(":").append(message);
		Log.d("SyleRix", sb.toString());
	}

	/**
	 * Hole Breite und Hoehe in Pixel
	 * 
	 * @param sourcePath
	 * @return
	 */
	private static int[] readImageBounds(String sourcePath) {
		int bounds[] = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the header is decoded, so no pixel memory is allocated and the result fills in
			// only outWidth and outHeight.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(sourcePath, options);
			// Null means the file could not be decoded as an image.
			if (options.outWidth > 0 && options.outHeight > 0) {
				bounds = new int[] { options.outWidth, options.outHeight };
			}
		} catch (Exception e) {
		}
		return bounds;
	}

	/**
	 * Removes the header from the file in place; the header length is
	 * stored in the first int of the file
	 * 
	 * @param filename
	 * @return
	 */
	private static boolean stripHeaderInPlace(String filename) {
		// Replaces the file with its contents minus a prefix: a 4-byte big-endian length followed
		// by that many header bytes. The result is written to a ".tmp" sibling and then renamed
		// over the original.
		RandomAccessFile raf = null;
		FileOutputStream fos = null;
		try {
			raf = new RandomAccessFile(filename, "r");
			// Example: a stored length of 16 skips bytes 4 to 19, and copying starts at offset 20.
			int headerSize = raf.readInt();
			int count = 0;
			while ((raf.read() != -1)) {
				if (++count == headerSize) {
					break;
				}
			}
			fos = new FileOutputStream(filename + ".tmp");
			byte[] buffer = new byte[2048];
			int read;
			while ((read = raf.read(buffer)) != -1) {
				fos.write(buffer, 0, read);
			}
			raf.close();
			fos.close();

			// The original must be deleted before renameTo; the two streams are closed above so
			// both files are released first.
			new File(filename).delete();
			new File(filename + ".tmp").renameTo(new File(filename));
			return true;
		} catch (Exception ioe) {
			return false;
		} finally {
			try {
				fos.close();
			} catch (Exception e1) {
			}
			try {
				raf.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * gets a cached file, downloading it first if needed
	 * 
	 * @param source
	 * @return
	 */
	private static File getCachedFile(final String source) {
		// The cache file name comes from the URL, so the same URL always reuses the same file
		// under WallpaperEngine.cacheDir.
		File cacheFile;
		String urlPath = source.substring(7);
		String cacheName = urlPath.replaceAll("/", "_") + ".cache";
		ensureDirectoryExists(WallpaperEngine.cacheDir,
				true);
		cacheFile = new File(WallpaperEngine.cacheDir + File.separator
				+ cacheName);

		// A zero-length file, for example one left by a failed download, is deleted so that it is
		// fetched again.
		if (cacheFile.length() == 0) {
			cacheFile.delete();
		}

		if (!cacheFile.exists()) {
			// A null stream makes the read below throw, which leads to the catch block and a null
			// return.
			InputStream in = openUrlStream(source);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(cacheFile);
				byte[] buffer = new byte[2048];
				int read;
				while ((read = in.read(buffer)) >= 0) {
					fos.write(buffer, 0, read);
				}
				in.close();
				fos.close();
				return cacheFile;
			} catch (Exception e) {
				// A partial download is removed so that the next call does not treat it as a valid
				// cache entry.
				cacheFile.delete();
			} finally {
				try {
					in.close();
				} catch (Exception e) {
				}
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
			return null;
		}
		return cacheFile;
	}
}
