package com.application.filemanager.custom.mediachooser;

import java.io.File;

/**
 * Selection limits and counters shared by the media chooser's fragments. The counters are static,
 * so every chooser screen sees the same counts.
 */
public class MediaChooserConstants {
    /** Largest selectable file, in MB (the toasts print it followed by the MB unit). */
    public static final int maxFileSize = 1024;
    public static final int sizeLimit = maxFileSize;

    /** Most items that can be selected at once. */
    public static final int selectionLimit = 100;
    public static final int maxSelection = selectionLimit;
    public static final int maxMediaLimit = selectionLimit;

    /** Selected images, image folders and videos. */
    public static int selectedCount = 0;
    /** Selected video folders. */
    public static int selectedMediaCount = 0;

    /**
     * Returns 0 when the file is within the size limit, otherwise its size in MB (at least 1).
     */
    public static long checkFileSize(File file, boolean limitEnabled) {
        if (!limitEnabled || file == null) {
            return 0;
        }
        long sizeInMb = file.length() / (1024 * 1024);
        return sizeInMb > maxFileSize ? sizeInMb : 0;
    }

    public static long checkMediaFileSize(File file, boolean limitEnabled) {
        return checkFileSize(file, limitEnabled);
    }
}
