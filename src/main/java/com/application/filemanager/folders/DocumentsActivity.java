/*
 * Shows document entries from the shared Data singleton on two pager pages: DocTextFragment(true)
 * and DocTextFragment(false), or two NoDataFragment pages when the "no_data" extra is true. Tab
 * clicks move the pager, and page scrolling restyles the tab headers. Callbacks for rename,
 * delete, paste, move and select-all change the shared lists, then call loadAllMediaFiles and ask
 * both pages to refresh. Most methods cast pages 0 and 1 to DocTextFragment, so they need the
 * noData false setup from onCreate.
 */
package com.application.filemanager.folders;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.MediaData;
import com.application.utils.FileUtils;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DocumentsActivity extends AppActionBar
        implements View.OnClickListener
{
    public LinearLayout firstTab, secondTab;
    public TextView firstTabTitle, secondTabTitle;
    public View secondIndicator;
    public View firstIndicator;
    public TabsAdapter tabsAdapter;
    public ViewPager viewPager;
    public ImageButton deleteButton;
    /**
     * Read once in onCreate. When true, the pages are NoDataFragment and deleteButton is never
     * looked up, so the DocTextFragment calls below need it to be false.
     */
    public boolean noData;
    /**
     * The same list instance is handed to TabsAdapter, whose instantiateItem writes restored
     * fragments back into it, so the casts here reach the pages actually on screen.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public AHandler adHandler;
    public LinearLayout adContainer;


    /**
     * Bolds the second title and shows only its indicator; selectFirstTab does the mirror image.
     * Both run from onPageScrolled rather than from the tab clicks.
     */
    public final void selectSecondTab()
    {
        secondTabTitle.setTypeface(Typeface.DEFAULT_BOLD);
        secondIndicator.setVisibility(View.VISIBLE);
        firstIndicator.setVisibility(View.GONE);
        firstTabTitle.setTypeface(Typeface.DEFAULT);
    }

    public final void selectFirstTab()
    {
        firstTabTitle.setTypeface(Typeface.DEFAULT_BOLD);
        firstIndicator.setVisibility(View.VISIBLE);
        secondIndicator.setVisibility(View.GONE);
        secondTabTitle.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Both pages switch together, so one selection can span the two tabs.
     */
    public void enterSelectionMode()
    {
        ((DocTextFragment) fragments.get(0)).enterSelectionMode();
        ((DocTextFragment) fragments.get(1)).enterSelectionMode();
    }

    /**
     * Runs from onFilesDeleted before the lists are pruned, so neither page keeps a selection on
     * entries about to vanish.
     */
    public final void showDeleteButton()
    {
        deleteButton.setVisibility(View.VISIBLE);
        ((DocTextFragment) fragments.get(0)).clearSelection();
        ((DocTextFragment) fragments.get(1)).clearSelection();
    }

    public final void initAds()
    {
        // The handler is stored even without network, so showAd can still use it later if a
        // connection appears.
        adHandler = AHandler.getInstance();
        adContainer = findViewById(R.id.adContainer);
        if(FileUtils.isNetworkAvailable(DocumentsActivity.this))
        {
            adContainer.setVisibility(View.VISIBLE);
            loadBannerAd(adContainer);
        }
    }

    /**
     * Both tabs' lists are pruned here; both pages are refreshed afterwards. Each file removes at
     * most its first matching entry of each list, and paths match only if their abstract paths are
     * equal, so differently written paths to the same file do not match.
     */
    public final void removeDeletedFiles(Set<File> selectedFiles)
    {
        System.out.println("<<<checking BucketImageFragment.deleteView()0 "+selectedFiles.size());
        for (File file : selectedFiles)
        {
            System.out.println("<<<checking BucketImageFragment.deleteView()1 "+file.getAbsolutePath());
            for (MediaData itemData : Data.getInstance().getMediaList())
            {
                System.out.println("<<<checking BucketImageFragment.deleteView() "+file+" "+new File(itemData.getPath()));
                System.out.println("<<<checking BucketImageFragment.deleteView() "+new File(itemData.getPath()).getAbsolutePath());
                if (file.equals(new File(itemData.getPath())))
                {
                    System.out.println("<<<checking BucketImageFragment.deleteView() "+itemData);
                    // The break right after remove leaves the for-each loop before its iterator is
                    // advanced over the changed list; for standard lists that step would throw
                    // ConcurrentModificationException.
                    Data.getInstance().getMediaList().remove(itemData);
                    break;
                }
            }
            // a text file is listed in the second tab too
            for (MediaData itemData : Data.getInstance().getFilteredList())
            {
                if (file.equals(new File(itemData.getPath())))
                {
                    Data.getInstance().getFilteredList().remove(itemData);
                    break;
                }
            }
            System.out.println("<<<checking BucketImageFragment.deleteView()2 ");
        }
        // Each update path here calls loadAllMediaFiles before refreshData on both pages.
        loadAllMediaFiles();
        ((DocTextFragment) fragments.get(0)).refreshData();
        ((DocTextFragment) fragments.get(1)).refreshData();
    }

    public final void showAd()
    {
        if(FileUtils.isNetworkAvailable(DocumentsActivity.this))
        {
            // The null check covers calls made before initAds has run in onCreate.
            if(adHandler!=null)
                adHandler.showFullAds(this,false);
        }
    }
    @Override
    public void onClick(View view)
    {
        // Tab clicks only change the page; bolding and indicators follow from onPageScrolled.
        if (view == this.firstTab)
        {
            viewPager.setCurrentItem(0);
        }
        else if (view == this.secondTab)
        {
            viewPager.setCurrentItem(1);
        }
        else if (view == this.deleteButton && actionMode != null)
        {
            // deletes the selection as the delete item of the action mode does
            onActionItemClicked(actionMode, actionMode.getMenu().findItem(R.id.action_delete));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The "page_type" extra is passed straight to setupToolbar.
        setupToolbar(getIntent().getStringExtra("page_type"));
        setContentView(R.layout.activity_documents);

        noData = getIntent().getBooleanExtra("no_data", false);

        viewPager = findViewById(R.id.myViewPager);
        secondTab = findViewById(R.id.second_tab);
        firstTab = findViewById(R.id.first_tab);
        firstTabTitle = findViewById(R.id.first_tab_title);
        secondTabTitle = findViewById(R.id.second_tab_title);
        secondIndicator = findViewById(R.id.second_tab_indicator);
        firstIndicator = findViewById(R.id.first_tab_indicator);
        secondTab.setOnClickListener(this);
        firstTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position,
                                       float positionOffset,
                                       int positionOffsetPixels) {
                // During a drag the pager reports the left page of the pair being shown. For
                // example, halfway from page 0 to page 1 the call gets position 0 with offset 0.5,
                // so the first tab stays bold until page 1 settles.
                if (position == 0) {
                    selectFirstTab();
                } else if (position == 1) {
                    selectSecondTab();
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Each state change (dragging, settling, idle) calls showAd, so one swipe can ask
                // for an ad up to three times; AHandler decides whether one appears.
                showAd();
            }
        });

        // The delete button is found and wired only when there is data, matching the
        // DocTextFragment pages.
        if (!noData)
        {
            deleteButton = findViewById(R.id.delete_btn);
            deleteButton.setOnClickListener(this);
            fragments.add(new DocTextFragment(true));
            fragments.add(new DocTextFragment(false));
            loadAllMediaFiles();
        }
        else
        {
            fragments.add(new NoDataFragment());
            fragments.add(new NoDataFragment());
        }
        // The adapter takes the same list, not a copy.
        tabsAdapter = new TabsAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(tabsAdapter);
        initAds();
        showAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.pager_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_flip:
                // The icon is picked from the flag before it is toggled. With flipped false, the
                // icon becomes ic_grid and flipped becomes true; a second tap sets ic_list and
                // false.
                showAd();
                if (FileUtils.flipped)
                {
                    item.setIcon(R.drawable.ic_list);
                }
                else
                {
                    item.setIcon(R.drawable.ic_grid);
                }
                // call the function to flip the view; the empty pages of noData have none
                if (!noData)
                {
                    ((DocTextFragment) tabsAdapter.fragments.get(0)).flipView();
                    ((DocTextFragment) tabsAdapter.fragments.get(1)).flipView();
                }
                // FileUtils.flipped is a static field, so the layout choice outlives this
                // activity.
                FileUtils.flipped = !FileUtils.flipped;
                break;
        }
        // The base class still sees every item, including home after finish.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // ic_list is set only while flipped is false, matching the icon the flip branch leaves in
        // that state.
        if (!FileUtils.flipped) {
            menu.findItem(R.id.menu_flip).setIcon(R.drawable.ic_list);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onFileRenamed(int position, String newName)
    {
        // position indexes allFiles; the file's entry in either tab takes the new name
        File renamed = allFiles.get(position);
        // Every matching entry in both lists is updated, with no break, because setting fields
        // does not change either list's structure. For example, renaming /sd/a.txt to b.txt sets
        // the path to /sd/b.txt and the name to b.txt.
        for (List<MediaData> list : Arrays.asList(Data.getInstance().getMediaList(), Data.getInstance().getFilteredList()))
        {
            for (MediaData itemData : list)
            {
                if (renamed.equals(new File(itemData.getPath())))
                {
                    itemData.setPath(new File(renamed.getParentFile(), newName).getPath());
                    itemData.setName(newName);
                }
            }
        }
        loadAllMediaFiles();
        ((DocTextFragment) fragments.get(0)).refreshData();
        ((DocTextFragment) fragments.get(1)).refreshData();
    }

    @Override
    public void onFilesPasted(Set<File> pastingFiles)
    {
        // A paste or move can add entries anywhere, so both lists are fetched again rather than
        // patched.
        refetchDocuments();
    }

    /**
     * Scans documents and text files again, as Home does, after a paste or a move changed them;
     * the two tabs then show the new lists.
     */
    public final void refetchDocuments()
    {
        // The code argument of onProgress is ignored; each callback replaces both shared lists
        // outright before the pages refresh.
        new FetchData(this, new FetchData.IProgressUpdate() {
            @Override
            public void onProgress(int code, List<MediaData> documents, String count, List<MediaData> textFiles) {
                Data.getInstance().setMediaList(documents);
                Data.getInstance().setFilteredList(textFiles);
                loadAllMediaFiles();
                ((DocTextFragment) fragments.get(0)).refreshData();
                ((DocTextFragment) fragments.get(1)).refreshData();
            }
        }).execute(7);
    }

    @Override
    public void onArchiveExtracted(File zipPath)
    {

    }

    @Override
    public void onFilesMoved(Set<File> movedFiles)
    {
        refetchDocuments();
    }

    /**
     * Ending the action mode takes both pages out of selection mode together.
     */
    @Override
    public void onActionModeEnded()
    {
        ((DocTextFragment) fragments.get(0)).exitSelectionMode();
        ((DocTextFragment) fragments.get(1)).exitSelectionMode();
    }

    @Override
    public void onSelectAllToggled(boolean selectAll)
    {
        // Flags are set on the shared entries themselves, so notifyAdapters only has to redraw the
        // pages, not reload them.
        for (MediaData itemData : Data.getInstance().getMediaList())
        {
            itemData.setSelected(selectAll);
        }
        for (MediaData itemData : Data.getInstance().getFilteredList())
        {
            itemData.setSelected(selectAll);
        }

        ((DocTextFragment) fragments.get(0)).notifyAdapters();
        ((DocTextFragment) fragments.get(1)).notifyAdapters();
    }

    // function called after files are successfully deleted
    @Override
    public void onFilesDeleted(HashSet<File> selectedFiles)
    {
        // The selection is cleared first, and then the deleted files are pruned from both lists.
        showDeleteButton();
        removeDeletedFiles(selectedFiles);
    }


    // class for containing Pages on the screen
    public class TabsAdapter extends FragmentStatePagerAdapter
    {
        /**
         * This is the activity's own list, so replacements made in instantiateItem are visible to
         * the activity.
         */
        public List<Fragment> fragments;

        public TabsAdapter(FragmentManager fragmentManager,
                            List<Fragment> fragments)
        {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position)
        {
            // The pager calls this only for a position that has no restored fragment.
            return fragments.get(position);
        }

        // After a recreation the pager shows the pages the framework restored, so the list takes
        // them in place of the ones built in onCreate.
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        // number of pages
        @Override
        public int getCount()
        {
            // The count is always 2 here, since onCreate adds exactly two pages on either path.
            return fragments.size();
        }

    }




}
