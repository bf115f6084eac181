/*
 * Shows one category of media from the shared Data list, chosen by the page_type extra, as both a
 * list and a grid inside a ViewSwitcher, with FileUtils.flipped telling which of the two is on
 * screen. A tap on a type 15 entry opens FolderActivity and a tap on anything else hands the file
 * to another app. A long press puts the visible adapter and its tap handler into selection mode,
 * and selectFile reports each toggle to the base class through setFileSelected. The base class
 * calls back after delete, move, paste, rename, extraction and the end of action mode. Each of
 * these callbacks first leaves selection mode, then either edits the shared list in place or
 * refetches it with FetchData, pushes the result into the adapters and calls loadMediaFiles.
 */
package com.application.filemanager.folders;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.core.content.FileProvider;

import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.GridAdapter;
import com.application.filemanager.custom.ListAdapter;
import com.application.filemanager.custom.MediaData;
import com.application.utils.FileUtils;

import engine.app.adshandler.AHandler;
import engine.app.openads.AppOpenAdsHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Both adapters wrap the same shared media list, so a position taken from the shared list and a
 * position inside an adapter point to the same entry only while that list is unchanged.
 */
public class DataActivity extends AppActionBar implements View.OnClickListener {
    public ListView listView;
    public ViewSwitcher viewSwitcher;
    public ImageButton selectButton;
    public GridView gridView;
    public TextView titleView;
    public ListAdapter listAdapter;
    public GridAdapter gridAdapter;
    public AHandler adHandler;
    public String pageType;
    /**
     * When true, onCreate skips all list setup, so listView, gridView, selectButton and both
     * adapters stay null, and every method that touches them expects this flag to have been false.
     */
    public boolean noData;
    public LinearLayout adLayout;
    /**
     * Gets a path when selectFile marks an item and loses the trimmed path when the item is
     * unmarked.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * A long press enters selection mode. FileUtils.flipped decides whether the pressed view is
     * treated as the grid or the list, so the cast holds only while flipped matches the visible
     * view. Taps go to selectClickListener until exitSelectionMode restores itemClickListener.
     */
    public AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Hidden for the whole selection, so the toggleView path in onClick can't run until
            // exitSelectionMode makes the button visible again.
            selectButton.setVisibility(View.INVISIBLE);
            MediaData item;
            // The cast follows flipped, not the class of parent, and selectionMode is set and
            // redrawn before the item's flag changes.
            if (FileUtils.flipped) {
                GridAdapter adapter = (GridAdapter) parent.getAdapter();
                adapter.selectionMode = true;
                adapter.notifyDataSetChanged();
                item = adapter.getItem(position);
                // Only the visible view's tap handler is swapped, and the hidden view keeps
                // itemClickListener.
                gridView.setOnItemClickListener(selectClickListener);
            } else {
                ListAdapter adapter = (ListAdapter) parent.getAdapter();
                adapter.selectionMode = true;
                adapter.notifyDataSetChanged();
                item = adapter.getItem(position);
                listView.setOnItemClickListener(selectClickListener);
            }
            // The pressed item becomes the first selected item of this mode.
            selectFile(item);
            // Returning true consumes the long press, so no ordinary click is delivered for the
            // same touch.
            return true;
        }
    };

    /**
     * Indexes the shared media list directly by position rather than through the adapter, so it
     * relies on the adapter still showing that same list.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            System.out.println("<<<checking DataActivity.enclosing_method() " + Data.getInstance().getMediaList().get(position).getType());
            // type 15 is a folder
            if (Data.getInstance().getMediaList().get(position).getType() == 15) {
                Intent intent = new Intent(DataActivity.this, FolderActivity.class);
                intent.putExtra("directory", Data.getInstance().getMediaList().get(position).getPath());
                startActivity(intent);
            } else {
                // The static flag is cleared before handing off to an external viewer, and nothing
                // in this class sets it back.
                AppOpenAdsHandler.canShowAppOpenAd = false;
                // The type argument is passed through, but openFile never reads it.
                openFile(Data.getInstance().getMediaList().get(position).getPath(), Data.getInstance().getMediaList().get(position).getMimeType(), Data.getInstance().getMediaList().get(position).getType());
            }
        }
    };

    /**
     * Unlike itemClickListener, this resolves the item through the adapter, using the same flipped
     * test as the long press.
     */
    public AdapterView.OnItemClickListener selectClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MediaData item;
            if (FileUtils.flipped) {
                item = ((GridAdapter) parent.getAdapter()).getItem(position);
            } else {
                item = ((ListAdapter) parent.getAdapter()).getItem(position);
            }
            selectFile(item);
        }
    };

    @Override
    public void onActionModeEnded() {
        // Dismissing the base class's action mode therefore also clears the selection flags and
        // restores normal taps.
        exitSelectionMode();
    }


    /**
     * Resets only the adapter that flipped marks as visible. It turns selectionMode off, restores
     * itemClickListener and clears the selected flag on each of that adapter's items.
     */
    public final void exitSelectionMode() {
        selectButton.setVisibility(View.VISIBLE);
        if (FileUtils.flipped) {
            GridAdapter adapter = gridAdapter;
            adapter.selectionMode = false;
            adapter.notifyDataSetChanged();
            gridView.setOnItemClickListener(itemClickListener);
            for (int i = 0; i < gridAdapter.getCount(); i++) {
                gridAdapter.getItem(i).setSelected(false);
            }
        } else {
            ListAdapter adapter = listAdapter;
            adapter.selectionMode = false;
            adapter.notifyDataSetChanged();
            listView.setOnItemClickListener(itemClickListener);
            for (int i = 0; i < listAdapter.getCount(); i++) {
                listAdapter.getItem(i).setSelected(false);
            }
        }
    }


    public final void initAdView() {

        // showAd checks this field for null, so showAd does nothing until this line has run.
        adHandler = AHandler.getInstance();
        adLayout = findViewById(R.id.ad_view);
        // The banner container is made visible and loaded only if a network is available at
        // creation time; otherwise it keeps the visibility set in the layout.
        if (FileUtils.isNetworkAvailable(this)) {
            adLayout.setVisibility(View.VISIBLE);
            loadBannerAd(adLayout);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        // Later callbacks call pageType.equals, so this extra must be present. Downloads and Music
        // also change how moves, pastes and deletions are handled.
        pageType = getIntent().getStringExtra("page_type");
        setupToolbar(pageType);
        noData = getIntent().getBooleanExtra("no_data", false);
        viewSwitcher = findViewById(R.id.viewSwitcherDoc);
        titleView = findViewById(R.id.title);
        if (!noData) {
            titleView.setVisibility(View.GONE);
            listView = findViewById(R.id.listview);
            selectButton = findViewById(R.id.select);
            gridView = findViewById(R.id.gridview);
            // flipViewIfNeeded brings the switcher into line with the stored flipped state, and
            // its result sets the toggle button's selected look.
            selectButton.setSelected(FileUtils.flipViewIfNeeded(viewSwitcher));
            this.listAdapter = new ListAdapter(this, Data.getInstance().getMediaList());
            this.gridAdapter = new GridAdapter(this, Data.getInstance().getMediaList());
            listView.setOnItemClickListener(itemClickListener);
            gridView.setOnItemClickListener(itemClickListener);
            listView.setOnItemLongClickListener(longClickListener);
            gridView.setOnItemLongClickListener(longClickListener);
            listView.setAdapter(listAdapter);
            gridView.setAdapter(gridAdapter);
            selectButton.setOnClickListener(this);

            // Runs after both adapters are attached, so they exist when the shared list is loaded.
            loadMediaFiles();
        } else {

            // Without data only the title view is left in place of the list and grid.
            viewSwitcher.setVisibility(View.GONE);
        }
        // Ads and finishSetup run in both branches, whether or not there is data.
        initAdView();
        finishSetup();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_view:
                // The interstitial is requested before the view flips. Both cases still fall
                // through to the super call below.
                showAd();
                FileUtils.toggleViewWithIcon(viewSwitcher, item);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem view = menu.findItem(R.id.menu_view);
        // The icon is read from the switcher's current state each time the menu is prepared, so it
        // follows flips made through the select button as well.
        FileUtils.updateViewIcon(viewSwitcher, view);
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onSelectAllToggled(boolean select) {
        // Sets the flag on every entry of the shared list, not only those shown, then redraws just
        // the visible adapter.
        for (MediaData img : Data.getInstance().getMediaList()) {
            img.setSelected(select);
        }
        if (FileUtils.flipped) {
            gridAdapter.notifyDataSetChanged();
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onArchiveExtracted(File file) {
        if (file != null) {
            // listFiles returns null for a non-directory or on an I/O error, so the dialog appears
            // only for a readable directory with at least one entry, and the null test comes first
            // to keep length from being read on null.
            if (file.listFiles() != null && file.listFiles().length > 0) {
                new AlertDialog.Builder(this)
                        .setTitle("File extracted")
                        .setMessage("File extracted to "+file.getAbsolutePath())
                        .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(DataActivity.this, FolderActivity.class);
                                // The listener captures file, so Open browses exactly the
                                // directory that was extracted.
                                intent.putExtra("directory", file.getAbsolutePath());
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }


    @Override
    public void onFilesDeleted(HashSet<File> deletedFiles) {
        // Selection ends before the list changes, and a null set leaves the list untouched.
        exitSelectionMode();
        if (deletedFiles != null) {
            removeFiles(deletedFiles);
        }
    }

    @Override
    public void onFilesMoved(Set<File> filesToMove) {
        exitSelectionMode();
        // On Downloads the moved entries are dropped from the list in place, while every other
        // page refetches its whole category.
        if (pageType.equals("Downloads")) {
            if (filesToMove != null) {
                removeFiles(filesToMove);
            }
        } else {
            // media type code to fetch for this page
            int val = 0;
            if (pageType.equals("Music")) {
                val = 2;
            } else if (pageType.equals("Apps")) {
                val = 4;
            } else if (pageType.equals("Compressed")) {
                val = 10;
            } else if (pageType.equals("PDF")) {
                val = 8;
            }
            // Any page type other than the four above sends 0. Each progress update replaces the
            // shared list first, then pushes it to both adapters.
            new FetchData(DataActivity.this, new FetchData.IProgressUpdate() {
                @Override
                public void onProgress(int code, List<MediaData> mDataList, String count, List<MediaData> subList) {
                    System.out.println("<<<checking DataActivity.onFileMoved.onUpdate() " + mDataList);
                    if (mDataList != null) {
                        Data.getInstance().setMediaList(mDataList);
                        loadMediaFiles();
                        // both views get the new list, so a later list/grid switch shows it too
                        gridAdapter.updateData(mDataList);
                        listAdapter.updateData(mDataList);
                    }
                }

            }).execute(val);
        }
    }

    @Override
    public void onFileRenamed(int position, String newName) {
        exitSelectionMode();
        renameFile(position, newName);
    }

    @Override
    public void onFilesPasted(Set<File> set) {
        exitSelectionMode();
        // A paste on Downloads only leaves selection mode, while other pages refetch using the
        // same page-to-code choice as onFilesMoved.
        if (!pageType.equals("Downloads")) {
            // media type code to fetch for this page
            int val = 0;
            if (pageType.equals("Music")) {
                val = 2;
            } else if (pageType.equals("Apps")) {
                val = 4;
            } else if (pageType.equals("Compressed")) {
                val = 10;
            } else if (pageType.equals("PDF")) {
                val = 8;
            }
            new FetchData(DataActivity.this, new FetchData.IProgressUpdate() {
                @Override
                public void onProgress(int code, List<MediaData> mDataList, String count, List<MediaData> subList) {
                    System.out.println("<<<checking DataActivity.onFileCopied.onUpdate() " + mDataList);
                    if (mDataList != null) {
                        Data.getInstance().setMediaList(mDataList);
                        loadMediaFiles();
                        // both views get the new list, so a later list/grid switch shows it too
                        gridAdapter.updateData(mDataList);
                        listAdapter.updateData(mDataList);
                    }
                }

            }).execute(val);
        }
    }

    /**
     * For each file, scans the shared list for the first entry whose path builds an equal File and
     * removes that entry. File.equals compares the path strings, so "/a/b" and "/a/./b" do not
     * match.
     */
    public final void removeFiles(Set<File> files) {
        System.out.println("<<<checking BucketImageFragment.deleteView()0 " + files.size());
        for (File f : files) {

            System.out.println("<<<checking BucketImageFragment.deleteView()1 " + f.getAbsolutePath());
            for (MediaData mediaData : Data.getInstance().getMediaList()) {
                System.out.println("<<<checking BucketImageFragment.deleteView() " + f + " " + new File(mediaData.getPath()));
                System.out.println("<<<checking BucketImageFragment.deleteView() " + new File(mediaData.getPath()).getAbsolutePath());
                if (f.equals(new File(mediaData.getPath()))) {
                    System.out.println("<<<checking BucketImageFragment.deleteView() " + mediaData);
                    // The break right after remove means the for-each iterator is never advanced
                    // past the change, which avoids a ConcurrentModificationException.
                    Data.getInstance().getMediaList().remove(mediaData);
                    // Only on the Music page is the file on disk also deleted here.
                    if(pageType.equals("Music")){
                        new File(mediaData.getPath()).delete();
                        System.out.println("<<<checking BucketImageFragment DataActivity.removeView");
                    }
                    break;
                }
            }
            System.out.println("<<<checking BucketImageFragment.deleteView()2 ");
        }
        // Only the visible adapter receives the trimmed list.
        if (FileUtils.flipped) {
            gridAdapter.updateData(Data.getInstance().getMediaList());
        } else {
            listAdapter.updateData(Data.getInstance().getMediaList());
        }
        loadMediaFiles();
    }



    /**
     * Flips the item's flag, redraws the visible adapter, mirrors the change in selectedPaths, and
     * passes the file and its new state to the base class. A second call on the same item flips
     * the flag back.
     */
    public final void selectFile(MediaData mediaData) {
        System.out.println("<<<checking AllBAckup DataActivity.selectFile()");
        mediaData.setSelected(!mediaData.isSelected());
        if (FileUtils.flipped) {
            gridAdapter.notifyDataSetChanged();
        } else {
            listAdapter.notifyDataSetChanged();
        }

        if (mediaData.isSelected()) {
            selectedPaths.add(mediaData.getPath().toString());
        } else {
            // remove(Object) drops only the first equal string.
            selectedPaths.remove(mediaData.getPath().toString().trim());
        }
        setFileSelected(new File(mediaData.getPath()), mediaData.isSelected());
    }


    public final void openFile(String path, String mime, int type) {
        File file = new File(path);
        try {
            if (mime == null) {
                mime = "*/*";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".provider", file), mime);
                // Lets the chosen viewer read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                return;
            }
            Uri fromFile = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW, fromFile);
            intent.setDataAndType(fromFile, mime);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Oops! No Applications found to open this", Toast.LENGTH_SHORT).show();
        }
    }


    public final void showAd() {
        // Needs both a network and initAdView having run.
        if (FileUtils.isNetworkAvailable(this) && adHandler != null) {
            adHandler.showFullAds(this, false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.select) {
            // toggleView flips the switcher and returns the new state, which the button shows as
            // selected.
            selectButton.setSelected(FileUtils.toggleView(viewSwitcher));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.view_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }


    /**
     * Updates only the in-memory path and name of entry i in the shared media list; nothing on disk is
     * renamed here. dir keeps its trailing slash, so "/a/b/c.txt" gives a dir of "/a/b/".
     */
    public void renameFile(int i, String newName) {
        String path = Data.getInstance().getMediaList().get(i).getPath();
        String dir = path.substring(0, path.lastIndexOf("/") + 1);
        String newPath = dir + newName + "." + MimeTypeMap.getFileExtensionFromUrl(dir);

        // the last character of the built path is dropped
        Data.getInstance().getMediaList().get(i).setPath(newPath.substring(0, newPath.length() - 1));
        Data.getInstance().getMediaList().get(i).setName(newName);
        // Only the visible adapter is given the renamed entry.
        if (FileUtils.flipped) {
            this.gridAdapter.updateData(Data.getInstance().getMediaList());
        } else {
            this.listAdapter.updateData(Data.getInstance().getMediaList());
        }
        // Reloads after the in-memory edit, so the views show the new name.
        loadMediaFiles();
    }

}
