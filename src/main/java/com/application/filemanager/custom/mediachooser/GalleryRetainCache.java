/*
 * Lazily creates one shared instance whose cache field holds a GalleryCache for reuse.
 */
package com.application.filemanager.custom.mediachooser;

public class GalleryRetainCache {
    public GalleryCache cache;
    public static GalleryRetainCache instance;
    public static GalleryRetainCache getInstance() {
        if(instance == null) {
            instance = new GalleryRetainCache();
        }
        return instance;
    }
}
