/*
 * Static helpers for the native models: the static block loads both native libraries when the
 * class initializes, one method reads a config file with an empty-string fallback, and one returns
 * a random UUID as 16 little-endian bytes.
 */
package com.bratenix.sdk.cpp.cutils;

import androidx.annotation.Keep;

import com.bratenix.sdk.core.utils.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

@Keep
public class BratenixUtils {

    static {
        System.loadLibrary("guid");
        System.loadLibrary("ModelsJni");
    }

    public static String androidTextReadFile(String filePath) {
        String result = "";

        try {
            // replace swaps every occurrence, so "/data/Config.xml" becomes "/data/config.xml".
            File file = new File(filePath.replace("Config.xml", "config.xml"));
            if (file.exists()) {
                result = FileUtils.readFileToString(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing file, a null path (its exception is caught above) or any other thrown
        // exception all end here with "".
        return result;
    }

    public static byte[] generateUuid() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
        // Each half is written low byte first, so most-significant bits 0x0102030405060708 put
        // bytes 08 07 06 05 04 03 02 01 at the start.
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());
        return bb.array();
    }
}
