package com.application.whatsCleanner.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.application.recentfiles.VideoMicroHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Picasso request handler for video thumbnails: a request "video:&lt;path&gt;"
 * (SCHEME_VIDEO, a colon and the file path) loads a frame of that video.
 */
public class VideoRequestHandler extends RequestHandler {

    public static String SCHEME_VIDEO = "video";

    private static Picasso picasso;

    /**
     * The one Picasso with this handler and VideoMicroHandler added, shared by every list that
     * shows video thumbnails. Built on first use, on the application context so that it holds on
     * to no activity.
     */
    public static Picasso picasso(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).addRequestHandler(new VideoRequestHandler()).addRequestHandler(new VideoMicroHandler()).build();
        }
        return picasso;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return scheme().equals(data.uri.getScheme());
    }

    /** The URI scheme this handler serves. */
    protected String scheme() {
        return SCHEME_VIDEO;
    }

    /** The thumbnail kind ThumbnailUtils makes. */
    protected int thumbnailKind() {
        return MediaStore.Images.Thumbnails.MINI_KIND;
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String path = request.uri.toString().substring(scheme().length() + 1);
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, thumbnailKind());
        if (bitmap == null) {
            throw new IOException("No thumbnail for " + path);
        }
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
