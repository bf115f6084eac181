/*
 * Offers to post a saved status to the app whose package is set on the share intent, taking either
 * one image path or a list of video paths from the launching intent. The post button sends the
 * image when no video list was passed and the first video otherwise, then closes. The cancel and
 * in-app purchase buttons also close the screen. Both send paths turn off
 * AppOpenAdsHandler.canShowAppOpenAd before launching, and onDestroy sets
 * StoryShowCaseActivity.shouldRefresh however the screen ends.
 */
package com.application.whatsappstory;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.application.BaseActivity;
import com.application.whatsappstory.activity.StoryShowCaseActivity;

import engine.app.adshandler.AHandler;
import engine.app.openads.AppOpenAdsHandler;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.Utils;

import java.io.File;
import java.util.ArrayList;

public class PostWA_Status extends BaseActivity {

    /**
     * Intent keys read in initViews; callers use them to pass a single image path or a list of
     * video paths.
     */
    public static String EXTRA_FILE_PATH = "_key_filepath";
    public static String EXTRA_FILE_PATH_VIDEO = "_key_filepath_video";

    public TextView titleText;
    public LinearLayout adContainer;
    public RelativeLayout postButton, inAppButton, cancelButton;
    public String filePath;

    /**
     * Stays null when no video list was passed, and that null is what selects the image path on
     * post.
     */
    public ArrayList<String> filePaths = null;

    public void initViews() {

        titleText = findViewById(R.id.txt_title);
        adContainer = findViewById(R.id.layout_adContainer);
        postButton = findViewById(R.id.layout_post);
        inAppButton = findViewById(R.id.layout_inapp_purchase);
        cancelButton = findViewById(R.id.layut_cancel);

        filePath = this.getIntent().getStringExtra(EXTRA_FILE_PATH);

        filePaths = this.getIntent().getStringArrayListExtra(EXTRA_FILE_PATH_VIDEO);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_post_wastatus);

        initViews();


        if (!Slave.hasPurchased(this)) {
            if (Utils.isNetworkConnected(this))
                adContainer.addView(AHandler.getInstance().getBannerView(this));
            else adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.GONE);
            inAppButton.setVisibility(View.GONE);
        }


        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice rests only on whether the video list extra exists, not on filePath.
                if (filePaths == null)
                    postImageStatus();
                else
                    postVideoStatus(filePaths);

                finish();
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        inAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AHandler.getInstance().showInAppPurchase(PostWA_Status.this, "POST_WA_STATUS_INAPP");

                // The screen closes right after the purchase flow is started, whatever its
                // outcome.
                finish();
            }
        });
    }

    public final void postImageStatus() {


        Uri myUri = null;
        try {
            myUri = Uri.parse(filePath);
            // Wraps the file as a content URI from this app's FileProvider, with the package name
            // plus .provider as authority, so the receiving app can read it.
            myUri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".provider",
                    new File(myUri.getEncodedPath()));

        } catch (Exception ex) {
            // If wrapping fails, myUri keeps the plain parsed Uri, or stays null if parsing
            // failed, and the share is still attempted.
            ex.printStackTrace();
        }

        try {
            AppOpenAdsHandler.canShowAppOpenAd = false;
            Intent whatsappIntent = new Intent();
            whatsappIntent.setAction(Intent.ACTION_SEND);
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, myUri);
            whatsappIntent.setType("image/jpeg");
            whatsappIntent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
            );
            startActivity(whatsappIntent);

        } catch (Exception ex) {
            System.out.println("PostWA_Status.postImgStatus " + ex.getMessage());
            Toast.makeText(this, "No App found to handle action", Toast.LENGTH_SHORT).show();
        }
    }

    public final void postVideoStatus(ArrayList<String> files) {

        if (files != null) {


            Log.d("VideoActivity", "Hello onClick  " + files.size());


            AppOpenAdsHandler.canShowAppOpenAd = false;
            Intent whatsappIntent = new Intent();
            whatsappIntent.setAction(Intent.ACTION_SEND);
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.setType("text/plain");
            // Only the first path in the list is attached; an empty list makes get(0) throw.
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(files.get(0))));


            // This replaces the earlier text/plain type, so the intent is sent as video/mp4.
            whatsappIntent.setType("video/mp4");


            whatsappIntent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
            );
            try {
                startActivity(whatsappIntent);
            } catch (ActivityNotFoundException ex) {
                System.out.println("PostWA_Status.postVideoStatus " + ex.getMessage());
                Toast.makeText(this, "No App found to handle action", Toast.LENGTH_SHORT).show();
            }
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StoryShowCaseActivity.shouldRefresh = true;
    }
}
