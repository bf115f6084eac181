/*
 * Shows a folder's .jpg images one at a time as a timed story, with swipes, taps and arrow buttons
 * to move between them, and save, share, post and delete actions on the image on screen. onCreate
 * wires the views and listeners, reads the start position and path from the launching intent, then
 * asks GalleryFileHelper for files; its callback keeps the .jpg files, points counter at the one
 * matching imageUri and starts the progress bar. counter and bitmap are shared by every navigation
 * and action method, so each acts on whatever image counter points at. Each image gets its own
 * one-segment progress run, and onComplete advances to the next image or closes the screen. A
 * local broadcast carrying listenerEvent "gallerystorycase" deletes the current image and finishes
 * the activity.
 */
package com.application.whatsappstory.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.application.BaseActivity;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.Utility;
import com.application.whatsCleanner.helper.MediaPreferences;
import com.application.whatsappstory.PostWA_Status;
import com.application.whatsappstory.helper.GalleryFileHelper;
import com.application.whatsappstory.listener.HelperListener;
import com.lorredor.oxswipe.OXSwipe;

import engine.app.adshandler.AHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jp.shts.android.storiesprogressview.StoriesProgressView;

public class GalleryStoryCaseActivity extends BaseActivity implements StoriesProgressView.StoriesListener {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
    public AHandler adHandler;
    public Bitmap bitmap;
    public Button btnSave;
    public View buttonView;
    public TextView date;
    public RelativeLayout deleteChatBtn;
    /**
     * Index into storyFiles of the image on screen; every navigation, share, save and delete path
     * reads it or moves it, so it must stay within 0..size-1.
     */
    public int counter = 0;
    public long pressTime = 0L;
    public long limit = 500L;
    public final long[] durations = new long[]{500L, 1000L, 1500L, 4000L, 5000L, 1000L};
    public ImageView imgPrev;
    public ImageView imgNext;
    /**
     * Path of the image the user opened, from the "imageuri" extra; the loader callback matches it
     * to pick the start index, and the delete receiver later overwrites it with the current file's
     * path.
     */
    public String imageUri;
    /**
     * Empty until the loader callback swaps in the filtered .jpg list, so nothing may index it
     * before that callback has run.
     */
    public ArrayList<File> storyFiles = new ArrayList<>();
    /**
     * Tap-toggle state used only by onSwipeNone; the touch listener on the image pauses and
     * resumes the progress view without updating it.
     */
    public boolean isPaused = false;
    public boolean isFromNotification = false;
    public int latestFilesCount;

    public LinearLayout llAd;
    public LinearLayout llChatDelete;
    public LinearLayout llShareChat;
    public LinearLayout llWA;

    public StoriesProgressView storiesProgressView;
    public String savedPath;

    public RelativeLayout touchView;
    public View reverse;
    public File savedFile;
    public XuanImageView view;
    public File fileToDelete;
    public MediaPreferences mediaPreferences;
    public VideoView videoView;

    /**
     * Receives local broadcasts registered in registerEventReceiver and acts only when the
     * listenerEvent extra is "gallerystorycase", the same value launchDeleteChat hands to
     * ChatMessageDeleteActivity as file_type.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("listenerEvent");
            if (action != null && action.equals("gallerystorycase")) {
                GalleryStoryCaseActivity.this.imageUri = GalleryStoryCaseActivity.this.storyFiles.get(GalleryStoryCaseActivity.this.counter).getAbsolutePath();
                fileToDelete = new File(imageUri);
                System.out.println("asdf my path is here " + fileToDelete);
                System.out.println("asdf my path is here 00121 " + GalleryStoryCaseActivity.this.storyFiles.get(GalleryStoryCaseActivity.this.counter).getAbsolutePath());
                // The media store entry is removed first; the file on disk is deleted and the
                // screen closed only when that removal reports success, otherwise the image stays
                // and nothing changes.
                boolean success = Utility.deleteFromMediaStore(GalleryStoryCaseActivity.this.getContentResolver(), fileToDelete);

                System.out.println("asdf my path is here01 " + success);
                if (success) {
                    fileToDelete.delete();

                    Toast.makeText(GalleryStoryCaseActivity.this, GalleryStoryCaseActivity.this.getResources().getString(2131952195), Toast.LENGTH_SHORT).show();
                    GalleryStoryCaseActivity.this.finish();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        this.storiesProgressView.destroy();
        this.adHandler.onAHandlerDestroy();
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
    }

    /**
     * Writes the bitmap as a full-quality JPEG into a hidden ".temp" folder at the external
     * storage root and returns a file URI to it, for the share and post buttons.
     */
    public Uri saveBitmapToTemp(Context inContext, Bitmap inImage) throws IOException {
        File myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        myDir.mkdir();
        // createTempFile puts a unique part between the "testwhatsapp" prefix and ".jpg", so
        // repeated shares never overwrite an earlier copy; the mkdir result is ignored, and if the
        // folder still doesn't exist this throws IOException to the caller.
        File file = File.createTempFile("testwhatsapp", ".jpg", myDir);
        // The whole image is compressed into memory first and then written to the file in a single
        // write.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        byte[] byteArray = bytes.toByteArray();
        FileOutputStream fo = new FileOutputStream(file);
        fo.write(byteArray);
        fo.flush();
        fo.close();
        return Uri.fromFile(file);
    }


    /**
     * Requests a full-screen ad with the false flag, then steps back one image and restarts the
     * progress view for it. At the first image it redraws that image instead of moving, so the
     * story restarts in place.
     */
    public final void showPreviousStory() {
        adHandler.showFullAds(GalleryStoryCaseActivity.this, false);
        // With counter 0, 0 - 1 is -1, so this branch shows index 0 again; with counter 3 the else
        // branch decrements to 2 before decoding.
        if (this.counter - 1 < 0) {
            view.setVisibility(View.VISIBLE);
            try {
                System.out.println("i m here privi 2");
                bitmap = BitmapFactory.decodeFile(storyFiles.get(counter).getAbsolutePath());
            } catch (Exception e) {
                System.out.println("i m here privi 3");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(storyFiles.get(++counter).getAbsolutePath()), options);
            }
            System.out.println("i m here privi 4");
            // The caption shows the file's last-modified time, not a capture time read from the
            // image.
            long dateTaken = storyFiles.get(counter).getAbsoluteFile().lastModified();
            date.setText(dateFormat.format(dateTaken));
            view.setImageBitmap(bitmap);
            // Every move resets the bar to a single segment, so its timer always covers just the
            // image on screen; the length comes from the user's saved story duration.
            storiesProgressView.setStoriesCount(1);
            storiesProgressView.setStoryDuration(mediaPreferences.getStoryDuration());
            storiesProgressView.setStoriesListener(this);
            storiesProgressView.startStories();
        } else {
            view.setVisibility(View.VISIBLE);
            try {
                System.out.println("i m here privi 2 else");
                bitmap = BitmapFactory.decodeFile(storyFiles.get(--counter).getAbsolutePath());
            } catch (Exception e) {
                System.out.println("i m here privi 3 else");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(storyFiles.get(++counter).getAbsolutePath()), options);
            }
            System.out.println("i m here privi 4 else");
            long dateTaken = storyFiles.get(counter).getAbsoluteFile().lastModified();
            date.setText(dateFormat.format(dateTaken));
            view.setImageBitmap(bitmap);
            storiesProgressView.setStoriesCount(1);
            storiesProgressView.setStoryDuration(mediaPreferences.getStoryDuration());
            storiesProgressView.setStoriesListener(this);
            storiesProgressView.startStories();
        }
    }

    /**
     * Requests a full-screen ad, then advances one image and restarts the timer, or closes the
     * activity when already at the last image.
     */
    public final void showNextStory() {
        adHandler.showFullAds(GalleryStoryCaseActivity.this, false);
        // With 5 files the last index is 4; at counter 4 this test fails and the else branch
        // finishes the activity.
        if (counter != storyFiles.size() - 1) {
            view.setVisibility(View.VISIBLE);
            try {
                bitmap = BitmapFactory.decodeFile(storyFiles.get(++counter).getAbsolutePath());
            } catch (Exception e) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(storyFiles.get(++counter).getAbsolutePath()), options);
            }
            long dateTaken = storyFiles.get(counter).getAbsoluteFile().lastModified();
            date.setText(dateFormat.format(dateTaken));
            view.setImageBitmap(bitmap);
            storiesProgressView.setStoriesCount(1);
            storiesProgressView.setStoryDuration(mediaPreferences.getStoryDuration());
            storiesProgressView.setStoriesListener(this);
            storiesProgressView.startStories();
        } else {
            finish();
        }
    }

    /**
     * StoriesProgressView listener callback: steps counter forward and updates the image and
     * caption, but unlike showNextStory it neither restarts the progress view nor checks for the
     * last index.
     */
    @Override
    public void onNext() {
        view.setVisibility(View.VISIBLE);
        view.setImageBitmap(BitmapFactory.decodeFile(storyFiles.get(++counter).getAbsolutePath()));
        long dateTaken = storyFiles.get(counter).getAbsoluteFile().lastModified();
        date.setText(dateFormat.format(dateTaken));
    }

    /**
     * Listener callback for going back; at index 0 it returns without changing anything, otherwise
     * it steps back and updates the image and caption.
     */
    @Override
    public void onPrev() {
        if (counter - 1 < 0) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setImageBitmap(BitmapFactory.decodeFile(storyFiles.get(--counter).getAbsolutePath()));
        long dateTaken = storyFiles.get(counter).getAbsoluteFile().lastModified();
        date.setText(dateFormat.format(dateTaken));
    }

    /**
     * Runs when the single segment's timer runs out, giving auto-advance: it loads the next image
     * and starts a fresh run, returning early so the finish path below is skipped.
     */
    @Override
    public void onComplete() {
        if (counter != storyFiles.size() - 1) {
            view.setVisibility(View.VISIBLE);
            try {
                bitmap = BitmapFactory.decodeFile(storyFiles.get(++counter).getAbsolutePath());
            } catch (Exception e) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(storyFiles.get(++counter).getAbsolutePath()), options);
            }
            long dateTaken = storyFiles.get(counter).getAbsoluteFile().lastModified();
            date.setText(dateFormat.format(dateTaken));
            view.setImageBitmap(bitmap);
            storiesProgressView.setStoriesCount(1);
            storiesProgressView.setStoryDuration(mediaPreferences.getStoryDuration());
            storiesProgressView.setStoriesListener(this);
            storiesProgressView.startStories();
            return;
        }
        // Past the last image the activity is closed first and the ad is requested afterwards,
        // with the true flag.
        finish();
        adHandler.showFullAds(GalleryStoryCaseActivity.this, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @SuppressLint("ResourceType")
    @RequiresApi
    public void onCreate(Bundle savedInstanceState) {
        // The layout and most views are looked up by numeric resource id; all of them must exist
        // in that layout before the listeners below are attached.
        super.onCreate(savedInstanceState);
        setContentView(2131558665);

        view = findViewById(R.id.image);
        buttonView = findViewById(2131363293);
        date = findViewById(R.id.date);
        reverse = findViewById(R.id.reverse);
        llChatDelete = findViewById(2131362488);
        llShareChat = findViewById(2131362489);
        llWA = findViewById(2131362490);
        imgPrev = findViewById(2131363121);
        btnSave = findViewById(2131362149);
        deleteChatBtn = findViewById(2131363215);
        touchView = findViewById(2131362804);
        llAd = findViewById(2131361917);
        videoView = findViewById(2131363613);
        storiesProgressView = findViewById(2131363341);
        // Supplies the story duration used by every progress run and the media-updated flag set by
        // the save and delete actions.
        mediaPreferences = new MediaPreferences(this);
        this.adHandler = AHandler.getInstance();

        new XuanImageView(this).setImageResource(R.id.image);
        view.setDoubleTapScaleRunnableDelay(60000);

        // A left swipe moves to the next story, a right swipe to the previous one, and a tap
        // toggles pause. Every path except the left and right swipes hides touchView.
        touchView.setOnTouchListener(new OXSwipe() {
            @Override
            public void onSwipeLeft() {
                System.out.println("i m herer f0r n touched19998 gfhghjfsd left");
                GalleryStoryCaseActivity.this.showNextStory();
            }

            // A tap with no swipe toggles pause through isPaused, so the next tap resumes; the
            // overlay is hidden after either branch.
            @Override
            public void onSwipeNone() {
                System.out.println("i m herer f0r n touched19998 is open");
                if (!GalleryStoryCaseActivity.this.isPaused) {
                    System.out.println("i m herer f0r n touched19998");
                    GalleryStoryCaseActivity.this.storiesProgressView.pause();
                    GalleryStoryCaseActivity.this.touchView.setVisibility(View.GONE);
                    isPaused = true;
                } else {
                    System.out.println("i m herer f0r n touched199982");
                    GalleryStoryCaseActivity.this.storiesProgressView.resume();
                    isPaused = false;
                }
                GalleryStoryCaseActivity.this.touchView.setVisibility(View.GONE);
            }

            @Override
            public void onSwipeRight() {
                System.out.println("i m herer f0r n touched19998 gfhghjfsd right");
                GalleryStoryCaseActivity.this.showPreviousStory();

            }

            @Override
            public void onSwipeDown() {
                GalleryStoryCaseActivity.this.touchView.setVisibility(View.GONE);
            }

            @Override
            public void onSwipeUp() {
                GalleryStoryCaseActivity.this.touchView.setVisibility(View.GONE);
            }
        });




        // The arrow buttons call the same methods as the right and left swipes, so they request
        // ads and restart the timer the same way.
        imgPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryStoryCaseActivity.this.showPreviousStory();
            }
        });

        // imgNext is looked up here rather than with the other views, but still before any click
        // can reach it.
        imgNext = findViewById(2131363016);
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryStoryCaseActivity.this.showNextStory();
            }
        });

        // The extras are read in order inside one try: if getExtras() is null, counter has already
        // been set from "relativepos" (default 0) but imageUri stays null, so the loader callback
        // then finds no path match and keeps that counter.
        Intent intent = getIntent();
        try {

            this.counter = intent.getIntExtra("relativepos", 0);
            System.out.println("my gallery pos in story view " + counter);
            isFromNotification = intent.getExtras().getBoolean("isNotification");
            latestFilesCount = intent.getExtras().getInt("latestFiles");

            this.imageUri = intent.getStringExtra("imageuri");

            System.out.println("my postion uri " + Uri.parse(imageUri));


        } catch (Exception e) {
            // Missing extras leave the defaults in place
        }
        // loadBannerAd comes from BaseActivity and fills llAd.
        loadBannerAd(llAd);



        // Save pauses the timer; saveStoryToGallery resumes it two seconds after writing.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryStoryCaseActivity.this.storiesProgressView.pause();
                GalleryStoryCaseActivity.this.saveStoryToGallery();
            }

        });


        // Opens ChatMessageDeleteActivity instead of deleting here; the delete itself happens when
        // the broadcast handled by receiver comes back. The media-updated flag is cleared after
        // the launch.
        llChatDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryStoryCaseActivity.this.storiesProgressView.pause();

                GalleryStoryCaseActivity.this.launchDeleteChat();
                GalleryStoryCaseActivity.this.mediaPreferences.setMediaUpdated(false);
            }
        });



        // Share decodes the image at counter, copies it to a temp JPEG and hands that file URI to
        // Utility.shareFile.
        llShareChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storiesProgressView.pause();
                try {
                    // Decode the current story image

                    bitmap = BitmapFactory.decodeFile(storyFiles.get(counter).getAbsolutePath());

                } catch (Exception e) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(storyFiles.get(++counter).getAbsolutePath()), options);
                }

                // On IOException this URI stays null and is passed to shareFile as is.
                Uri outputFileUri = null;
                try {
                    outputFileUri = saveBitmapToTemp(GalleryStoryCaseActivity.this, bitmap);
                    Log.d("GalleryStoryCase", "Hello onClick  "+outputFileUri);
                } catch (IOException e) {
                 e.printStackTrace();
                }
                Utility.shareFile(GalleryStoryCaseActivity.this, outputFileUri );



            }
        });


        // Post decodes the current image, copies it to a temp JPEG and opens PostWA_Status with
        // the URI string under its EXTRA_FILE_PATH key.
        llWA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storiesProgressView.pause();
                try {
                    // Decode the current story image

                    bitmap = BitmapFactory.decodeFile(storyFiles.get(counter).getAbsolutePath());

                } catch (Exception e) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(storyFiles.get(++counter).getAbsolutePath()), options);
                }

                Uri outputFileUri = null;
                try {
                    outputFileUri = saveBitmapToTemp(GalleryStoryCaseActivity.this, bitmap);



                } catch (IOException e) {
                    e.printStackTrace();
                    // Without a temp copy there is nothing to post.
                    return;
                }
                // Reached only with a non-null URI, because the catch above returns.
                Intent i = new Intent(GalleryStoryCaseActivity.this, PostWA_Status.class);
                i.putExtra(PostWA_Status.EXTRA_FILE_PATH, outputFileUri.toString());
                startActivity(i);

            }
        });



        System.out.println("here is the get media tiem"+mediaPreferences.getStoryDuration());
        // Builds the story list once the helper reports its files; counter is fixed here, before
        // storyFiles is replaced and the first image is drawn.
        GalleryFileHelper galleryFileHelper = new GalleryFileHelper(new HelperListener() {
            @Override
            public void onFilesLoaded(ArrayList<File> files) {
                // The ".jpg" suffix test is case-sensitive, so a file ending ".JPG" is left out of
                // the story.
                ArrayList<File> jpgFiles = new ArrayList<>();
                for (File file : files) {
                    if (file.getAbsolutePath().endsWith(".jpg")) {
                        jpgFiles.add(file);
                    }
                }

                // Path matching ignores case, and if two entries match, the later one wins.
                // Example: files a.jpg, b.png, c.jpg with imageUri c.jpg give jpgFiles [a.jpg,
                // c.jpg] and counter 1. With no match, counter keeps the intent's "relativepos"
                // value.
                for (int i = 0; i < jpgFiles.size(); i++) {
                    if (jpgFiles.get(i).getAbsolutePath().equalsIgnoreCase(imageUri)) {
                        System.out.println("my click pos here "+i);
                        counter = i;
                    }
                }


                // Counter is chosen against jpgFiles first, so it always refers to the filtered
                // list that replaces storyFiles here.
                storyFiles = jpgFiles;
                System.out.println("here is the total count of showcase "+storyFiles.size()+" "+jpgFiles.size()+" "+counter);
                view.setVisibility(View.VISIBLE);
                long dateTaken = storyFiles.get(counter).getAbsoluteFile().lastModified();
                date.setText(dateFormat.format(dateTaken));

                try {
                    bitmap = BitmapFactory.decodeFile(storyFiles.get(counter).getAbsolutePath());
                } catch (Exception e) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(storyFiles.get(++counter).getAbsolutePath()), options);
                }
                view.setImageBitmap(bitmap);
                // First progress run: one segment, the saved duration, this activity as listener,
                // the same setup every later move repeats.
                storiesProgressView.setStoriesCount(1);
                storiesProgressView.setStoryDuration(mediaPreferences.getStoryDuration());
                storiesProgressView.setStoriesListener(GalleryStoryCaseActivity.this);
                storiesProgressView.startStories();
            }
        });
        galleryFileHelper.loadFiles();

        // Holding the image pauses the timer and lifting the finger resumes it; any action other
        // than up, such as down or move, pauses.
        view.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("my touuch count "+event.getAction());
                System.out.println("my touuch count1212 "+event.getX());
                // Any other action, including down and move, takes the other branch.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    storiesProgressView.resume();
                    touchView.setVisibility(View.VISIBLE);
                } else {
                    storiesProgressView.pause();

                }
                // Returning false leaves the event unconsumed, so the image view's own touch
                // handling still receives it.
                return false;
            }

        });

        registerEventReceiver();
    }

    /**
     * The action "custom-event-name" must match the action used by whatever sends the delete
     * broadcast, or receiver never fires.
     */
    public final void registerEventReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, new IntentFilter("custom-event-name"));
    }

    /**
     * The "gallerystorycase" file_type is the same value receiver tests in listenerEvent, which
     * ties the delete screen's reply back to this activity.
     */
    public final void launchDeleteChat() {
        Intent intent = new Intent(GalleryStoryCaseActivity.this, ChatMessageDeleteActivity.class);

        intent.putExtra("file_type", "gallerystorycase");
        startActivity(intent);
    }

    /**
     * Saves the current image as a full-quality JPEG into a subfolder of a fixed folder at the
     * external storage root, scans it on success, then sets the media-updated flag and resumes the
     * timer after a delay. Both branches build the same path; the else branch only creates the
     * root folder first.
     */
    public final void saveStoryToGallery() {
        // Naming by current milliseconds gives each save its own file unless two saves land in the
        // same millisecond.
        String name = System.currentTimeMillis() + ".jpg";


        // The subfolder name ends with a space before the separator, and mkdirs on the parent
        // creates it when missing.
        File root = new File(Environment.getExternalStorageDirectory().toString(), "ExampleVendor");
        if (root.exists()) {
            this.savedFile = new File(root, "Downloaded WhatsApp story " + File.separator + name);
            this.savedPath = this.savedFile.getAbsolutePath();
            this.savedFile.getParentFile().mkdirs();
        } else {
            root.mkdir();
            this.savedFile = new File(root, "Downloaded WhatsApp story " + File.separator + name);
            this.savedPath = this.savedFile.getAbsolutePath();
            this.savedFile.getParentFile().mkdirs();
        }
        try {
            bitmap = BitmapFactory.decodeFile(storyFiles.get(counter).getAbsolutePath());
        } catch (Exception e) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(storyFiles.get(++counter).getAbsolutePath()), options);
        }
        FileOutputStream fileOutputStream = null;
        // Stays false unless compress reports success, so a failed open or write falls through to
        // deleting the partly written file.
        boolean saved = false;
        try {
            fileOutputStream = new FileOutputStream(this.savedFile);
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }

        if (saved) {
            // Scanned once the image is written, so that the gallery indexes the saved file.
            scanSavedFile();
            Toast.makeText(GalleryStoryCaseActivity.this, "Story saved on gallery",Toast.LENGTH_SHORT).show();
        } else {
            // A failed save deletes whatever was written, so no broken file is left for the
            // gallery to index.
            this.savedFile.delete();
            Toast.makeText(GalleryStoryCaseActivity.this, "Could not save the story", Toast.LENGTH_SHORT).show();
        }

        // The flag is set whether or not the save succeeded.
        mediaPreferences.setMediaUpdated(true);

        // The timer restarts two seconds after saving, giving the toast time on screen before the
        // story moves on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 2 seconds, resume the progress timer
                storiesProgressView.resume();
            }
        }, 2000); // 2000ms = 2 seconds

    }

    // Asks the media scanner to index the saved story path
    public final void scanSavedFile() {
        // The scan callback is empty, so nothing waits for the scan to finish or uses the returned
        // URI.
        MediaScannerConnection.scanFile(this, new String[]{this.savedPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }
}
