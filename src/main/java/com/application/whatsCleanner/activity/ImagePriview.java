/*
 * Shows one image file full screen with back, share and delete actions and ads. The path arrives
 * in "fileuri". Delete is routed through ChatMessageDeleteActivity and returns as a local
 * broadcast, after which deleteMedia removes the file, returns its path as the activity result and
 * posts a sticky 9001 SimpleEvent so a listing screen reloads when it next registers.
 */
package com.application.whatsCleanner.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.application.BaseActivity;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.Utility;
import com.app.filemanager.R;
import com.squareup.picasso.Picasso;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;

public class ImagePriview extends BaseActivity {

    public ImageView backButton, deleteButton, shareButton;
    public XuanImageView imageView;
    public String filePath;
    public boolean isVideo = false;
    /**
     * actionLayout holds the delete and share buttons and is hidden for video.
     */
    public LinearLayout bannerLayout, actionLayout, nativeAdLayout;
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
    public AHandler adHandler;

    /**
     * Acts only on "clean_image_preview", the file_type this screen puts on its delete intent, and
     * deletes the file shown here.
     */
    public BroadcastReceiver cleanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getStringExtra("listenerEvent");
            if (event != null && event.equals("clean_image_preview")) {
                ImagePriview.this.deleteMedia(ImagePriview.this.filePath);
            }
        }
    };

    public final void deleteMedia(String path) {
        // The MediaStore entry is removed before the file itself. The caller receives the path
        // under "media_deleted" with RESULT_OK. The sticky 9001 stays stored until a subscriber
        // registers, such as FileDisplaySingle in onStart. finish only schedules the close, so the
        // toast after it is still shown.
        File file = new File(path);
        System.out.println("asdf my path is here " + file);
        boolean deleted = Utility.deleteFromMediaStore(getContentResolver(), new File(path));
        System.out.println("asdf my path is here01 " + deleted);
        file.delete();
        Intent result = new Intent();
        result.putExtra("media_deleted", path);
        setResult(RESULT_OK, result);
        EventBus.getDefault().postSticky(new SimpleEvent(9001L));
        finish();
        Toast.makeText(this, getResources().getString(R.string.toast_file_deleted), Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_priview);

        imageView = findViewById(R.id.image);
        actionLayout = findViewById(R.id.action_layout);
        deleteButton = findViewById(R.id.action_delete);
        shareButton = findViewById(R.id.action_share);
        bannerLayout = findViewById(R.id.bannerLayout);

        new XuanImageView(this).setImageResource(R.id.image);
        imageView.setDoubleTapScaleRunnableDelay(60000);

        Intent intent = getIntent();

        nativeAdLayout = findViewById(R.id.natLayout);

        loadBannerAd(nativeAdLayout);

        if (intent != null) {
            filePath = intent.getStringExtra("fileuri");
            // getBoolean returns false when the key is missing, so the action bar is shown unless
            // the caller marks the file as video.
            isVideo = intent.getExtras().getBoolean("boolean_videogallery");
            TextView fileName = findViewById(R.id.filename);
            fileName.setText(new File(filePath).getName());
        }

        if (isVideo) {
            actionLayout.setVisibility(View.GONE);
        } else {
            actionLayout.setVisibility(View.VISIBLE);
        }

        adHandler = AHandler.getInstance();

        loadBannerAd(bannerLayout);

        backButton = findViewById(R.id.back);

        // All setup below needs a path. Without one, no image is loaded and none of the three
        // buttons gets a click listener.
        if (filePath != null) {
            Picasso.get().load(new File(filePath)).into(imageView);
            if (filePath != null) {
                Picasso.get().load(new File(filePath)).into(imageView);
            }

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImagePriview.this.finish();
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.shareFile(ImagePriview.this, Uri.parse(filePath));
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is deleted here. The confirmation screen gets "clean_image_preview"
                    // as file_type and no count, and the delete happens in cleanReceiver.
                    Intent intent = new Intent(ImagePriview.this, ChatMessageDeleteActivity.class);
                    intent.putExtra("file_type", "clean_image_preview");
                    startActivity(intent);
                }
            });

        }
        // A full-screen ad is requested on every open, after the view is set up.
        AHandler.getInstance().showFullAds(ImagePriview.this, false);
        // Registered last and removed in onDestroy, so the delete broadcast is received while the
        // confirmation screen is in front.
        registerCleanReceiver();
    }

    @Override
    public void onDestroy() {
        adHandler.onAHandlerDestroy();
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cleanReceiver);
    }

    public final void registerCleanReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(cleanReceiver,
                new IntentFilter("custom-event-name")
        );
    }

}
