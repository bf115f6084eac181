/*
 * Shows saved statuses in a two-page ViewPager and runs multi-file share and delete over both
 * pages. Selection state lives in static isSelectMode flags of the two fragment classes, and
 * isSelecting, getSelected, the menu and back handling all read those flags. The fragments reached
 * through the pager supply the selected files. Deleting takes two steps: the menu opens
 * ChatMessageDeleteActivity, and only a local broadcast carrying "mediafragment" runs
 * deleteSelected. shareSelected and deleteSelected both end in leaveSelection, which reloads the
 * tabs, clears the flags and rebuilds the menu.
 */
package com.application.whatsappstory.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.application.BaseActivity;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.MediaData;
import com.application.whatsCleanner.Utility;
import com.application.whatsappstory.fragment.SavedImageStory;
import com.application.whatsappstory.fragment.VideoFragment;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved statuses: saved images and saved videos in two tabs. A long press in a tab starts
 * selection; the selected files can then be shared or deleted (after the delete confirmation),
 * and back leaves selection.
 */
public class OwnGallary extends BaseActivity {

    /**
     * Set by the pager's instantiateItem, not by getItem. Each stays null until its page has been
     * created, which is why every use checks it.
     */
    public SavedImageStory imageFragment;
    public VideoFragment videoFragment;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_own_gallary);
        Toolbar toolbar = findViewById(R.id.own_gallary_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.own_gallary_title);

        viewPager = findViewById(R.id.own_gallary_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Position 0 is images and 1 is videos, matching getPageTitle; this runs only when
                // no fragment exists yet for that position.
                return position == 0 ? new SavedImageStory() : new VideoFragment();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Also reached for fragments restored by the fragment manager, so the fields
                // always hold the fragments on screen.
                Object fragment = super.instantiateItem(container, position);
                if (fragment instanceof SavedImageStory) {
                    imageFragment = (SavedImageStory) fragment;
                } else if (fragment instanceof VideoFragment) {
                    videoFragment = (VideoFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.own_gallary_images : R.string.own_gallary_videos);
            }
        });
        TabLayout tabLayout = findViewById(R.id.own_gallary_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Registered for the whole life of the activity and unregistered in onDestroy, so a
        // confirmation can arrive while this activity sits behind the confirmation screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(deleteReceiver, new IntentFilter("custom-event-name"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteReceiver);
    }

    /** Delete confirmed on ChatMessageDeleteActivity ("mediafragment"). */
    public BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other senders on the same action are ignored, and putting the constant first treats
            // a missing extra as no match.
            if ("mediafragment".equals(intent.getStringExtra("listenerEvent"))) {
                deleteSelected();
            }
        }
    };

    public boolean isSelecting() {
        // True when either tab is selecting, since the flags are static and shared by all
        // instances.
        return SavedImageStory.isSelectMode || VideoFragment.isSelectMode;
    }

    /** The files selected in both tabs. */
    public ArrayList<MediaData> getSelected() {
        ArrayList<MediaData> selected = new ArrayList<>();
        // A tab contributes only while its own flag is on, its fragment exists and its list is
        // non-null, so an unopened tab adds nothing.
        if (SavedImageStory.isSelectMode && imageFragment != null && imageFragment.getMediaList() != null) {
            selected.addAll(imageFragment.getMediaList());
        }
        if (VideoFragment.isSelectMode && videoFragment != null && videoFragment.getSelectedVideos() != null) {
            selected.addAll(videoFragment.getSelectedVideos());
        }
        return selected;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_own_gallary, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean selecting = isSelecting();
        // Share and delete show only during selection; leaveSelection invalidates the menu so they
        // hide again.
        menu.findItem(R.id.own_gallary_share).setVisible(selecting);
        menu.findItem(R.id.own_gallary_delete).setVisible(selecting);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up goes through onBackPressed, so it first leaves selection instead of closing the
            // screen.
            onBackPressed();
            return true;
        } else if (id == R.id.own_gallary_share) {
            shareSelected();
            return true;
        } else if (id == R.id.own_gallary_delete) {
            ArrayList<MediaData> selected = getSelected();
            if (!selected.isEmpty()) {
                // Nothing is deleted here: the count is passed on for confirmation, and the work
                // waits for the broadcast handled by deleteReceiver. With no selection, no screen
                // opens.
                Intent intent = new Intent(this, ChatMessageDeleteActivity.class);
                intent.putExtra("file_type", "mediafragment");
                intent.putExtra("count", selected.size());
                startActivity(intent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (isSelecting()) {
            leaveSelection();
        } else {
            super.onBackPressed();
        }
    }

    public void shareSelected() {
        ArrayList<MediaData> selected = getSelected();
        if (selected.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaData media : selected) {
            // Each path goes out as a FileProvider content Uri, which the receiving app can read
            // through the grant flag below.
            uris.add(Utility.getContentUri(this, new File(media.getPath())));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(!VideoFragment.isSelectMode ? "image/*" : !SavedImageStory.isSelectMode ? "video/*" : "*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.own_gallary_share)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No App found to handle action", Toast.LENGTH_SHORT).show();
        }
        // Selection ends as soon as the chooser is started. The Uris were already collected, so
        // clearing the flags does not change what is shared.
        leaveSelection();
    }

    public void deleteSelected() {
        for (MediaData media : getSelected()) {
            File file = new File(media.getPath());
            // The media index row is removed before the file, and a failed step for one file does
            // not stop the loop over the rest.
            Utility.deleteFromMediaStore(getContentResolver(), file);
            file.delete();
        }
        // One toast covers the whole batch, then the tabs list their folders again without the
        // removed files.
        Toast.makeText(this, getString(R.string.status_deleted), Toast.LENGTH_SHORT).show();
        leaveSelection();
    }

    /** Ends selection in both tabs and lists their folders again. */
    public void leaveSelection() {
        if (imageFragment != null) {
            imageFragment.reload();
        }
        if (videoFragment != null) {
            videoFragment.reload();
        }
        SavedImageStory.isSelectMode = false;
        VideoFragment.isSelectMode = false;
        setTitle(R.string.own_gallary_title);
        // Rebuilding the menu runs onPrepareOptionsMenu with isSelecting now false, which hides
        // share and delete.
        invalidateOptionsMenu();
    }
}
