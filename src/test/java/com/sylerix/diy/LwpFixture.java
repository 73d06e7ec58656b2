package com.sylerix.diy;

import android.content.Context;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import storestub.LwpPack;

/** Shared test fixture: installs wallpaper packages built in code, and makes their images and sounds. */
public final class LwpFixture {

	/**
	 * Builds a package of oslwXml and files in the store format, writes it to WallpaperEngine.lwpDir/key,
	 * lists key=name in WallpaperEngine.listFile and, when asDefault, makes it the default wallpaper.
	 */
	public static File install(Context ctx, String key, String name, String oslwXml, Map<String, byte[]> files, boolean asDefault) {
		try {
			return write(ctx, key, name, oslwXml, files, asDefault);
		} catch (Exception e) {
			// Wraps checked exceptions so callers need not declare them.
			throw new IllegalStateException(e);
		}
	}

	private static File write(Context ctx, String key, String name, String oslwXml, Map<String, byte[]> files, boolean asDefault) throws Exception {
		// Sets lwpDir, listFile and defaultFile, which are used below.
		WallpaperEngine.init(ctx);
		new File(WallpaperEngine.lwpDir).mkdirs();

		// A copy, so the caller's map is left unchanged; oslw.xml replaces any entry of that name.
		Map<String, byte[]> all = new HashMap<String, byte[]>(files);
		all.put("oslw.xml", oslwXml.getBytes("UTF-8"));
		File file = new File(WallpaperEngine.lwpDir, key);
		FileOutputStream out = new FileOutputStream(file);
		out.write(LwpPack.pack(all));
		out.close();

		// The list maps key to display name.
		DrawUtils.storeProperty(WallpaperEngine.listFile, key, name);
		if (asDefault)
			DrawUtils.writeTextFile(WallpaperEngine.defaultFile, key);
		return file;
	}

	/** a w x h PNG of one ARGB color */
	public static byte[] png(int w, int h, int color) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				image.setRGB(x, y, color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** a 0.1 s mono 8-bit 8 kHz PCM WAV (a square tone) */
	public static byte[] wav() {
		int samples = 800;
		// A 44-byte header plus one byte per sample; 800 samples at 8000 Hz is 0.1 s.
		ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
		// RIFF size is the file length minus 8: 44 + 800 - 8 = 836 = 36 + 800.
		b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVE".getBytes());
		// fmt chunk of 16 bytes: PCM format 1, one channel, 8000 Hz, byte rate 8000 x 1 x 1, block
		// align 1, 8 bits.
		b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
		b.put("data".getBytes()).putInt(samples);
		for (int i = 0; i < samples; i++)
			b.put((byte) ((i / 10) % 2 == 0 ? 0x40 : 0xC0));
		return b.array();
	}
}
