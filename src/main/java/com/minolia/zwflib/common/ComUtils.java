package com.minolia.zwflib.common;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Process-wide helpers: the application context and the screen size.
 */
public class ComUtils {
    public static Context sdkContext = null;

    /**
     * Keeps the application context; BaseWorkActivity calls it before its subclass runs.
     */
    public static void init(Context context) {
        // Only the application context is kept, so this static field holds no activity.
        sdkContext = context.getApplicationContext();
    }

    public static Context getSdkContext() {
        return sdkContext;
    }

    /**
     * The usable screen size in pixels.
     */
    public static Point getScreenSize() {
        // Call init first; until then sdkContext is null and this throws NullPointerException.
        DisplayMetrics dm = sdkContext.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Deletes a folder with everything in it; a missing folder is ignored.
     */
    public static void delFolder(File folder) {
        if (folder == null || !folder.exists()) {
            return;
        }
        // listFiles returns null for an unreadable folder or for a plain file. Then only the final
        // delete is tried.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    delFolder(f);
                } else {
                    f.delete();
                }
            }
        }
        // A folder is deleted only once it is empty, so a child that failed to delete leaves it in
        // place. No failure is reported.
        folder.delete();
    }
}
