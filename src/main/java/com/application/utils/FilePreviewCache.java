package com.application.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * In-memory cache of file thumbnails, keyed by path and last-modified time so that a changed file
 * gets a fresh thumbnail. Bounded to an eighth of the heap, counted in bytes. Safe to use from a
 * background thread (LruCache is synchronized).
 */
public class FilePreviewCache {
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private static String keyOf(File file) {
        return file.getAbsolutePath() + ":" + file.lastModified();
    }

    public Bitmap get(File file) {
        return cache.get(keyOf(file));
    }

    public void put(File file, Bitmap bitmap) {
        cache.put(keyOf(file), bitmap);
    }
}
