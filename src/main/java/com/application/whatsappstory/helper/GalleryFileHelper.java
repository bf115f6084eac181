package com.application.whatsappstory.helper;

import android.os.Handler;
import android.os.Looper;

import com.application.whatsappstory.listener.HelperListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the saved story images for the story viewer: the folder the saved-images gallery shows
 * (SavedImageStory), newest first as EffectManager.getImages orders it. The folder is read on a
 * worker thread and the list is handed to HelperListener.onFilesLoaded on the main thread.
 */
public class GalleryFileHelper {

    public final HelperListener listener;

    public GalleryFileHelper(HelperListener listener) {
        this.listener = listener;
    }

    public void loadFiles() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<File> files = EffectManager.listFiles(EffectManager.getSavedFolder(), EffectManager.IMAGE_EXTENSIONS);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFilesLoaded(files);
                    }
                });
            }
        }).start();
    }
}
