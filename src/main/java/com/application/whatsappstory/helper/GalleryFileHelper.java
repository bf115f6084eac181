package com.application.whatsappstory.helper;

import com.application.whatsappstory.listener.HelperListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the saved story images for the story viewer: the folder the saved-images gallery shows
 * (SavedImageStory), newest first as EffectManager.getImages orders it. The folder is read on a
 * worker thread and the list is handed to HelperListener.onFilesLoaded on the main thread.
 */
public class GalleryFileHelper extends FilesHelper {

    public GalleryFileHelper(HelperListener listener) {
        super(listener);
    }

    @Override
    ArrayList<File> listFiles() {
        return EffectManager.listFiles(EffectManager.getSavedFolder(), EffectManager.IMAGE_EXTENSIONS);
    }

    @Override
    void deliver(ArrayList<File> files) {
        listener.onFilesLoaded(files);
    }
}
