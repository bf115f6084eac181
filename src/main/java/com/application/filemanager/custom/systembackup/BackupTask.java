/*
 * Base AsyncTask that ties an optional ProgressDialog to the task. The back key and the dialog's
 * Cancel button both reset the progress and cancel the task, and the screen is kept on from
 * onPreExecute until onPostExecute or onCancelled. Subclasses report progress through
 * updateProgress; with a null dialog each hook only calls the superclass.
 */
package com.application.filemanager.custom.systembackup;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.WindowManager;

public abstract class BackupTask<A, B> extends AsyncTask<A, Integer, B> {
	public ProgressDialog dialog;

	public BackupTask(ProgressDialog dialog) {
		if (null != dialog) {
			this.dialog = dialog;

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialogInterface, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.setProgress(0);
						// cancel(true) also interrupts the worker thread if it is running.
						cancel(true);
					}
					// Returning true consumes every key event, the back key included, so the
					// dialog's own key handling never sees them.
					return true;
				}
			});

			dialog.setButton(
					DialogInterface.BUTTON_NEGATIVE, dialog
							.getContext().getString(android.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int whichButton) {
							dialog.setProgress(0);
							cancel(true);
						}
					});
		}
	}

	// values[0] selects the action: 1 sets the maximum, 2 sets the progress to values[1]
	public void onProgressUpdate(Integer... values) {
		if (dialog != null) {
			if (values[0] == 1) {
				dialog.setMax(values[1]);
			} else if (values[0] == 2) {
				dialog.setProgress(values[1]);
			}
		}
		super.onProgressUpdate(values);
	}

	public void onCancelled() {
		if (dialog != null) {
			dialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		super.onCancelled();
	}

	public void onPostExecute(B b) {
		if (dialog != null) {
			dialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		super.onPostExecute(b);
	}

	public void onPreExecute() {
		if (dialog != null) {
			dialog.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		super.onPreExecute();
	}

	/**
	 * A public route to the protected publishProgress: updateProgress(1, 50) then
	 * updateProgress(2, 10) shows 10 of 50.
	 */
	public void updateProgress(Integer... values) {
		publishProgress(values);
	}
}
