package com.application.whatsappstory.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.application.BaseActivity;
import com.application.whatsCleanner.AppPreference;
import com.application.whatsCleanner.Utility;
import com.application.whatsappstory.DownloadSuccessfully;
import com.application.whatsappstory.PostWA_Status;
import com.application.whatsappstory.helper.EffectManager;
import com.application.whatsappstory.helper.FilesHelper;
import com.application.whatsappstory.listener.HelperListener;
import com.squareup.picasso.Picasso;

import engine.app.adshandler.AHandler;
import engine.app.server.v2.Slave;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * One image status shown full screen, with save, share and post-as-status. The status is the
 * "imageuri" path; without it, the status at "position" of the status folder's list.
 */
public class StoryShowCaseActivity extends BaseActivity implements HelperListener {

    /**
     * Set by the screens this viewer opens (the saved confirmation, the post prompt); the next
     * onResume shows the status again, or closes when it is gone.
     */
    public static boolean shouldRefresh = false;

    public int position;
    public String imagePath;
    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_show_case);
        imageView = findViewById(R.id.story_image);

        position = getIntent().getIntExtra("position", 0);
        imagePath = getIntent().getStringExtra("imageuri");

        findViewById(R.id.story_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.story_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClick();
            }
        });
        findViewById(R.id.story_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.shareFile(StoryShowCaseActivity.this, Uri.fromFile(new File(imagePath)));
            }
        });
        findViewById(R.id.story_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoryShowCaseActivity.this, PostWA_Status.class);
                intent.putExtra(PostWA_Status.EXTRA_FILE_PATH, imagePath);
                startActivity(intent);
            }
        });

        shouldRefresh = false;
        if (imagePath != null) {
            showStatus();
        } else {
            new FilesHelper(this).loadFiles();
        }
    }

    @Override
    public void onHelperFinished(ArrayList<File> files) {
        if (position < 0 || position >= files.size()) {
            finish();
            return;
        }
        imagePath = files.get(position).getAbsolutePath();
        showStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldRefresh) {
            shouldRefresh = false;
            if (imagePath != null) {
                showStatus();
            }
        }
    }

    public void showStatus() {
        File file = new File(imagePath);
        if (!file.exists()) {
            finish();
            return;
        }
        Picasso.get().load(file).into(imageView);
    }

    /**
     * The free-save limit of VideoActivity's save, on the same daily counter: premium or a limit
     * of "0" saves at once; below the limit the save dialog asks first (No opens the upgrade
     * screen); at the limit the limit dialog offers the upgrade. Every tap counts, and the count
     * reaching the limit stores the time the daily reset starts from.
     */
    public void onSaveClick() {
        if (Slave.isPremiumUser(this) || "0".equals(Slave.freeSaveLimit)) {
            saveStatus();
            return;
        }
        if (Slave.freeSaveLimit == null) {
            return;
        }
        int limit;
        try {
            limit = Integer.parseInt(Slave.freeSaveLimit);
        } catch (NumberFormatException e) {
            saveStatus();
            return;
        }
        AppPreference appPreference = new AppPreference(this);
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        if (appPreference.getWhatsSavedClick() < limit) {
            dialog.setContentView(R.layout.dialog_image_save_confiram_old);
            dialog.findViewById(R.id.dialogButtonOK).setOnClickListener(v -> {
                dialog.dismiss();
                saveStatus();
            });
        } else {
            dialog.setContentView(R.layout.dialog_image_save_confirm);
            ((TextView) dialog.findViewById(R.id.errorTv)).setText("You can save up to " + limit + " status with the free version. Please upgrade to get the limitless version");
            dialog.findViewById(R.id.close_btn).setOnClickListener(v -> dialog.dismiss());
        }
        dialog.findViewById(R.id.dialogButtonNo).setOnClickListener(v -> {
            AHandler.getInstance().showUpgradeScreen(this, "DIALOG_WHATS_SAVED");
            dialog.dismiss();
        });
        dialog.setCancelable(false);
        dialog.show();
        appPreference.setWhatsSavedClick(appPreference.getWhatsSavedClick() + 1);
        if (appPreference.getWhatsSavedClick() == limit) {
            appPreference.setLastStoredTime(System.currentTimeMillis());
        }
    }

    /**
     * Copies the status into the saved-statuses folder under its own name and opens the saved
     * confirmation; a status saved before is only reported.
     */
    public void saveStatus() {
        File source = new File(imagePath);
        File folder = EffectManager.getSavedFolder();
        File target = new File(folder, source.getName());
        if (target.exists()) {
            Toast.makeText(this, "This image is already saved ", Toast.LENGTH_LONG).show();
            return;
        }
        folder.mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            target.delete();
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_LONG).show();
            return;
        }
        MediaScannerConnection.scanFile(this, new String[]{target.getAbsolutePath()}, null, null);
        Toast.makeText(this, "Saved Image", Toast.LENGTH_LONG).show();
        startActivity(new Intent(this, DownloadSuccessfully.class).putExtra("_file_path", target.getPath()));
    }
}
