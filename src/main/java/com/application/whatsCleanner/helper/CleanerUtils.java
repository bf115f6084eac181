package com.application.whatsCleanner.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import com.application.utils.FileUtils;
import com.application.whatsCleanner.Utility;
import com.application.whatsCleanner.adaptor.GridListViewAdaptorSingle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * WhatsApp's media folders per cleaner category, sizes, and opening / deleting files.
 * WhatsApp keeps its folder in &lt;ext&gt;/Android/media/com.whatsapp/WhatsApp (current versions)
 * or &lt;ext&gt;/WhatsApp (older ones). Categories scanned in two parts read both ("Alt" = the older
 * one); the others read the current folder if it exists, else the older one.
 */
public class CleanerUtils {

    private static final String MEDIA_ROOT = "Android/media/com.whatsapp/WhatsApp";
    private static final String OLD_ROOT = "WhatsApp";

    private static String whatsAppRoot() {
        return new File(Environment.getExternalStorageDirectory(), MEDIA_ROOT).exists() ? MEDIA_ROOT : OLD_ROOT;
    }

    private static String mediaPath(String root, String folder) {
        return new File(Environment.getExternalStorageDirectory(), root + "/Media/" + folder).getPath();
    }

    /** Images. */
    public static String getJpgPath() {
        return mediaPath(MEDIA_ROOT, "WhatsApp Images");
    }

    public static String getJpgPathAlt() {
        return mediaPath(OLD_ROOT, "WhatsApp Images");
    }

    /** Gifs (stored as .mp4). */
    public static String getGifPath() {
        return mediaPath(MEDIA_ROOT, "WhatsApp Animated Gifs");
    }

    public static String getGifPathAlt() {
        return mediaPath(OLD_ROOT, "WhatsApp Animated Gifs");
    }

    /** Videos. */
    public static String getVideoPath() {
        return mediaPath(MEDIA_ROOT, "WhatsApp Video");
    }

    public static String getVideoPathAlt() {
        return mediaPath(OLD_ROOT, "WhatsApp Video");
    }

    public static String getAudioPath() {
        return mediaPath(MEDIA_ROOT, "WhatsApp Audio");
    }

    public static String getAudioPathAlt() {
        return mediaPath(OLD_ROOT, "WhatsApp Audio");
    }

    public static String getDocumentPath() {
        return mediaPath(MEDIA_ROOT, "WhatsApp Documents");
    }

    public static String getDocumentPathAlt() {
        return mediaPath(OLD_ROOT, "WhatsApp Documents");
    }

    /** Chat database backups. */
    public static String getDatabasePath() {
        return new File(Environment.getExternalStorageDirectory(), whatsAppRoot() + "/Databases").getPath();
    }

    /** Profile photos. */
    public static String getProfilePhotoPath() {
        return mediaPath(whatsAppRoot(), "WhatsApp Profile Photos");
    }

    /** Voice notes (one sub-folder per week). */
    public static String getVoiceNotePath() {
        return mediaPath(whatsAppRoot(), "WhatsApp Voice Notes");
    }

    /** Chat wallpapers. */
    public static String getWallpaperPath() {
        return mediaPath(whatsAppRoot(), "WallPaper");
    }

    /**
     * The files of a grid category (Image, Video, Audio, Doc, Gif) in both WhatsApp folders,
     * received ones or, with sent, those in the "Sent" sub-folders; same name filters as the
     * scan, newest first.
     */
    public static ArrayList<File> getCategoryFiles(String type, boolean sent) {
        String[] folders;
        String[] endings;
        switch (type) {
            case "Image":
                folders = new String[]{getJpgPath(), getJpgPathAlt()};
                endings = new String[]{".jpg", ".JPG", ".jpeg"};
                break;
            case "Video":
                folders = new String[]{getVideoPath(), getVideoPathAlt()};
                endings = new String[]{".mp4"};
                break;
            case "Audio":
                folders = new String[]{getAudioPath(), getAudioPathAlt()};
                endings = new String[]{".mp3", ".m4a", ".opus", ".amr"};
                break;
            case "Doc":
                folders = new String[]{getDocumentPath(), getDocumentPathAlt()};
                endings = new String[]{".pdf", ".xml", ".apk", ".docx"};
                break;
            case "Gif":
                folders = new String[]{getGifPath(), getGifPathAlt()};
                endings = new String[]{".mp4"};
                break;
            default:
                return new ArrayList<>();
        }
        ArrayList<File> files = new ArrayList<>();
        for (String folder : folders) {
            File[] list = new File(sent ? folder + "/Sent" : folder).listFiles();
            if (list == null) {
                continue;
            }
            for (File file : list) {
                for (String ending : endings) {
                    if (file.isFile() && file.getName().endsWith(ending)) {
                        files.add(file);
                        break;
                    }
                }
            }
        }
        Collections.sort(files, (first, second) -> Long.compare(second.lastModified(), first.lastModified()));
        return files;
    }

    public static long getTotalSize(ArrayList<Long> sizes) {
        long total = 0L;
        for (Long size : sizes) {
            total += size;
        }
        return total;
    }

    /** Size as "&lt;number&gt; &lt;unit&gt;" (one space between), e.g. "0 B", "12.5 MB". */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String number = String.format(Locale.US, "%.1f", value);
        if (number.endsWith(".0")) {
            number = number.substring(0, number.length() - 2);
        }
        return number + " " + units[unit];
    }

    /** A file's size; a folder's is the size of all it holds (voice notes come in weekly folders). */
    public static long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0L;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    /** Deletes the files; a folder (voice notes come in weekly folders) with all it holds. */
    public static void deleteFiles(ArrayList<File> files) {
        for (File file : files) {
            GridListViewAdaptorSingle.deleteRecursively(file);
        }
    }

    /** Tells the media index that a file was deleted, so galleries drop it. */
    public static void refreshMediaStore(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /** Opens the file in an app that views its type. */
    public static void openFile(String path, Context context) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Utility.getContentUri(context, file), FileUtils.getMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No App found to handle action", Toast.LENGTH_SHORT).show();
        }
    }
}
