package com.application.filemanager.custom.mediachooser;

/**
 * Holder class for retrieving folder info (one per folder)
 */
public class BucketEntry {

    /**
     * Name of the folder
     */
    public String displayName;

    /**
     * Number of images the folder has
     */
    public int count;

    /**
     * Unique folder identifier
     */
    public int bucketId;
    public String path = null;

    /**
     * Date added of the image listed for the folder, in milliseconds
     */
    public long dateAdded;

    public boolean selected = false;

    public BucketEntry(int bucketId, String name, String path, boolean selected) {
        this.bucketId = bucketId;
        // displayName is never null, so views can show it directly; a bucket without a name shows
        // empty text.
        this.displayName = emptyIfNull(name);

        this.path = path;
        this.selected = selected;
    }

    /**
     * Buckets are equal when their ids are equal
     */
    @Override
    public boolean equals(Object obj) {
        // Only bucketId is compared, so ArrayList.contains treats two images from the same folder
        // as one bucket.
        if (!(obj instanceof BucketEntry)) {
            return false;
        } else {
            return bucketId == ((BucketEntry) obj).bucketId;
        }
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public int hashCode() {
            // Matches equals: equal bucketIds always give equal hash codes.
            return bucketId;
    }
}
