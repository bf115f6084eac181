/*
 * Background task that loads one file's preview into an ImageView. It tries the cache first and
 * falls back to FileUtils.getThumbnail. A placeholder is shown before the work starts and whenever
 * a new view is attached. A finished bitmap is cached and displayed, and a null result shows a
 * file icon. currentFile is set on the worker thread and read later in onPostExecute or
 * onCancelled.
 */
package com.application.filemanager.folders;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.application.utils.FilePreviewCache;
import com.application.utils.FileUtils;

import java.io.File;

public class CardPreviewer extends AsyncTask<File, Void, Bitmap> {
    public ImageView imageView;
    public final FilePreviewCache cache;
    public File currentFile;

    public CardPreviewer(ImageView imageView, FilePreviewCache cache) {
        this.imageView = imageView;
        this.cache = cache;
    }

    @Override
    public Bitmap doInBackground(File... file) {
        // Only the first argument is used.
        currentFile = file[0];
        try {
            Bitmap result = cache.get(currentFile);

            if (result == null) {
                result = FileUtils.getThumbnail(currentFile);
            }

            return result;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCancelled(Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(currentFile, bitmap);
        }

        super.onCancelled(bitmap);
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        if (bitmap == null) {
            if (imageView != null) {
                imageView.setImageResource(R.drawable.image_file_icon_dark);
            }
        }
        else {
            // A bitmap that came from the cache is put back as well.
            cache.put(currentFile, bitmap);
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Lets a running task target another view, for example a recycled one. The view shows the
     * placeholder until the result arrives, and null detaches the task from any view.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
        if (imageView != null) {
            imageView.setImageResource(R.drawable.placeholder_image_light);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (imageView != null) {
            imageView.setImageResource(R.drawable.placeholder_image_light);
        }
    }
}
