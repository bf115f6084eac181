package com.application.whatsCleanner.listener;

import java.io.File;
import java.util.ArrayList;

/**
 * Receives cleaner scan progress, error codes and the final file list.
 */
public interface CleanerHelperListner {
    public void onProgress(int run, int total, long totalsize);

    public void onError(int error);

    public void onFilesReady(ArrayList<File> file, int total, String size);
}
