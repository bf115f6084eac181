/*
 * Hosts one FolderFragmentdx for the folder named by the "directory" extra and pastes the
 * Clipboard's files into whatever folder that fragment shows at the moment. The Paste item appears
 * only while the Clipboard holds something. Choosing it starts a PasteTask, which copies each file
 * (or moves it, for Cut) on a background thread behind a progress dialog and then calls onPasted
 * on the UI thread. Back and Up first walk the fragment up towards its starting folder and leave
 * the activity only once it is there. The static copy and move helpers walk through folders and
 * pass single files to FileUtils.
 */
package com.application.filemanager.folders;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.application.BaseActivity;
import com.application.filemanager.clipboard.Clipboard;
import com.application.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;

/**
 * Folder browser started with the "directory" extra. Its menu pastes the files held by the
 * Clipboard into the folder shown, copying or moving them as the Clipboard says, and then returns
 * RESULT_OK to the screen that picked the files.
 */
public class FolderActivity extends BaseActivity implements FolderFragmentdx.Host {

    /**
     * Intent extra with the path of the folder to start in; when it is absent, newInstance gets
     * null and the fragment falls back to its own start folder.
     */
    public static final String EXTRA_DIRECTORY = "directory";

    public FolderFragmentdx folderFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // On a fresh start the fragment is created and committed with commitNow, so folderFragment
        // can be used at once. After recreation the FragmentManager has already restored it, so it
        // is looked up instead of a second one being added.
        if (savedInstanceState == null) {
            folderFragment = FolderFragmentdx.newInstance(getIntent().getStringExtra(EXTRA_DIRECTORY));
            getSupportFragmentManager().beginTransaction().replace(R.id.folder_container, folderFragment).commitNow();
        } else {
            folderFragment = (FolderFragmentdx) getSupportFragmentManager().findFragmentById(R.id.folder_container);
        }
    }

    @Override
    public void onDirectoryShown(File directory) {
        // A file system root has an empty name, so its full path is shown instead.
        setTitle(directory.getName().isEmpty() ? directory.getAbsolutePath() : directory.getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_folder, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Paste is offered only while the Clipboard holds files.
        menu.findItem(R.id.action_paste).setVisible(!Clipboard.getInstance(this).isEmpty());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_paste) {
            Clipboard clipboard = Clipboard.getInstance(this);
            // The target is read from the fragment at tap time, so files land in the folder the
            // user has navigated to, not the one the activity started with.
            new PasteTask(this, folderFragment.getDirectory(), clipboard.getFiles(), clipboard.getFileAction()).execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // goUp returns false only at the starting folder (or with no parent left), so only then
        // does Back close the activity.
        if (folderFragment != null && folderFragment.goUp()) {
            return;
        }
        super.onBackPressed();
    }

    /** Called when the paste ends: RESULT_OK and close when at least one file arrived. */
    public void onPasted(int count, String error) {
        // error holds only the last failing file's message, and it is shown even when other files
        // succeeded.
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
        // Any success closes the screen with RESULT_OK: 3 files with 1 failure give count 2, an
        // error toast and finish. With count 0 the list is only read again.
        if (count > 0) {
            Toast.makeText(this, getResources().getQuantityString(R.plurals.folder_pasted, count, count), Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else if (folderFragment != null) {
            folderFragment.refresh();
        }
    }

    /** Copies (or, for Cut, moves) each file or folder into the target folder, off the UI thread. */
    public static class PasteTask extends AsyncTask<Void, Void, Integer> {
        private final FolderActivity activity;
        private final Context context;
        private final File target;
        private final Set<File> files;
        private final Clipboard.FileAction action;
        private ProgressDialog dialog;
        private String error;

        public PasteTask(FolderActivity activity, File target, Set<File> files, Clipboard.FileAction action) {
            this.activity = activity;
            // The application context is what copy and move receive in the background; activity is
            // used only on the UI thread, for the dialog and the callback.
            this.context = activity.getApplicationContext();
            this.target = target;
            this.files = files;
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so it stays up until onPostExecute dismisses it.
            dialog = ProgressDialog.show(activity, null, activity.getString(R.string.folder_pasting), true, false);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            int count = 0;
            for (File file : files) {
                try {
                    // Runs before any file work. An IOException from it or from the copy skips
                    // only this file, which then does not count and does not stop the loop.
                    FileUtils.checkCopyAllowed(file, target);
                    // Keeps the source's name, so pasting a.txt into /x gives /x/a.txt.
                    File destination = new File(target, file.getName());
                    if (action == Clipboard.FileAction.Cut) {
                        move(context, file, destination);
                    } else {
                        copy(context, file, destination);
                    }
                    count++;
                } catch (IOException e) {
                    // Overwritten on each failure, so only the last message reaches onPasted.
                    error = e.getMessage();
                }
            }
            return count;
        }

        @Override
        protected void onPostExecute(Integer count) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            activity.onPasted(count, error);
        }
    }

    /**
     * Rebuilds the source's tree under destination, depth first: folders are created (or reused
     * when they exist) and files go to FileUtils.copyFile. Copying /a, which holds b/c.txt, to
     * /t/a makes /t/a and /t/a/b and then copies /t/a/b/c.txt. The first IOException ends the
     * whole copy and leaves what was already written.
     */
    public static void copy(Context context, File source, File destination) throws IOException {
        if (source.isDirectory()) {
            if (!destination.isDirectory() && !destination.mkdirs()) {
                throw new IOException("Cannot create " + destination.getAbsolutePath());
            }
            // listFiles returns null when the folder cannot be read; the destination folder then
            // exists but stays empty.
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(context, child, new File(destination, child.getName()));
                }
            }
        } else {
            FileUtils.copyFile(context, source, destination);
        }
    }

    /**
     * Tries a plain rename first and rescans both paths, so the media index drops the old path and
     * adds the new one. When the rename fails, as it does across storage volumes, it copies and
     * then deletes. If the copy throws, the delete is never reached and the source stays.
     */
    public static void move(Context context, File source, File destination) throws IOException {
        if (source.renameTo(destination)) {
            FileUtils.scanMedia(context, source, null);
            FileUtils.scanMedia(context, destination, null);
        } else {
            copy(context, source, destination);
            FileUtils.deleteRecursive(context, Collections.singletonList(source));
        }
    }
}
