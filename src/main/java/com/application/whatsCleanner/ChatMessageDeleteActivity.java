/*
 * Shows a delete-confirmation screen whose title and delete action depend on the "file_type"
 * intent extra. For most types the delete button only sends a local broadcast with action
 * "custom-event-name" and the type string in "listenerEvent", so the deletion happens in whatever
 * receiver listens. For "preview" and "videoActivity" it deletes the file whose path came in the
 * "username" extra, clearing its media store entry first. Non-premium users may see a native ad
 * and a purchase layout. Every delete or close tap finishes the activity.
 */
package com.application.whatsCleanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.application.BaseActivity;
import com.application.whatsappstory.ImagePreview;

import engine.app.adshandler.AHandler;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.Utils;

import java.io.File;

public class ChatMessageDeleteActivity extends BaseActivity {
    public LinearLayout adContainer;
    public RelativeLayout deleteButton,inAppLayout,closeButton;
    public TextView titleView;
    public File file;
    public String fileType;
    /**
     * Item count read from the "count" extra, used only in titles.
     */
    public int count;
    /**
     * For the two path-based types, username holds the file path to delete.
     */
    public String username,filePath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_chat_message_delete );

        // Views must be bound before the switch below sets titleView.
        initViews();

        // The intent must carry "file_type"; switching on a null String throws
        // NullPointerException.
        fileType=getIntent().getStringExtra("file_type");
        // A type matching no case keeps the layout's default title.
        switch (fileType){
//            Cleaner wp whole conversation screen
            case "cleaner_whatsapp":
                titleView.setText(getResources().getString(R.string.text_delete_total_chats));
                break;
// Conversation screen
            case "conversation":
                count=getIntent().getIntExtra("count",0);
                // The title is joined with spaces; for a count of 3 it reads "<delete current> 3
                // <chats>".
                titleView.setText(getResources().getString(R.string.text_delete_current) + " " + count + " " + getResources().getString(R.string.title_chats));

                break;
            case "conversation_page" :
                count=getIntent().getIntExtra("count",0);
                // Here the count is passed as a format argument to the string resource.
                titleView.setText(getResources().getString(R.string.text_delete_chats,count));

                break;
//            Cleaner Whatsapp
            case "clean_image_preview" :
                // With no break, execution continues into the next case, which sets the same
                // title.
                titleView.setText(getResources().getString(R.string.image_display_text_title));
            case "gallerystorycase" :
                titleView.setText(getResources().getString(R.string.image_display_text_title));
                break;
//            videos screen
            case "clean_video_preview" :
            case "videoactivity" :
                titleView.setText(getResources().getString(R.string.video_display_text_title));
                break;
//            Whatsapp  Video and image preview screen
            case "preview" :
                username=getIntent().getStringExtra("username");
                titleView.setText(getResources().getString(R.string.text_delete_current) + " " + getResources().getString(R.string.text_delete_media));
                break;
            // String switch is case-sensitive, so "videoActivity" takes the path-based delete
            // below, while "videoactivity" takes the broadcast path.
            case "videoActivity" :
                username=getIntent().getStringExtra("username");
                titleView.setText(getResources().getString(R.string.text_delete_current) + " " + getResources().getString(R.string.text_delete_media));
                break;
//            Single story screen
            case "clean_display_single" :
//    Grid Story Screen
            case "clean_display_grid" :
                // Single and grid story types record the count but keep the default title.
                count=getIntent().getIntExtra("count",0);
                 break;
//            media fragments
            case "mediafragment" :
                count=getIntent().getIntExtra("count",0);
                titleView.setText(getResources().getString(R.string.text_delete_multiple_media, count));
                break;
        }

//        Native and Ad Handler

        //Premium
        if (!Slave.isPremiumUser(this)) {

            if (Utils.canShowAds(this)) {

                adContainer.addView(AHandler.getInstance().getNativeView(this));

            } else {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            adContainer.setVisibility(View.GONE);
            inAppLayout.setVisibility(View.GONE);
        }

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same type string chosen in onCreate decides the action, and for broadcast
                // types it becomes the payload.
                switch (fileType){
//            Cleaner wp whole conversation screen
                    case "cleaner_whatsapp":
                        sendBroadcastEvent(ChatMessageDeleteActivity.this,"cleaner_whatsapp");
                        break;
// Conversation screen
                    case "conversation" :
                        sendBroadcastEvent(ChatMessageDeleteActivity.this,"conversation");
                        break;
                    case "conversation_page" :
                        sendBroadcastEvent(ChatMessageDeleteActivity.this,"conversation_page");
                        break;
//            Cleaner Whatsapp
                    case "clean_image_preview" :
                        sendBroadcastEvent(ChatMessageDeleteActivity.this,"clean_image_preview");
                        break;
                    case "gallerystorycase" :
                        sendBroadcastEvent(ChatMessageDeleteActivity.this,"gallerystorycase");
                        break;
//            videos screen
                    case "clean_video_preview" :
                        sendBroadcastEvent(ChatMessageDeleteActivity.this,"clean_video_preview");
                        break;
//            Whatsapp  Video and image preview screen
                    case "preview" :
                        // The path comes from the "username" extra read in onCreate.
                        filePath = username;
                        file = new File(filePath);
                        // The media store entry is removed before the file itself, so media
                        // queries stop listing it.
                        Utility.deleteFromMediaStore(getContentResolver(), new File(filePath));
                        file.delete();
                        // RESULT_OK tells the launching screen that the delete step ran.
                        setResult(RESULT_OK);
                        ImagePreview.closeOnResume = true;
                        break;
                    case "videoActivity" :
                        filePath = username;
                        file = new File(filePath);
                        Utility.deleteFromMediaStore(getContentResolver(), file);
                        if (file != null) {
                            file.delete();
                            setResult(RESULT_OK);
                        }
                        break;
                    case "videoactivity" :
                        sendBroadcastEvent(ChatMessageDeleteActivity.this,"videoactivity");
                        break;
//            Single story screen
                    case "clean_display_single" :
                        sendBroadcastEvent(ChatMessageDeleteActivity.this,"clean_display_single");
                        break;
//    Grid Story Screen
                    case "clean_display_grid" :
                        sendBroadcastEvent(ChatMessageDeleteActivity.this,"clean_display_grid");
                        break;
//            media fragments
                    case "mediafragment" :
                        sendBroadcastEvent(ChatMessageDeleteActivity.this,"mediafragment");
                        break;
                }

                // Runs after every branch, including a type that matched no case.
                finish();
            }


        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sends no broadcast and sets no result.
                finish();
            }
        });

        inAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //inApp billing
                AHandler.getInstance().showInAppPurchase(ChatMessageDeleteActivity.this, "CHAT_MESSAGE_DELETE_INAPP");

            }
        });
    }
    /**
     * Must run after setContentView, since these ids are looked up in the inflated layout.
     */
    public void initViews(){
        titleView=findViewById( R.id.title_text );
        adContainer=findViewById( R.id.ad_container );
        deleteButton=findViewById( R.id.delete_button );
        inAppLayout=findViewById( R.id.in_app_layout );
        closeButton=findViewById( R.id.close_button );

    }

    /**
     * The broadcast stays inside the app process; receivers registered for "custom-event-name"
     * read "listenerEvent" to learn which type was confirmed.
     */
    public final void sendBroadcastEvent(Context context,String listener) {

        Intent intentDispatcher = new Intent("custom-event-name");
        intentDispatcher.putExtra("listenerEvent", listener);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intentDispatcher);
    }

}
