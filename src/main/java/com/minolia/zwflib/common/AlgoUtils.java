package com.minolia.zwflib.common;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Encoding and digest helpers.
 */
public class AlgoUtils {
    /**
     * UTF-8 URL encoding; null encodes as an empty string.
     */
    public static String urlEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Spaces become '+' as in form encoding, so "a b&c" gives "a+b%26c".
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The lower-case hex MD5 of a file, or null when it cannot be read.
     */
    public static String md5File(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int c;
            // The loop reads until -1, and each chunk is hashed by its real length c, not by the
            // buffer size.
            while ((c = in.read(buffer)) >= 0) {
                md.update(buffer, 0, c);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // The byte is masked to 0..255 and zero-padded to two digits, so 0x0a gives "0a"
                // and the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
