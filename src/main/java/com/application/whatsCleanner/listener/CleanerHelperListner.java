package com.application.whatsCleanner.listener;

import java.io.File;
import java.util.ArrayList;

/**
 * Receives cleaner scan progress, the final file list and the end of each scan, each with its
 * scan code.
 */
public interface CleanerHelperListner {
    public void onProgress(int code, int count, long size);

    public void onScanFinished(int code);

    public void onFilesReady(ArrayList<File> files, int code, String size);
}
