/*
 * Browses images or videos. The "type" extra chooses the start: a bucket list for image or video,
 * or straight into one image list for "whatsapp". Opening a bucket swaps in a file fragment, and
 * back swaps a fresh bucket fragment in again. Fragments report selection counts, deletes, renames
 * and moves through the listener methods. Each of these is forwarded to whichever fragment is
 * current, after which loadShownFiles re-reads what it shows. Only deletes broadcast
 * "ACTION_DELETE" with DELETE_EVENT true, which makes HomeFragment rescan.
 */
package com.application.filemanager.folders;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.application.filemanager.custom.mediachooser.BucketEntry;
import com.application.filemanager.custom.mediachooser.BucketImageFragment;
import com.application.filemanager.custom.mediachooser.BucketVideoFragment;
import com.application.filemanager.custom.mediachooser.ImageFragment;
import com.application.filemanager.custom.mediachooser.MediaModel;
import com.application.filemanager.custom.mediachooser.VideoFragment;
import com.application.utils.FileUtils;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Shows image or video buckets and their files in one content area, swapping fragments by hand.
 * selectedCount holds the latest selected count reported by the fragments, and back navigation
 * reads it.
 */
public class MediaActivity extends AppActionBar implements BucketImageFragment.onClickImageBucket, BucketVideoFragment.onClickVideoBucket, ImageFragment.OnImageSelectedListener, VideoFragment.OnVideoSelectedListener, View.OnClickListener {
    /**
     * Set from the "no_data" extra in onCreate. When true, no fragment is ever shown, and back
     * always closes the screen.
     */
    public boolean noData;
    public String pageType;
    public TextView emptyText;
    public ImageButton backButton;
    /**
     * Set only when type is "whatsapp". In that mode there is no bucket list behind the file list,
     * so back closes the screen directly.
     */
    public boolean isWhatsAppMode;
    public LinearLayout contentLayout;
    public int selectedCount;
    public LinearLayout adLayout;
    public AHandler adHandler;
    /**
     * currentFragment changes only in showFragment, so every instanceof dispatch below targets the
     * fragment most recently passed there, even while its transaction is still pending.
     */
    public Fragment nextFragment;
    public Fragment currentFragment;

    public void openMedia(MediaModel mediaModel) {
        // setFileSelected adds or drops the file according to the model's selected flag.
        setFileSelected(new File(mediaModel.path), mediaModel.selected);
    }

    public void onBucketSelectionChanged(BucketEntry bucketEntry) {
        // A bucket entry selects the directory that contains its path; for example, a path of
        // /a/b/c.jpg selects /a/b.
        setFileSelected(new File(bucketEntry.path).getParentFile(), bucketEntry.selected);
    }

    /**
     * Clears the marks inside the current fragment and then zeroes selectedCount, so the next back
     * press navigates instead of only resetting the count.
     */
    public final void clearFragmentSelection() {
        if (currentFragment instanceof ImageFragment) {
            ((ImageFragment) currentFragment).clearSelection();
        } else if (currentFragment instanceof VideoFragment) {
            ((VideoFragment) currentFragment).clearSelection();
        } else if (currentFragment instanceof BucketImageFragment) {
            ((BucketImageFragment) currentFragment).resetSelection();
        } else if (currentFragment instanceof BucketVideoFragment) {
            ((BucketVideoFragment) currentFragment).clearSelection();
        }

        selectedCount = 0;
    }

    public final void initAds() {
        adHandler = AHandler.getInstance();
        adLayout = findViewById(R.id.linearLayoutBannerAd);
        // The banner is requested only when FileUtils reports a network; otherwise the layout
        // keeps its visibility from the XML.
        if (FileUtils.isNetworkAvailable(MediaActivity.this)) {
            adLayout.setVisibility(View.VISIBLE);
            loadBannerAd(adLayout);
        }
    }

    public final void showFragment(Fragment fragment) {
        currentFragment = fragment;
        // replace leaves no back-stack entry, so onBackPressed has to rebuild the bucket fragment
        // itself. commit() is asynchronous, so the swap happens after this method returns.
        getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), fragment).commit();
    }

    @Override
    public void onBucketOpened(String title) {
        // The bucket title is used both as the toolbar text and as the argument to the new
        // ImageFragment.
        setTitleText(title);
        showFragment(new ImageFragment(title, false));
    }

    public final void showInterstitialAd() {

        // Depends on initAds having set adHandler first; without it, nothing is shown.
        if (FileUtils.isNetworkAvailable(this)) {
            if (adHandler != null) {
                adHandler.showFullAds(MediaActivity.this, false);
            }
        }
    }

    @Override
    public void onSelectionCountChanged(int selectedCount) {
        // This callback and the other three selection-count callbacks all write the same field,
        // one callback per fragment type.
        this.selectedCount = selectedCount;
        System.out.println("<<<checking MediaActivity.onVideoSelected() " + selectedCount);
    }

    @Override
    public void onImageSelected(int selectedCount) {
        this.selectedCount = selectedCount;
        System.out.println("<<<checking MediaActivity.onImageSelected() " + selectedCount);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.optionmenu, menu);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("<<<checking -- MediaActivity.onActivityResult() " + data);

    }

    @Override
    public void onBackPressed() {
        System.out.println("MediaActivity.onBackPressed " + noData);
        // Example: in an image list with 2 items selected, the first back press only zeroes the
        // count. The second shows a new BucketImageFragment and restores pageType as the title. A
        // back press from a bucket fragment closes the screen.
        if (!noData) {

            System.out.println("MediaActivity.onBackPressed " + selectedCount);
            if (selectedCount == 0) {
                System.out.println("MediaActivity.onBackPressed " + isWhatsAppMode);
                if (!isWhatsAppMode) {


                    System.out.println("MediaActivity.onBackPressed " + currentFragment);
                    if (currentFragment instanceof ImageFragment) {
                        nextFragment = new BucketImageFragment();
                        showFragment(nextFragment);
                        setTitleText(pageType);
                    } else if (currentFragment instanceof VideoFragment) {
                        nextFragment = new BucketVideoFragment();
                        showFragment(nextFragment);
                        setTitleText(pageType);

                    } else if (currentFragment instanceof BucketImageFragment || currentFragment instanceof BucketVideoFragment) {
                        super.onBackPressed();
                    }

                } else {
                    super.onBackPressed();
                }
            } else {
                // Only the count is reset here; no navigation happens on this press.
                selectedCount = 0;
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initAds looks up the banner layout, and initAds must run
        // before showInterstitialAd, which needs adHandler.
        setContentView(R.layout.media_fragment);
        initAds();
        showInterstitialAd();
        pageType = getIntent().getStringExtra("page_type");
        setupToolbar(pageType);
        setItemLabel(pageType);
        // "type" is read only when no_data is false, so it must then be present. HomeFragment
        // sends "image" or "video".
        noData = getIntent().getBooleanExtra("no_data", false);
        contentLayout = findViewById(R.id.data_layout);
        emptyText = findViewById(R.id.no_data);
        if (!noData) {
            emptyText.setVisibility(View.GONE);
            backButton = findViewById(R.id.back_button);
            backButton.setOnClickListener(this);
            if (getIntent() != null) {
                if (getIntent().getStringExtra("type").equalsIgnoreCase("image")) {
                    nextFragment = new BucketImageFragment();

                } else if (getIntent().getStringExtra("type").equalsIgnoreCase("video")) {
                    nextFragment = new BucketVideoFragment();
                } else if (getIntent().getStringExtra("type").equalsIgnoreCase("whatsapp")) {
                    isWhatsAppMode = true;
                    // This mode skips the bucket level and opens an image list directly.
                    nextFragment = new ImageFragment("WhatsApp Images", true);
                }
            }
            showFragment(nextFragment);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's home item behaves like back. The one other item id checked here triggers
        // an ad attempt and passes the item to the current fragment's changeView. The method
        // returns true for every item, so it consumes all menu selections.
        if (itemId != android.R.id.home) {
            if (itemId == 2131362873) {
                showInterstitialAd();
                if (currentFragment instanceof ImageFragment) {
                    ((ImageFragment) currentFragment).changeView(item);
                } else if (currentFragment instanceof VideoFragment) {
                    ((VideoFragment) currentFragment).changeView(item);
                } else if (currentFragment instanceof BucketImageFragment) {
                    ((BucketImageFragment) currentFragment).changeView(item);
                } else if (currentFragment instanceof BucketVideoFragment) {
                    ((BucketVideoFragment) currentFragment).changeView(item);
                }
            }
        } else {
            onBackPressed();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // When FileUtils.flipped is false, change_view gets box_view_icon; otherwise it keeps
        // whatever icon it already has.
        if (!FileUtils.flipped) {
            menu.findItem(R.id.change_view).setIcon(R.drawable.box_view_icon);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSelectedVideoBucketsChanged(int selectedCount) {
        this.selectedCount = selectedCount;
        System.out.println("<<<checking MediaActivity.onVideoBucketSelect() " + selectedCount);
    }

    @Override
    public void onBucketSelected(String title) {
        setTitleText(title);
        // A video bucket opens a VideoFragment for that title, mirroring onBucketOpened for
        // images.
        showFragment(new VideoFragment(title));
    }

    @Override
    public void onFilesDeleted(HashSet<File> hashSet) {

        System.out.println("<<<checking MediaActivity.onFileDelete() ");
        // Order matters: selection is cleared first, then the deleted items are removed from the
        // current fragment, and only then does loadShownFiles re-read what remains.
        clearFragmentSelection();
        if (currentFragment instanceof ImageFragment) {
            ((ImageFragment) currentFragment).removeDeletedFiles(hashSet);

        } else if (currentFragment instanceof VideoFragment) {
            ((VideoFragment) currentFragment).removeDeletedFiles(hashSet);

        } else if (currentFragment instanceof BucketImageFragment) {
            ((BucketImageFragment) currentFragment).removeDeletedBuckets(hashSet);

        } else if (currentFragment instanceof BucketVideoFragment) {
            ((BucketVideoFragment) currentFragment).deleteView(hashSet);

        }
        loadShownFiles();
        // Tells HomeFragment's receiver to refresh recent files and rescan all categories. Renames
        // and moves send no such broadcast.
        Intent intent = new Intent("ACTION_DELETE");
        intent.putExtra("DELETE_EVENT", true);
        LocalBroadcastManager.getInstance(MediaActivity.this).sendBroadcast(intent);
    }


    @Override
    public void onFileRenamed(int selectedPosition, String name) {
        System.out.println("<<<checking MediaActivity.onFileRename() " + selectedPosition + " " + name);
        // selectedPosition indexes the list of the current fragment, so it must still be the
        // fragment that started the rename.
        clearFragmentSelection();
        if (currentFragment instanceof ImageFragment) {
            ((ImageFragment) currentFragment).renameItem(selectedPosition, name);

        } else if (currentFragment instanceof VideoFragment) {
            ((VideoFragment) currentFragment).renameItem(selectedPosition, name);

        } else if (currentFragment instanceof BucketImageFragment) {
            ((BucketImageFragment) currentFragment).renameBucket(selectedPosition, name);

        } else if (currentFragment instanceof BucketVideoFragment) {
            ((BucketVideoFragment) currentFragment).renameBucket(selectedPosition, name);
        }
        loadShownFiles();
    }

    /**
     * Points select-all and the rename index at what the current fragment shows now, after a
     * delete, move or rename changed it.
     */
    public final void loadShownFiles() {
        if (currentFragment instanceof ImageFragment) {
            loadFromModels(((ImageFragment) currentFragment).mediaModels);
        } else if (currentFragment instanceof VideoFragment) {
            loadFromModels(((VideoFragment) currentFragment).mediaModels);
        } else if (currentFragment instanceof BucketImageFragment) {
            loadFromBuckets(((BucketImageFragment) currentFragment).buckets);
        } else if (currentFragment instanceof BucketVideoFragment) {
            loadFromBuckets(((BucketVideoFragment) currentFragment).bucketEntries);
        }
    }


    @Override
    public void onSelectedCountChanged(int selectedCount) {
        this.selectedCount = selectedCount;
        System.out.println("<<<checking MediaActivity.onImageBucketSelect() " + selectedCount);

    }


    @Override
    public void onSelectAllToggled(boolean isAllSelected) {
        if (currentFragment instanceof ImageFragment) {
            ((ImageFragment) currentFragment).selectAll(isAllSelected);

        } else if (currentFragment instanceof VideoFragment) {
            ((VideoFragment) currentFragment).selectAll(isAllSelected);

        } else if (currentFragment instanceof BucketImageFragment) {
            ((BucketImageFragment) currentFragment).setAllSelected(isAllSelected);

        } else if (currentFragment instanceof BucketVideoFragment) {
            ((BucketVideoFragment) currentFragment).selectAll(isAllSelected);

        }
    }

    @Override
    public void onArchiveExtracted(File destFolderPath) {

    }

    @Override
    public void onFilesPasted(Set<File> pastedFiles) {

    }

    @Override
    public void onFilesMoved(Set<File> movedFiles) {
        System.out.println("<<<checking MediaActivity.onFileMoved() ");
        clearFragmentSelection();

        // Moved files are dropped from the current view the same way deleted ones are, since they
        // are no longer in the folder being shown.
        if (currentFragment instanceof ImageFragment) {
            ((ImageFragment) currentFragment).removeMovedFiles(movedFiles);
        } else if (currentFragment instanceof VideoFragment) {
            ((VideoFragment) currentFragment).removeDeletedFiles(movedFiles);
        } else if (currentFragment instanceof BucketImageFragment) {
            ((BucketImageFragment) currentFragment).removeDeletedFolders(movedFiles);

        } else if (currentFragment instanceof BucketVideoFragment) {
            ((BucketVideoFragment) currentFragment).deleteViewSet(movedFiles);

        }
        loadShownFiles();
    }

    @Override
    public void onActionModeEnded() {

        // Ending the selection mode clears the fragment's marks and zeroes selectedCount.
        clearFragmentSelection();
    }


}
