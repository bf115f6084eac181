/*
 * Handles the delete dialog's Cancel button by closing the dialog and resuming the activity's
 * video.
 */
package com.application.whatsappstory.activity;

import android.content.DialogInterface;

class VideoActivityResumeListener implements DialogInterface.OnClickListener{

    public VideoActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.videoLayout.resume();
    }
}
