package com.app.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.startup.InitializationProvider;

import com.android.providers.media.MediaProvider;
import com.application.filemanager.custom.systembackup.AppPreference;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The host's part of a run: storage access, the manifest's providers, files on the external storage. */
public final class Host {

    private Host() {
    }

    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // Each test gets its own storage (a path left from an earlier test in the same sandbox
        // would carry that test's files over).
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().createIfNotExists("external-cache"));
        // As on a device, the public folders (Download, Pictures, ...) lie in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    public static void setUpProviders() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.app.filemanager.androidx-startup");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.app.filemanager.com.squareup.picasso");
        ProviderInfo fileProvider = new ProviderInfo();
        fileProvider.authority = "com.app.filemanager.provider";
        fileProvider.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(fileProvider);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    public static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Points the system backup at <storage>/com.app.filemanager/SystemBackup and returns that
     * folder. AppPreference keeps the first context it gets, so it is made afresh for this run.
     */
    public static File useBackupStorage() {
        AppPreference.instance = null;
        File folder = new File(storage(), "com.app.filemanager/SystemBackup");
        AppPreference.getInstance(RuntimeEnvironment.getApplication()).putString("storage.location", folder.getPath());
        return folder;
    }

    public static File write(String path, byte[] bytes) throws IOException {
        File file = new File(storage(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    public static File image(String path) throws IOException {
        File file = new File(storage(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    public static File zip(String path, String entry, String text) throws IOException {
        File file = new File(storage(), path);
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes());
            out.closeEntry();
        }
        return file;
    }

    /** A few files of each kind: 2 images, 1 song, 1 video, 1 APK, 2 documents, 1 PDF, 1 zip. */
    public static void putFiles() throws IOException {
        image("DCIM/Camera/photo1.jpg");
        image("Pictures/photo2.png");
        write("Music/song.mp3", new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        write("Movies/clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        zip("Download/app.apk", "AndroidManifest.xml", "<manifest/>");
        write("Documents/notes.txt", "notes".getBytes());
        write("Documents/report.doc", "report".getBytes());
        write("Documents/paper.pdf", "%PDF-1.4\n%%EOF\n".getBytes());
        zip("Download/archive.zip", "readme.txt", "inside");
    }

    /** Lets the main looper run for the given time, background work included. */
    public static void run(Duration duration) {
        for (long step = 0; step < duration.toMillis(); step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tells every SurfaceView on the screen that its surface exists, as the window would. */
    public static void surfacesReady(View view) {
        if (view instanceof android.view.SurfaceView) {
            android.view.SurfaceView surfaceView = (android.view.SurfaceView) view;
            for (android.view.SurfaceHolder.Callback callback
                    : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surfaceView.getHolder());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfacesReady(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Runs the main looper until the app's AsyncTasks (serial and pool) have finished and no more
     * are started: real time passes for the background threads, at most 10 s.
     */
    public static void settle() {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, with real time for background threads (e.g. Picasso's), until done is true or 10 s pass. */
    public static boolean until(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }

    /** Creates, starts and resumes the activity that a started intent names, as the system would. */
    public static Activity launch(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The text of every shown TextView on the activity's screen, one per line. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Saves a screenshot of the activity's window as target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
