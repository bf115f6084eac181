/*
 * Handles the Delete button of the delete dialog by removing the activity's current video from the
 * media store and from storage, then showing a deleted toast and closing the activity.
 */
package com.application.whatsappstory.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.application.whatsCleanner.Utility;

import java.io.File;

class VideoActivityDeleteListener implements DialogInterface.OnClickListener{

    /**
     * Has to be set before the dialog shows, since onClick reads its videoUri.
     */
    public VideoActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.fileToDelete = new File(activity.videoUri.getPath());
        boolean fdelete = Utility.deleteFromMediaStore(activity.getContentResolver(), new File(activity.videoUri.getPath()));

        if (activity.fileToDelete != null) {
            System.out.println("delete here on fun " + fdelete);
            activity.fileToDelete.delete();
            Toast.makeText(activity, activity.getResources().getString(R.string.status_deleted),
                    Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
