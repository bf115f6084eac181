/*
 * Shows two pager pages: page 0 lists the installed non-system apps, and page 1 lists the APK
 * backups found in backupPath. At startup, LoadData fills the app cache from the package manager
 * through fetchApps. It then scans the backup folder, marks installed apps that have a backup, and
 * creates both fragments over the shared lists. Later refreshes come from the reload menu item, a
 * finished backup or a swipe. These run LoadInstalled or LoadArchived, which refill the lists and
 * push them into the existing fragments. Menu actions share, select all or delete the current
 * page's selection, and fragment callbacks keep the select-all icon and tab counters in step.
 */
package com.application.filemanager.custom.appbackup;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.application.BaseActivity;
import com.application.utils.FileUtils;
import com.application.filemanager.R;

import engine.app.adshandler.AHandler;
import engine.app.openads.AppOpenAdsHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The fragments report back through the overridden loadTab, onSelectionChanged and
 * onBackupComplete. onClick handles both tab headers and the status share button.
 */
public class AppBackupActivity extends BaseActivity implements View.OnClickListener, onCheckChange, ReloadInterface, InstalledFrag.BackupComplete {
    /**
     * Queue of apps still to uninstall. deleteSelected fills it, and each uninstallPackage call
     * starts the head and then removes it.
     */
    List<AppInfo> _selectedApps;
    /**
     * Per-page "everything selected" flags that pick the select-all icon. onPrepareOptionsMenu
     * re-reads them from the fragments each time the menu is rebuilt.
     */
    boolean isInstalledAllChecked = false;
    boolean isArchivedAllChecked = false;
    /**
     * Set in onPause and cleared in onResume; no other code reads it.
     */
    boolean paused;
    AHandler adHandler;
    LinearLayout ad_bannerBig;
    ViewPager viewPager;
    TabsAdapter tabsAdapter;
    LinearLayout layoutArchivedTabs, layoutInstalledTabs;
    View underlineInstalledTabs, underlineArchivedTabs;
    TextView txtInstalledTabs, txtArchivedTabs;
    ProgressBar progressBar;
    LinearLayout header;
    List<Fragment> fragments;
    List<PackageInfo> packages;
    TextView statusText;
    /**
     * Static, so it is computed once when the class loads. scanArchivedApps looks only at the top
     * level of this folder, with no recursion into subfolders.
     */
    public static String backupPath = Environment.getExternalStorageDirectory().toString() + File.separator + FileUtils.appPackage;
    /**
     * Archived list. The same list object is given to ArchivedFrag and is later cleared and
     * refilled in place by LoadArchived.
     */
    List<AppInfo> list_apps;
    /**
     * Installed list. Unlike list_apps, it is reassigned from the cache on each load, which is why
     * LoadInstalled hands it to fragment 0 again through updateApps.
     */
    List<AppInfo> list_installedApps;
    ImageButton btn_shareStatus;
    /**
     * Package names that have a cached backup APK. scanArchivedApps appends to it, the loaders
     * clear it first, and the installed loaders use it to set each app's archived flag.
     */
    List<String> backupApps;
    /**
     * Stays null until the menu is first prepared. onPrepareOptionsMenu captures it again on every
     * rebuild.
     */
    MenuItem pickAll;
    /**
     * Set by onBackupComplete. It is consumed by the next scroll onto page 1 or cleared by any
     * finished LoadArchived.
     */
    boolean reloadpending;
    private PackageReceiver packageReceiver;
    /**
     * Resets the select-all icon when the broadcast reports that not everything is selected
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            boolean message = intent.getBooleanExtra("message", true);
            Log.d("receiver", "Got message: " + message);
            // A missing "message" extra reads as true, so only an explicit false resets the icon.
            // The per-page all-selected flags are not touched here.
            if (message == false) {
                pickAll.setIcon(R.drawable.select_all_icon);

            }
        }
    };

    /**
     * Page 0 refreshes the installed list, and any other position rescans the backup folder. Both
     * tasks push into fragments created by LoadData, so they rely on it having finished.
     */
    @Override
    public void loadTab(int position) {
        if (position == 0) {
            new LoadInstalled().execute();
        } else
            new LoadArchived().execute();
        // execute has already run onPreExecute at this point. For position 1 this prints 0 because
        // LoadArchived just cleared list_apps; for position 0 it prints the current archived
        // count.
        System.out.println("01105...111.." + list_apps.size());


    }


    /**
     * Shows the view_line_backup underline and hides the other one. The archived tab text becomes
     * bold and the installed tab text returns to the normal face.
     */
    private void showInstalledTab() {

        txtArchivedTabs.setTypeface(Typeface.DEFAULT_BOLD);
        underlineInstalledTabs.setVisibility(View.VISIBLE);
        underlineArchivedTabs.setVisibility(View.GONE);
        txtInstalledTabs.setTypeface(Typeface.DEFAULT);

    }

    /**
     * Mirror of showInstalledTab: shows the view_line_restore underline, makes the installed text
     * bold and the archived text normal.
     */
    private void showArchivedTab() {

        txtInstalledTabs.setTypeface(Typeface.DEFAULT_BOLD);
        underlineArchivedTabs.setVisibility(View.VISIBLE);
        underlineInstalledTabs.setVisibility(View.GONE);
        txtArchivedTabs.setTypeface(Typeface.DEFAULT);

    }


    /**
     * Runs on a worker thread from both loaders' doInBackground. Every installed package that
     * Utility.isSystemApp rejects is written to the cache, and a failure on one package is printed
     * without stopping the loop. The cache is then read back, and any cached app whose package is
     * no longer installed is marked not installed on the object and through updateApp.
     */
    private void fetchApps() {
        AppCacheDBHelper db = AppCacheDBHelper.getInstance(this);
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        // Keeps the full package list, system apps included, in the field.
        this.packages = packages;
        for (PackageInfo pack : packages) {

            if (!Utility.isSystemApp(pack)) {
                try {
                    System.out.println("<<<checking fetch apps");
                    db.insertApp(pack);

                } catch (Exception e) {
                    System.out.println("<<<checking AppBackupActivity.fetchApps() " + e);
                }
            }
        }

        // Both loaders read the cache again in onPostExecute and replace this list, so here it
        // only feeds the installed check below.
        list_installedApps = AppCacheDBHelper.getInstance(this).getApps(true);

        for (AppInfo app : list_installedApps) {
            if (!Utility.isAppInstalled(AppBackupActivity.this, app.getPackageName())) {
                app.setInstalled(false);
                AppCacheDBHelper.getInstance(AppBackupActivity.this).updateApp(app, false);
            }

        }
    }

    /**
     * Builds the archived list from the backup folder and appends each package found to
     * backupApps. Example: a.apk whose package has a cache row is listed; b.apk that parses but
     * has no cache row is silently skipped; notes.txt is skipped; an unparsable broken.apk
     * produces one toast. The result is [a], sorted by name.
     */
    private List<AppInfo> scanArchivedApps() {
        List<AppInfo> tempList = new ArrayList<AppInfo>();
        File appBackupDir = new File(backupPath);
        File apps[] = appBackupDir.listFiles();
        if (apps != null && apps.length > 0) {
            for (int i = 0; i < apps.length; i++) {
                File apk = apps[i];
                // endsWith is case-sensitive, so a file named "X.APK" is not scanned.
                if (apk != null && apk.isFile() && apk.getAbsolutePath().endsWith(".apk")) {
                    PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_PERMISSIONS);
                    if (packageInfo != null) {
                        AppInfo app = AppCacheDBHelper.getInstance(this).getApp(packageInfo.packageName);
                        if (app != null) {
                            app.setApkPath(apk.getAbsolutePath());
                            tempList.add(app);
                            backupApps.add(app.getPackageName());
                        }
                    } else {

                        // The toast is posted to the UI thread because this method also runs from
                        // LoadArchived.doInBackground on a worker thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                Utility.showToast(AppBackupActivity.this, getString(R.string.fm_error_apk_not_installed));
                            }
                        });


                    }

                }
            }
        }
        sortByName(tempList);
        return tempList;
    }

    @SuppressLint("ResourceAsColor")
    private void initViews() {
        viewPager = findViewById(R.id.postPager);
        layoutArchivedTabs = findViewById(R.id.archivedTab);
        layoutInstalledTabs = findViewById(R.id.installedTab);

        txtInstalledTabs = findViewById(R.id.txtInstalledtab);
        txtArchivedTabs = findViewById(R.id.txtArchivedtab);
        progressBar = findViewById(R.id.progress_bar);
        // Tints the progress drawable with thumbnail_bg; SRC_IN keeps the drawable's shape and
        // replaces its colour.
        progressBar.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.thumbnail_bg), PorterDuff.Mode.SRC_IN);


        statusText = findViewById(R.id.txtStatus);
        statusText.setText(getString(R.string.fm_status_backup));
        btn_shareStatus = findViewById(R.id.btnShareStatus);
        underlineInstalledTabs = findViewById(R.id.view_line_backup);
        underlineArchivedTabs = findViewById(R.id.view_line_restore);
        // Both tab headers and the share button route to onClick, which switches the page or
        // shares.
        layoutArchivedTabs.setOnClickListener(this);
        btn_shareStatus.setOnClickListener(this);
        layoutInstalledTabs.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires on every frame of a swipe. Each call rebuilds the menu through
                // onPrepareOptionsMenu, so the share item and select-all icon follow the page.
                invalidateOptionsMenu();
                // ViewPager reports the page at the left edge here. While moving between the two
                // pages it stays 0, and it becomes 1 only once page 1 fills the screen.
                if (position == 0) {

                    showArchivedTab();
                } else if (position == 1) {

                    showInstalledTab();
                    // One LoadArchived per pending reload: the scroll callback fires on every
                    // frame of the swipe. This brings in backups made since the last scan.
                    if (reloadpending) {
                        reloadpending = false;
                        new LoadArchived().execute();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onPageChanged() {
        invalidateOptionsMenu();
    }

    /**
     * Needs the support action bar from the activity theme, since getSupportActionBar is
     * dereferenced directly.
     */
    private void setActionBarTitle(String title) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(title);
    }

    /**
     * Changes only the icon, not the tint set in onPrepareOptionsMenu. It does nothing while the
     * menu has not been prepared.
     */
    private void updateSelectAllIcon() {
        if (pickAll != null) {


            if (viewPager.getCurrentItem() == 0) {
                if (isInstalledAllChecked)
                    pickAll.setIcon(R.drawable.select_all_icon_highlighted);
                else {
                    pickAll.setIcon(R.drawable.select_all_icon);
                }
            } else if (viewPager.getCurrentItem() == 1) {
                if (isArchivedAllChecked)
                    pickAll.setIcon(R.drawable.select_all_icon_highlighted);
                else {
                    pickAll.setIcon(R.drawable.select_all_icon);
                }
            }
        }


    }

    /**
     * Collects the APK paths of the current page's selected apps. The MIME type comes from the
     * first path's extension only and is used for all files. If the lookup gives null, shareFiles
     * falls back to the APK type.
     */
    private void shareSelected() {
        int selectedTab = viewPager.getCurrentItem();
        if (selectedTab == 0) {
            List<AppInfo> apps = ((InstalledFrag) fragments.get(0)).getSelectedApps();
            if (apps.size() > 0) {
                List<String> files = new ArrayList<String>();
                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(apps.get(0).getApkPath()));
                for (AppInfo app : apps) {
                    files.add(app.getApkPath());
                }
                shareFiles(files, mimetype);


            } else
                Utility.showToast(this, getString(R.string.err_no_app_selected));

        } else if (selectedTab == 1) {

            List<AppInfo> apps = ((ArchivedFrag) fragments.get(1)).getSelectedApps();
            if (apps.size() > 0) {
                List<String> files = new ArrayList<String>();
                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(apps.get(0).getApkPath()));
                for (AppInfo app : apps) {
                    files.add(app.getApkPath());
                }
                shareFiles(files, mimetype);


            } else
                Utility.showToast(this, getString(R.string.err_no_app_selected));
        }
    }

    /**
     * Uses String.compareTo, which is case-sensitive. For example, "Zoom" sorts before "apple"
     * because uppercase letters have lower code points.
     */
    private void sortByName(List<AppInfo> apps) {

        if (apps.size() > 0) {

            Collections.sort(apps, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo lhs, AppInfo rhs) {
                    return lhs.getAppName().compareTo(rhs.getAppName());
                }
            });
        }
    }

    /**
     * The package broadcasts carry a "package:" data URI, so without addDataScheme this filter
     * would match none of them. It is unregistered in onDestroy.
     */
    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        filter.addDataScheme("package");
        packageReceiver = new PackageReceiver();
        registerReceiver(packageReceiver, filter);
    }


    /**
     * Sends every path in one ACTION_SEND_MULTIPLE chooser. Clears
     * AppOpenAdsHandler.canShowAppOpenAd before leaving for the chooser.
     */
    @SuppressLint("NewApi")
    private void shareFiles(List<String> files, String mimetype) {

        AppOpenAdsHandler.canShowAppOpenAd = false;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // Placeholder type; it is always replaced a few lines below by the given MIME type or the
        // APK type.
        shareIntent.setType("application");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Files to Share");
        if (mimetype != null)
            shareIntent.setType(mimetype);
        else
            shareIntent.setType("application/vnd.android.package-archive");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (String file : files) {
                File newFile = new File(file);
                Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", newFile);
                uris.add(contentUri);

            }
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        } else {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (String file : files) {
                File newFile = new File(file);
                // Before N, plain file URIs are used, so each file is made readable by all so the
                // receiving app can open the path.
                newFile.setReadable(true, false);
                Uri contentUri = Uri.fromFile(newFile);
                uris.add(contentUri);
            }


            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }

        // onActivityResult only acts on request code 0, so the chooser's result with code 101
        // causes nothing here.
        startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.fm_share_chooser_text)), 101);

    }

    /**
     * Compares the fragment's count with the page list's size. Example: on tab 0 with 4 installed
     * apps, 4 selected sets the flag, highlights the icon and shows "(4/4)"; 3 selected clears the
     * flag and shows "(3/4)".
     */
    @Override
    public void onSelectionChanged(int tab, int selected) {
        if (tab == 0) {
            if (selected == list_installedApps.size()) {
                isInstalledAllChecked = true;
                pickAll.setIcon(R.drawable.select_all_icon_highlighted);
            } else {
                isInstalledAllChecked = false;
                pickAll.setIcon(R.drawable.select_all_icon);
            }
            System.out.println("AppBackupActivity.oncheckchange " + selected + " " + list_installedApps.size());
            txtInstalledTabs.setText(getString(R.string.fm_tab_installed_selected) + "(" + selected + "/" + list_installedApps.size() + ")");
        } else if (tab == 1) {
            if (selected == list_apps.size()) {
                isArchivedAllChecked = true;
                pickAll.setIcon(R.drawable.select_all_icon_highlighted);
            } else {
                isArchivedAllChecked = false;
                pickAll.setIcon(R.drawable.select_all_icon);
            }

            txtArchivedTabs.setText(getString(R.string.fm_tab_archived_selected) + "(" + selected + "/" + list_apps.size() + ")");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drives the uninstall chain. Example: with A, B and C selected, deleteSelected starts A
        // and leaves [B, C]. Each return here starts the next app. Once the queue is empty, the
        // selection is reset and page 0 reloads.
        if (requestCode == 0) {

            if (_selectedApps.size() > 0) {
                uninstallPackage(_selectedApps.get(0).getPackageName());
            } else {
                System.out.println("2121 onactvrest");
                ((InstalledFrag) fragments.get(0)).resetSelection();

                loadTab(0);
            }
        }


    }


    /**
     * Back first clears an existing selection on the current page; only a press with nothing
     * selected leaves the activity.
     */
    @Override
    public void onBackPressed() {
        // Until LoadData has added both fragments, back presses are consumed with no effect.
        if (fragments != null && fragments.size() == 2) {
            if (viewPager.getCurrentItem() == 0) {
                InstalledAdapter mAdapter = ((InstalledFrag) fragments.get(0)).adapter;
                Log.d("Jordan Test", "Test onBackPressed installedAdapter.selected_counter: " + mAdapter.selectedCount);
                int selectedCount = mAdapter.selectedCount;
                if (selectedCount > 0) {
                    // The count is zeroed directly and then selectAll(false) clears the items. The
                    // fragment's button and the activity's flag and icon are reset to match.
                    mAdapter.selectedCount = 0;
                    mAdapter.selectAll(false);
                    ((InstalledFrag) fragments.get(0)).selectAllButton.setSelected(false);
                    isInstalledAllChecked = false;
                    pickAll.setIcon(R.drawable.select_all_icon);

                } else if (selectedCount == 0) {
                    super.onBackPressed();
                }
            } else {
                ArchivedAdapter mAdapter = ((ArchivedFrag) fragments.get(1)).adapter;
                int selectedCount = mAdapter.selectedCount;
                if (selectedCount > 0) {
                    mAdapter.selectAll(false);
                    isArchivedAllChecked = false;
                    pickAll.setIcon(R.drawable.select_all_icon);

                } else if (selectedCount == 0 || !isArchivedAllChecked) {
                    super.onBackPressed();
                }

            }
        }
    }

    /**
     * Opens the system uninstaller for one package.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void uninstallPackage(String packageName) {
        try {
            Uri packageUri = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
            // EXTRA_RETURN_RESULT makes the uninstaller report back, which produces the
            // request-code-0 callback that continues the chain.
            uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            if (viewPager.getCurrentItem() == 0)
                startActivityForResult(uninstallIntent, 0);
            // The head is removed whether or not the uninstaller was started, so the queue always
            // shrinks by one per call.
            _selectedApps.remove(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page 0 uninstalls one app at a time through the chain, while page 1 hands deletion to
     * ArchivedFrag. Before LoadData finishes, fragments is empty and get throws; the catch turns
     * that into the wait toast.
     */
    private void deleteSelected(int tab) {
        try {
            if (tab == 0) {
                _selectedApps = ((InstalledFrag) fragments.get(0)).getSelectedApps();
            } else
                _selectedApps = ((ArchivedFrag) fragments.get(1)).getSelectedApps();

            System.out.println("AppBackupActivity.delete..." + _selectedApps.size());
            if (_selectedApps.size() > 0) {
                if (tab == 0)
                    uninstallPackage(_selectedApps.get(0).getPackageName());
                else
                    ((ArchivedFrag) fragments.get(1)).deleteSelected();
            } else
                Utility.showToast(this, getString(R.string.err_no_app_selected));
        } catch (Exception e) {
            Utility.showToast(this, "Please Wait for load!");
        }
    }




    /**
     * The banner container is made visible and filled only when FileUtils.shouldShowAds allows it;
     * otherwise it is left as the layout declares.
     */
    private void initAds() {

        adHandler = AHandler.getInstance();
        ad_bannerBig = findViewById(R.id.WAbanner_ad_container);
        if (FileUtils.shouldShowAds(this)) {
            ad_bannerBig.setVisibility(View.VISIBLE);

            loadBannerAd(ad_bannerBig);

        }
    }

    /**
     * Both receivers registered here are paired with the unregister calls in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.nav_apps_backup));
        setContentView(R.layout.activity_backup_restore_apps);

        fragments = new ArrayList<>();
        header = findViewById(R.id.header);
        initViews();
        backupApps = new ArrayList<String>();
        packages = new ArrayList<>();
        list_apps = new ArrayList<AppInfo>();
        list_installedApps = new ArrayList<AppInfo>();
        paused = false;
        // AsyncTask.execute runs onPreExecute right away on this thread, and that step clears
        // these lists. So initViews and the list setup above must come before
        // this call.
        new LoadData().execute();
        initAds();
        // Listens on the local "custom-event-name" channel that mMessageReceiver handles.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("custom-event-name"));
        registerPackageReceiver();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // The null check covers the case where registerPackageReceiver, the last step of onCreate,
        // never ran.
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_backup_restore_activity, menu);
        return true;
    }

    /**
     * Home goes through onBackPressed, so the Up arrow also clears a selection before it leaves.
     * Every branch returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int position = 0;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.reload:
                loadTab(viewPager.getCurrentItem());
                break;
            case R.id.share:
                shareSelected();
                break;
            case R.id.pickall:
                // Before LoadData has created the fragments, fragments.get throws and the catch
                // shows the wait toast instead.
                try {
                    if (viewPager.getCurrentItem() == 0)
                        isInstalledAllChecked = ((InstalledFrag) fragments.get(0)).toggleSelectAll();
                    else if (viewPager.getCurrentItem() == 1)
                        isArchivedAllChecked = ((ArchivedFrag) fragments.get(1)).toggleSelectAll();
                    updateSelectAllIcon();
                } catch (Exception e) {
                    Utility.showToast(this, "Please Wait load!");
                }
                break;

            case R.id.delete:
                // Maps the current page to 0 or 1; any page other than 0 is treated as the
                // archived page.
                if (viewPager.getCurrentItem() == 0) {
                    position = 0;
                } else {
                    position = 1;
                }
                System.out.println("AppBackupActivity.onOptionsItemSelected.." + position + "  " + viewPager.getCurrentItem() + " 0");
                deleteSelected(position);
                break;


        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("AppBackupActivity.onPause..." + paused);
        paused = true;

    }

    /**
     * Rebuilt after every invalidateOptionsMenu call, including each scroll frame. It stores
     * pickAll, shows share only on page 1, and re-reads the page's all-selected state from its
     * fragment to choose the icon.
     */
    @SuppressLint("ResourceAsColor")
    @RequiresApi
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.reload).setVisible(true);
        pickAll = menu.findItem(R.id.pickall);
        MenuItem shareall = menu.findItem(R.id.share);
        shareall.setVisible(viewPager.getCurrentItem() == 1);

        if (viewPager.getCurrentItem() == 0) {
            menu.findItem(R.id.delete).setVisible(true);
            if (fragments.size() > 0)
                isInstalledAllChecked = ((InstalledFrag) fragments.get(0)).isAllSelected();
            if (isInstalledAllChecked) {
                pickAll.setIcon(R.drawable.select_all_icon_highlighted);
                pickAll.setIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            } else {
                pickAll.setIcon(R.drawable.select_all_icon);
                pickAll.setIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            }

        } else if (viewPager.getCurrentItem() == 1) {
            menu.findItem(R.id.delete).setVisible(true);
            if (fragments.size() > 0)
                isArchivedAllChecked = ((ArchivedFrag) fragments.get(1)).isAllSelected();

            if (isArchivedAllChecked) {
                pickAll.setIcon(R.drawable.select_all_icon_highlighted);
                pickAll.setIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            } else {
                pickAll.setIcon(R.drawable.select_all_icon);
                pickAll.setIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            }

        }

        //changing the color of the icon;
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // mutate gives this menu its own drawable state, so the colorPrimary filter does
                // not change other users of the same icon resource.
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            }

        }
        return true;
    }

    /**
     * Only clears paused after a pause; no reload happens on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("AppBackupActivity.onPause...1111" + paused);
        if (paused) {
            System.out.println("2121 reload callrd " + viewPager.getCurrentItem());



            paused = false;
        }


    }


    /**
     * Called when InstalledFrag finishes a backup. Marks the archive for a rescan on the next
     * swipe to page 1, ends the fragment's in-progress state and rebuilds the menu.
     */
    @Override
    public void onBackupComplete() {
        reloadpending = true;

        ((InstalledFrag) fragments.get(0)).setBackupInProgress(false);

        invalidateOptionsMenu();


    }


    @Override
    public void onClick(View view) {

        if (view == layoutInstalledTabs) {
            viewPager.setCurrentItem(0);

        } else if (view == layoutArchivedTabs) {
            viewPager.setCurrentItem(1);

        } else if (view == btn_shareStatus) shareSelected();

    }

    /**
     * Rescans the backup folder off the UI thread and pushes the result into the existing
     * ArchivedFrag.
     */
    private class LoadArchived extends AsyncTask<Void, Void, List<AppInfo>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            // Cleared on the UI thread before the scan, because the scan appends to backupApps
            // rather than replacing it.
            list_apps.clear();
            backupApps.clear();
        }

        @Override
        protected List<AppInfo> doInBackground(Void... voids) {
            return scanArchivedApps();
        }

        @Override
        protected void onPostExecute(List<AppInfo> appInfos) {
            super.onPostExecute(appInfos);
            list_apps.clear();
            list_apps.addAll(appInfos);
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);

            // The counter restarts at 0 of the new total, while the fragment receives the
            // refreshed list just below.
            txtArchivedTabs.setText(getString(R.string.fm_tab_archived) + "(" + "0/" + list_apps.size() + ")");
            ((ArchivedFrag) fragments.get(1)).updateApps(list_apps);
            // Also clears a reload that was pending, so the next swipe to page 1 does not rescan
            // again.
            reloadpending = false;


        }
    }

    /**
     * Startup load: fetchApps caches packages on a worker thread, and the rest runs on the UI
     * thread and creates both fragments.
     */
    private class LoadData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            list_installedApps.clear();
            list_apps.clear();
            backupApps.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            fetchApps();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The scan runs after fetchApps has filled the cache (an APK whose package has no cache
            // row is skipped). It fills backupApps so the loop below can flag archived apps.
            list_apps.addAll(scanArchivedApps());
            // Reads the cache again on the UI thread, replacing the list that fetchApps built.
            list_installedApps = AppCacheDBHelper.getInstance(AppBackupActivity.this).getApps(true);
            for (AppInfo app : list_installedApps) {
                app.setArchived(backupApps.contains(app.getPackageName()));
            }
            sortByName(list_installedApps);
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);

            txtInstalledTabs.setText(getString(R.string.fm_tab_installed) + "(" + "0/" + list_installedApps.size() + ")");
            txtArchivedTabs.setText(getString(R.string.fm_tab_archived) + "(" + "0/" + list_apps.size() + ")");
            // Fragments are created only here, over the current lists; the adapter below is set
            // once.
            fragments.add(new InstalledFrag(list_installedApps));
            fragments.add(new ArchivedFrag(list_apps));
            tabsAdapter = new TabsAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(tabsAdapter);

        }
    }

    /**
     * Refreshes only the installed page; the backup folder is not rescanned.
     */
    private class LoadInstalled extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            list_installedApps.clear();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            fetchApps();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            list_installedApps = AppCacheDBHelper.getInstance(AppBackupActivity.this).getApps(true);
            for (AppInfo app : list_installedApps) {
                // Uses backupApps from the last scan. Backups made since then are flagged only
                // after a later LoadArchived or a restart.
                app.setArchived(backupApps.contains(app.getPackageName()));
            }
            sortByName(list_installedApps);
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);

            txtInstalledTabs.setText(getString(R.string.fm_tab_installed) + "(" + "0/" + list_installedApps.size() + ")");


            ((InstalledFrag) fragments.get(0)).updateApps(list_installedApps);

        }
    }

}
