package com.application.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Geometry helpers for drawing several thumbnails into one bitmap (FileUtils.getFolderThumbnail).
 */
public class BitmapUtils {

    /**
     * Splits the bitmap into cols x rows equal cells, row by row from the top left, so a 3 x 2
     * grid gives six rects.
     */
    public static Rect[] getGridRects(Bitmap bitmap, int cols, int rows) {
        Rect[] rects = new Rect[cols * rows];
        int cellWidth = bitmap.getWidth() / cols;
        int cellHeight = bitmap.getHeight() / rows;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                int left = col * cellWidth;
                int top = row * cellHeight;
                rects[row * cols + col] = new Rect(left, top, left + cellWidth, top + cellHeight);
            }
        }
        return rects;
    }

    /**
     * The largest centred part of the bitmap with the destination's aspect ratio, so drawing it
     * into dest crops instead of stretching.
     */
    public static Rect getSourceRect(Bitmap bitmap, Rect dest) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if ((long) width * dest.height() > (long) height * dest.width()) {
            int cropWidth = (int) ((long) height * dest.width() / dest.height());
            int left = (width - cropWidth) / 2;
            return new Rect(left, 0, left + cropWidth, height);
        } else {
            int cropHeight = (int) ((long) width * dest.height() / dest.width());
            int top = (height - cropHeight) / 2;
            return new Rect(0, top, width, top + cropHeight);
        }
    }
}
