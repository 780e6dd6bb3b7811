/*
 * Performs a blocking GET and hands back the body as text. The caller waits up to ten seconds for
 * the connection and up to ten more for each read.
 */
package com.minolia.zwflib.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests.
 */
public class HttpUtils {
    /**
     * Fetches a URL with GET and returns the body as UTF-8 text, or null when the request fails.
     */
    public static String getRequest(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status but 200, such as 204 or 404, returns null just as a network error does,
            // so callers cannot tell the two apart.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int c;
            while ((c = in.read(buffer)) >= 0) {
                out.write(buffer, 0, c);
            }
            in.close();
            // The whole body is buffered before decoding, so a multi-byte UTF-8 character split
            // across two reads still decodes intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
