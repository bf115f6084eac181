package com.application.whatsCleanner.activity;

import android.content.DialogInterface;

/**
 * Dialog handler that only closes the dialog before restarting the video.
 */
class VideoActivityWhats$5 implements DialogInterface.OnClickListener {
   public VideoActivityWhats activity;

   VideoActivityWhats$5(VideoActivityWhats videoActivity) {
      activity = videoActivity;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int arg1) {
      dialogInterface.cancel();
      this.activity.videoLayout.start();
   }
}
