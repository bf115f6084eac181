/*
 * Shows a prompt with confirm, cancel and in-app purchase buttons, returning RESULT_OK from
 * confirm and RESULT_CANCELED from cancel to whichever activity started it for a result. Users who
 * have not purchased see a banner ad, added without any connectivity check, and an in-app purchase
 * button that leaves them on this screen.
 */
package com.application.whatsappstory;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.BaseActivity;

import engine.app.adshandler.AHandler;
import engine.app.server.v2.Slave;

public class VideoCompletedPrompt extends BaseActivity {


    public TextView titleText;
    public LinearLayout adContainer;
    public RelativeLayout confirmButton, inAppButton, cancelButton;

    public void initViews() {

        titleText = findViewById(R.id.txt_title);
        adContainer = findViewById(R.id.layout_adContainer);
        // The confirm button is the view with id layout_watchVideo, and the in-app button is
        // layout_open.
        confirmButton = findViewById(R.id.layout_watchVideo);
        inAppButton = findViewById(R.id.layout_open);
        cancelButton = findViewById(R.id.layut_cancel);


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_video_status_complete);
        initViews();


        if (Slave.hasPurchased(this)) {
            adContainer.setVisibility(View.GONE);
            inAppButton.setVisibility(View.GONE);
        } else
            adContainer.addView(AHandler.getInstance().getBannerView(this));


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });


        inAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike confirm and cancel, this leaves the prompt open and sets no result.
                AHandler.getInstance().showInAppPurchase(VideoCompletedPrompt.this, "VIDEO_COMPLETED_PROMPT_INAPP");
            }
        });
    }
}
