package com.application.whatsCleanner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.Utility;
import com.applovin.mediation.adapters.facebook.R;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog-driven delete with the same steps as deleteReceiver: media store entry, then the file,
 * then the path returned as result, an event posted and the screen closed.
 */
class VideoActivityWhats$6 implements DialogInterface.OnClickListener {
   public VideoActivityWhats activity;

   VideoActivityWhats$6(VideoActivityWhats videoActivity) {
      activity = videoActivity;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int arg1) {
      this.activity.deletedFile = new File(this.activity.videoUri.getPath());
      boolean removedFromStore = Utility.deleteFromMediaStore(this.activity.getContentResolver(), new File(this.activity.videoUri.getPath()));
      // deletedFile is assigned just above, so this block always runs.
      if (this.activity.deletedFile != null) {

         System.out.println("delete here on fun " + removedFromStore);
         this.activity.deletedFile.delete();
         Intent returnIntent = new Intent();
         returnIntent.putExtra("media_deleted", this.activity.videoUri.getPath());
         this.activity.setResult(VideoActivityWhats.RESULT_OK, returnIntent);
         EventBus.getDefault().postSticky(new SimpleEvent(9001L));
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();
         this.activity.finish();
      }
   }
}
