package com.application.filemanager.custom.mediachooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Loads a down-sampled image thumbnail into an ImageView. The placeholder shows at once; the
 * decoded bitmap replaces it unless the view has since been given to another load (recycled rows).
 * Decoded thumbnails are kept in a small memory cache keyed by path and size.
 */
public class ImageLoadAsync extends MediaAsync<String, Void, Bitmap> {
    public static final LruCache<String, Bitmap> thumbnailCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    public Context context;
    public ImageView imageView;
    public int size;
    public String path;

    public ImageLoadAsync(Context context, ImageView imageView, int size, int placeholderRes) {
        this.context = context;
        this.imageView = imageView;
        this.size = size > 0 ? size : 100;
        imageView.setTag(this);
        imageView.setImageResource(placeholderRes);
    }

    @Override
    public Bitmap doInBackground(String... params) {
        path = params[0];
        if (path == null) {
            return null;
        }
        String key = path + "#" + size;
        Bitmap cached = thumbnailCache.get(key);
        if (cached != null) {
            return cached;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Halve until the smaller side is close to the requested size.
            while (Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                thumbnailCache.put(key, bitmap);
            }
            return bitmap;
        } catch (OutOfMemoryError | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && imageView.getTag() == this) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
