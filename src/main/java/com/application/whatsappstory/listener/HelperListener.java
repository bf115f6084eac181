package com.application.whatsappstory.listener;

import java.io.File;
import java.util.ArrayList;

/**
 * Callback of the status file helpers, called on the main thread: FilesHelper reports the
 * WhatsApp statuses through onHelperFinished, GalleryFileHelper the saved story images through
 * onFilesLoaded. A listener overrides the one it needs.
 */
public interface HelperListener {

    default void onHelperFinished(ArrayList<File> files) {
    }

    default void onFilesLoaded(ArrayList<File> files) {
    }
}
