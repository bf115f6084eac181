package com.application.recentfiles;

import android.provider.MediaStore;

import com.application.whatsCleanner.helper.VideoRequestHandler;

/**
 * Lets Picasso load a video's micro thumbnail from "SCHEME:path" (path as it is, not encoded).
 */
public class VideoMicroHandler extends VideoRequestHandler {
    public static String SCHEME = "videomicro";

    @Override
    protected String scheme() {
        return SCHEME;
    }

    @Override
    protected int thumbnailKind() {
        return MediaStore.Video.Thumbnails.MICRO_KIND;
    }
}
