package com.application.whatsCleanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.application.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Media helpers of the status saver and the cleaner: MediaStore delete, share, save to the
 * gallery, and the day grouping of the saved-status lists (dates are epoch milliseconds as text).
 */
public class Utility {

    /**
     * Removes the file's row from the MediaStore (the platform removes the file with it; callers
     * still delete the file themselves). True when a row was deleted.
     */
    public static boolean deleteFromMediaStore(ContentResolver resolver, File file) {
        try {
            int rows = resolver.delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            return rows > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Opens the share sheet for one file, given as a file:// Uri or a plain path. */
    public static void shareFile(Activity activity, Uri uri) {
        if (uri == null) {
            return;
        }
        File file = new File(uri.getPath());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(FileUtils.getMimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, getContentUri(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, "Share"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No App found to handle action", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the file (a file:// Uri) into the public Movies or Pictures folder and adds it to the
     * media index. The copy is made before returning, as the source may be deleted right after.
     */
    public static void saveMediaToGallery(Activity activity, Uri uri) {
        File source = new File(uri.getPath());
        String mimeType = FileUtils.getMimeType(source);
        File folder = Environment.getExternalStoragePublicDirectory(mimeType.startsWith("video")
                ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        File target = new File(folder, source.getName());
        try {
            folder.mkdirs();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            MediaScannerConnection.scanFile(activity, new String[]{target.getAbsolutePath()}, new String[]{mimeType}, null);
            Toast.makeText(activity, "Saved to gallery", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(activity, "Could not save the file", Toast.LENGTH_SHORT).show();
        }
    }

    /** Whether two epoch-millisecond dates fall on the same calendar day. */
    public static boolean isSameDay(String firstDate, String secondDate) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(Long.parseLong(firstDate));
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(Long.parseLong(secondDate));
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /** Section header text of an epoch-millisecond date, e.g. "Mar 05, 2024". */
    public static String formatDate(String date) {
        return new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(Long.parseLong(date)));
    }

    /** The app's FileProvider Uri of a file, to hand it to another app. */
    public static Uri getContentUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
