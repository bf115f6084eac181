/*
 * Lists the files of one cleaner category (Voice, ProfilePic, Database or WallPaper) in a
 * three-column grid, where they can be selected, shared and deleted. onCreate reads the category,
 * shows a progress dialog and starts a FetchDataTask whose task id matches the category, and
 * onFilesReady hides the dialog and fills the adapter. Sticky SimpleEvent codes switch selection
 * mode, which shows up in the toolbar menu and title. Deletion is routed through
 * ChatMessageDeleteActivity and returns as a local broadcast, and a sticky 9001 posted by the
 * preview screen triggers a refetch.
 */
package com.application.whatsCleanner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.BaseActivity;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.FetchDataTask;
import com.application.whatsCleanner.MessageEvent;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.adaptor.GridListViewAdaptorSingle;
import com.application.whatsCleanner.listener.CleanerHelperListner;
import com.app.filemanager.R;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileDisplaySingle extends BaseActivity implements CleanerHelperListner, GridListViewAdaptorSingle.ItemListener {

    public Toolbar toolbar;
    /**
     * Both category and currentCategory hold the "name" extra. category drives titles, the menu
     * and the delete mode, while currentCategory drives clicks and fetching.
     */
    public String category;
    public LinearLayout containerLayout;
    public GridListViewAdaptorSingle adapter;
    public TextView emptyView;
    public AHandler adHandler;
    public String currentCategory;
    public boolean enabled = true;

    /**
     * Same single-use pattern as the grid screen: it is registered when share is tapped, ends
     * selection on one "SHARE_ACTION" broadcast, then unregisters itself.
     */
    public BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (selecting) {
                selecting = false;
                invalidateOptionsMenu();
                adapter.clearSelection();
                updateTitle();
            }
            context.unregisterReceiver(this);
        }
    };
    public boolean selecting = false;

    @Override
    public void onFileClicked(File file) {
        Log.d("FileDisplaySingle", "Test onItemClick..." + currentCategory);
        // Voice and Database only show a toast. ProfilePic and WallPaper show a full-screen ad and
        // then open ImagePriview with the file path in "fileuri". Any other category does nothing.
        switch (currentCategory) {
            case "Voice":

                Toast.makeText(FileDisplaySingle.this, "Can't open voice files, you can only delete!", Toast.LENGTH_LONG).show();

                break;
            case "ProfilePic":

                AHandler.getInstance().showFullAds(FileDisplaySingle.this, false);

                Intent intent = new Intent(FileDisplaySingle.this, ImagePriview.class);
                intent.putExtra("fileuri", file.getPath());
                startActivity(intent);

                break;
            case "Database":

                Toast.makeText(FileDisplaySingle.this, "Can't open database files!", Toast.LENGTH_LONG).show();

                break;
            case "WallPaper":

                AHandler.getInstance().showFullAds(FileDisplaySingle.this, false);

                Intent in = new Intent(FileDisplaySingle.this, ImagePriview.class);
                in.putExtra("fileuri", file.getPath());
                startActivity(in);

                break;
        }
    }

    /**
     * Progress reports are ignored, so the dialog opened in onCreate stays up until onFilesReady.
     */
    @Override
    public void onProgress(int code, int count, long size) {
    }

    @Override
    public void onFilesReady(ArrayList<File> files, int taskId, String statusMessage) {

        // The dialog is hidden before the switch, so any result ends the loading state, even one
        // with an unknown taskId.
        hideProgressDialog();

        switch (taskId) {
            case 4:
                // An empty result also empties the adapter (a refetch after a delete may find
                // nothing left) and shows the empty view. An unknown taskId is ignored.
                adapter.updateItems(files, "Voice");
                if (files.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case 6:

                adapter.updateItems(files, "Database");
                if (files.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case 9:

                adapter.updateItems(files, "WallPaper");
                if (files.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case 8:

                adapter.updateItems(files, "ProfilePic");
                if (files.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
        }


    }

    @Override
    public void onScanFinished(int taskId) {
    }

    @Override
    public void onSelectionCountChanged(int count) {

        // Replaces the category title while selecting; for example, a count of 3 gives "3 items
        // selected". updateTitle restores the category title afterwards.
        toolbar.setTitle(count + " items selected");
    }

    public final void fetchCategoryData() {
        // Maps each category to a task id: Voice 4, ProfilePic 8, Database 6, WallPaper 9. These
        // match the cases in onFilesReady, which pass the same label back to the adapter.
        switch (currentCategory) {
            case "Voice":
                new FetchDataTask(FileDisplaySingle.this, true).startTask(4);
                break;
            case "ProfilePic":
                new FetchDataTask(FileDisplaySingle.this, true).startTask(8);
                break;
            case "Database":
                new FetchDataTask(FileDisplaySingle.this, true).startTask(6);
                break;
            case "WallPaper":
                new FetchDataTask(FileDisplaySingle.this, true).startTask(9);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends selection mode first. Otherwise it finishes the activity directly instead of
        // calling super.onBackPressed.
        if (selecting) {
            selecting = false;
            invalidateOptionsMenu();
            adapter.clearSelection();
            updateTitle();
        } else {
            FileDisplaySingle.this.finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_display_single);

        containerLayout = findViewById(R.id.adsContainer);

        // Returning here leaves the toolbar, adapter, adHandler and clean receiver unset.
        if (getIntent() == null) return;

        category = getIntent().getStringExtra("name");
        currentCategory = category;

        toolbar = findViewById(R.id.toolbar);
        // Runs after category and toolbar are both assigned, since updateTitle reads both.
        updateTitle();
        setSupportActionBar(toolbar);
        enableBackButton();

        adHandler = AHandler.getInstance();
        loadBannerAd(containerLayout);

        emptyView = findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);

        RecyclerView recyclerView = findViewById(R.id.list);
        // Three columns, scrolling vertically, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GridListViewAdaptorSingle(this, this);
        recyclerView.setAdapter(adapter);

        // The dialog is shown before the fetch starts and is closed only by onFilesReady.
        showProgressDialog();
        fetchCategoryData();
        // Registered after the adapter exists, because cleanReceiver calls into it.
        registerCleanReceiver();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (selecting) {
            // Database gets its own menu resource while selecting, and the other categories share
            // the grid menu.
            if (category.equalsIgnoreCase("Database")) {
                getMenuInflater().inflate(R.menu.menu_display_grid_database, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_display_grid, menu);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_share) {
            // Registered before shareSelected, so a "SHARE_ACTION" broadcast sent during the share
            // is not missed.
            registerReceiver(shareReceiver, new IntentFilter("SHARE_ACTION"));
            adapter.shareSelected();
        }
        if (id == R.id.action_delete) {
            // Nothing is deleted here. ChatMessageDeleteActivity gets "clean_display_single" and
            // the selected count, and cleanReceiver does the delete when a broadcast with that
            // string comes back.
            Intent intent = new Intent(this, ChatMessageDeleteActivity.class);
            intent.putExtra("file_type", "clean_display_single");
            intent.putExtra("count", adapter.getSelectedCount());
            startActivity(intent);
        }
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void updateTitle() {
        // "Database" is shown unchanged, "ProfilePic" becomes "Profile Photos", and any other
        // value gets an "s"; for example, "Voice" becomes "Voices".
        if (category.equalsIgnoreCase("Database")) {
            toolbar.setTitle(category);
        } else if (category.equalsIgnoreCase("ProfilePic")) {
            toolbar.setTitle("Profile Photos");
        } else {
            toolbar.setTitle(category + "s");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers any stored sticky SimpleEvent. For example, after returning from
        // ImagePriview, its sticky 9001 arrives here and the list is refetched.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        MessageEvent stickyEvent = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(SimpleEvent event) {
        // Same as the grid screen: 9999 enables selection, and the sticky object is rewritten to
        // 100 so a later redelivery is ignored.
        if (event.getEventType() == 9999L) {
            selecting = true;
            invalidateOptionsMenu();
            event.setEventType(100L);
        } else if (event.getEventType() == 8888L) {
            selecting = false;
            invalidateOptionsMenu();
            adapter.clearSelection();
        } else if (event.getEventType() == 9001L) {
            // The sticky 8888 replaces the stored 9001 and, queued by MAIN_ORDERED, ends selection
            // after this call. The refetch shows no dialog, and its result replaces the adapter's
            // items in onFilesReady.
            EventBus.getDefault().postSticky(new SimpleEvent(8888L));
            fetchCategoryData();
        }
    }

    @Override
    public void onDestroy() {
        adHandler.onAHandlerDestroy();
        super.onDestroy();
        // Removes the local receiver registered in onCreate, after the ad handler is released.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cleanReceiver);
    }

    public final void registerCleanReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(cleanReceiver,
                new IntentFilter("custom-event-name")
        );
    }

    public BroadcastReceiver cleanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getStringExtra("listenerEvent");
            // Acts only on "clean_display_single". Voice uses the adapter's recursive delete and
            // the other categories use the plain one, and then the category title replaces the
            // selection title.
            if (event != null && event.equals("clean_display_single")) {
                if (category.equalsIgnoreCase("Voice")) {
                    adapter.deleteSelectedRecursively();
                } else {
                    adapter.deleteSelected();
                }
                updateTitle();
            }
        }
    };
}
