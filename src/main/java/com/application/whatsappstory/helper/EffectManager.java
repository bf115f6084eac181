package com.application.whatsappstory.helper;

import android.content.Context;
import android.os.Environment;

import com.application.whatsCleanner.MediaData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Reads the saved statuses of a folder for the saved galleries. Items come newest first, as the
 * galleries group consecutive items of the same day; each MediaData carries the file path and its
 * last-modified time in epoch milliseconds as text.
 */
public class EffectManager {

    /**
     * The one folder of the saved statuses: VideoActivity and the story viewers save into it and
     * the saved galleries list it (on the primary external storage).
     */
    public static File getSavedFolder() {
        return new File(Environment.getExternalStorageDirectory(), "ExampleVendor/Downloaded WhatsApp story ");
    }

    public static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png"};
    public static final String[] VIDEO_EXTENSIONS = {".mp4"};

    public static List<MediaData> getImages(Context context, String folder) {
        return toMediaData(listFiles(new File(folder), IMAGE_EXTENSIONS));
    }

    public static List<MediaData> getVideos(Context context, String folder) {
        return toMediaData(listFiles(new File(folder), VIDEO_EXTENSIONS));
    }

    /**
     * The files of a folder (no subfolders, no hidden names such as ".nomedia"), newest first.
     * With extensions given, only names ending in one of them (any case). A missing folder gives
     * an empty list.
     */
    static ArrayList<File> listFiles(File folder, String[] extensions) {
        ArrayList<File> result = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (!file.isFile() || file.getName().startsWith(".")) {
                continue;
            }
            if (extensions == null || hasExtension(file.getName(), extensions)) {
                result.add(file);
            }
        }
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                return Long.compare(second.lastModified(), first.lastModified());
            }
        });
        return result;
    }

    static boolean hasExtension(String name, String[] extensions) {
        String lowerName = name.toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (lowerName.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    static List<MediaData> toMediaData(List<File> files) {
        List<MediaData> result = new ArrayList<>();
        for (File file : files) {
            result.add(new MediaData(file.getAbsolutePath(), String.valueOf(file.lastModified())));
        }
        return result;
    }
}
