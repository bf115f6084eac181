/*
 * Static helpers for a file browser. They sort, size, count, classify, thumbnail, copy, share,
 * delete, rename and unzip files on external storage. Most operations that change files finish by
 * passing each touched path to scanMedia, so the media index follows the filesystem. Recursive
 * walks (calculateSize, countFilesRecursive, deleteRecursive, scanAll, findFiles) treat a null
 * listFiles() result as an empty or unreadable folder. The static flipped flag is shared by the
 * view-toggle helpers and tracks which child of a ViewSwitcher is shown. DeleteAsyncTask and
 * ScanAsync move deletion and scanning off the UI thread.
 */
package com.application.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.application.firebase.LauncherHelperActivity;

import engine.app.openads.AppOpenAdsHandler;
import engine.app.server.v2.Slave;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    public static String inAppText = "inapp_text";
    public static boolean flipped = true;
    public static String appPackage = "com.app.filemanager";
    /** Set when ads were switched on, so MainActivity refreshes its drawer once and clears it. */
    public static boolean adsEnabled;

    /**
     * Lets a caller learn when one scanMedia request has finished; scanMedia accepts null when
     * nobody waits.
     */
    public interface ScanCallback {
        public void onScanComplete();
    }

    /**
     * Used by countChildren and collectThumbnails, so hidden entries are neither counted nor
     * thumbnailed.
     */
    public final static FileFilter visibleFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            if (file.isHidden()) {
                return false;
            }
            return true;
        }
    };

    /**
     * These folder fields are built once, when the class loads, from the external storage paths,
     * and getStorageIconRes compares against them with File.equals, which compares path strings.
     */
    public final static File whatsAppDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "WhatsApp");
    public final static File screenshotsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "Screenshots");

    public final static File facebookDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "facebook");

    public final static File instagramDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "Instagram");


    /**
     * Unknown or missing extensions fall back to the wildcard type, so callers never receive null
     * here.
     */
    public static String getMimeType(File file) {
        String extension = getFileExtension(file);

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType == null ? "*/*" : mimeType;
    }

    public static String getFileExtension(File f) {
        return getExtension(f.getName());
    }

    /**
     * Takes the text after the last dot: "archive.tar.gz" gives "gz", ".bashrc" gives "bashrc",
     * and a name with no dot gives "".
     */
    public static String getExtension(String fileName) {
        if (fileName.contains(".")) {
            return fileName.substring(fileName.lastIndexOf('.') + 1);
        }
        return "";
    }

    /**
     * Orders newest first by modification time; only files with equal timestamps fall back to the
     * name comparator, so folders are not grouped ahead of files here.
     */
    public static class FileDateComparator extends FileNameComparator {
        public final boolean newestFirst;

        public FileDateComparator() {
            this.newestFirst = false;
        }

        @Override
        public int compare(File lhs, File rhs) {
            if (lhs.lastModified() > rhs.lastModified()) {
                return -1;
            } else if (lhs.lastModified() < rhs.lastModified()) {
                return 1;
            } else {
                return super.compare(lhs, rhs);
            }
        }
    }


    /**
     * Orders larger files first; equal lengths fall back to folders-first, then case-insensitive
     * name order.
     */
    public static class FileSizeComparator extends FileNameComparator {
        public final boolean descending;

        public FileSizeComparator() {
            this.descending = false;
        }

        @Override
        public int compare(File lhs, File rhs) {
            if (lhs.length() > rhs.length()) {
                return -1;
            } else if (lhs.length() < rhs.length()) {
                return 1;
            } else {
                return super.compare(lhs, rhs);
            }
        }
    }


    /**
     * The constructor fixes ascending to true, so smaller files come first; equal lengths fall
     * back to the name comparator.
     */
    public static class FileSizeComparatorSB extends FileNameComparator {
        public final boolean ascending;

        public FileSizeComparatorSB() {
            this.ascending = true;
        }

        @Override
        public int compare(File lhs, File rhs) {
            if (lhs.length() > rhs.length()) {
                return ascending ? 1 : -1;
            } else if (lhs.length() < rhs.length()) {
                return ascending ? -1 : 1;
            } else {
                return super.compare(lhs, rhs);
            }
        }
    }

    /**
     * Groups by extension case-insensitively; files whose extensions match exactly are ordered by
     * the name comparator.
     */
    public static class FileExtensionComparator extends FileNameComparator {
        @Override
        public int compare(File lhs, File rhs) {
            String lhsExt = getFileExtension(lhs);
            String rhsExt = getFileExtension(rhs);

            if (lhsExt.equals(rhsExt)) {
                return super.compare(lhs, rhs);
            } else {
                return lhsExt.compareToIgnoreCase(rhsExt);
            }
        }
    }

    /**
     * Base ordering for the comparators above: a folder always precedes a file, and two entries of
     * the same kind compare by name ignoring case.
     */
    public static class FileNameComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            if (lhs.isDirectory() || rhs.isDirectory()) {
                if (lhs.isDirectory() == rhs.isDirectory()) {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                } else {
                    return lhs.isDirectory() ? -1 : 1;
                }
            } else {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        }
    }

    /**
     * Adds file lengths and recurses into folders, so a folder counts only what lies under it;
     * e.g. a folder holding files of 100 and 50 bytes plus a 10-byte file gives 160. A null array,
     * such as from an unreadable folder, counts 0.
     */
    public static long calculateSize(File... files) {
        long total = 0;
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            total += file.isDirectory() ? calculateSize(file.listFiles()) : file.length();
        }
        return total;
    }

    public static long calculateTotalSize(Collection<File> files) {
        return FileUtils.calculateSize(files.toArray(new File[files.size()]));
    }

    /**
     * File.equals compares paths, so only the exact external storage root and "/" get the special
     * labels.
     */
    public static String getDisplayName(File f) {
        if (Environment.getExternalStorageDirectory().equals(f)) {
            return "SD Card";
        }
        if ("/".equals(f.getAbsolutePath())) {
            return "Root";
        }
        return f.getName();
    }

    // type codes are mapped to icons in getIconForType
    public static int getFileType(File file) {

        // 14 is the fallback for anything unmatched. getIconForType also maps 16 to the video
        // icon, but this method never returns 16.
        int type = 14;
        // With no dot, lastIndexOf gives -1 and the whole path is kept, which matches none of the
        // extensions below. The match is case-sensitive, so "PDF" falls through.
        String ext = file.getAbsolutePath().substring(
                file.getAbsolutePath().lastIndexOf(".") + 1);

        String mimetype = URLConnection.guessContentTypeFromName(file.getAbsolutePath());

        // Mime checks come before extension checks, so image, video and audio types win whenever
        // the name guess succeeds.
        if (file.isDirectory() == true) {
            type = 15;
        } else if (mimetype != null && mimetype.indexOf("image") == 0) {
            type = 1;
        } else if (mimetype != null && mimetype.indexOf("video") == 0) {
            type = 2;
        } else if (mimetype != null && mimetype.indexOf("audio") == 0) {
            type = 3;
        } else if (ext.equals("pdf")) {
            type = 5;
        } else if (ext.equals("apk")) {
            type = 4;
        } else if (ext.equals("xls")) {
            type = 13;
        } else if (ext.equals("doc") || ext.equals("docx")) {
            type = 11;
        } else if (ext.equals("ppt") || ext.equals("pptx")) {
            type = 12;
        } else if (ext.equals("txt")) {
            type = 6;
        } else if (ext.equals("xml")) {
            type = 8;
        } else if (ext.equals("csv")) {
            type = 7;
        } else if (ext.equals("zip")) {
            type = 9;
        } else if (ext.equals("rar")) {
            type = 10;
        }

        return type;
    }

    /**
     * Hidden entries are excluded; a plain file, or a folder that cannot be listed, gives 0.
     */
    public static int countChildren(File f) {
        if (f.isDirectory() == false) {
            return 0;
        }
        File[] files = f.listFiles(visibleFilter);
        if (files == null) {
            return 0;
        }
        return files.length;
    }

    public static Bitmap getThumbnail(File f) {
        if (f.isDirectory()) {
            // Only top-level files of the folder feed the collage, so this does not recurse into
            // nested folders.
            return getFolderThumbnail(f);
        }
        String mimeType = getMimeType(f);
        if (mimeType.startsWith("video/")) {
            return ThumbnailUtils.createVideoThumbnail(f.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
        }
        if (mimeType.startsWith("image/")) {

            Bitmap bm = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions; a failed decode leaves them at -1, which
            // skips the real decode and returns null.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(f.getPath(), options);

            int width = options.outWidth;
            int height = options.outHeight;

            if (width != -1 && height != -1) {

                int longerSide;

                if (height > width) {
                    longerSide = height;
                } else {
                    longerSide = width;
                }

                // sample size from the longer side
                int samplesize = longerSide / 256;

                BitmapFactory.Options options1 = new BitmapFactory.Options();

                // set sample size
                options1.inSampleSize = samplesize;


                bm = BitmapFactory.decodeFile(f.getPath(), options1);
            }

            return bm;

        }
        // Uses embedded cover art only; an audio file without art, or one the retriever cannot
        // open, gives null.
        if (mimeType.startsWith("audio/")) {
            try {
                MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                metaRetriver.setDataSource(f.getAbsolutePath());
                byte[] art = metaRetriver.getEmbeddedPicture();
                if (art == null) {
                    return null;
                }
                metaRetriver.release();
                return BitmapFactory.decodeByteArray(art, 0, art.length);
            } catch (Exception e) {
                Log.d("TAG", "exceptionOccur: >> " + e.getMessage());

                return null;
            }
        }
        return null;
    }


    /**
     * The case labels are the type codes from getFileType. Codes 4, 7 and 8 have no case and take
     * the default icon.
     */
    public static int getIconForType(int type) {
        int icon = 2131231444;
        switch (type) {
            case 11: // doc
                icon = 2131231447;
                break;
            case 2: // video
            case 16:
                icon = 2131231459;
                break;
            case 12: // ppt
                icon = 2131231455;
                break;
            case 9: // zip
                icon = 2131231445;
                break;
            case 10: // rar
                icon = 2131231456;
                break;
            case 3: // audio
                icon = 2131231453;
                break;
            case 1: // image
                icon = 2131231451;
                break;
            case 5: // pdf
                icon = 2131231454;
                break;
            case 13: // xls
                icon = 2131231462;
                break;
            case 6: // txt
                icon = 2131231457;
                break;
            case 14: // other files
                icon = 2131231100;
                break;
            case 15: // folder
                icon = 2131231450;
                break;
            default:
                icon = 2131231444;
                break;
        }
        return icon;
    }

    /**
     * Only folders that exactly match one of the known paths get a special icon; every other
     * folder shares one value, and every file another.
     */
    public static int getStorageIconRes(File f) {
        if (f.isDirectory()) {
            if (f.equals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))) {
                return 2131231705;
            } else if (f.equals(FileUtils.whatsAppDir)) {
                return 2131231708;
            } else if (f.equals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))) {
                return 2131231706;
            } else if (f.equals(screenshotsDir)) {
                return 2131231707;
            } else {
                return 2131231355;
            }
        } else {
            return 2131231562;
        }
    }


    /**
     * Draws up to six recent thumbnails onto a 332x256 bitmap; rects must hold at least as many
     * cells as thumbs, and it does so because collectThumbnails stops at six.
     */
    public static Bitmap getFolderThumbnail(File folder) {
        List<Bitmap> thumbs = new ArrayList<Bitmap>(6);
        collectThumbnails(folder, thumbs);
        if (thumbs.isEmpty()) {
            return null;
        }
        int myWidth = 332;
        int myHeight = 256;
        Bitmap currenImage = Bitmap.createBitmap(myWidth, myHeight, Bitmap.Config.ARGB_8888);
        Rect[] rects = BitmapUtils.getGridRects(currenImage, 3, 2);
        Canvas canvas = new Canvas(currenImage);
        Paint paint = new Paint();
        int i = 0;
        for (Bitmap eachThumb : thumbs) {
            Rect source = BitmapUtils.getSourceRect(eachThumb, rects[i]);
            Rect dest = rects[i];
            canvas.drawBitmap(eachThumb, source, dest, paint);
            // Each source thumbnail is recycled right after it is drawn, so it must not be used
            // again.
            eachThumb.recycle();
            i++;
        }

        return currenImage;
    }

    /**
     * Appends to the caller's list, newest files first. It skips folders and files that yield no
     * thumbnail, and stops once the list reaches six.
     */
    public static void collectThumbnails(File folder, List<Bitmap> thumbs) {
        File[] files = folder.listFiles(visibleFilter);
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                if (lhs.lastModified() > rhs.lastModified()) {
                    return -1;
                } else if (lhs.lastModified() < rhs.lastModified()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        for (File file : files) {
            if (file.isDirectory()) {
                continue;
            }
            Bitmap thumb = getThumbnail(file);
            if (thumb != null) {
                thumbs.add(thumb);
                if (thumbs.size() == 6) {
                    break;
                }
            }
        }
    }

    /**
     * Canonical paths resolve symlinks. replace swaps every occurrence of the storage root, so a
     * path such as /storage/emulated/0/Download would become /sdcard/Download.
     */
    public static String getDisplayPath(File file) {
        String filePath;
        try {
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            filePath = file.getAbsolutePath();
        }
        String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return filePath.replace(externalPath, "/sdcard");
    }

    // falls back to the secondary and external storage variables when the default folder is missing
    public static String getWhatsAppPath() {
        String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String separator = File.separator;
        String path = externalPath + separator + "WhatsApp";
        // The fallback variable is tried only if the default folder is missing, and the next one
        // only if the path is still missing; the path returned may still not exist.
        if (!new File(path).exists() && System.getenv("SECONDARY_STORAGE") != null) {
            path = System.getenv("SECONDARY_STORAGE") + separator + "WhatsApp";
        }
        if (path != null && !new File(path).exists() && System.getenv("EXTERNAL_STORAGE") != null) {
            return System.getenv("EXTERNAL_STORAGE") + separator + "WhatsApp";
        }
        return path;
    }

    public static String getCommonMimeType(Collection<File> files) {
        String mimetype = null;
        String toplevelMime = null;
        for (File f : files) {
            if (f.isDirectory()) {
                continue;
            }
            String type = getMimeType(f);
            if (type == null) {
                continue;
            }
            if (mimetype == null) {
                mimetype = type;
                try {
                    toplevelMime = type.substring(0, type.indexOf('/'));
                } catch (Exception e) {
                    return "*/*";
                }
            } else {
                if (mimetype.equalsIgnoreCase(type)) {
                    continue;
                }
                if (type.startsWith(toplevelMime)) {
                    mimetype = toplevelMime + "/*";
                } else {
                    return "*/*";
                }
            }
        }
        if (mimetype == null) {
            mimetype = "*/*";
        }
        return mimetype;
    }

    /**
     * A missing file reports lastModified 0, which turns into the epoch date, not an error.
     */
    public static String getLastModifiedDate(String pathForFetchFileDate) {
        File file = new File(pathForFetchFileDate);

        return new Date(file.lastModified()).toString();

    }

    public static String formatFileSize(File f) {
        return formatSize(f.length());
    }

    /**
     * Each unit starts at half the next unit up. For example, 1536 bytes gives "1.50 Kb" and
     * 716800 bytes gives "0.68 MB". The int products 512 MB and 1 GB both fit without overflow.
     */
    public static String formatSize(long bytes) {
        String retStr = "";
        if (bytes < 512) {
            retStr = String.format(Locale.ENGLISH, "%d Bytes", bytes);
        } else if (bytes < 512 * 1024) {
            retStr = String.format(Locale.ENGLISH, "%.2f Kb", (float) bytes / 1024);
        } else if (bytes < 512 * 1024 * 1024) { // 512MB
            retStr = String.format(Locale.ENGLISH, "%.2f MB", (float) bytes / (1024 * 1024));
        } else {
            retStr = String.format(Locale.ENGLISH, "%.2f GB", (float) bytes / (1024 * 1024 * 1024));
        }
        return retStr;
    }

    public static String formatTotalSize(Collection<File> files) {
        return formatSize(calculateTotalSize(files));
    }

    /**
     * "hh ... a" is 12-hour time with an AM/PM marker; formatDateLong differs only by the " | "
     * between date and time.
     */
    public static String formatDate(long time) {
        String format = "dd/MM/yyyy hh:mm a";
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        c.setTimeInMillis(time);
        return DateFormat.format(format, c).toString();
    }

    public static String formatDateLong(long time) {
        String format = "dd/MM/yyyy | hh:mm a";
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        c.setTimeInMillis(time);
        return DateFormat.format(format, c).toString();
    }


    /**
     * Gives "a.txt, b.txt" for two files and an empty builder for an empty collection.
     */
    public static StringBuilder joinFileNames(Collection<File> files) {
        StringBuilder names = new StringBuilder();
        boolean first = true;
        for (File f : files) {
            if (!first) {
                names.append(", ");
            }
            first = false;
            names.append(f.getName());
        }
        return names;
    }

    public static int countFiles(Collection<File> selectedFiles) {
        int count = 0;
        for (Iterator<File> iterator = selectedFiles.iterator(); iterator.hasNext(); ) {
            File file = iterator.next();
            count += countFilesRecursive(file);
        }
        return count;
    }

    /**
     * Counts only non-folder files, so folders add nothing themselves. A plain file counts 1, and
     * a folder that cannot be listed counts 0.
     */
    public static int countFilesRecursive(File file) {
        if (!file.isDirectory()) {
            return 1;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return 0;
        }
        int count = 0;
        for (File f : files) {
            if (f.isDirectory()) {
                count += countFilesRecursive(f);
            } else {
                count++;
            }
        }
        return count;
    }


    /**
     * flipped true means the switcher should stay on its first child. When it is false, this
     * advances a switcher on its first child one step to match the stored flag, without changing
     * the flag.
     */
    public static boolean flipViewIfNeeded(ViewSwitcher vs) {
        if (flipped == false) {
            vs.showNext();
        }
        return flipped;
    }


    public static boolean flipViewAndSetIcon(ViewSwitcher vs, MenuItem menuFlip) {
        if (flipped == false) {
            vs.showNext();
            menuFlip.setIcon(2131231107);
        }
        return flipped;
    }

    /**
     * Moves the switcher and flips the shared flag in one call, so the flag and the displayed
     * child stay in step. The icon pair matches the one in updateViewIcon.
     */
    public static boolean toggleViewWithIcon(ViewSwitcher vs, MenuItem menuFlip) {
        if (flipped) {
            vs.showNext();
            menuFlip.setIcon(2131231107);
        } else {
            vs.showPrevious();
            menuFlip.setIcon(2131231109);
        }
        flipped = !flipped;
        return flipped;
    }

    /**
     * Same as toggleViewWithIcon but leaves any menu icon untouched.
     */
    public static boolean toggleView(ViewSwitcher vs) {
        if (flipped) {
            vs.showNext();
        } else {
            vs.showPrevious();
        }
        flipped = !flipped;
        return flipped;
    }

    /**
     * Sets the menu icon for the child the switcher shows now (first child = grid), the same
     * icons toggleViewWithIcon sets. Neither the switcher nor the flag moves.
     */
    public static void updateViewIcon(ViewSwitcher vs, MenuItem menuFlip) {
        if (vs.getDisplayedChild() == 0) {
            menuFlip.setIcon(2131231109);
        } else {
            menuFlip.setIcon(2131231107);
        }
    }

    /**
     * Returns one value for folders and another for files; the file value is the same one
     * getStorageIconRes uses for files.
     */
    @SuppressLint("NewApi")
    public static int getFileIconRes(File file) {
        if (file.isDirectory()) {
            return 2131231563;
        } else {
            return 2131231562;
        }
    }

    public static Bitmap createFileIcon(File file, Context c, boolean selected) {
        Bitmap bitmapOrg;
        Canvas canvas;
        if (file.isDirectory()) {
            Bitmap background = BitmapFactory.decodeResource(c.getResources(), 2131231563);
            // Decoded resources are immutable, so the background is copied onto a new ARGB bitmap
            // before the canvas draws on it.
            bitmapOrg = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmapOrg);
            canvas.drawBitmap(background, 0, 0, null);
        } else {
            int bgRes;
            if (selected) {
                bgRes = 2131231564;
            } else {
                bgRes = 2131231562;
            }
            Bitmap background = BitmapFactory.decodeResource(c.getResources(), bgRes);
            bitmapOrg = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmapOrg);
            canvas.drawBitmap(background, 0, 0, null);
            Drawable icon = IntentUtils.getFileIcon(file, c);
            if (icon != null) {
                Rect boundsOrg = canvas.getClipBounds();
                // The icon is inset by 20% of the width. For a 100x100 background, h is 20 and the
                // bounds become left 20, right 80, top 30, bottom 90.
                int h = (int) (boundsOrg.width() * 0.2);
                boundsOrg.left += h;
                boundsOrg.right -= h;
                boundsOrg.top = (int) (boundsOrg.top + 1.5 * h);
                boundsOrg.bottom = (int) (boundsOrg.bottom - h * 0.5);
                icon.setBounds(boundsOrg);
                icon.draw(canvas);
            }
        }
        // The selection overlay is drawn last, so it sits above both the background and the icon;
        // folders get it too.
        if (selected) {
            canvas.drawBitmap(BitmapFactory.decodeResource(c.getResources(), 2131231566), 0, 0, null);
        }
        return bitmapOrg;
    }

    /**
     * Any existing destination is truncated and overwritten. Both paths are scanned afterwards so
     * the media index knows about the new copy.
     */
    public static void copyFile(Context c, File src, File dst) throws IOException {
        if (src.isDirectory()) {
            throw new IOException("Source is a directory");
        }
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();

        FileUtils.scanMedia(c, src, null);
        FileUtils.scanMedia(c, dst, null);
    }

    public static void shareFiles(Context activity, List<String> sharePathList, String shareIntentType) {

        // Clears this static flag on AppOpenAdsHandler before the chooser takes the user out of
        // the app.
        AppOpenAdsHandler.showAppOpenAd = false;


        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("application");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Collage to Share");

        if (shareIntentType != null) {
            shareIntent.setType(shareIntentType);
        } else {
            shareIntent.setType("image/*");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (String path : sharePathList) {
                File fileWithinMyDir = new File(path);
                fileWithinMyDir.setReadable(true, false);
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider",
                        fileWithinMyDir);

                uris.add(uri);
            }
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {

            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (String path : sharePathList) {
                File fileWithinMyDir = new File(path);
                fileWithinMyDir.setReadable(true, false);
                Uri uri = Uri.fromFile(fileWithinMyDir);
                uris.add(uri);
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }


        activity.startActivity(Intent.createChooser(shareIntent, "Share using"));

    }

    public static boolean deleteSingle(Context c, File selectedFile) {
        return customDelete(c, selectedFile);
    }

    /**
     * File.delete does not recurse, so a folder is removed only if it is already empty;
     * deleteRecursive empties folders first. The scan runs whether or not the delete succeeded.
     */
    public static boolean customDelete(Context c, File f) {
        boolean deleted = false;
        if (f.isDirectory()) {
            deleted = f.delete();
            System.out.println("<<<checking FileUtils.customDelete()1 " + deleted);
        } else {
            try {
                deleted = f.delete();
                System.out.println("<<<checking FileUtils.customDelete()3 " + deleted);
            } catch (Exception e) {
                // retry the delete once
                deleted = f.delete();
            }
        }
        FileUtils.scanMedia(c, f, null);
        return deleted;
    }

    public static int countDeleted(Context c, Collection<File> selectedFiles) {
        return deleteRecursive(c, selectedFiles);
    }

    /**
     * Removes the index rows whose data column equals the canonical path. If none match and the
     * absolute path differs, for instance through a symlink, it retries with that path; the retry
     * counts as success only when it deletes exactly one row.
     */
    public static boolean removeFromMediaStore(ContentResolver resolver, File file) {
        String absolutePath;
        try {
            absolutePath = file.getCanonicalPath();
        } catch (IOException e) {
            absolutePath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] whereArgs = new String[]{absolutePath};
        int i = resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", whereArgs);
        if (i == 0) {
            String originalAbsPath = file.getAbsolutePath();
            // retry with absolute path if canonical was different
            if (!originalAbsPath.equals(absolutePath)) {

                i = resolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", new String[]{originalAbsPath});

                if (i == 1) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Children are deleted before their folder so the folder is empty when customDelete reaches
     * it. Every successful delete counts, folders included: a folder holding two files gives 3.
     */
    public static int deleteRecursive(Context c, Collection<File> selectedFiles) {
        int count = 0;
        for (File file : selectedFiles) {
            if (file.isDirectory() && file.listFiles() != null) {
                count += deleteRecursive(c, Arrays.asList(file.listFiles()));
            }
            if (deleteSingle(c, file)) {
                count++;
            }
        }
        return count;
    }

    public static class DirectoryNotEmptyException extends IOException {
        private static final long serialVersionUID = 1L;

        public DirectoryNotEmptyException(File file) {
            super("Directory " + file.getName() + " is not empty");
        }
    }

    public static class FileAlreadyExistsException extends IOException {
        private static final long serialVersionUID = 1L;

        public FileAlreadyExistsException(File file) {
            super("File " + file.getName() + " already exists in destination");
        }
    }

    /**
     * Walks depth first and scans each child before its parent. A null collection is ignored.
     */
    public static void scanAll(Context context, Collection<File> files) {
        if (files != null) {
            for (Iterator<File> iterator = files.iterator(); iterator.hasNext(); ) {
                File f = iterator.next();
                if (f.isDirectory() && f.listFiles() != null) {
                    scanAll(context, Arrays.asList(f.listFiles()));
                }
                FileUtils.scanMedia(context, f, null);
            }
        }
    }

    /**
     * Holds the application context so the task does not keep an activity alive.
     */
    public static class ScanAsync extends AsyncTask<File, Void, Void> {
        public Context context;

        public ScanAsync(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public Void doInBackground(File... params) {
            // Only the contents of the folder are scanned, not the folder itself; renameAndScan
            // scans that path on its own before starting this task.
            File file = params[0];
            if (file != null && file.isDirectory() && file.listFiles() != null) {
                FileUtils.scanAll(context, Arrays.asList(file.listFiles()));
            }
            return null;
        }
    }

    /**
     * The old path is scanned so the index drops it, and the new path so it is added; the scans
     * run even when the rename fails. The background task then covers what lies inside a renamed
     * folder.
     */
    public static boolean renameAndScan(Context c, File file, File newName) {
        boolean success = file.renameTo(newName);
        FileUtils.scanMedia(c, file, null);
        FileUtils.scanMedia(c, newName, null);
        new FileUtils.ScanAsync(c).execute(newName);
        return success;
    }

    /**
     * Sends the legacy scan broadcast and also asks MediaScannerConnection to scan the path. Only
     * the second request reports completion, through the optional callback.
     */
    public static void scanMedia(Context context, File file, ScanCallback callback) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        System.out.println("<<<checking FileUtils.customDelete() " + uri);
                        if (callback != null) {
                            callback.onScanComplete();
                        }
                    }
                });
    }

    /**
     * Each name a filter accepts is added once per accepting filter. Any negative depth searches
     * without limit, because depth - 1 stays negative; a positive depth allows that many more
     * levels of folders, and 0 stops at this folder.
     */
    public Collection<File> findFiles(File dir, FilenameFilter[] filters, int depth) {
        Vector<File> found = new Vector<File>();

        File list[] = dir.listFiles();

        if (list != null) {
            for (File file : list) {
                for (FilenameFilter filter : filters) {
                    if (filter.accept(dir, file.getName())) {
                        found.add(file);
                        Log.v("ImageViewFlipper", "Added: " + file.getName());

                    }
                }

                if (depth <= -1 || depth > 0 && file.isDirectory()) {
                    found.addAll(findFiles(file, filters, depth - 1));
                }
            }
        }
        return found;
    }

    /**
     * Runs the same search as findFiles and copies the result into an array.
     */
    public File[] findFilesArray(File dir, FilenameFilter[] filters, int depth) {
        Collection<File> results = findFiles(dir, filters, depth);

        return results.toArray(new File[results.size()]);
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes the current task and starts the launcher activity
     * fresh; NEW_TASK also allows a non-activity context here.
     */
    public static void restartApp(Context c) {
        Intent intent = new Intent(c, LauncherHelperActivity.class);
        ComponentName cn = intent.getComponent();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.setComponent(cn);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        c.startActivity(mainIntent);
    }

    public static boolean checkCanonical(File file) {
        try {
            file.getCanonicalPath();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * The checks run in order, so copying a folder onto itself reports the first message rather
     * than the child-folder one. The separator keeps a sibling such as "Docs2" from passing as a
     * child of "Docs".
     */
    public static void checkCopyAllowed(File src, File dst) throws IOException {

        // Example with src /a/Docs: dst /a/Docs gives the first message, dst /a gives the second,
        // and dst /a/Docs/sub gives the third.
        if (dst.equals(src)) {
            throw new IOException("Folder cannot be copied to itself");
        } else if (dst.equals(src.getParentFile())) {
            throw new IOException("Source and target directory are the same");
        } else if (dst.getAbsolutePath().startsWith(src.getAbsolutePath() + File.separator)) {
            throw new IOException("Folder cannot be copied to its child folder");
        }
    }

    public static void unzip(Context context, File zipFile, File targetDirectory) throws IOException {

        // The dialog is shown and dismissed within this one call, so the caller must be on the UI
        // thread.
        ProgressDialog dialog = new ProgressDialog(context);

        dialog.setMessage("Extracting...");
        dialog.show();
        if (!targetDirectory.exists()) {
            // mkdir creates only the last level; deeper folders for each entry are created by
            // mkdirs below.
            targetDirectory.mkdir();
        }
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        int count = 0;
        try {
            ZipEntry ze;
            byte[] buffer = new byte[8192];
            // The trailing separator keeps an entry that resolves to a sibling such as "target2"
            // from passing the check below.
            String targetPath = targetDirectory.getCanonicalPath() + File.separator;
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                // skip entries that would land outside the target directory
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    continue;
                }
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    dialog.dismiss();
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {

                    System.out.println("<<<checking FileUtils.unzip() finally1 ");
                    fout.close();
                }
            }
        } finally {
            System.out.println("<<<checking FileUtils.unzip() finally2 ");

            // count holds the last read result, which is -1 once any file has been written in
            // full. It stays 0 when the archive has no entries, or only folders or skipped
            // entries, and then the failure toast appears.
            if (count == 0) {
                Toast.makeText(context, "File open failed.", Toast.LENGTH_SHORT).show();

            }
            zis.close();
            dialog.dismiss();
        }
    }


    /**
     * Reports any active network, without checking that it actually reaches the internet.
     */
    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo() != null;
    }

    /**
     * Ads are for users who have not paid, and only while a network exists.
     */
    public static boolean shouldShowAds(Context c) {
        return !Slave.isPremiumUser(c) && isNetworkAvailable(c);
    }

    /**
     * Activity.checkSelfPermission exists only from API 23 on.
     */
    public static boolean hasPhoneStatePermission(Activity ofApp) {
        return ofApp.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both permissions are asked for in one request; the answer arrives in the activity's
     * onRequestPermissionsResult with reqCode.
     */
    public static void requestPhonePermissions(Activity context, int reqCode) {
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE},
                reqCode);
    }

    /**
     * The dialog is built in the constructor and shown in onPreExecute, so the task must be
     * created and executed on the UI thread. The callback then receives the delete count there.
     */
    public static class DeleteAsyncTask extends AsyncTask<Void, Void, Integer> {
        public ProgressDialog progressDialog;
        public deleteCallback callback;
        public Collection<File> files;
        public Context context;

        public DeleteAsyncTask(Context context, Collection<File> selectedFiles, deleteCallback callback) {
            super();
            this.progressDialog = new ProgressDialog(context);
            this.callback = callback;
            this.files = selectedFiles;
            this.context = context;
        }

        @Override
        public Integer doInBackground(Void... params) {
            int count = 0;
            for (File file : files) {
                if (file.isDirectory() && file.listFiles() != null) {
                    count += countDeleted(context, Arrays.asList(file.listFiles()));
                }
                if (deleteSingle(context, file)) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);

            this.progressDialog.dismiss();
            this.callback.onDeleteComplete(result);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            this.progressDialog.setMessage("Deleting...");
            this.progressDialog.show();

        }
    }

    public interface deleteCallback {
        public void onDeleteComplete(int result);
    }

    /**
     * Starts the task right away; the callback must not be null, since onPostExecute calls it
     * unconditionally.
     */
    public static void deleteAsync(Context c, Collection<File> selectedFiles, deleteCallback callback) {
        new DeleteAsyncTask(c, selectedFiles, callback).execute();
    }

    /**
     * Empties and deletes each folder in turn. The first non-folder entry stops the loop with
     * DirectoryNotEmptyException, leaving earlier folders already deleted.
     */
    public static void deleteFolders(Context c, Collection<File> selectedFiles) throws DirectoryNotEmptyException {
        for (File file : selectedFiles) {
            if (file.isDirectory()) {
                if (file.listFiles() != null)
                    deleteRecursive(c, Arrays.asList(file.listFiles()));
                customDelete(c, file);
            } else {
                throw new DirectoryNotEmptyException(file);
            }
        }
    }

    public static boolean flipped_visibility;

}
