/*
 * Lazily builds one shared Picasso instance, using double-checked locking on a volatile field.
 * Later calls reuse that instance whatever context they pass, so the memory cache size is fixed by
 * the first caller.
 */
package com.zenvarix.ui.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

public final class PicassoProvider {
    /**
     * The lint suppression covers keeping a context-bound Picasso in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile Picasso instance;

    public static Picasso get(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes; for example, 64 gives 67,108,864 bytes, and the cache
        // below then gets 8,388,608.
        int availMenInBytes = am.getMemoryClass() * 1024 * 1024;
        if (instance == null) {
            synchronized (PicassoProvider.class) {
                if (instance == null) {
                    if (context == null) {
                        throw new IllegalStateException("context == null");
                    }
                    // memory cache takes an eighth of the app's memory class
                    instance = new Picasso.Builder(context).memoryCache(new LruCache(availMenInBytes / 8)).build();
                }
            }
        }
        return instance;
    }
}
