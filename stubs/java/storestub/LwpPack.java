/*
 * Part of the stand-in for the wallpaper store server, which can't be had here: it packs a
 * wallpaper download in the store's package format, as DrawUtils.installEncryptedPackage and
 * installFromFile read it. The store stand-in serves these packages; tests build theirs with it.
 * Format: 4-byte big-endian header length N, N header bytes, then a zip holding oslw.xml and its
 * images, sounds and fonts. The first 512 bytes are XORed with the app's all-zero key, i.e. stay
 * unchanged.
 */
package storestub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LwpPack {

    private static final byte[] HEADER = "OSLW".getBytes();

    /** Packs the files (name to content, e.g. "oslw.xml") into one wallpaper package. */
    public static byte[] pack(Map<String, byte[]> files) {
        try {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            ZipOutputStream zout = new ZipOutputStream(zip);
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                zout.putNextEntry(new ZipEntry(e.getKey()));
                zout.write(e.getValue());
                zout.closeEntry();
            }
            zout.close();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(out);
            dout.writeInt(HEADER.length);
            dout.write(HEADER);
            zip.writeTo(dout);
            dout.flush();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
