package com.application.whatsCleanner.listener;

import java.io.File;
import java.util.ArrayList;

/**
 * Receives cleaner scan progress and the final file list, each with its scan code, and the end
 * of each run, with the code that was requested.
 */
public interface CleanerHelperListner {
    public void onProgress(int code, int count, long size);

    public void onScanFinished(int code);

    public void onFilesReady(ArrayList<File> files, int code, String size);
}
