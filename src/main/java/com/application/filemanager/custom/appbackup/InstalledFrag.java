/*
 * Tab 0, with a backup button. backupSelected takes the adapter's selected apps, disables the
 * button through setBackupInProgress and starts CopyApksTask. The task copies each APK off the
 * main thread and marks the copied apps archived. Back on the main thread it shows the count,
 * clears the selection and calls the host's onBackupComplete, so the host must implement
 * BackupComplete.
 */
package com.application.filemanager.custom.appbackup;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.application.filemanager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab 0 of the apps-backup screen: the installed user apps with check boxes, and the backup
 * action that copies each selected app's APK into AppBackupActivity.backupPath.
 */
public class InstalledFrag extends AppListFrag<InstalledAdapter> {

    /** Told when a backup run has finished copying. */
    public interface BackupComplete {
        void onBackupComplete();
    }

    private View backupButton;
    /**
     * Kept outside the view so a recreated button comes back with the same enabled state.
     */
    private boolean backupInProgress;

    public InstalledFrag() {
        this(new ArrayList<AppInfo>());
    }

    public InstalledFrag(List<AppInfo> apps) {
        super(new InstalledAdapter(apps));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        backupButton = view.findViewById(R.id.btn_backup);
        backupButton.setEnabled(!backupInProgress);
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupSelected();
            }
        });
        return view;
    }

    public void setBackupInProgress(boolean inProgress) {
        backupInProgress = inProgress;
        if (backupButton != null) {
            // May be called before onCreateView, when no button exists yet.
            backupButton.setEnabled(!inProgress);
        }
    }

    private void backupSelected() {
        List<AppInfo> selected = getSelectedApps();
        // With nothing selected, a toast is shown, no task starts and the button stays enabled.
        if (selected.isEmpty()) {
            Utility.showToast(getActivity(), getString(R.string.err_no_app_selected));
            return;
        }
        setBackupInProgress(true);
        new CopyApksTask(selected).execute();
    }

    /** Copies each app's APK to backupPath/<package>.apk, replacing an older backup of the app. */
    private class CopyApksTask extends AsyncTask<Void, Void, Integer> {
        private final List<AppInfo> apps;

        CopyApksTask(List<AppInfo> apps) {
            this.apps = apps;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            File dir = new File(AppBackupActivity.backupPath);
            // The result of mkdirs is ignored; if the folder cannot be made, each copy throws
            // IOException and counts as a failure.
            dir.mkdirs();
            int copied = 0;
            for (AppInfo app : apps) {
                // The file is named after the package, so backing up the same app again overwrites
                // its earlier copy.
                File target = new File(dir, app.getPackageName() + ".apk");
                try {
                    copy(new File(app.getApkPath()), target);
                    // Set only after the copy finishes. These AppInfo objects come from the
                    // adapter's selection, so redrawn rows can show the backed-up detail.
                    app.setArchived(true);
                    copied++;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Drops whatever was written, so a failed copy leaves no truncated APK behind.
                    target.delete();
                }
            }
            return copied;
        }

        @Override
        protected void onPostExecute(Integer copied) {
            // The fragment may have been detached during the copy; with no activity there is
            // nothing to toast or notify.
            if (getActivity() == null) {
                return;
            }
            // copied is passed twice: once to choose the plural form and once as a format
            // argument, followed by the backup folder path.
            Utility.showToast(getActivity(), getResources().getQuantityString(R.plurals.fm_apps_backed_up, copied, copied, AppBackupActivity.backupPath));
            resetSelection();
            ((BackupComplete) getActivity()).onBackupComplete();
        }
    }

    private static void copy(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                // Copies in 64 KiB chunks until read returns -1 at end of file.
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // The nested finally blocks close the output before the input, each even if the
                // copy throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
