/*
 * Plays one status video and lets the user share, post, save or delete it. onCreate reads the
 * video URI, a gallery flag and an optional timestamp from the intent, then wires each action
 * button. Share and post copy the file into a hidden folder with collectPaths set, then hand the
 * collected paths onward. Save copies the file into a public folder after a 500 ms delay; for
 * non-premium users it is gated by a saved-click counter and a free limit. copyRecursive and
 * copyFile do all copying, and onDestroy deletes the hidden folder. Both path builders write the
 * shared savedDirFile and savedDirPath fields, which the scan methods then read.
 */
package com.application.whatsappstory.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.application.BaseActivity;
import com.application.whatsCleanner.AppPreference;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.Utility;
import com.application.whatsCleanner.helper.MediaPreferences;
import com.application.whatsappstory.DownloadSuccessfully;
import com.application.whatsappstory.PostWA_Status;
import com.application.whatsappstory.VideoCompletedPrompt;
import com.application.whatsappstory.helper.FullscreenVideoLayout;

import engine.app.adshandler.AHandler;
import engine.app.openads.AppOpenAdsHandler;
import engine.app.server.v2.Slave;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class VideoActivity extends BaseActivity {
    public FullscreenVideoLayout backupVideoLayout;
    /**
     * Overwritten by each path builder, so after onCreate it, like savedDirPath, points at the
     * hidden folder, the last one built.
     */
    public File savedDirFile;
    public String savedDirPath;
    public MediaPreferences mediaPreferences;
    public File fileToDelete;
    /**
     * Gives a month abbreviation, a two-digit day, the year, two spaces, then 12-hour time with an
     * AM/PM marker.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
	public static boolean isRunning = false;

    public Uri videoUri;
    public FullscreenVideoLayout videoLayout;
    public SeekBar seekBar;
    public LinearLayout controlsLayout;
    public ImageButton playButton;
    public ImageButton nextButton;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public LinearLayout shareLayout;
    public LinearLayout postLayout, downloadLayout, deleteLayout;
    public boolean fromGallery = false;
    public AppPreference appPreference;

    /**
     * Destination paths that copyFile records while collectPaths is set. Share reads the first
     * entry and post passes the whole list on; onDestroy clears it.
     */
    public ArrayList<String> savedPaths;

    // When set, copied files are collected in savedPaths instead of being reported as saved
    public boolean collectPaths = false;

    /**
     * Share and post place temporary copies here, and onDestroy deletes this whole folder.
     */
    public String hiddenSavePath;
    public String publicSavePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("<<<my boolean_videogallery " + fromGallery);

        Intent intent = getIntent();

        // Uri.parse rejects a null string, so the video extra has to be present.
        videoUri = Uri.parse(intent.getStringExtra("video"));
        fromGallery =  intent.getExtras().getBoolean("boolean_videogallery");

        System.out.println("<<<my boolean_videogallery " + fromGallery);

        savedPaths = new ArrayList<>();

this.timeDate=intent.getStringExtra("timedate");
        System.out.println("VideoActivity.onCreate "+videoUri+" "+this.timeDate);

        // A URI string of "0" means there is no video. finish() only schedules the close, so the
        // rest of onCreate still runs.
        if (String.valueOf(videoUri).equalsIgnoreCase("0")) {
        finish();
    }
        setContentView(R.layout.activity_img_video);
        Toolbar toolbar = findViewById(R.id.toolbr);
        toolbar.setTitle("Video Stroy");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        dateText = findViewById(R.id.date);

        appPreference = new AppPreference(this);
        videoLayout = findViewById(R.id.videoLayout);
        backupVideoLayout = new FullscreenVideoLayout(this);
        seekBar = findViewById(R.id.seek_bar);
        controlsLayout = findViewById(R.id.controls_layout);
        playButton = findViewById(R.id.play_button);
        nextButton = findViewById(R.id.next_button);
        currentTimeText = findViewById(R.id.current_time);
        totalTimeText = findViewById(R.id.total_time);
        shareLayout = findViewById(R.id.share_layout);
        postLayout = findViewById(R.id.post_layout);
        downloadLayout = findViewById(R.id.downloadLayout);
        deleteLayout = findViewById(R.id.deleteLayout);
        mediaPreferences = new MediaPreferences(this);
        loadBannerAd(controlsLayout);
        videoLayout.setActivity(VideoActivity.this);
        // The hidden path is built second, so the shared savedDirPath field ends up holding the
        // hidden folder.
        publicSavePath = createPublicSavePath();
        hiddenSavePath = createHiddenSavePath();

        // Gallery videos are already saved, so they get delete in place of download. Share and
        // post show in both cases.
        if (fromGallery) {
            downloadLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
            postLayout.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            downloadLayout.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
            postLayout.setVisibility(View.VISIBLE);
        }

        try {
            videoLayout.setVideoURI(videoUri);
            // With autoplay off, playback waits for the user.
            videoLayout.setShouldAutoplay(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Set before copying so that copyFile records the destination in savedPaths and
                // skips the saved toast and the success screen.
                collectPaths = true;
                videoLayout.pause();
                if (videoUri != null && hiddenSavePath != null) {
                    // quietIfExists suppresses the "already saved" toast when the hidden copy
                    // already exists.
                    copyRecursive(videoUri.getPath(), hiddenSavePath, true);

                    if (savedPaths != null) {
                        Log.d("VideoActivity", "Hello onClick  "+savedPaths.size());
                       Utility.shareFile(VideoActivity.this, Uri.parse("file://" + savedPaths.get(0)));
                    }
                }
            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

// Premium users save without any counting.
if(Slave.isPremiumUser(VideoActivity.this)){

    if (videoUri != null && publicSavePath != null) {
        // The broadcast goes out first, and the copy runs 500 ms later on the main thread.
        sendMessageBroadcast(true);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                copyRecursive(videoUri.getPath(), publicSavePath, false);
            }
        }, 500);

    }

}else {
    // A free limit of "0" means unlimited saves, handled the same way as for premium users.
    if (Slave.freeSaveLimit!=null && Slave.freeSaveLimit.equals("0")) {
        if (videoUri != null && publicSavePath != null) {
            sendMessageBroadcast(true);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    copyRecursive(videoUri.getPath(), publicSavePath, false);
                }
            }, 500);

        }
    } else {
        Log.d("TAG", "whatsStory Saver: >>>> appPref value " + appPreference.getWhatsSavedClick());
        try {
            if (Slave.freeSaveLimit != null) {
                // Example: with freeSaveLimit "3", clicks with a stored count of 0 to 2 open the
                // save dialog, and clicks from the fourth onward open the limit dialog.
                if (appPreference.getWhatsSavedClick() < Integer.parseInt(Slave.freeSaveLimit)) {
                    Log.d("TAG", "whatsStory Saver: >>>> saving ");
                    showSaveDialog();
                } else {
                    showLimitDialog();
                    Log.d("TAG", "whatsStory Saver: >>>> exceeded ");
                }
                // The counter grows on every click, including clicks that only show the limit
                // dialog.
                appPreference.setWhatsSavedClick(appPreference.getWhatsSavedClick() + 1);
                // Only the click that brings the count exactly to the limit records the time; with
                // a limit of 3, that is the third click.
                if (appPreference.getWhatsSavedClick() == Integer.parseInt(Slave.freeSaveLimit)) {
                    Log.d("TAG", "check ETC1: diffesnce setting exceeded");
                    appPreference.setLastStoredTime(System.currentTimeMillis());
                }
            }
        }catch (Exception e){
            // Any failure above, such as parseInt throwing on a non-numeric limit, falls back to
            // saving at once.
            if (videoUri != null && publicSavePath != null) {
                sendMessageBroadcast(true);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        copyRecursive(videoUri.getPath(), publicSavePath, false);
                    }
                }, 500);

            }
            Log.d("TAG", "onClick: >>>> "+e.getMessage());
        }
    }

}
            }
        });
        if (timeDate != null) {
            // The extra is parsed as a number of milliseconds; SimpleDateFormat.format accepts a
            // Number and treats it as epoch time.
            dateText.setText(DATE_FORMAT.format(Double.parseDouble(timeDate)));
        }
        postLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoLayout.pause();
                collectPaths = true;
                // Quiet copy: an existing hidden copy is reused without a toast, and its path is
                // still recorded.
                copyRecursive(videoUri.getPath(), hiddenSavePath, true);
                if (savedPaths != null) {
                    Log.d("VideoActivity", "Hello onClick  "+savedPaths.size());

                    Intent intent = new Intent(VideoActivity.this, PostWA_Status.class);
                    // PostWA_Status receives every recorded path, not just the first.
                    intent.putStringArrayListExtra(PostWA_Status.EXTRA_FILE_PATH_VIDEO, savedPaths);
                    startActivity(intent);
                }
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("my uri is here delete " + videoUri);
                videoLayout.pause();
                // Delete removes only this screen's video; Cancel resumes playback.
                VideoActivityDeleteListener deleteListener = new VideoActivityDeleteListener();
                deleteListener.activity = VideoActivity.this;
                VideoActivityResumeListener resumeListener = new VideoActivityResumeListener();
                resumeListener.activity = VideoActivity.this;
                new AlertDialog.Builder(VideoActivity.this).setMessage(R.string.video_display_text_title)
                        .setPositiveButton(R.string.story_action_delete, deleteListener)
                        .setNegativeButton(R.string.story_action_cancel, resumeListener).show();
                // Runs as soon as the dialog opens, before the user picks Delete or Cancel.
                mediaPreferences.setMediaChanged(false);
            }
        });

        // The prompt's answer comes back to onActivityResult as request 200.
        videoLayout.setOnCompletionListener(mp -> startActivityForResult(new Intent(this, VideoCompletedPrompt.class), 200));
        // Registered here and unregistered in onDestroy.
        registerMessageReceiver();
        AHandler.getInstance().showFullAds(this, false);
    }
    
    /**
     * Runs from the limit dialog's button: it clears the app-open ad flag, opens the upgrade
     * screen and closes the dialog.
     */
    private void onUpgradeClick(Dialog dialog, View v) {
	AppOpenAdsHandler.adShown = false;
	AHandler.getInstance().showUpgradeScreen(this, "DIALOG_WHATS_SAVED");
	dialog.dismiss();
}

/**
 * The save dialog's No button does the same as the upgrade button.
 */
private void onCancelClick(Dialog dialog, View v) {
	AppOpenAdsHandler.adShown = false;
	AHandler.getInstance().showUpgradeScreen(this, "DIALOG_WHATS_SAVED");
	dialog.dismiss();

}

/**
 * Confirming the save dialog saves the same way premium users do: a broadcast first, then a copy
 * to the public folder 500 ms later.
 */
private void onSaveConfirmClick(Dialog dialog, View v) {
	if (videoUri != null && publicSavePath != null) {
		sendMessageBroadcast(true);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				copyRecursive(videoUri.getPath(), publicSavePath, false);
			}
		}, 500);

	}
	dialog.dismiss();
}

/**
 * Returns true only when every file and folder in the tree was deleted, and false for a null or
 * missing path. The non-short-circuit & keeps deleting the remaining children after one fails.
 */
public final boolean deleteRecursive(File fileOrDirectory) {
	System.out.println("");
	boolean isDeleted = true;
	if (fileOrDirectory != null && fileOrDirectory.exists()) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				isDeleted = isDeleted & deleteRecursive(child);
			}
			isDeleted = isDeleted & fileOrDirectory.delete();
		} else if (fileOrDirectory.isFile()) {
			isDeleted = isDeleted & fileOrDirectory.delete();
		}
		return isDeleted;
	}
	return false;
}

    /**
     * Returns the public save folder path and creates the parent under the external storage root
     * when it is missing. The save folder itself is first created by copyFile, and the trailing
     * space is part of its name.
     */
    public final String createPublicSavePath() {

        final File parent = new File(Environment.getExternalStorageDirectory(), "ExampleVendor");
        if (parent.exists()) {
            savedDirFile = new File(parent, "Downloaded WhatsApp story ");
            savedDirPath = savedDirFile.getAbsolutePath();
            File file = savedDirFile.getParentFile();
            file.mkdirs();
            scanPublicDir();

        } else {
            parent.mkdir();
            savedDirFile = new File(parent, "Downloaded WhatsApp story " );
            savedDirPath = savedDirFile.getAbsolutePath();
            System.out.println("my file saved path " + savedDirPath);
            scanPublicDir();
        }
        return savedDirPath;
    }

    /**
     * Works like createPublicSavePath, but the folder name starts with a dot. It also leaves
     * savedDirFile and savedDirPath pointing at this folder.
     */
    public final String createHiddenSavePath() {
        final File parent = new File(Environment.getExternalStorageDirectory(), "ExampleVendor");
        if (parent.exists()) {
            savedDirFile = new File(parent,  ".Downloaded WhatsApp story ");
            savedDirPath = savedDirFile.getAbsolutePath();
            File file = savedDirFile.getParentFile();
            file.mkdirs();
            scanHiddenDir();

        } else {
            parent.mkdir();
            savedDirFile = new File(parent, ".Downloaded WhatsApp story ");
            savedDirPath = savedDirFile.getAbsolutePath();
            System.out.println("my file saved path " + savedDirPath);
            scanHiddenDir();
        }
        return savedDirPath;
    }


    /**
     * Copies sourcePath into destinationPath under its own name, and for a folder recurses with
     * the mirrored subfolder as the destination. Example: /a/v.mp4 into /x gives /x/v.mp4, and a
     * folder /a/d holding v.mp4 gives /x/d/v.mp4. Exceptions, including IO failures from copyFile,
     * are printed and not rethrown.
     */
    public void copyRecursive(String sourcePath, String destinationPath, boolean quietIfExists) {
        try {
            File source = new File(sourcePath);
            File dest = new File(destinationPath, source.getName());

            if (source.isDirectory()) {
                String files[] = source.list();

                for (String file : files) {
                    String srcFile = new File(source, file).getPath();
                    String destFile = dest.getPath();
                    copyRecursive(srcFile, destFile, quietIfExists);
                    System.out.println("my video dir if " + srcFile + " " + destFile);
                }
            } else
            {
                copyFile(source, dest, quietIfExists);
                System.out.println("my video dir else "+source.getPath()+" "+dest.getPath());
            }
        } catch (Exception e) {
            System.out.println("qsdafqhakj "+e);
            e.printStackTrace();
        }

    }

    /**
     * Copies one file unless the target already exists. With collectPaths set, it records the
     * target path. Otherwise a new copy marks media as changed and saved, shows a toast and starts
     * the success screen with request 201, and then the bytes are written within this same call.
     */
    public void copyFile(File sourceFile, File destFile, boolean quietIfExists) throws IOException {

        FileChannel source = null;
        FileChannel destination = null;
        // On first use this creates the save folder itself.
        if (!destFile.getParentFile().exists()){
            destFile.getParentFile().mkdirs();
        }
		System.out.println("MY LOG CHECK 01");


        // Recorded before the existence check so that an already present hidden copy can still be
        // shared or posted.
        if (collectPaths){
            savedPaths.add(destFile.getPath());
        }

        if (!destFile.exists()) {
			// An empty file is created first; the channel copy below fills it.
			destFile.createNewFile();
			System.out.println("MY LOG CHECK 02" + " ggfahsdgfahj "+destFile.getPath());

            if (collectPaths){
                savedPaths.add(destFile.getPath());
            }else {
                mediaPreferences.setMediaChanged(true);
                mediaPreferences.setMediaSaved(true);
                Toast.makeText(VideoActivity.this, "Saved Video", Toast.LENGTH_LONG).show();
                startActivityForResult(new Intent(VideoActivity.this, DownloadSuccessfully.class).putExtra("_file_path",
                        destFile.getPath()).putExtra("fromVideoPage", 1), 201);
            }



        }else {
			System.out.println("MY LOG CHECK override");
            // An existing target is kept as it is. quietIfExists only decides whether the user is
            // told it was already saved.
            if (!quietIfExists) {
                Toast.makeText(VideoActivity.this, "This video is already saved ", Toast.LENGTH_LONG).show();
            }
            return;
        }
        try {
			System.out.println("MY LOG CHECK 03");
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
			if (source != null){
				source.close();
				System.out.println("MY LOG CHECK 04");
			}
			if (destination != null){
				System.out.println("MY LOG CHECK 05");
				destination.close();
			}
        }
    }

    /**
     * Asks the media scanner to scan savedDirPath as video/mp4, then broadcasts a scan-file intent
     * for the URI it returns. It reads the shared field, so it scans whichever folder a builder
     * set last.
     */
    public final void scanPublicDir() {
        MediaScannerConnection.scanFile(this, new String[]{savedDirPath}, new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                System.out.println("completed");
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanFileIntent.setData(uri);
                sendBroadcast(scanFileIntent);
            }
        });
    }

    /**
     * Same as scanPublicDir; the hidden path builder calls this one.
     */
    public final void scanHiddenDir() {
        MediaScannerConnection.scanFile(this, new String[]{savedDirPath}, new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                System.out.println("completed");
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanFileIntent.setData(uri);
                sendBroadcast(scanFileIntent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the temporary share and post copies, while saves in the public folder stay.
        if (hiddenSavePath != null) {
            deleteRecursive(new File(hiddenSavePath));

            Log.d("VideoActivity", "Hello onDestroy copy path "+savedPaths.size());
        }
        savedPaths.clear();
        Log.d("VideoActivity", "Hello onDestroy  "+savedPaths.size());
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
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
        // Reset on return from share or post so that a later save is reported as saved instead of
        // being collected.
        this.collectPaths = false;
        System.out.println("on resume");
        System.out.println("on resume my uri is here delete " + videoUri);
    }

    /**
     * Raw timedate extra, or null when the intent has none.
     */
    public String timeDate;
    public TextView dateText;

    public final void registerMessageReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("custom-event-name"));
    }

    /**
     * When a local broadcast carries listenerEvent "videoactivity", removes the playing video from
     * the media store and from storage, shows a toast and closes the activity.
     */
    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentReceived = intent.getStringExtra("listenerEvent");

            if (intentReceived != null) {
                if (intentReceived.equals("videoactivity")) {
                    fileToDelete = new File(videoUri.getPath());
                    boolean fdelete = Utility.deleteFromMediaStore(getContentResolver(), new File(videoUri.getPath()));

                    if (fileToDelete != null) {
                        System.out.println("delete here on fun " + fdelete);
                        fileToDelete.delete();
                        Toast.makeText(VideoActivity.this, getResources().getString(R.string.status_deleted), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Sent just before each save copy, on the action messageReceiver listens for. The receiver
     * ignores it because this intent sets no listenerEvent extra.
     */
    public final void sendMessageBroadcast(Boolean message) {
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        System.out.println("12345 send the message ");
    }

    /**
     * The message shows the parsed free limit. The dialog can't be cancelled, so only the close
     * icon or the upgrade button dismisses it.
     */
    public final void showLimitDialog() {
        Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_image_save_confirm);
        dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        AppCompatButton cancelButton = dialog.findViewById(R.id.dialogButtonNo);
        ImageView closeButton = dialog.findViewById(R.id.close_btn);
        TextView messageText = dialog.findViewById(R.id.errorTv);
        messageText.setText("You can save up to " + Integer.parseInt(Slave.freeSaveLimit) + " status with the free version. Please upgrade to get the limitless version");
        closeButton.setOnClickListener((View v) -> {
            dismissDialog(dialog, v);
        });

        cancelButton.setOnClickListener(v -> onUpgradeClick(dialog, v));
        dialog.show();
    }
    /**
     * OK saves through onSaveConfirmClick and No opens the upgrade screen; the dialog can't be
     * cancelled, so one of these buttons closes it.
     */
    public void showSaveDialog() {
        Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_image_save_confiram_old);
        dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        AppCompatButton yesButton = dialog.findViewById(R.id.dialogButtonOK);
        AppCompatButton dialogButtonNo = dialog.findViewById(R.id.dialogButtonNo);
        dialogButtonNo.setOnClickListener(v -> onCancelClick(dialog, v));
        yesButton.setOnClickListener(v -> onSaveConfirmClick(dialog, v));
        dialog.show();
    }

    public static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }   
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 is the end-of-playback prompt: cancelling it closes the player, and any
        // other result resumes playback. For any other request, such as 201 from the success
        // screen, RESULT_OK closes the player.
        if (requestCode == 200) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else {
                videoLayout.resume();
            }
        } else if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
