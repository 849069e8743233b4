// Stand-in for the APK expansion library's ZipResourceFile, which no package registry serves.
// Only the members that DeepContentManager calls.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Opens a zip and hands out descriptors over its STORED entries, which can be read in place.
 */
public class ZipResourceFile {

    private static final int LOCAL_HEADER_SIGNATURE = 0x04034b50;
    private static final int LOCAL_HEADER_SIZE = 30;
    private static final int DATA_DESCRIPTOR_FLAG = 0x08;
    private static final int DATA_DESCRIPTOR_SIZE = 16;

    private final File file;

    public ZipResourceFile(String zipFileName) throws IOException {
        file = new File(zipFileName);
        new ZipFile(file).close();
    }

    /**
     * Null when the entry is absent or compressed.
     */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        try (ZipFile zipFile = new ZipFile(file); RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            ZipEntry wanted = zipFile.getEntry(assetPath);
            if (wanted == null || wanted.getMethod() != ZipEntry.STORED) {
                return null;
            }
            // Walks the local headers, skipping each entry by the size the central directory gives.
            long position = 0;
            while (position + LOCAL_HEADER_SIZE <= raf.length()) {
                raf.seek(position);
                if (Integer.reverseBytes(raf.readInt()) != LOCAL_HEADER_SIGNATURE) {
                    return null;
                }
                raf.seek(position + 6);
                int flags = Short.toUnsignedInt(Short.reverseBytes(raf.readShort()));
                raf.seek(position + 26);
                int nameLength = Short.toUnsignedInt(Short.reverseBytes(raf.readShort()));
                int extraLength = Short.toUnsignedInt(Short.reverseBytes(raf.readShort()));
                byte[] name = new byte[nameLength];
                raf.readFully(name);
                String entryName = new String(name, StandardCharsets.UTF_8);
                long dataOffset = position + LOCAL_HEADER_SIZE + nameLength + extraLength;
                if (entryName.equals(assetPath)) {
                    return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY),
                            dataOffset, wanted.getSize());
                }
                position = dataOffset + zipFile.getEntry(entryName).getCompressedSize()
                        + ((flags & DATA_DESCRIPTOR_FLAG) != 0 ? DATA_DESCRIPTOR_SIZE : 0);
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }
}
