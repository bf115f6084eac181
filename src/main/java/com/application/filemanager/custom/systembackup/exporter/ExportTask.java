/*
 * Runs one export in the background and then records where the backup went. The constructor asks
 * Exporter.create for the exporter matching the export type and passes itself in. doInBackground
 * waits a per-type delay, then calls export(), turning an exception into -1 with the cause kept in
 * error. onPostExecute reacts to that count: for a positive count it may delete the previous
 * backup files, stores the new paths and time in AppPreference, refreshes the adapter and notifies
 * the listener. Without a progress dialog it shows no toasts and makes no listener call.
 */
package com.application.filemanager.custom.systembackup.exporter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.application.filemanager.R;
import com.application.filemanager.custom.systembackup.AllBackupAdapter;
import com.application.filemanager.custom.systembackup.AppPreference;
import com.application.filemanager.custom.systembackup.BackupTask;

import java.io.File;

public class ExportTask extends BackupTask<Void, Integer> {
    public AllBackupAdapter adapter;
    public Context context;
    public Exception error;
    public onBackupComplete listener;
    public Exporter exporter;
    public int exportType;
    public AppPreference preferences;

    public interface onBackupComplete {
        void onExportFinished(File... files);
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * When a dialog is given, the context must implement onBackupComplete, or the cast throws. The
     * context is assigned before Exporter.create runs because SimpleExporter's constructor reads
     * it through getContext().
     */
    public ExportTask(AllBackupAdapter allBackupAdapter, ProgressDialog progressDialog, Context context, int exportType) {
        super(progressDialog);
        this.context = context;
        if (progressDialog != null) {
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, null, (DialogInterface.OnClickListener) null);
            progressDialog.setTitle(R.string.exporting);
            this.listener = (onBackupComplete) context;
        }
        this.exporter = Exporter.create(exportType, this);
        this.preferences = AppPreference.getInstance(this.context);
        this.exportType = exportType;
        this.adapter = allBackupAdapter;
    }

    /**
     * Joins the non-null entries with ", ", so {"a", null, "b"} gives "a, b", and a null or empty
     * array gives an empty builder. The same separator is split on in onPostExecute when old
     * backups are deleted.
     */
    public static StringBuilder join(String[] strArr) {
        StringBuilder sb = new StringBuilder();
        int length = strArr != null ? strArr.length : 0;
        boolean first = true;
        for (int i = 0; i < length; i++) {
            if (strArr[i] != null) {
                if (first) {
                    first = false;
                } else {
                    sb.append(", ");
                }
                sb.append(strArr[i]);
            }
        }
        return sb;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (values[0] == 0) {
            values[1].intValue();
            if (this.dialog == null || this.exporter == null) {
                return;
            }
            this.dialog.setMessage(String.format(getContext().getString(R.string.exporting_s), getContext().getString(this.exporter.getTitleResId())));
            return;
        }
        super.onProgressUpdate(values);
    }

    @Override
    public Integer doInBackground(Void... params) {
        try {
            Thread.sleep(getDelayMillis());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (this.dialog != null) {
            // Shows the first title before any rows are written.
            publishProgress(0, this.exportType);
        }
        try {
            // Exceptions become -1, which onPostExecute uses, together with error, to show the
            // failure message.
            return this.exporter.export();
        } catch (Exception e) {
            e.printStackTrace();
            this.error = e;
            return -1;
        }
    }

    /**
     * "No limit", in any letter case, never counts as reached; otherwise the limit is reached once
     * the adapter holds at least that many entries, so a limit of "5" with 5 entries gives true. A
     * number that does not parse, or a missing adapter, throws inside the try and gives false.
     */
    public final boolean isLimitReached() {
        try {
            String limit = AppPreference.getInstance(this.context).getMaxBackup(this.exportType);
            return !limit.equalsIgnoreCase("No limit") && this.adapter.getCount() >= Integer.parseInt(limit);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPostExecute(Integer count) {
        if (this.dialog != null) {
            this.dialog.setProgress(0);
            this.dialog.dismiss();
        }
        if (count > 0) {
            String[] paths = this.exporter.getOutputPaths();
            if (this.dialog != null) {
                Toast.makeText(this.context, String.format(this.context.getString(R.string.exported_to), join(paths)), Toast.LENGTH_LONG).show();
            }
            // The old backup names are read and their files deleted before setBackup overwrites
            // them, so the list written by the previous run is the one removed.
            if (this.preferences.isOverrideBackup() || isLimitReached()) {
                // "All data" stores the files of its categories joined with ", ".
                for (String lastPath : this.preferences.getBackupName(this.exportType).split(", "))
                if (!lastPath.equalsIgnoreCase("NA")) {
                    File file = new File(lastPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            this.preferences.setBackup(this.exportType, join(paths).toString());
            this.preferences.setLastBackupDay(System.currentTimeMillis());
            if (this.adapter != null) {
                this.adapter.refresh();
            }
            if (this.dialog != null) {
                File[] files = new File[paths.length];
                for (int i = 0; i < paths.length; i++) {
                    files[i] = new File(paths[i]);
                }
                this.listener.onExportFinished(files);
            }
        } else if (count == 0) {
            if (this.dialog != null) {
                Toast.makeText(this.context, this.context.getResources().getString(R.string.no_updated_data), Toast.LENGTH_LONG).show();
            }
        } else if (count == -1 && this.error != null && this.dialog != null) {
            Toast.makeText(this.context, String.format(this.context.getString(R.string.backup_failed_), this.error.getMessage()), Toast.LENGTH_LONG).show();
        }
        super.onPostExecute(count);
    }

    @Override
    public void onCancelled() {
        // Tells the exporter to stop, so its row loop can end early.
        if (this.exporter != null) {
            this.exporter.cancel();
        }
        if (this.dialog != null) {
            this.dialog.cancel();
            this.dialog.setProgress(0);
        }
        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        if (this.dialog != null) {
            this.dialog.show();
        }
        super.onPreExecute();
    }

    /**
     * Type 2 waits 2500 ms, type 6 waits 2000 ms, and every other type starts at once.
     */
    public final int getDelayMillis() {
        int i = this.exportType;
        if (i != 2) {
            if (i != 6) {
                return 0;
            }
            return 2000;
        }
        return 2500;
    }
}
