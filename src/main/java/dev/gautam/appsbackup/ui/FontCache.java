/*
 * Caches Typefaces loaded from app assets, keyed by asset path, in one static map shared by all
 * callers for the life of the process. Each font file is therefore read from assets only once.
 */
package dev.gautam.appsbackup.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    private static final HashMap<String, Typeface> typefaces = new HashMap<>();

    public static Typeface getTypeface(Context ctx, String filepath) {
        Typeface tf = null;
        if (!isCached(filepath)) {
            // On a cache miss, a null context returns null without loading anything.
            if (ctx == null) return null;
            tf = Typeface.createFromAsset(ctx.getAssets(), filepath);
            if (tf != null) typefaces.put(filepath, tf);
        } else {
            tf = typefaces.get(filepath);
        }
        return tf;
    }

    /**
     * Scans the keys linearly with equals, giving the same answer as containsKey.
     */
    public static boolean isCached(String filepath) {
        boolean isCached = false;
        for (String key : typefaces.keySet()) {
            if (key.equals(filepath)) {
                isCached = true;
                break;
            }
        }
        return isCached;
    }
}
