/*
 * Passes a video path through MediaAsync to a shared GalleryCache, which loads its thumbnail into
 * the given ImageView. The first instance creates that cache, sized from the memory class, in the
 * GalleryRetainCache singleton; later instances reuse it unchanged.
 */
package com.application.filemanager.custom.mediachooser;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class VideoLoadAsync extends MediaAsync<String, String, String> {
    public int cacheCount;
    public static GalleryCache galleryCache;
    public boolean cacheEnabled;
    public ImageView imageView;

    public VideoLoadAsync(Fragment fragment, ImageView imageView, boolean cacheEnabled, int cacheCount) {
        this.imageView = imageView;
        this.fragment = fragment;
        this.cacheCount = cacheCount;
        this.cacheEnabled = cacheEnabled;
        // One eighth of the app's memory class in bytes: a class of 64 MB gives 64 * 1024 * 1024 /
        // 8 = 8,388,608.
        int maxMemoryForCache = ((ActivityManager) fragment.getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024
                * 1024 / 8;
        GalleryRetainCache retainCache = GalleryRetainCache.getInstance();
        galleryCache = retainCache.cache;
        if (galleryCache == null) {
            retainCache.cache = new GalleryCache(maxMemoryForCache, this.cacheCount, this.cacheCount);
            galleryCache = retainCache.cache;
        }
    }

    @Override
    public String doInBackground(String... params) {
        return params[0].toString();
    }

    @Override
    public void onPostExecute(String filePath) {
        galleryCache.loadThumbnail(fragment, filePath, imageView, cacheEnabled);
    }

    public Fragment fragment;
}
