/*
 * Displays a saved image full screen from a file path passed in the intent and offers back, share,
 * delete and post actions, logging share and delete taps to Firebase Analytics. Delete opens
 * ChatMessageDeleteActivity with the path as its username extra, and post forwards the path to
 * PostWA_Status. The static closeOnResume flag lets other code make the next resumed preview
 * finish itself.
 */
package com.application.whatsappstory;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.application.BaseActivity;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ImagePreview extends BaseActivity {
    public XuanImageView imageView;
    public String fileUri;
    /**
     * Shared by all instances; when true, the next onResume finishes the activity and resets the
     * flag.
     */
    public static boolean closeOnResume;
    public boolean isVideoGallery = false;
    public RelativeLayout controlsLayout;
    public LinearLayout adContainer;
    public FirebaseAnalytics analytics;

    public final void openChatMessageDelete(String username) {
        Intent intent = new Intent(this, ChatMessageDeleteActivity.class);
        intent.putExtra("file_type", "preview");
        intent.putExtra("username", username);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        initViews();
        analytics = FirebaseAnalytics.getInstance(this);
        loadBannerAd(adContainer);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (closeOnResume) {
            // Cleared before finishing so that only one resumed preview is closed per request.
            closeOnResume = false;

            finish();

        }
    }

    public void initViews() {
        imageView = findViewById(R.id.image);
        controlsLayout = findViewById(R.id.controls);
        adContainer = findViewById(R.id.layout_adContainer);
        imageView.setDoubleTapScaleRunnableDelay(60000);
        Intent intent = getIntent();
        if (intent != null) {
            fileUri = intent.getStringExtra("fileuri");
            // When this extra is true the controls layout is hidden; a launch without it, such as
            // the one from DownloadSuccessfully, reads false and keeps the controls visible.
            isVideoGallery = intent.getExtras().getBoolean("boolean_videogallery");
        }
        if (isVideoGallery) {
            controlsLayout.setVisibility(View.GONE);
        } else {
            controlsLayout.setVisibility(View.VISIBLE);
        }

        // With no path extra nothing is loaded; otherwise Picasso reads the path as a local file,
        // not as a URI string.
        if (fileUri != null) {

            Picasso.get().load(new File(fileUri)).into(imageView);

            if (fileUri != null) {
                Picasso.get().load(new File(fileUri)).into(imageView);
            }
        }
        findViewById(R.id.top_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick(v);
            }
        });

        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick(v);
            }
        });
        findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostClick(v);
            }
        });
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onDeleteClick(View view) {
        Bundle bundle = new Bundle();
        // The tapped view's id is logged as the event's only parameter.
        bundle.putInt("StatusDeleteImage", view.getId());
        analytics.logEvent("StatusDeleteImage", bundle);
        // The image path travels in the username extra, with file_type set to preview.
        openChatMessageDelete(fileUri);
    }

    public void onPostClick(View view) {
        Intent intent = new Intent(ImagePreview.this, PostWA_Status.class);
        // PostWA_Status reads this key as a single image path, so the post is sent as an image.
        intent.putExtra(PostWA_Status.EXTRA_FILE_PATH, fileUri);
        startActivity(intent);
    }

    public void onShareClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("StatusShareImage", view.getId());
        analytics.logEvent("StatusShareImage", bundle);
        // The path is wrapped with Uri.fromFile, which gives a file URI rather than a content URI.
        Utility.shareFile(this, Uri.fromFile(new File(fileUri)));
    }
}
