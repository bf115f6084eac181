/*
 * Drives a cleaner screen that scans for files in fourteen numbered type codes and shows each of
 * nine tiles with a file count, a size and a spinner. Scan tasks report back through onProgress,
 * onScanFinished and onFilesReady, which add into per-tile counters, a running totalSize and
 * per-type file lists. A long press starts selection mode, where taps toggle type codes in
 * selectedTypes. A local broadcast carrying "cleaner_whatsapp" then deletes the lists of the
 * selected types. After a deletion, a sticky SimpleEvent with the checked value, or back in
 * selection mode, resetAndFetch zeroes the counters, empties the lists and starts every scan
 * again.
 */
package com.application.whatsCleanner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.application.BaseActivity;
import com.application.whatsCleanner.AppPreference;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.FetchDataTask;
import com.application.whatsCleanner.MessageEvent;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.helper.CleanerUtils;
import com.application.whatsCleanner.listener.CleanerHelperListner;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the scan listener for FetchDataTask and as the click and long-click handler for every
 * tile, the delete button and the selection bar, so all dispatch goes through view ids and numeric
 * type codes.
 */
public class Cleaner_WhatsApp extends BaseActivity implements CleanerHelperListner , View.OnClickListener, View.OnLongClickListener{

    /**
     * Nine tiles, one per selectable type code 1 to 9; their background colour marks whether that
     * code is in selectedTypes.
     */
    public RelativeLayout imageLayout, videoLayout, audioLayout, voiceLayout, docLayout, databaseLayout, gifLayout, profilePicLayout, wallpaperLayout;
    public TextView imageCountText, videoCountText, audioCountText, voiceCountText, docCountText, databaseCountText;
    public TextView gifCountText, profilePicCountText, wallpaperCountText;
    public RelativeLayout selectionBar, deleteButton;
    public TextView selectionCountText, totalSizeText;
    public TextView sizeValueText,sizeUnitText;

    public AppPreference preferences;
    /**
     * True between a long press and the moment the selection empties or is cleared; while true,
     * onProgress skips tile updates and taps toggle selection instead of opening a viewer.
     */
    public boolean selectionMode = false;
    /**
     * Type codes chosen for deletion, only 1 to 9; the contains checks before every add keep each
     * code in the list at most once.
     */
    public ArrayList<Integer> selectedTypes;
    /**
     * Files reported by onFilesReady, one list per tile; codes 10 to 14 append into the same lists
     * as 7, 2, 1, 3 and 5, so a list can hold the results of two scans.
     */
    public ArrayList<File> imageFiles,videoFiles,voiceFiles,docFiles,gifFiles,profilePicFiles,databaseFiles,wallpaperFiles,audioFiles;
    /**
     * Per-tile file counters, built up by onProgress and zeroed only in resetAndFetch.
     */
    public int videoCount = 0;
    public  int imageCount = 0;
    public  int audioCount = 0;
    public  int voiceCount = 0;
    public  int docCount = 0;
    public  int databaseCount = 0;
    public  int gifCount = 0;
    public  int profilePicCount = 0;
    public int wallpaperCount = 0;
    /**
     * Running byte totals for the tiles that keep one; the voice, database, profile picture and
     * wallpaper tiles keep only a count here.
     */
    public long imageSize = 0L;
    public long videoSize = 0L;
    public long audioSize=0L;
    public long docSize = 0L;
    public long gifSize = 0L;
    /**
     * Sum of every sizeIncrement applied outside selection mode; it feeds the large value and unit
     * texts.
     */
    public long totalSize = 0L;
    public AHandler adHandler;
    public LinearLayout topBannerContainer,bottomBannerContainer;
    /**
     * One spinner per tile, hidden by onScanFinished when a scan for that tile's code reports
     * completion.
     */
    public ProgressBar imageProgress, videoProgress, audioProgress, voiceProgress, docProgress, databaseProgress;
    public ProgressBar gifProgress, profilePicProgress, wallpaperProgress;

    /**
     * Applies one scan increment: the stored total count is always advanced, then, outside
     * selection mode, the tile for progressType gets its count and size advanced and its label
     * rewritten. Example: a stored count of 10 and increment 3 stores 13 and shows the total
     * string followed by "13".
     */
    @Override
    public void onProgress(int progressType, int increment, long sizeIncrement) {
        int recentCount = preferences.getTotalCount();
        int newCount = recentCount + increment;
        preferences.setTotalCount(newCount);
        // This stored total is updated even in selection mode, unlike the per-tile fields below.
        totalSizeText.setText(getResources().getString(R.string.total) + String.valueOf(preferences.getTotalCount()));
        // Increments that arrive while selecting are not added to the tile fields or totalSize;
        // they are rebuilt only when resetAndFetch restarts the counters from zero.
        if (!selectionMode) {
            switch (progressType) {
                case 3:
                    audioSize += sizeIncrement;
                    audioCount +=  increment;
                    totalSize += sizeIncrement;
                    // A tile whose count is still zero shows the empty string instead of "0
                    // files".
                    if (audioCount > 0) {
                        audioCountText.setText(audioCount + " files" + " | " + CleanerUtils.formatSize(audioSize));
                    } else {
                        audioCountText.setText(getResources().getString(R.string.empty));
                    }
                    break;

                case 1:
                    imageSize += sizeIncrement;
                    imageCount +=  increment;
                    totalSize += sizeIncrement;
                    if (imageCount > 0) {
                        imageCountText.setText(imageCount + " files" + " | " + CleanerUtils.formatSize(imageSize));
                    } else {
                        imageCountText.setText(getResources().getString(R.string.empty));
                    }
                    break;

                case 2:
                    videoSize += sizeIncrement;
                    videoCount +=  increment;
                    totalSize += sizeIncrement;
                    if (videoCount > 0) {
                        videoCountText.setText(videoCount + " files" + " | " + CleanerUtils.formatSize(videoSize));
                    } else {
                        videoCountText.setText(getResources().getString(R.string.empty));
                    }
                    break;


                case 4:
                    voiceCount +=  increment;
                    totalSize += sizeIncrement;
                    if (voiceCount > 0) {
                        voiceCountText.setText(voiceCount + " files" + " | " + CleanerUtils.formatSize(sizeIncrement));
                    } else {
                        voiceCountText.setText(getResources().getString(R.string.empty));
                    }
                    break;

                case 5:
                    docSize += sizeIncrement;
                    docCount +=  increment;
                    totalSize += sizeIncrement;
                    if (docCount > 0) {
                        docCountText.setText(docCount + " files" + " | " + CleanerUtils.formatSize(docSize));
                    } else {
                        docCountText.setText(getResources().getString(R.string.empty));
                    }
                    break;

                case 6:
                    databaseCount +=  increment;
                    totalSize += sizeIncrement;
                    if (databaseCount > 0) {
                        databaseCountText.setText(databaseCount + " files" + " | " + CleanerUtils.formatSize(sizeIncrement));
                    } else {
                        databaseCountText.setText(getResources().getString(R.string.empty));
                    }
                    break;

                case 7:
                    gifSize += sizeIncrement;
                    gifCount += increment;
                    totalSize += sizeIncrement;
                    if (gifCount > 0) {
                        gifCountText.setText(gifCount + " files" + " | " + CleanerUtils.formatSize(gifSize));
                    } else {
                        gifCountText.setText(getResources().getString(R.string.empty));
                    }
                    break;

                case 8:
                    profilePicCount +=  increment;
                    totalSize += sizeIncrement;
                    if (profilePicCount > 0) {
                        profilePicCountText.setText(profilePicCount + " files" + " | " + CleanerUtils.formatSize(sizeIncrement));
                    } else {
                        profilePicCountText.setText(getResources().getString(R.string.empty));
                    }
                    break;

                case 9:
                    wallpaperCount += increment;
                    totalSize += sizeIncrement;
                    if (wallpaperCount > 0) {
                        wallpaperCountText.setText(wallpaperCount + " files" + " | " + CleanerUtils.formatSize(sizeIncrement));
                    } else {
                        wallpaperCountText.setText(getResources().getString(R.string.empty));
                    }
                    break;

                // Codes 10 to 14 add into the same fields and labels as 7, 2, 1, 3 and 5. Example:
                // code 7 reporting 4 files and 1000 bytes, then code 10 reporting 2 files and 500
                // bytes, leaves gifCount 6 and gifSize 1500.
                case 10:
                    gifSize += sizeIncrement;
                    gifCount += increment;
                    totalSize += sizeIncrement;
                    if (gifCount > 0) {
                        gifCountText.setText(gifCount + " files" + " | " + CleanerUtils.formatSize(gifSize));
                    } else {
                        gifCountText.setText(getResources().getString(R.string.empty));
                    }
                    break;

                case 11:
                    videoSize += sizeIncrement;
                    videoCount +=  increment;
                    totalSize += sizeIncrement;
                    if (videoCount > 0) {
                        videoCountText.setText(videoCount + " files" + " | " + CleanerUtils.formatSize(videoSize));
                    } else {
                        videoCountText.setText(getResources().getString(R.string.empty));
                    }
                    break;

                case 12:
                    imageSize += sizeIncrement;
                    imageCount +=  increment;
                    totalSize += sizeIncrement;

                    if (imageCount > 0) {
                        imageCountText.setText(imageCount + " files" + " | " + CleanerUtils.formatSize(imageSize));
                    } else {
                        imageCountText.setText(getResources().getString(R.string.empty));
                    }
                    break;

                case 13:
                    audioSize += sizeIncrement;
                    audioCount += increment;
                    totalSize += sizeIncrement;
                    if (audioCount > 0) {
                        audioCountText.setText(audioCount + " files" + " | " + CleanerUtils.formatSize(audioSize));
                    } else {
                        audioCountText.setText(getResources().getString(R.string.empty));
                    }
                    break;

                case 14:
                    docSize += sizeIncrement;
                    docCount +=  increment;
                    totalSize += sizeIncrement;
                    if (docCount > 0) {
                        docCountText.setText(docCount + " files" + " | " +CleanerUtils.formatSize(docSize));
                    } else {
                        docCountText.setText(getResources().getString(R.string.empty));
                    }
                    break;

                default:
                    break;
            }
            // Splits the formatted total on a space, so it relies on formatSize producing a value
            // and a unit separated by one. Example: "12.5 MB" gives "12.5" for the value text and
            // " MB" for the unit text.
            String sizePattern=CleanerUtils.formatSize(totalSize);
            String[] size_value = sizePattern.split(" ");
            sizeValueText.setText(size_value[0]);
            sizeUnitText.setText(" "+size_value[1]);
        }

    }
    /**
     * Hides the spinner of the tile that progressType feeds. Paired codes share a spinner, so the
     * first of 7 or 10, for example, to finish hides the gif spinner.
     */
    @Override
    public void onScanFinished(int progressType) {
        switch (progressType) {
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

            case 11:
                videoProgress.setVisibility(View.GONE);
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

            default:
                break;
        }
    }

    /**
     * Static entry point used by deleteReceiver to run the deletion on the given activity
     * instance.
     */
    public static void onDeleteBroadcast(Cleaner_WhatsApp mainActivity) {
        mainActivity.deleteSelectedFiles();
    }


    /**
     * Listens on the local broadcast action registered in registerDeleteReceiver and triggers
     * deletion only for the "cleaner_whatsapp" event, the same string the delete button passes as
     * file_type.
     */
    public BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String event = intent.getStringExtra("listenerEvent");
            // An intent without the extra yields null, which is ignored instead of being compared.
            if (event != null) {
                if (event.equals("cleaner_whatsapp")) {
                    onDeleteBroadcast(Cleaner_WhatsApp.this);
                }
            }
        }
    };

    /**
     * Deletes the file lists of every selected type code, then rescans so the tiles show what is
     * left. Only codes 1 to 9 are handled because only those can be selected; their lists already
     * include files merged in from codes 10 to 14.
     */
    public final void deleteSelectedFiles() {
       showProgressDialog();

        for (Integer typeToDelete : selectedTypes) {
            switch (typeToDelete) {
                case 1:
                    // A selected type whose list is empty only produces a toast; the loop goes on
                    // to the remaining codes.
                    if (imageFiles.size() > 0) {
                        CleanerUtils.deleteFiles(imageFiles);
                    } else {
                        showToast("No image file available for deletion");
                    }
                    break;

                case 2:
                    if (videoFiles.size() > 0) {
                        CleanerUtils.deleteFiles(videoFiles);
                    } else {
                        showToast("No video file available for deletion");
                    }
                    break;

                case 3:
                    if (audioFiles.size() > 0) {
                        CleanerUtils.deleteFiles(audioFiles);
                    } else {
                        showToast("No audio file available for deletion");
                    }
                    break;

                case 4:
                    if (voiceFiles.size() > 0) {
                        CleanerUtils.deleteFiles(voiceFiles);
                    } else {
                        showToast("No voice file available for deletion");
                    }
                    break;
                case 5:
                    if (docFiles.size() > 0) {
                        CleanerUtils.deleteFiles(docFiles);
                    } else {
                        showToast("No doc file available for deletion");
                    }
                    break;

                case 6:
                    if (databaseFiles.size() > 0) {
                        CleanerUtils.deleteFiles(databaseFiles);
                    } else {
                        showToast("No database file available for deletion");
                    }
                    break;

                case 7:
                    if (gifFiles.size() > 0) {
                        CleanerUtils.deleteFiles(gifFiles);
                    } else {
                        showToast("No gif available for deletion");
                    }
                    break;

                case 8:
                    if (profilePicFiles.size() > 0) {
                        CleanerUtils.deleteFiles(profilePicFiles);
                    } else {
                        showToast("No profile picture available for deletion");
                    }
                    break;

                case 9:
                    if (wallpaperFiles.size() > 0) {
                        CleanerUtils.deleteFiles(wallpaperFiles);
                    } else {
                        showToast("No wallpaper file available for deletion");
                    }
                    break;
                default:
                    break;
            }
        }
                // Runs after the loop has passed every selected code; resetAndFetch then clears
                // the selection and the now-stale lists before starting new scans.
                hideProgressDialog();
                resetAndFetch();

    }

    /**
     * Clearing selectionMode here is what lets onProgress update tiles again and lets onClick open
     * viewers and show ads.
     */
    public final void hideSelectionBar() {
        selectionBar.setVisibility(View.GONE);
        selectionMode = false;
    }
    /**
     * Returns the screen to its start state and scans again. It must run before any callbacks are
     * expected, because the callbacks only add to the fields reset here.
     */
    public final void resetAndFetch() {
        // Zeroing the stored total makes the following onProgress calls count from scratch instead
        // of adding to the last scan.
        preferences.setTotalCount(0);

        // Lists are emptied before the new tasks start; otherwise onFilesReady would append fresh
        // results to the old files and deletion would target both.
        clearSelection();
        // Reset counters
       videoCount = 0;
       imageCount = 0;
       audioCount = 0;
       voiceCount = 0;
       docCount = 0;
       databaseCount = 0;
       gifCount = 0;
        profilePicCount = 0;
        wallpaperCount = 0;
       imageSize = 0L;
        videoSize = 0L;
      audioSize = 0L;
        docSize = 0L;
       gifSize = 0L;
        totalSize = 0L;


        // Start fetching data
        new FetchDataTask(this).startTask(1);
        // Codes 10 to 14 get their own tasks, but their callbacks feed the same counters, lists
        // and spinners as 7, 2, 1, 3 and 5.
        new FetchDataTask(this).startTask(2);
        new FetchDataTask(this).startTask(3);
        new FetchDataTask(this).startTask(4);
        new FetchDataTask(this).startTask(5);
        new FetchDataTask(this).startTask(6);
        new FetchDataTask(this).startTask(7);
        new FetchDataTask(this).startTask(8);
        new FetchDataTask(this).startTask(9);
        new FetchDataTask(this).startTask(10);
        new FetchDataTask(this).startTask(11);
        new FetchDataTask(this).startTask(12);
        new FetchDataTask(this).startTask(13);
        new FetchDataTask(this).startTask(14);

    }
    /**
     * Leaves selection mode and empties selectedTypes, all nine file lists and every tile
     * highlight. The views and lists must already exist, which onCreate ensures before its first
     * resetAndFetch.
     */
    public final void clearSelection() {
        hideSelectionBar();
        selectedTypes.clear();
        imageFiles.clear();
        videoFiles.clear();
        audioFiles.clear();
        voiceFiles.clear();
        docFiles.clear();
        databaseFiles.clear();
        gifFiles.clear();
        profilePicFiles.clear();
        wallpaperFiles.clear();
        // Reset background colors for all layouts
        imageLayout.setBackgroundColor(getResources().getColor(R.color.white));
        videoLayout.setBackgroundColor(getResources().getColor(R.color.white));
        audioLayout.setBackgroundColor(getResources().getColor(R.color.white));
        voiceLayout.setBackgroundColor(getResources().getColor(R.color.white));
        docLayout.setBackgroundColor(getResources().getColor(R.color.white));
        databaseLayout.setBackgroundColor(getResources().getColor(R.color.white));
        gifLayout.setBackgroundColor(getResources().getColor(R.color.white));
        profilePicLayout.setBackgroundColor(getResources().getColor(R.color.white));
        wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onBackPressed() {
        if (selectionMode) {
            // A rescan clears the selection and refills the lists that clearSelection empties.
            resetAndFetch();
        } else {
            finish();
        }
    }
    /**
     * Routes taps: the delete button opens the confirmation screen, tiles toggle selection in
     * selection mode or open a viewer otherwise. An interstitial is shown after any tap that ends
     * outside selection mode.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The "cleaner_whatsapp" file_type is the same value deleteReceiver checks for in the
        // listenerEvent extra.
        if(id == R.id.delete_layout){
            Intent intent = new Intent(Cleaner_WhatsApp.this, ChatMessageDeleteActivity.class);
            intent.putExtra("file_type", "cleaner_whatsapp");
            startActivity(intent);

        } else if (id == R.id.image_layout) {
            if (selectionMode) {
                // A tap adds the code and highlights the tile when it is absent; otherwise it
                // removes the code and restores white.
                if (!selectedTypes.contains(1)) {
                    imageLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
                    selectedTypes.add(1);
                } else {
                    imageLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    // Removal goes through indexOf because remove(1) with an int would remove the
                    // element at position 1, not the value 1.
                    selectedTypes.remove(selectedTypes.indexOf(1));
                    // Unselecting the last tile hides the bar and clears selectionMode, so the
                    // check at the end of this method then shows an ad for that same tap.
                    if (selectedTypes.size() <= 0) {
                        hideSelectionBar();
                    }
                }
                selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));
            } else {
                // The name extra tells the viewer which tile was opened; image, video, audio, doc
                // and gif use the grid viewer.
                openFileDisplayGrid("Image");
            }

        } else if (id == R.id.video_layout) {
            if (selectionMode) {
                if (!selectedTypes.contains(2)) {
                    videoLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
                    selectedTypes.add(2);
                } else {
                    videoLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    selectedTypes.remove(selectedTypes.indexOf(2));
                    if (selectedTypes.size() <= 0) {
                        hideSelectionBar();
                    }
                }
                selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));
            } else {
                openFileDisplayGrid("Video");
            }

        } else if (id == R.id.audio_layout) {
            if (selectionMode) {
                if (!selectedTypes.contains(3)) {
                    audioLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
                    selectedTypes.add(3);
                } else {
                    audioLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    selectedTypes.remove(selectedTypes.indexOf(3));
                    if (selectedTypes.size() <= 0) {
                        hideSelectionBar();
                    }
                }
                selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));
            } else {
                openFileDisplayGrid("Audio");
            }

        } else if (id == R.id.voice_layout)
        {
            if (selectionMode) {
                if (!selectedTypes.contains(4)) {
                    voiceLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
                    selectedTypes.add(4);
                } else {
                    voiceLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    selectedTypes.remove(selectedTypes.indexOf(4));
                    if (selectedTypes.size() <= 0) {
                        hideSelectionBar();
                    }
                }
                selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));
            } else {
                // Voice, database, profile picture and wallpaper tiles open the single-list viewer
                // instead of the grid.
                openFileDisplaySingle("Voice");
            }

        } else if (id == R.id.doc_layout) {
            if (selectionMode) {
                if (!selectedTypes.contains(5)) {
                    docLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
                    selectedTypes.add(5);
                } else {
                    docLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    selectedTypes.remove(selectedTypes.indexOf(5));
                    if (selectedTypes.size() <= 0) {
                        hideSelectionBar();
                    }

                }
                selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));
            } else {
                openFileDisplayGrid("Doc");
            }

        } else if (id == R.id.database_layout) {
            if (selectionMode) {
                if (!selectedTypes.contains(6)) {
                    databaseLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
                    selectedTypes.add(6);
                } else {
                    databaseLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    selectedTypes.remove(selectedTypes.indexOf(6));
                    if (selectedTypes.size() <= 0) {
                        hideSelectionBar();
                    }
                }
                selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));
            } else {
                openFileDisplaySingle("Database");
            }

        } else if (id == R.id.gif_layout) {
            if (selectionMode) {
                if (!selectedTypes.contains(7)) {
                    gifLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
                    selectedTypes.add(7);
                } else {
                    gifLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    selectedTypes.remove(selectedTypes.indexOf(7));
                    if (selectedTypes.size() <= 0) {
                        hideSelectionBar();
                    }
                }
                selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));
            } else {
                openFileDisplayGrid("Gif");
            }

        } else if (id == R.id.profile_pic_layout) {
            if (selectionMode) {
                if (!selectedTypes.contains(8)) {
                    profilePicLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
                    selectedTypes.add(8);
                } else {
                    profilePicLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    selectedTypes.remove(selectedTypes.indexOf(8));
                    if (selectedTypes.size() <= 0) {
                        hideSelectionBar();
                    }
                }
                selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));
            } else {
                openFileDisplaySingle("ProfilePic");
            }

        } else if (id == R.id.wallpaper_layout)
        {
            if (selectionMode) {
                if (!selectedTypes.contains(9)) {
                    selectedTypes.add(9);
                    wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
                } else {
                    selectedTypes.remove(selectedTypes.indexOf(9));
                    wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    if (selectedTypes.size() <= 0) {
                        hideSelectionBar();
                    }
                }
                selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));
            } else {
                openFileDisplaySingle("WallPaper");
            }
        }

        // Evaluated after the branch above, so it sees any change of selectionMode that the tap
        // itself made.
        if (!selectionMode) {
            AHandler.getInstance().showFullAds(this, false);
        }
    }


    /**
     * Builds the screen in an order the later calls depend on: views, lists and preferences all
     * exist before resetAndFetch touches them, and the delete receiver is registered last.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleaner_mainlayout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.cleaner_title);
            toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title_color));
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.backbutton));
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }

        // Kept in a field so onDestroy can release the handler.
        adHandler=AHandler.getInstance();
        topBannerContainer=findViewById(R.id.bannerContainer);
        View banner=adHandler.getBannerHeader(this);
        topBannerContainer.addView(banner);

        bottomBannerContainer=findViewById(R.id.banner_containerR);
        loadBannerAd(bottomBannerContainer);

        // The lists must exist before resetAndFetch at the end of this method, because
        // clearSelection calls clear on each of them.
        selectedTypes = new ArrayList<>();
        imageFiles = new ArrayList<>();
        videoFiles = new ArrayList<>();
        voiceFiles = new ArrayList<>();
        docFiles = new ArrayList<>();
        databaseFiles = new ArrayList<>();
        gifFiles = new ArrayList<>();
        profilePicFiles = new ArrayList<>();
        wallpaperFiles = new ArrayList<>();
        audioFiles = new ArrayList<>();

        LinearLayout icon_adLayout;
        icon_adLayout=findViewById(R.id.icon_adLayout);
        View icon_frame_ad= AHandler.getInstance().getIconAd(this);
        icon_adLayout.addView(icon_frame_ad);

        imageCountText = findViewById(R.id.image_text);
        videoCountText = findViewById(R.id.video_text);
        audioCountText = findViewById(R.id.audio_text);
        voiceCountText = findViewById(R.id.voice_text);
        docCountText = findViewById(R.id.doc_text);
        databaseCountText = findViewById(R.id.database_text);
        gifCountText = findViewById(R.id.gif_text);
        profilePicCountText = findViewById(R.id.profile_pic_text);
        wallpaperCountText = findViewById(R.id.wallpaper_text);

        totalSizeText = findViewById(R.id.textView2);
        sizeValueText = findViewById(R.id.size_value_text);
        sizeUnitText = findViewById(R.id.size_unit_text);


        imageLayout = findViewById(R.id.image_layout);
        videoLayout = findViewById(R.id.video_layout);
        audioLayout = findViewById(R.id.audio_layout);
        voiceLayout = findViewById(R.id.voice_layout);
        docLayout = findViewById(R.id.doc_layout);
        databaseLayout = findViewById(R.id.database_layout);
        gifLayout = findViewById(R.id.gif_layout);
        profilePicLayout = findViewById(R.id.profile_pic_layout);
        wallpaperLayout = findViewById(R.id.wallpaper_layout);



        selectionCountText = findViewById(R.id.selection_text);
        selectionBar = findViewById(R.id.selection_bar);
        // The bar starts hidden until a long press. Its own long-click listener matches no tile id
        // in onLongClick, so a long press on it does nothing except consume the event.
        selectionBar.setVisibility(View.GONE);
        selectionBar.setOnLongClickListener(this);


        deleteButton = findViewById(R.id.delete_layout);
        deleteButton.setOnClickListener(this);


        imageLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        docLayout.setOnClickListener(this);
        databaseLayout.setOnClickListener(this);
        gifLayout.setOnClickListener(this);
        profilePicLayout.setOnClickListener(this);
        wallpaperLayout.setOnClickListener(this);

        imageLayout.setOnLongClickListener(this);
        videoLayout.setOnLongClickListener(this);
        audioLayout.setOnLongClickListener(this);
        voiceLayout.setOnLongClickListener(this);
        docLayout.setOnLongClickListener(this);
        databaseLayout.setOnLongClickListener(this);
        gifLayout.setOnLongClickListener(this);
        profilePicLayout.setOnLongClickListener(this);
        wallpaperLayout.setOnLongClickListener(this);

        imageProgress = findViewById(R.id.image_progress);
        videoProgress = findViewById(R.id.video_progress);
        audioProgress = findViewById(R.id.audio_progress);
        voiceProgress = findViewById(R.id.voice_progress);
        docProgress = findViewById(R.id.doc_progress);
        databaseProgress = findViewById(R.id.database_progress);
        gifProgress = findViewById(R.id.gif_progress);
        profilePicProgress = findViewById(R.id.profile_pic_progress);
        wallpaperProgress = findViewById(R.id.wallpaper_progress);

        // Created before resetAndFetch, which writes the stored total count through it.
        preferences = new AppPreference(this);
        resetAndFetch();
        // Registered after the first scan starts; onDestroy unregisters the same receiver
        // instance.
        registerDeleteReceiver();

    }

    /**
     * Releases the ad handler and the local broadcast receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        adHandler.onAHandlerDestroy();
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteReceiver);
    }

    /**
     * Returning true below consumes the long press, so the tile's click listener does not also
     * toggle the type that was just added.
     */
    @Override
    public boolean onLongClick(View v) {
        // Each long press turns on selection mode and adds its type, once: an already selected
        // tile stays selected.
        int id = v.getId();
        if (id == R.id.image_layout) {
            selectionMode = true;
            if (!selectedTypes.contains(1)) selectedTypes.add(1);
            imageLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
            selectionBar.setVisibility(View.VISIBLE);
            selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));

        } else if (id == R.id.video_layout) {
            selectionMode = true;
            if (!selectedTypes.contains(2)) selectedTypes.add(2);
            videoLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
            selectionBar.setVisibility(View.VISIBLE);
            selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));

        } else if (id == R.id.audio_layout) {
            selectionMode = true;
            if (!selectedTypes.contains(3)) selectedTypes.add(3);
            audioLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
            selectionBar.setVisibility(View.VISIBLE);
            selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));

        } else if (id == R.id.voice_layout) {
            selectionMode = true;
            if (!selectedTypes.contains(4)) selectedTypes.add(4);
            voiceLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
            selectionBar.setVisibility(View.VISIBLE);
            selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));

        } else if (id == R.id.doc_layout) {
            selectionMode = true;
            if (!selectedTypes.contains(5)) selectedTypes.add(5);
            docLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
            selectionBar.setVisibility(View.VISIBLE);
            selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));

        } else if (id == R.id.database_layout) {
            selectionMode = true;
            if (!selectedTypes.contains(6)) selectedTypes.add(6);
            databaseLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
            selectionBar.setVisibility(View.VISIBLE);
            selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));

        } else if (id == R.id.gif_layout) {
            selectionMode = true;
            if (!selectedTypes.contains(7)) selectedTypes.add(7);
            gifLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
            selectionBar.setVisibility(View.VISIBLE);
            selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));

        } else if (id == R.id.profile_pic_layout) {
            selectionMode = true;
            if (!selectedTypes.contains(8)) selectedTypes.add(8);
            profilePicLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
            selectionBar.setVisibility(View.VISIBLE);
            selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));

        } else if (id == R.id.wallpaper_layout) {
            selectionMode = true;
            if (!selectedTypes.contains(9)) selectedTypes.add(9);
            wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.selection_color));
            selectionBar.setVisibility(View.VISIBLE);
            selectionCountText.setText(selectedTypes.size() + getResources().getString(R.string.selected));

        }
        return true;
    }

    /**
     * The toolbar up arrow finishes the screen directly, even in selection mode, unlike back,
     * which rescans first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * EventBus registration lasts only while the screen is started; registering also delivers any
     * pending sticky SimpleEvent to onEvent.
     */
    @Override
    public void onStart() {
           super.onStart();
           EventBus.getDefault().register(this);
         }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Any sticky MessageEvent is dropped on stop, so it is not replayed the next time this
        // screen registers.
        MessageEvent stickyEvent = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }
    /**
     * A sticky SimpleEvent with the checked type value triggers a rescan. Resetting its type to 0
     * keeps the same sticky instance from triggering another rescan when onStart registers again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(SimpleEvent simpleEvent)
    {
        if(simpleEvent.getEventType()== 8888L)
        {
            resetAndFetch();
            simpleEvent.setEventType(0L);
        }
    }
    /**
     * Opens the grid viewer for the named tile; the name string is the only data passed.
     */
    public final void openFileDisplayGrid(String name) {

        Intent intent = new Intent(this, FileDisplayGrid.class);
        intent.putExtra("name", name);
        startActivity(intent);

    }
    /**
     * Opens the single-list viewer for the named tile, with the same name extra as the grid
     * viewer.
     */
    public final void openFileDisplaySingle(String name) {
        Intent intent = new Intent(this, FileDisplaySingle.class);
        intent.putExtra("name", name);
        startActivity(intent);
    }
   /**
    * Senders must broadcast the action "custom-event-name" through the local broadcast manager for
    * deleteReceiver to see it.
    */
   public final void registerDeleteReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(deleteReceiver,
                new IntentFilter("custom-event-name"));
    }
    /**
     * Appends each scan's files to the tile's list; the lists are only emptied in clearSelection,
     * so a list holds every batch reported since the last resetAndFetch.
     */
    @Override
    public void onFilesReady(ArrayList<File> files, int progressType,String size) {
        // Set the respective file lists based on progressType
        switch (progressType) {


            case 3:
                audioFiles.addAll(files) ;
                break;

            case 1:
                imageFiles.addAll(files);
                break;

            case 2:
                videoFiles.addAll(files);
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
            // Codes 10 to 14 append to the same lists as 7, 2, 1, 3 and 5, so deleting one
            // selected tile covers both of its scans.
            case 10:
                gifFiles.addAll(files);
            break;

            case 11:
                videoFiles.addAll(files);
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

            default:
                break;
        }
    }
}
