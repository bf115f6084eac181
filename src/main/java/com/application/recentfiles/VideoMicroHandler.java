package com.application.recentfiles;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Lets Picasso load a video's micro thumbnail from "SCHEME:path" (path as it is, not encoded).
 */
public class VideoMicroHandler extends RequestHandler {
    public static String SCHEME = "videomicro";

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String path = request.uri.toString().substring(SCHEME.length() + 1);
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
        if (bitmap == null) {
            throw new IOException("No thumbnail for " + path);
        }
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
