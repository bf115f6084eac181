/*
 * Scans message-app media into nine tiles, shows counts and sizes, and deletes the categories the
 * user selects. startScan resets every counter, list and selection, then starts fourteen
 * FetchDataTask jobs numbered 1 to 14. Each job reports back through onProgress (counts and sizes
 * for the labels), onFilesReady (files appended to a category list) and onScanFinished (hides a
 * spinner), and jobs 10 to 14 feed the same tiles as 7, 2, 1, 3 and 5. A long press enters
 * selection mode, and clicks then toggle category numbers 1 to 9 in selectedCategories. A local
 * broadcast with the chat tag runs deleteSelectedFiles, which deletes the lists of the selected
 * categories and rescans; a sticky SimpleEvent of type 8888 also forces a rescan.
 */
package com.application.filemanager.folders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.application.filemanager.R;
import com.application.whatsCleanner.AppPreference;
import com.application.whatsCleanner.BaseFragment;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.FetchDataTask;
import com.application.whatsCleanner.MessageEvent;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.activity.FileDisplayGrid;
import com.application.whatsCleanner.activity.FileDisplaySingle;
import com.application.whatsCleanner.helper.CleanerUtils;
import com.application.whatsCleanner.listener.CleanerHelperListner;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own scan listener, click listener and long-click listener, so every callback
 * reads and writes the shared fields below. The switch statements in onProgress, onScanFinished
 * and onFilesReady use the same numbers 1 to 14 that startScan passes to startTask.
 */
public class WhatsAppCleanerFragment extends BaseFragment implements CleanerHelperListner, View.OnClickListener, View.OnLongClickListener {

    public LinearLayout adBannerLayout;
    /**
     * Holds category numbers 1 to 9 chosen in selection mode. onClick and onLongClick check
     * contains before adding, so each number appears at most once, and deleteSelectedFiles walks
     * them in the order they were chosen.
     */
    public ArrayList<Integer> selectedCategories;
    /**
     * Running count for the video tile, summed from the onProgress reports for categories 2 and
     * 11, and set back to zero by startScan.
     */
    public int videoCount = 0;
    public TextView cleanedTotalText;
    /**
     * Keeps the running total of reported files shown in cleanedTotalText. It must exist before
     * startScan runs, because startScan writes to it first.
     */
    public AppPreference appPreference;
    /**
     * Holds the files from categories 2 and 11, appended by onFilesReady and emptied by
     * clearSelection. They are deleted as one batch when category 2 is selected.
     */
    public ArrayList<File> videoFiles;
    public AHandler adHandler;
    public TextView gifInfoText;
    public ProgressBar videoProgress;
    /**
     * Looked up from the same view id as adContainerLayout, so both fields refer to one view.
     */
    public LinearLayout adLayout;
    public ProgressBar imageProgress;
    public ProgressBar docProgress;
    /**
     * Running count for the image tile, summed from the reports for categories 1 and 12.
     */
    public int imageCount = 0;
    public TextView sizeValueText;
    public ProgressBar profilePicProgress;
    public ProgressBar gifProgress;
    public long videoSize = 0;
    public TextView profilePicInfoText;
    /**
     * Holds the files from categories 3 and 13, deleted together when category 3 is selected.
     */
    public ArrayList<File> audioFiles;
    public TextView sizeUnitText;
    /**
     * Holds the files from categories 5 and 14, deleted together when category 5 is selected.
     */
    public ArrayList<File> docFiles;
    /**
     * Shown in place of normalBar while selectionMode is true. enterSelectionMode and
     * exitSelectionMode each switch both bars, so only one of them is visible.
     */
    public RelativeLayout selectionBar;
    public long imageSize = 0;
    public ProgressBar audioProgress;
    public TextView docInfoText;
    public RelativeLayout normalBar;
    /**
     * Holds the files from category 4 only; no second task feeds this list.
     */
    public ArrayList<File> voiceFiles;
    public ProgressBar voiceProgress;
    /**
     * Holds the files from category 6, opened through the tile whose id is otherFileLayout.
     */
    public ArrayList<File> databaseFiles;
    /**
     * Holds the files from categories 1 and 12, deleted together when category 1 is selected.
     */
    public ArrayList<File> imageFiles;
    /**
     * Holds the files from categories 7 and 10, deleted together when category 7 is selected.
     */
    public ArrayList<File> gifFiles;
    public TextView wallpaperInfoText;
    public TextView voiceInfoText;
    public long docSize = 0;
    public RelativeLayout wallpaperLayout;
    public RelativeLayout voiceLayout;
    /**
     * Running count for the doc tile, summed from the reports for categories 5 and 14.
     */
    public int docCount = 0;
    public RelativeLayout videoLayout;
    public RelativeLayout docLayout;
    /**
     * True from a long press on a tile until exitSelectionMode runs. While it is true, a click
     * toggles a selection instead of opening a screen, and onProgress skips its counters and
     * labels.
     */
    public boolean selectionMode;
    /**
     * Running count for the gif tile, summed from the reports for categories 7 and 10.
     */
    public int gifCount = 0;
    /**
     * Holds the files from category 8, deleted when category 8 is selected.
     */
    public ArrayList<File> profilePicFiles;
    public RelativeLayout profilePicLayout;
    public RelativeLayout audioLayout;
    /**
     * Running count for the audio tile, summed from the reports for categories 3 and 13.
     */
    public int audioCount = 0;
    public long audioSize = 0;
    public LinearLayout adContainerLayout;
    public RelativeLayout chatDeleteLayout;
    public TextView selectionCountText;
    public RelativeLayout gifLayout;
    public RelativeLayout imageLayout;
    public ProgressBar wallpaperProgress;
    public int voiceCount = 0;
    /**
     * Holds the files from category 9, deleted when category 9 is selected.
     */
    public ArrayList<File> wallpaperFiles;
    public TextView databaseInfoText;
    public int databaseCount = 0;
    public RelativeLayout databaseLayout;
    public TextView audioInfoText;
    public ProgressBar databaseProgress;
    public long gifSize = 0;
    /**
     * Byte total added from every onProgress call made outside selection mode. It is formatted and
     * split into the number and unit labels.
     */
    public long totalSize = 0;
    public int profilePicCount = 0;
    public int wallPaperCount = 0;
    public TextView videoInfoText;
    public TextView imageInfoText;


    /**
     * Leaves selectedCategories as it is. clearSelection calls this and then empties the list,
     * while onClick calls it only after the list is already empty.
     */
    public final void exitSelectionMode() {
        selectionMode = false;
        selectionBar.setVisibility(View.GONE);
        normalBar.setVisibility(View.VISIBLE);
    }


    /**
     * Called by every tile case of onLongClick before the tile's category is added. Calling it
     * again while already selecting changes nothing visible.
     */
    public final void enterSelectionMode() {
        selectionMode = true;
        selectionBar.setVisibility(View.VISIBLE);
        normalBar.setVisibility(View.GONE);
    }


    /**
     * Everything is reset before any task starts, so the callbacks add onto zero. That means the
     * preference total, every count and size, and, through clearSelection, every file list, the
     * selection and the tile colours.
     */
    public final void startScan() {
        // Zeroed first because onProgress adds each report's file count onto this stored total.
        appPreference.setTotalCount(0);
        // Without this, onFilesReady would append the new scan's files after the old ones, and a
        // later delete would work on both sets.
        clearSelection();
        videoCount = 0;
        imageCount = 0;
        audioCount = 0;
        voiceCount = 0;
        docCount = 0;
        databaseCount = 0;
        gifCount = 0;
        profilePicCount = 0;
        wallPaperCount = 0;
        imageSize = 0;
        videoSize = 0;
        audioSize = 0;
        docSize = 0;
        gifSize = 0;
        totalSize = 0;
        // Categories 1-9 each have their own list; 10-14 add to the gif, video, image, audio and doc categories
        new FetchDataTask(WhatsAppCleanerFragment.this).startTask(1);
        new FetchDataTask(WhatsAppCleanerFragment.this).startTask(2);
        new FetchDataTask(WhatsAppCleanerFragment.this).startTask(3);
        new FetchDataTask(WhatsAppCleanerFragment.this).startTask(4);
        new FetchDataTask(WhatsAppCleanerFragment.this).startTask(5);
        new FetchDataTask(WhatsAppCleanerFragment.this).startTask(6);
        new FetchDataTask(WhatsAppCleanerFragment.this).startTask(7);
        new FetchDataTask(WhatsAppCleanerFragment.this).startTask(8);
        new FetchDataTask(WhatsAppCleanerFragment.this).startTask(9);
        new FetchDataTask(WhatsAppCleanerFragment.this).startTask(10);
        new FetchDataTask(WhatsAppCleanerFragment.this).startTask(11);
        new FetchDataTask(WhatsAppCleanerFragment.this).startTask(12);
        new FetchDataTask(WhatsAppCleanerFragment.this).startTask(13);
        new FetchDataTask(WhatsAppCleanerFragment.this).startTask(14);
    }


    /**
     * Order matters here. The lists and tile views must exist before startScan, because its
     * clearSelection clears every list and repaints every tile, and appPreference must exist
     * because startScan writes to it first.
     */
    public final void initViews(View view) {
        adHandler = AHandler.getInstance();
        // Created once per view. startScan and clearSelection only clear these lists and never
        // replace them, so the same list objects serve every later scan.
        selectedCategories = new ArrayList<>();
        imageFiles = new ArrayList<>();
        videoFiles = new ArrayList<>();
        audioFiles = new ArrayList<>();
        docFiles = new ArrayList<>();
        databaseFiles = new ArrayList<>();
        gifFiles = new ArrayList<>();
        profilePicFiles = new ArrayList<>();
        wallpaperFiles = new ArrayList<>();
        voiceFiles = new ArrayList<>();

        imageInfoText = view.findViewById(R.id.imageFileTotal);
        videoInfoText = view.findViewById(R.id.videoFileTotal);
        // OtherFileTotal feeds the audio label and otherFileTotal the database label; the two ids
        // differ only in the case of the first letter.
        audioInfoText = view.findViewById(R.id.OtherFileTotal);
        voiceInfoText = view.findViewById(R.id.voiceFileTotal);
        docInfoText = view.findViewById(R.id.docFileTotal);
        databaseInfoText = view.findViewById(R.id.otherFileTotal);
        gifInfoText = view.findViewById(R.id.gifFileTotal);
        profilePicInfoText = view.findViewById(R.id.profileFileTotal);
        wallpaperInfoText = view.findViewById(R.id.wallpaperFileTotal);

        cleanedTotalText = view.findViewById(R.id.tv_clean_total);
        sizeValueText = view.findViewById(R.id.tv_total_size);
        sizeUnitText = view.findViewById(R.id.tv_unit);

        imageLayout = view.findViewById(R.id.imageLayout);
        videoLayout = view.findViewById(R.id.videoLayout);
        audioLayout = view.findViewById(R.id.audioFileLayout);
        voiceLayout = view.findViewById(R.id.voiceFileLayout);
        docLayout = view.findViewById(R.id.docLayout);
        // The tile with id otherFileLayout is category 6, the database category, in onClick and
        // onLongClick.
        databaseLayout = view.findViewById(R.id.otherFileLayout);
        gifLayout = view.findViewById(R.id.gifLayout);
        profilePicLayout = view.findViewById(R.id.profilePicLayout);
        wallpaperLayout = view.findViewById(R.id.wallpaperLayout);
        adLayout = view.findViewById(R.id.adContainerLayout);

        selectionCountText = view.findViewById(R.id.selctionCount);
        normalBar = view.findViewById(R.id.normalBar);
        selectionBar = view.findViewById(R.id.selctionMenu);
        selectionBar.setVisibility(View.GONE);
        // The selection bar also takes long presses. onLongClick's default case consumes them
        // without changing anything.
        selectionBar.setOnLongClickListener(this);

        chatDeleteLayout = view.findViewById(R.id.deleteChatLayout);
        // The chat tile only takes plain clicks. It has no long-click listener, so it can never be
        // added to selectedCategories.
        chatDeleteLayout.setOnClickListener(this);

        imageLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        docLayout.setOnClickListener(this);
        databaseLayout.setOnClickListener(this);
        gifLayout.setOnClickListener(this);
        profilePicLayout.setOnClickListener(this);
        wallpaperLayout.setOnClickListener(this);

        // A long press is the only way into selection mode; plain clicks only toggle once that
        // mode is on.
        imageLayout.setOnLongClickListener(this);
        videoLayout.setOnLongClickListener(this);
        audioLayout.setOnLongClickListener(this);
        voiceLayout.setOnLongClickListener(this);
        docLayout.setOnLongClickListener(this);
        databaseLayout.setOnLongClickListener(this);
        gifLayout.setOnLongClickListener(this);
        profilePicLayout.setOnLongClickListener(this);
        wallpaperLayout.setOnLongClickListener(this);

        imageProgress = view.findViewById(R.id.imageProgress);
        videoProgress = view.findViewById(R.id.videoProgress);
        audioProgress = view.findViewById(R.id.audioProgress);
        voiceProgress = view.findViewById(R.id.voiceProgress);
        docProgress = view.findViewById(R.id.docProgress);
        databaseProgress = view.findViewById(R.id.databaseProgrss);
        gifProgress = view.findViewById(R.id.gifProgress);
        profilePicProgress = view.findViewById(R.id.profileProgress);
        wallpaperProgress = view.findViewById(R.id.wallpaperProgress);

        appPreference = new AppPreference(getContext());
        // Every tile starts white and unselected, because clearSelection runs inside this first
        // scan.
        startScan();
        // Paired with the unregister call in onDestroyView, which gives one registration per
        // created view. A delete broadcast that arrives from now on acts on whatever files have
        // been reported so far.
        registerScanReceiver();

        adBannerLayout = view.findViewById(R.id.adBannerLayout);
        // Adds the banner view supplied by the AHandler singleton directly into the layout.
        adBannerLayout.addView(adHandler.getBannerView(getActivity()));

        adContainerLayout = view.findViewById(R.id.adContainerLayout);
        // The container is filled through showBannerAd from BaseFragment, not through a direct
        // addView as the other two banners are.
        showBannerAd(adContainerLayout);

        LinearLayout adContainerLayout2 = view.findViewById(R.id.adContainerLayout2);
        adContainerLayout2.addView(AHandler.getInstance().getBannerView(getActivity()));
    }


    /**
     * clearSelection also empties the scanned file lists, so a rescan (which clears the selection
     * first) refills them for the next delete.
     */
    public void resetIfSelecting() {
        // Rescans only while selecting, which also clears the selection; outside selection mode
        // the call does nothing.
        if (selectionMode) {
            startScan();
        }
    }


    /**
     * Both the selection and the scanned files are dropped. After this call a delete finds every
     * list empty until a new scan's onFilesReady calls fill the lists again.
     */
    public final void clearSelection() {
        exitSelectionMode();
        selectedCategories.clear();
        imageFiles.clear();
        videoFiles.clear();
        audioFiles.clear();
        voiceFiles.clear();
        docFiles.clear();
        databaseFiles.clear();
        gifFiles.clear();
        profilePicFiles.clear();
        wallpaperFiles.clear();
        // White marks a tile as unselected; onClick and onLongClick paint curskyblueTopColor when
        // a tile is selected.
        imageLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
        voiceLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
        videoLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
        audioLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
        docLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
        databaseLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
        gifLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
        profilePicLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
        wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
    }


    /**
     * The category name travels as the "name" extra. Image, Video, Audio, Doc and Gif open this
     * grid screen, while Database, ProfilePic, Voice and WallPaper go through openSingleCategory.
     */
    public final void openGridCategory(String categoryName) {
        Intent intent = new Intent(getContext(), FileDisplayGrid.class);
        intent.putExtra("name", categoryName);
        startActivity(intent);
    }

    @Override
    public void onProgress(int type, int fileCount, long fileSize) {
        // The stored total grows on every report, even in selection mode, and the label is
        // refreshed at once.
        appPreference.setTotalCount(appPreference.getTotalCount() + fileCount);
        cleanedTotalText.setText(getResources().getString(R.string.app_delet_cache) + appPreference.getTotalCount());
        // While selecting, tile counts, sizes and totalSize are not updated, so reports that
        // arrive then are never added. The next startScan starts again from zero.
        if (!selectionMode) {
            // Five tiles are fed by two categories each. If category 1 reports 3 files of 1000
            // bytes and category 12 reports 2 files of 500 bytes, imageCount becomes 5 and
            // imageSize 1500, and one label shows both.
            switch (type) {
                case 3:
                    audioSize = audioSize + fileSize;
                    audioCount = audioCount + fileCount;
                    totalSize = totalSize + fileSize;
                    // A count that is still zero, from a task that found nothing, shows the
                    // no_junk text instead of a file count.
                    if (audioCount > 0) {
                        audioInfoText.setText(audioCount + " files" + " | " + CleanerUtils.formatSize(audioSize));
                    } else {
                        audioInfoText.setText(getResources().getString(R.string.no_junk));
                    }
                    break;
                case 1:
                    imageSize = imageSize + fileSize;
                    imageCount = imageCount + fileCount;
                    totalSize = totalSize + fileSize;
                    if (imageCount > 0) {
                        imageInfoText.setText(imageCount + " files" + " | " + CleanerUtils.formatSize(imageSize));
                    } else {
                        imageInfoText.setText(getResources().getString(R.string.no_junk));
                        break;
                    }
                    break;
                case 2:
                    videoSize = videoSize + fileSize;
                    videoCount = videoCount + fileCount;
                    totalSize = totalSize + fileSize;
                    if (videoCount > 0) {
                        videoInfoText.setText(videoCount + " files" + " | " + CleanerUtils.formatSize(videoSize));
                    } else {
                        videoInfoText.setText(getResources().getString(R.string.no_junk));
                        break;
                    }
                    break;
                case 4:
                    voiceCount = voiceCount + fileCount;
                    totalSize = totalSize + fileSize;
                    if (voiceCount > 0) {
                        voiceInfoText.setText(voiceCount + " files" + " | " + CleanerUtils.formatSize(fileSize));
                    } else {
                        voiceInfoText.setText(getResources().getString(R.string.no_junk));
                        break;
                    }
                    break;
                case 5:
                    docSize = docSize + fileSize;
                    docCount = docCount + fileCount;
                    totalSize = totalSize + fileSize;
                    if (docCount > 0) {
                        docInfoText.setText(docCount + " files" + " | " + CleanerUtils.formatSize(docSize));
                    } else {
                        docInfoText.setText(getResources().getString(R.string.no_junk));
                        break;
                    }
                    break;
                case 6:
                    databaseCount = databaseCount + fileCount;
                    totalSize = totalSize + fileSize;
                    if (databaseCount > 0) {
                        databaseInfoText.setText(databaseCount + " files" + " | " + CleanerUtils.formatSize(fileSize));
                    } else {
                        databaseInfoText.setText(getResources().getString(R.string.no_junk));
                        break;
                    }
                    break;
                case 7:
                    gifSize = gifSize + fileSize;
                    gifCount = gifCount + fileCount;
                    totalSize = totalSize + fileSize;
                    if (gifCount > 0) {
                        gifInfoText.setText(gifCount + " files" + " | " + CleanerUtils.formatSize(gifSize));
                    } else {
                        gifInfoText.setText(getResources().getString(R.string.no_junk));
                        break;
                    }
                    break;
                case 8:
                    profilePicCount = profilePicCount + fileCount;
                    totalSize = totalSize + fileSize;
                    if (profilePicCount > 0) {
                        profilePicInfoText.setText(profilePicCount + " files" + " | " + CleanerUtils.formatSize(fileSize));
                    } else {
                        profilePicInfoText.setText(getResources().getString(R.string.no_junk));
                        break;
                    }
                    break;
                case 9:
                    wallPaperCount = wallPaperCount + fileCount;
                    totalSize = totalSize + fileSize;
                    if (wallPaperCount > 0) {
                        wallpaperInfoText.setText(wallPaperCount + " files" + " | " + CleanerUtils.formatSize(fileSize));
                    } else {
                        wallpaperInfoText.setText(getResources().getString(R.string.no_junk));
                        break;
                    }
                    break;
                // Category 10 adds into the gif fields, the same ones category 7 uses, so the gif
                // label shows the sum of both.
                case 10:
                    gifSize = gifSize + fileSize;
                    gifCount = gifCount + fileCount;
                    totalSize = totalSize + fileSize;
                    if (gifCount > 0) {
                        gifInfoText.setText(gifCount + " files" + " | " + CleanerUtils.formatSize(gifSize));
                        break;
                    }
                    gifInfoText.setText(getResources().getString(R.string.no_junk));
                    break;
                case 12:
                    imageSize = imageSize + fileSize;
                    imageCount = imageCount + fileCount;
                    totalSize = totalSize + fileSize;
                    if (imageCount > 0) {
                        imageInfoText.setText(imageCount + " files" + " | " + CleanerUtils.formatSize(imageSize));
                    } else {
                        imageInfoText.setText(getResources().getString(R.string.no_junk));
                        break;
                    }
                    break;
                case 13:
                    audioSize = audioSize + fileSize;
                    audioCount = audioCount + fileCount;
                    totalSize = totalSize + fileSize;
                    if (audioCount > 0) {
                        audioInfoText.setText(audioCount + " files" + " | " + CleanerUtils.formatSize(audioSize));
                    } else {
                        audioInfoText.setText(getResources().getString(R.string.no_junk));
                        break;
                    }
                    break;
                case 14:
                    docSize = docSize + fileSize;
                    docCount = docCount + fileCount;
                    totalSize = totalSize + fileSize;
                    if (docCount > 0) {
                        docInfoText.setText(docCount + " files" + " | " + CleanerUtils.formatSize(docSize));
                    } else {
                        docInfoText.setText(getResources().getString(R.string.no_junk));
                        break;
                    }
                    break;
                // Category 11 shares the video fields with category 2, just as 12, 13 and 14 share
                // theirs with 1, 3 and 5.
                case 11:
                    videoSize = videoSize + fileSize;
                    videoCount = videoCount + fileCount;
                    totalSize = totalSize + fileSize;
                    if (videoCount > 0) {
                        videoInfoText.setText(videoCount + " files" + " | " + CleanerUtils.formatSize(videoSize));
                        break;
                    }
                    videoInfoText.setText(getResources().getString(R.string.no_junk));
                    break;
            }
            // This relies on formatSize returning a number and a unit separated by a space.
            // Without a space, split[1] throws ArrayIndexOutOfBoundsException.
            String formattedSize = CleanerUtils.formatSize(totalSize);
            String[] split = formattedSize.split(" ");
            // When the formatted total starts with "0", the value label keeps its earlier text.
            // The unit label is rewritten on every report.
            if (!split[0].equals("0")) {
                sizeValueText.setText(split[0]);
            }
            sizeUnitText.setText(" " + split[1]);
        }
    }


    /**
     * Used by the database, profile picture, voice and wallpaper tiles, with the same "name" extra
     * as openGridCategory.
     */
    public final void openSingleCategory(String categoryName) {
        Intent intent = new Intent(getContext(), FileDisplaySingle.class);
        intent.putExtra("name", categoryName);
        startActivity(intent);
    }

    @Override
    public void onScanFinished(int category) {
        switch (category) {
            case 3:
                audioProgress.setVisibility(View.GONE);
                break;
            case 1:
                imageProgress.setVisibility(View.GONE);
                break;
            case 2:
                videoProgress.setVisibility(View.GONE);
                break;
            case 4:
                voiceProgress.setVisibility(View.GONE);
                break;
            case 5:
                docProgress.setVisibility(View.GONE);
                break;
            case 6:
                databaseProgress.setVisibility(View.GONE);
                break;
            case 7:
                gifProgress.setVisibility(View.GONE);
                break;
            case 8:
                profilePicProgress.setVisibility(View.GONE);
                break;
            case 9:
                wallpaperProgress.setVisibility(View.GONE);
                break;
            case 10:
                gifProgress.setVisibility(View.GONE);
                break;
            case 12:
                imageProgress.setVisibility(View.GONE);
                break;
            case 13:
                audioProgress.setVisibility(View.GONE);
                break;
            case 14:
                docProgress.setVisibility(View.GONE);
                break;
            case 11:
                videoProgress.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This works in both modes. Its "file_type" extra carries the same tag the broadcast
            // receiver checks before it runs a delete.
            case R.id.deleteChatLayout:
                Intent intent = new Intent(getContext(), ChatMessageDeleteActivity.class);
                intent.putExtra("file_type", "cleaner_whatsapp");
                startActivity(intent);
                break;

            case R.id.audioFileLayout:
                if (selectionMode) {
                    if (!selectedCategories.contains(3)) {
                        audioLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                        selectedCategories.add(3);
                    } else {
                        audioLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
                        // indexOf turns the category number into a position, so remove(int) drops
                        // that element. Passing the int 3 straight to remove would instead remove
                        // whatever sits at index 3.
                        selectedCategories.remove(selectedCategories.indexOf(3));
                        // Removing the last selection ends selection mode, so the check after the
                        // switch sees selectionMode as false and shows the full-screen ad.
                        if (selectedCategories.size() <= 0) {
                            exitSelectionMode();
                        }
                    }
                    // The count is the list size with the items_selected string appended directly
                    // after it.
                    selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                } else {
                    openGridCategory("Audio");
                }
                break;


            case R.id.docLayout:
                if (selectionMode) {
                    if (!selectedCategories.contains(5)) {
                        docLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                        selectedCategories.add(5);
                    } else {
                        docLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
                        selectedCategories.remove(selectedCategories.indexOf(5));
                        if (selectedCategories.size() <= 0) {
                            exitSelectionMode();
                        }
                    }
                    selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                } else {
                    openGridCategory("Doc");
                }
                break;
            case R.id.gifLayout:
                if (selectionMode) {
                    if (!selectedCategories.contains(7)) {
                        gifLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                        selectedCategories.add(7);
                    } else {
                        gifLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
                        selectedCategories.remove(selectedCategories.indexOf(7));
                        if (selectedCategories.size() <= 0) {
                            exitSelectionMode();
                        }
                    }
                    selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                } else {
                    openGridCategory("Gif");
                }
                break;

            case R.id.otherFileLayout:
                if (selectionMode) {
                    if (!selectedCategories.contains(6)) {
                        databaseLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                        selectedCategories.add(6);
                    } else {
                        databaseLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
                        selectedCategories.remove(selectedCategories.indexOf(6));
                        if (selectedCategories.size() <= 0) {
                            exitSelectionMode();
                        }
                    }
                    selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                } else {
                    // The database tile opens the single screen, while its numbers come from the
                    // databaseInfoText label set in onProgress.
                    openSingleCategory("Database");
                }
                break;
            case R.id.profilePicLayout:
                if (selectionMode) {
                    if (!selectedCategories.contains(8)) {
                        profilePicLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                        selectedCategories.add(8);
                    } else {
                        profilePicLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
                        selectedCategories.remove(selectedCategories.indexOf(8));
                        if (selectedCategories.size() <= 0) {
                            exitSelectionMode();
                        }
                    }
                    selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                } else {
                    openSingleCategory("ProfilePic");
                }
                break;
            case R.id.voiceFileLayout:
                if (selectionMode) {
                    if (!selectedCategories.contains(4)) {
                        voiceLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                        selectedCategories.add(4);
                    } else {
                        voiceLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
                        selectedCategories.remove(selectedCategories.indexOf(4));
                        if (selectedCategories.size() <= 0) {
                            exitSelectionMode();
                        }
                    }
                    selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                } else {
                    openSingleCategory("Voice");
                }
                break;
            case R.id.imageLayout:
                if (selectionMode) {
                    if (!selectedCategories.contains(1)) {
                        imageLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                        selectedCategories.add(1);
                    } else {
                        imageLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
                        selectedCategories.remove(selectedCategories.indexOf(1));
                        if (selectedCategories.size() <= 0) {
                            exitSelectionMode();
                        }
                    }
                    selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                } else {
                    openGridCategory("Image");
                }
                break;
            case R.id.videoLayout:
                if (selectionMode) {
                    if (!selectedCategories.contains(2)) {
                        videoLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                        selectedCategories.add(2);
                    } else {
                        videoLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
                        selectedCategories.remove(selectedCategories.indexOf(2));
                        if (selectedCategories.size() <= 0) {
                            exitSelectionMode();
                        }
                    }
                    selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                } else {
                    openGridCategory("Video");
                }
                break;
            case R.id.wallpaperLayout:
                if (selectionMode) {
                    if (!selectedCategories.contains(9)) {
                        // This case adds before repainting, the reverse of the other tiles. The
                        // result is the same, since both steps run before the count text is
                        // updated.
                        selectedCategories.add(9);
                        wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                    } else {
                        selectedCategories.remove(selectedCategories.indexOf(9));
                        wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
                        if (selectedCategories.size() <= 0) {
                            exitSelectionMode();
                        }
                    }
                    selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                } else {
                    openSingleCategory("WallPaper");
                }
                break;

        }
        // This runs after the switch, so any click that ends outside selection mode shows the ad:
        // opening a category, opening the chat screen, or clearing the last selection. Clicks that
        // keep selection mode on show no ad.
        if (!selectionMode) {
            AHandler.getInstance().showFullAds(getActivity(), false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Passing false to inflate leaves attaching the view to the container to the fragment
        // machinery.
        View view = layoutInflater.inflate(R.layout.fragment_whatsapp_cleaner, viewGroup, false);
        // All setup and the first scan happen at view creation, so each recreated view starts a
        // fresh scan and a fresh receiver registration.
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each new view registers the receiver again, so the old view's registration ends here.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(fileBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        // adHandler is the AHandler singleton fetched in initViews, and it is released before the
        // superclass finishes destroying the fragment.
        adHandler.onAHandlerDestroy();
        super.onDestroy();
    }

    /**
     * Because the event is sticky, a type-8888 event posted while the fragment was stopped is
     * delivered when onStart registers again. MAIN_ORDERED runs the handler on the main thread,
     * where startScan may update the views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(SimpleEvent simpleEvent) {
        if (simpleEvent.getEventType() == 8888) {
            startScan();
            // Resetting the type on the shared sticky object stops a later registration from
            // rescanning again for the same event.
            simpleEvent.setEventType(0);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.audioFileLayout:
                enterSelectionMode();
                if (!selectedCategories.contains(3)) selectedCategories.add(3);
                audioLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                return true;

            case R.id.docLayout:
                enterSelectionMode();
                if (!selectedCategories.contains(5)) selectedCategories.add(5);
                docLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                return true;
            case R.id.gifLayout:
                enterSelectionMode();
                if (!selectedCategories.contains(7)) selectedCategories.add(7);
                gifLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                return true;

            case R.id.otherFileLayout:
                enterSelectionMode();
                if (!selectedCategories.contains(6)) selectedCategories.add(6);
                databaseLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                return true;
            case R.id.profilePicLayout:
                enterSelectionMode();
                if (!selectedCategories.contains(8)) selectedCategories.add(8);
                profilePicLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                return true;
            case R.id.voiceFileLayout:
                enterSelectionMode();
                if (!selectedCategories.contains(4)) selectedCategories.add(4);
                voiceLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                return true;
            case R.id.imageLayout:
                enterSelectionMode();
                if (!selectedCategories.contains(1)) selectedCategories.add(1);
                imageLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                return true;
            case R.id.videoLayout:
                enterSelectionMode();
                if (!selectedCategories.contains(2)) selectedCategories.add(2);
                videoLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                return true;
            case R.id.wallpaperLayout:
                enterSelectionMode();
                if (!selectedCategories.contains(9)) selectedCategories.add(9);
                wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.curskyblueTopColor));
                selectionCountText.setText(selectedCategories.size() + getResources().getString(R.string.items_selected));
                return true;
            default:
                // The selection bar's long press lands here and is consumed without any change.
                return true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration only covers the started state, which is also when the sticky 8888 event can
        // be delivered to onEvent.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Only the sticky MessageEvent is removed here. The sticky SimpleEvent is dealt with by
        // onEvent, which resets its type.
        MessageEvent messageEvent = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        if (messageEvent != null) {
            EventBus.getDefault().removeStickyEvent(messageEvent);
        }
    }

    @Override
    public void onFilesReady(ArrayList<File> files, int category, String filter) {
        switch (category) {
            case 1:
                imageFiles.addAll(files);
                break;
            case 2:
                videoFiles.addAll(files);
                break;
            case 3:
                audioFiles.addAll(files);
                break;
            case 4:
                voiceFiles.addAll(files);
                break;
            case 5:
                docFiles.addAll(files);
                break;
            case 6:
                databaseFiles.addAll(files);
                break;
            case 7:
                gifFiles.addAll(files);
                break;
            case 8:
                profilePicFiles.addAll(files);
                break;
            case 9:
                wallpaperFiles.addAll(files);
                break;
            case 10:
                gifFiles.addAll(files);
                break;
            case 12:
                imageFiles.addAll(files);
                break;
            case 13:
                audioFiles.addAll(files);
                break;
            case 14:
                docFiles.addAll(files);
                break;
            case 11:
                videoFiles.addAll(files);
                break;

        }
    }

    /**
     * Works from the lists filled by onFilesReady instead of reading the file system again. Each
     * selected number from 1 to 9 deletes its list as one batch, or calls openScreen with that
     * category's message if the list is empty. Afterwards exitFlow runs and startScan resets the
     * selection and lists and rescans, so the tiles are counted again after the delete.
     */
    public final void deleteSelectedFiles() {
        showInterstitialAd();
        // Iterates selectedCategories directly. Nothing in the loop changes that list; startScan
        // clears it only after the loop ends.
        for (int category : selectedCategories) {
            switch (category) {
                case 1:
                    // Every case ends in break on both branches, so one category never runs into
                    // the next. Numbers outside 1 to 9 match no case and are skipped.
                    if (imageFiles.size() > 0) {
                        CleanerUtils.deleteFiles(imageFiles);
                        break;
                    } else {
                        openScreen(getResources().getString(R.string.no_whatsapp_images_to_delete));
                        break;
                    }
                case 2:
                    if (videoFiles.size() > 0) {
                        CleanerUtils.deleteFiles(videoFiles);
                        break;
                    } else {
                        openScreen(getResources().getString(R.string.no_whatsapp_videos_to_delete));
                        break;
                    }

                case 3:
                    if (audioFiles.size() > 0) {
                        CleanerUtils.deleteFiles(audioFiles);
                        break;
                    } else {
                        openScreen(getResources().getString(R.string.no_whatsapp_audios_to_delete));
                        break;
                    }
                case 4:
                    if (voiceFiles.size() > 0) {
                        CleanerUtils.deleteFiles(voiceFiles);
                        break;
                    } else {
                        openScreen(getResources().getString(R.string.no_whatsapp_voice_to_delete));
                        break;
                    }

                case 5:
                    if (docFiles.size() > 0) {
                        CleanerUtils.deleteFiles(docFiles);
                        break;
                    } else {
                        openScreen(getResources().getString(R.string.no_whatsapp_doc_to_delete));
                        break;
                    }
                case 6:
                    if (databaseFiles.size() > 0) {
                        CleanerUtils.deleteFiles(databaseFiles);
                        break;
                    } else {
                        openScreen(getResources().getString(R.string.no_whatsapp_database_to_delete));
                        break;
                    }
                case 7:
                    if (gifFiles.size() > 0) {
                        CleanerUtils.deleteFiles(gifFiles);
                        break;
                    } else {
                        openScreen(getResources().getString(R.string.no_whatsapp_gif_to_delete));
                        break;
                    }
                case 8:
                    if (profilePicFiles.size() > 0) {
                        CleanerUtils.deleteFiles(profilePicFiles);
                        break;
                    } else {
                        openScreen(getResources().getString(R.string.no_whatsapp_profilepic_to_delete));
                        break;
                    }
                case 9:
                    if (wallpaperFiles.size() > 0) {
                        CleanerUtils.deleteFiles(wallpaperFiles);
                        break;
                    } else {
                        openScreen(getResources().getString(R.string.no_whatsapp_wallpaper_to_delete));
                        break;
                    }

            }
        }
        exitFlow();
        // Because the rescan runs after deletion, files that were deleted are not reported again,
        // and the selection is cleared by the clearSelection call inside startScan.
        startScan();
    }

    /**
     * The filter's action must equal the action the sender broadcasts with; an intent with any
     * other action never reaches fileBroadcastReceiver.
     */
    public final void registerScanReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                this.fileBroadcastReceiver,
                new IntentFilter("custom-event-name")
        );
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A static entry point used by the receiver's anonymous class; it only forwards to
     * deleteSelectedFiles on the given fragment.
     */
    public static void triggerDelete(WhatsAppCleanerFragment whatsAppCleanerFragment) {
        whatsAppCleanerFragment.deleteSelectedFiles();
    }


    /**
     * Set when the fragment object is built, so the receiver already exists when initViews calls
     * registerScanReceiver and when onDestroyView unregisters it.
     */
    public BroadcastReceiver fileBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the "listenerEvent" extra that names which screen the confirmation belongs to;
            // the extra may be absent.
            String fileType = intent.getStringExtra("listenerEvent");
            // The null check comes first, so a broadcast without the extra is ignored. The tag is
            // the same value passed as "file_type" to ChatMessageDeleteActivity. Only a started
            // page acts: the same tag confirmed in Cleaner_WhatsApp, over the dashboard, is not its.
            if (fileType != null && fileType.equals("cleaner_whatsapp") && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                WhatsAppCleanerFragment.triggerDelete(WhatsAppCleanerFragment.this);
            }
        }
    };
}
