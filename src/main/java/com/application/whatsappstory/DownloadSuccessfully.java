/*
 * Confirms that a status file was saved and offers to open it, using the file path and a source
 * flag that initViews reads from the launching intent. Purchase state and connectivity decide
 * whether a banner ad is added or the ad areas are hidden. The view button opens the file in the
 * video player or the image preview and then closes, and the cancel button closes with RESULT_OK.
 * Every exit except viewing a video sets StoryShowCaseActivity.shouldRefresh.
 */
package com.application.whatsappstory;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.BaseActivity;
import com.application.whatsCleanner.helper.MediaPreferences;
import com.application.whatsappstory.activity.StoryShowCaseActivity;
import com.application.whatsappstory.activity.VideoActivity;

import engine.app.adshandler.AHandler;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.Utils;

import java.io.File;

public class DownloadSuccessfully extends BaseActivity {


    public TextView titleText;
    public TextView messageText;
    public LinearLayout adContainer;
    public RelativeLayout closeLayout, inAppAdLayout, viewButton;
    public MediaPreferences mediaPreferences;
    public ImageView previewImage;
    public String filePath;
    /**
     * Set to 1 when the screen is launched from the video page; it defaults to 0 when the extra is
     * absent, which selects the image preview.
     */
    public int fromVideoPage;

    public void initViews() {

        titleText = findViewById(R.id.txt_title);
        adContainer = findViewById(R.id.layout_adContainer);
        viewButton = findViewById(R.id.layout_view);
        previewImage = findViewById(R.id.imgpreview);
        messageText = findViewById(R.id.txt_message);
        inAppAdLayout = findViewById(R.id.layout_watchVideo);
        closeLayout = findViewById(R.id.layut_cancel);

        mediaPreferences = new MediaPreferences(this);

        filePath = this.getIntent().getStringExtra("_file_path");
        fromVideoPage = this.getIntent().getIntExtra("fromVideoPage", 0);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_download_successfull);



        initViews();


        // A purchase hides both the banner and the in-app offer; without one, the banner is added
        // only when a network is connected, and otherwise its container is hidden.
        if (!Slave.hasPurchased(this)) {
            if (Utils.isNetworkConnected(this))
                adContainer.addView(AHandler.getInstance().getBannerView(this));
            else adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.GONE);
            inAppAdLayout.setVisibility(View.GONE);
        }


        inAppAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AHandler.getInstance().showInAppPurchase(DownloadSuccessfully.this, "DOWNLOADED_SUCCESSFULLY_INAPP");
            }
        });

        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println("<<<DownloadSuccessfully.onClick " + fromVideoPage + " " + filePath);
                // Any value other than 1 is treated as an image.
                if (fromVideoPage == 1)
                    viewVideo(new File(filePath));
                else {
                    openImagePreview();
                    StoryShowCaseActivity.shouldRefresh = true;
                }
                // Finishing right after starting the next screen means back from that screen does
                // not return to this prompt.
                finish();

            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                StoryShowCaseActivity.shouldRefresh = true;
                finish();
            }
        });
    }


    public final void viewVideo(File file) {
        Intent i = new Intent(DownloadSuccessfully.this, VideoActivity.class);
        i.putExtra("video", Uri.parse(file.getAbsolutePath()).toString());
        i.putExtra("boolean_videogallery", true);
        // Passed as text holding the file's last-modified time in milliseconds; File.lastModified
        // gives 0 when the file does not exist.
        i.putExtra("timedate", String.valueOf(file.getAbsoluteFile().lastModified()));
        startActivity(i);
        System.out.println("<<<DownloadSuccessfully.viewVideo");
    }

    public final void openImagePreview(){
            startActivity(new Intent(this, ImagePreview.class).putExtra("fileuri", filePath));
    }
}
