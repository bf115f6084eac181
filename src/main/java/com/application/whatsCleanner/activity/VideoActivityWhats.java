/*
 * Plays one video file whose path comes in the launching intent, and offers either a save or a
 * delete action depending on whether the screen was opened from the gallery. A save click copies
 * the file into a dot-prefixed folder under external storage through copyPath and copyFile,
 * records the copy's path in copiedPaths and hands it to Utility.saveMediaToGallery; onDestroy
 * later removes that folder. Deletion runs from the confirmation dialog's DeleteListener or from a
 * local broadcast caught by deleteReceiver; both remove the media-store entry and the file, return
 * the path as the activity result and finish. preparePublicSavePath and prepareHiddenSavePath
 * write the shared saveDir and savePath fields that the scan methods read, so each scan runs only
 * after the assignment. The saving flag is set by a save click and cleared in onResume, and it
 * decides what copyFile records.
 */
package com.application.whatsCleanner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.application.BaseActivity;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.Utility;
import com.application.whatsCleanner.helper.MediaPreferences;
import com.app.filemanager.R;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class VideoActivityWhats extends BaseActivity {
   /**
    * Pattern gives a 12-hour time with an AM/PM marker, with two spaces between the date and the
    * time; the instance is static and shared by every instance of this activity.
    */
   public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
   public TextView dateText;
   public ImageView closeButton;
   public FullscreenVideoLayout videoLayout;
   public TextView fileNameText;
   public SeekBar seekBar;
   public LinearLayout controlsLayout;
   public ImageButton rewindButton;
   public ImageButton forwardButton;
   /**
    * Read from the "boolean_videogallery" extra; true shows the delete action, false shows save
    * and hides delete.
    */
   public boolean fromGallery = false;
   /**
    * True from a save click until the next onResume; copyFile checks it to decide whether to
    * record target paths or update preferences.
    */
   public boolean saving = false;
   public TextView currentTimeText;
   public TextView totalTimeText;
   public FullscreenVideoLayout offscreenVideoLayout;
   public LinearLayout saveLayout, deleteLayout;
   public Uri videoUri;
   public String timeDate;
   public MediaPreferences mediaPreferences;
   /**
    * Both are reassigned by each prepare method, so after onCreate they hold the hidden folder,
    * because prepareHiddenSavePath runs second.
    */
   public File saveDir, deletedFile;
   public String savePath, publicPath, hiddenPath;
   public AHandler adHandler;
   /**
    * Target paths of copies made while saving; index 0 is read by the save click, and the list is
    * cleared in onDestroy.
    */
   public ArrayList<String> copiedPaths;
   // Deletes the shown video once the delete confirmation screen reports back
   public BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         String listenerEvent = intent.getStringExtra("listenerEvent");
         // Local broadcasts on "custom-event-name" may carry other events, so only this exact
         // listenerEvent value triggers a delete.
         if (listenerEvent != null && listenerEvent.equals("clean_video_preview")) {
            deletedFile = new File(videoUri.getPath());
            // The media-store entry is removed before the file itself, and the result is only
            // logged, so a failed removal does not stop the delete.
            boolean removedFromStore = Utility.deleteFromMediaStore(VideoActivityWhats.this.getContentResolver(), new File(videoUri.getPath()));
            if (deletedFile != null) {

               System.out.println("delete here on fun " + removedFromStore);
               deletedFile.delete();
               Intent returnIntent = new Intent();
               // The caller gets the deleted path under "media_deleted" with RESULT_OK, using the
               // same contract as DeleteListener.
               returnIntent.putExtra("media_deleted", videoUri.getPath());
               VideoActivityWhats.this.setResult(RESULT_OK, returnIntent);
               EventBus.getDefault().postSticky(new SimpleEvent(9001L));
               Toast.makeText(VideoActivityWhats.this, getResources().getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();
               finish();
            }
         }
      }
   };

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Intent intent = getIntent();

      // The "video" extra is a plain file path; parsing it yields a Uri whose getPath() gives the
      // path back for the copy and delete code.
      videoUri = Uri.parse(intent.getStringExtra("video"));
      // getBoolean returns false when the key is absent, so a missing extra is treated as not
      // opened from the gallery.
      fromGallery = intent.getExtras().getBoolean("boolean_videogallery");
      copiedPaths = new ArrayList<>();
      timeDate = intent.getStringExtra("timedate");
      // An extra of "0" marks that there is nothing to play, and the activity is asked to finish.
      if (String.valueOf(videoUri).equalsIgnoreCase("0")) {
         finish();
      }
      setContentView(R.layout.videoview_layout);

      Toolbar toolbar = findViewById(R.id.toolbar5);
      toolbar.setTitle("Video Stroy");
      toolbar.setTitleTextColor(Color.WHITE);
      setSupportActionBar(toolbar);
      dateText = findViewById(R.id.date);
      closeButton = findViewById(R.id.close);
      closeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finish();
         }
      });
      File video = new File(intent.getStringExtra("video"));
      fileNameText = findViewById(R.id.filename);
      fileNameText.setText(video.getName());
      videoLayout = findViewById(R.id.videoview);
      // Created in code and never attached to the layout; only the inflated videoLayout is given
      // the URI.
      offscreenVideoLayout = new FullscreenVideoLayout(this);
      seekBar = findViewById(R.id.time_progress);
      controlsLayout = findViewById(R.id.controls);
      rewindButton = findViewById(R.id.go_10s_back);
      forwardButton = findViewById(R.id.go_10s_forward);
      currentTimeText = findViewById(R.id.current_time);
      totalTimeText = findViewById(R.id.total_time);
      saveLayout = findViewById(R.id.layout_save);
      deleteLayout = findViewById(R.id.layout_delete);
      mediaPreferences = new MediaPreferences(this);
      adHandler = AHandler.getInstance();
      loadBannerAd(controlsLayout);

      videoLayout.setActivity(this);
      // Each call makes the top-level folder if it is missing and starts a media scan of the
      // folder it picked.
      publicPath = preparePublicSavePath();
      hiddenPath = prepareHiddenSavePath();
      if (fromGallery == true) {
         deleteLayout.setVisibility(View.VISIBLE);
      } else {
         saveLayout.setVisibility(View.VISIBLE);
         deleteLayout.setVisibility(View.GONE);
      }
      try {


         // setVideoURI can throw IOException; it is only logged, which leaves the player without a
         // source.
         videoLayout.setVideoURI(videoUri);
         // Playback waits for the user; the dialog's Cancel path calls start() after the delete
         // button has paused it.
         videoLayout.setShouldAutoplay(false);
      } catch (IOException e) {
         e.printStackTrace();
      }


      saveLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // Set before copying so that copyFile records each target path in copiedPaths.
            saving = true;
            videoLayout.pause();
            if (videoUri != null && hiddenPath != null) {
               // The copy goes to the hidden folder, which onDestroy deletes, so it lasts only as
               // long as this screen.
               if (!copyPath(videoUri.getPath(), hiddenPath, true)) {
                  Toast.makeText(VideoActivityWhats.this, "Could not save the file", Toast.LENGTH_SHORT).show();
               } else if (copiedPaths != null) {
                  Log.d("VideoActivity", "Hello onClick  " + copiedPaths.size());

                  // Reached only after a copy that succeeded, so entry 0 is the full copy.
                  Utility.saveMediaToGallery(VideoActivityWhats.this, Uri.parse("file://" + copiedPaths.get(0)));

               }
            }
         }
      });
      if (timeDate != null) {
         // The "timedate" extra is read as epoch milliseconds; DateFormat.format accepts a Number
         // and drops the fraction through longValue, so "1500.7" formats the same as 1500 ms.
         double value = Double.parseDouble(timeDate);
         dateText.setText(dateFormat.format(value));

      }
      deleteLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            System.out.println("my uri is here delete " + videoUri);
            videoLayout.pause();

            // Delete removes the shown video (DeleteListener); Cancel resumes playback
            // (ResumeListener).
            new AlertDialog.Builder(VideoActivityWhats.this).setMessage(R.string.video_display_text_title)
                    .setPositiveButton(R.string.cleaner_delete_confirm, new DeleteListener(VideoActivityWhats.this))
                    .setNegativeButton(R.string.cleaner_cancel, new ResumeListener(VideoActivityWhats.this)).show();
            // show() does not block, so this runs as soon as the dialog appears, before the user
            // picks Delete or Cancel.
            mediaPreferences.setMediaChanged(false);
         }
      });
      AHandler.getInstance().showFullAds(this, false);
      // Paired with the unregister in onDestroy; the receiver lives for the whole lifetime of the
      // activity.
      registerDeleteReceiver();


   }

   @Override
   public void onDestroy() {
      adHandler.onAHandlerDestroy();
      super.onDestroy();
      // Removes the hidden folder with every copy made during this session; the boolean result is
      // ignored.
      if (hiddenPath != null) {
         deleteRecursive(new File(hiddenPath));
         Log.d("VideoActivity", "Hello onDestroy copy path " + copiedPaths.size());

      }
      // copiedPaths is created in onCreate, so it is non-null here whenever onCreate ran.
      copiedPaths.clear();
      Log.d("VideoActivity", "Hello onDestroy  " + copiedPaths.size());
      LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteReceiver); // Broadcaster Pattern

   }

   @Override
   public void onPause() {
      super.onPause();
      System.out.println("on pause");

   }

   @Override
   public void onRestart() {
      super.onRestart();
      System.out.println("on restart");

   }

   @Override
   public void onResume() {
      super.onResume();
      saving = false;
      System.out.println("on resume");
      System.out.println("on resume my uri is here delete " + videoUri);
   }


   // Copies src to dst; while saving, the target path is remembered for later use and cleanup
   public void copyFile(File src, File dst, boolean clickActions) throws IOException {
      FileChannel inChannel = null, outChannel = null;
      // Makes any missing folders above dst so that createNewFile below can succeed.
      if (!dst.getParentFile().exists())
         dst.getParentFile().mkdirs();
      System.out.println("MY LOG CHECK 01");
      // First record of the target path; entry 0 is the path the save click hands to the gallery.
      if (saving) {
         copiedPaths.add(dst.getPath());
      }
      // A new target is created and recorded again while saving; an existing target falls to the
      // override branch and is overwritten by the stream below.
      if (!dst.exists()) {
         dst.createNewFile();
         System.out.println("MY LOG CHECK 02 ggfahsdgfahj " + dst.getPath());
         if (saving) {
            copiedPaths.add(dst.getPath());
         } else {
            mediaPreferences.setMediaChanged(true);
            mediaPreferences.setVideoSaved(true);
            Toast.makeText(VideoActivityWhats.this, "Saved Video", Toast.LENGTH_LONG).show();
         }
      } else {

         System.out.println("MY LOG CHECK override");
         // A save click passes true, which suppresses the "already saved" toast.
         if (!clickActions) {
            Toast.makeText(VideoActivityWhats.this, "This video is already saved ", Toast.LENGTH_LONG).show();
         }
      }
      try {
         System.out.println("MY LOG CHECK 03");
         inChannel = new FileInputStream(src).getChannel();
         // FileOutputStream truncates dst, so a repeated save replaces the earlier copy; an empty
         // source gives an empty copy because size() is 0.
         outChannel = new FileOutputStream(dst).getChannel();
         // transferFrom is given the whole source length, from offset 0, in a single call.
         outChannel.transferFrom(inChannel, 0, inChannel.size());
      } finally {
         if (inChannel != null) {
            inChannel.close();
            System.out.println("MY LOG CHECK 04");
         }
         if (outChannel != null) {
            System.out.println("MY LOG CHECK 05");
            outChannel.close();
         }
      }
   }

   /**
    * Mirrors a folder tree under target; a file becomes target/<name>, e.g. "/a/v.mp4" into "/h"
    * gives "/h/v.mp4". Errors are logged and swallowed; the result is false if any copy failed.
    */
   public boolean copyPath(String src, String target, boolean clickAction) {
      boolean copied = true;
      try {
         File originalvideoFile = new File(src);
         // For a folder, targetFile is the mirrored folder, e.g. "/a/d" into "/h" gives "/h/d",
         // and its children are copied into "/h/d".
         File targetFile = new File(target, originalvideoFile.getName());
         if (originalvideoFile.isDirectory()) {
            String[] fileNames = originalvideoFile.list();
            for (String fileName : fileNames) {
               String srcContent = new File(originalvideoFile, fileName).getPath();
               String dstContent = targetFile.getPath();
               // Each child is copied before the flag is combined, so one failure does not stop
               // the rest, and the result stays false after it.
               copied = copyPath(srcContent, dstContent, clickAction) && copied;
               System.out.println("my video dir if " + srcContent + " " + dstContent);
            }
         } else {
            copyFile(originalvideoFile, targetFile, clickAction);
            System.out.println("my video dir else " + originalvideoFile.getPath() + " " + targetFile.getPath());
         }
      } catch (Exception e) {
         System.out.println("qsdafqhakj " + e);
         e.printStackTrace();
         // Any exception, including one thrown by copyFile, ends this level with false.
         return false;
      }
      return copied;
   }

   // Returns true only if every file and folder below f was deleted
   public final boolean deleteRecursive(File f) {
      System.out.println("");
      boolean isDel = true;
      // A null or missing file counts as not deleted, so deleting a folder that is already gone
      // returns false.
      if (f != null && f.exists()) {
         if (f.isDirectory()) {
            for (File child : f.listFiles()) {
               // The non-short-circuit & still visits every child after a failure; the folder is
               // deleted last, once it is empty.
               isDel = isDel & deleteRecursive(child);
            }
            isDel = isDel & f.delete();
         } else if (f.isFile()) {
            isDel = isDel & f.delete();
         }
         return isDel;
      } else {
         return false;
      }
   }


   public final String preparePublicSavePath() {

      // The folder sits directly under the external storage root; mkdir is used only when it is
      // missing.
      File file = new File(Environment.getExternalStorageDirectory(), "TechProof");
      if (file.exists()) {
         saveDir = new File(file, "Downloaded WhatsApp story TechProof" + "/");
         savePath = saveDir.getAbsolutePath();
         // Only the parent of saveDir is created here; the named subfolder itself is not made by
         // this method.
         saveDir.getParentFile().mkdirs();
         scanPublicFolder();
      } else {
         file.mkdir();
         saveDir = new File(file, "Downloaded WhatsApp story TechProof" + "/");
         savePath = saveDir.getAbsolutePath();
         System.out.println("my file saved path " + savePath);
         scanPublicFolder();
      }

      return savePath;
   }

   public final String prepareHiddenSavePath() {
      File file = new File(Environment.getExternalStorageDirectory(), "TechProof");
      if (file.exists()) {

         // The leading dot makes this a hidden folder; the save click copies into it and onDestroy
         // deletes it.
         saveDir = new File(file, ".Downloaded WhatsApp story TechProof" + "/");
         savePath = saveDir.getAbsolutePath();
         saveDir.getParentFile().mkdirs();
         scanHiddenFolder();
      } else {
         file.mkdir();
         saveDir = new File(file, ".Downloaded WhatsApp story livideo" + "/");
         savePath = saveDir.getAbsolutePath();
         System.out.println("my file saved path " + savePath);
         scanHiddenFolder();
      }

      return savePath;
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);

   }

   public final void scanPublicFolder() {

      // Scans savePath as it stands at call time, with MIME type video/mp4.
      MediaScannerConnection.scanFile(this, new String[]{savePath}, new String[]{"video/mp4"},

              new MediaScannerConnection.OnScanCompletedListener() {
                 @Override

                 public void onScanCompleted(String path, Uri uri) {
                    System.out.println("completed");
                    // After the scan completes, the Uri the scanner returned is broadcast again as
                    // a scan-file request.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    sendBroadcast(intent);
                 }
              });
   }

   public final void scanHiddenFolder() {
      MediaScannerConnection.scanFile(this, new String[]{savePath}, new String[]{"video/mp4"},
              new MediaScannerConnection.OnScanCompletedListener() {
                 @Override

                 public void onScanCompleted(String path, Uri uri) {
                    System.out.println("completed");
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    sendBroadcast(intent);
                 }
              });
   }


   public final void registerDeleteReceiver() {
      // Listens only on the local broadcast manager for the "custom-event-name" action; global
      // broadcasts do not reach this receiver.
      LocalBroadcastManager.getInstance(this).registerReceiver(deleteReceiver, // Broadcaster Pattern
              new IntentFilter("custom-event-name"));
   }

   /**
    * Dialog handler that only closes the dialog before restarting the video.
    */
   static class ResumeListener implements DialogInterface.OnClickListener {
      public VideoActivityWhats activity;

      ResumeListener(VideoActivityWhats videoActivity) {
         activity = videoActivity;
      }

      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
         // Cancel resumes playback that the delete button paused before it showed the dialog.
         dialogInterface.cancel();
         this.activity.videoLayout.start();
      }
   }

   static class DeleteListener implements DialogInterface.OnClickListener {
      public VideoActivityWhats activity;

      DeleteListener(VideoActivityWhats videoActivity) {
         activity = videoActivity;
      }

      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
         // Writes into the activity's own deletedFile field, the same one deleteReceiver uses.
         this.activity.deletedFile = new File(this.activity.videoUri.getPath());
         // Same order as deleteReceiver: the media-store entry first, then the file on disk.
         boolean removedFromStore = Utility.deleteFromMediaStore(this.activity.getContentResolver(), new File(this.activity.videoUri.getPath()));
         if (this.activity.deletedFile != null) {

            System.out.println("delete here on fun " + removedFromStore);
            this.activity.deletedFile.delete();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("media_deleted", this.activity.videoUri.getPath());
            this.activity.setResult(VideoActivityWhats.RESULT_OK, returnIntent);
            // A sticky post stays available to subscribers that register after this activity has
            // finished.
            EventBus.getDefault().postSticky(new SimpleEvent(9001L));
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();
            this.activity.finish();
         }
      }
   }

}
