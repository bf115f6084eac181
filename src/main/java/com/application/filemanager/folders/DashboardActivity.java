/*
 * Runs the app's main screen: a four-page ViewPager with tabs, plus ads, in-app updates and a
 * phone-permission flow. onCreate builds the pager and then acts on the launch intent. An
 * ACTION_VIEW URI opens ZoomCollageActivity, and a click_value extra jumps to a page or an
 * activity. Pages are looked up by index in pagerAdapter.fragments, so onPageSelected,
 * onBackPressed, the tab icons and the click_value routing all rely on the order fixed in
 * setupViewPager. initViews must run before ads, menu actions or interstitials use adsHandler,
 * promptHandler and utils, and the flipped flag read in onCreate is written back in onPause.
 */
package com.application.filemanager.folders;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.filemanager.FileManagerApplication;
import com.app.filemanager.NavigationDrawerCallbacks;
import com.application.BaseActivity;
import com.application.filemanager.AppPreferences;
import com.application.filemanager.NavigationFragment;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.ZoomCollageActivity;
import com.application.filemanager.custom.appbackup.AppBackupActivity;
import com.application.filemanager.custom.mediachooser.MediaModel;
import com.application.utils.FileUtils;
import com.application.whatsCleanner.AppPreference;
import com.calldorado.Calldorado;
import com.google.android.material.tabs.TabLayout;

import engine.app.adshandler.AHandler;
import engine.app.adshandler.PromptHander;
import engine.app.inapp.InAppUpdateManager;
import engine.app.listener.InAppUpdateListener;
import engine.app.openads.AppOpenAdsHandler;
import engine.app.server.v2.DataHubPreference;
import engine.app.serviceprovider.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DashboardActivity extends BaseActivity implements NavigationDrawerCallbacks, InAppUpdateListener, ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance shares it; onCreate sets it from the storage location held by the
     * system-backup AppPreference.
     */
    public static File backupDir;
    public ViewPager viewPager;
    public AppPreference appPreference;
    public TabLayout tabLayout;
    /**
     * Icons are in page order: index i goes on tab i in setupTabIcons.
     */
    public int[] tabIcons = {
            R.drawable.selector_home,
            R.drawable.selector_whatsapp,
            R.drawable.selector_landing,
            R.drawable.selector_storage
    };
    /**
     * Created in setupViewPager; its fragment list is the page-index lookup used by onPageSelected
     * and onBackPressed.
     */
    public ViewPagerAdapter pagerAdapter;
    /**
     * Created in onCreate and used by onResume and by the result of request 530, so both depend on
     * onCreate having run.
     */
    public InAppUpdateManager inAppUpdateManager;


    public PromptHander promptHandler;
    public Utils utils;
    /**
     * Null until initViews runs; showInterstitialAd checks for that, while onOptionsItemSelected
     * does not.
     */
    public AHandler adsHandler;
    public LinearLayout layout;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Fires for swipes, tab taps and setCurrentItem calls made after the listener is registered,
     * and each selection tries an interstitial ad. Selecting page 3 first asks that page to
     * refresh.
     */
    @Override
    public void onPageSelected(int position) {
        Log.d("Alex Test", "Test onPageSelected " + position);
        if (position == 3) {
            ((FolderFragmentdx) pagerAdapter.fragments.get(3)).refresh();
        }
        showInterstitialAd();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Acts only while the stored counter is 2 or below, so a counter starting at 0 allows three
     * launches: 0 becomes 1, 1 becomes 2, 2 becomes 3, and then the check fails. The counter goes
     * up whether the permission is already held, in which case the overlay starts at once, or has
     * to be requested with code 171, whose answer arrives in onRequestPermissionsResult.
     */
    public final void offerCallerIdOverlay() {
        DataHubPreference dataHubPreference = new DataHubPreference(this);
        int cdoCount = dataHubPreference.getCdoCount();
        System.out.println("cdoCount11 " + cdoCount);
        if (cdoCount <= 2) {
            System.out.println("cdoCount12 " + cdoCount);
            if (FileUtils.hasPhoneStatePermission(this)) {
                System.out.println("cdoCount13 " + cdoCount);
                cdoCount += 1;
                dataHubPreference.setCdoCount(cdoCount);
                startCallerIdOverlay();
                System.out.println("cdoCount14 " + cdoCount);
            } else {
                System.out.println("cdoCount15 " + cdoCount);
                cdoCount += 1;
                dataHubPreference.setCdoCount(cdoCount);
                FileUtils.requestPhonePermissions(this, 171);
                System.out.println("cdoCount16 " + cdoCount);
            }
            System.out.println("cdoCount17 " + cdoCount);
        }
    }

    /**
     * Creates the helpers used by the menu and ad calls; the banner is loaded only when the layout
     * has an ad_view_container view.
     */
    public final void initViews() {
        promptHandler = new PromptHander();
        utils = new Utils();
        adsHandler = AHandler.getInstance();

        layout = findViewById(R.id.ad_view_container);

        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            loadBannerAd(layout);
        }

    }

    /**
     * Returns uri.getPath() when the resolver gives no cursor, and null when the cursor has no
     * rows or no data column. The cursor is closed on both cursor paths.
     */
    public final String getPathFromUri(Uri uri) {
        String filePath;
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            filePath = uri.getPath();
        } else {
            // Checking the column index first keeps getString from being called with -1 when the
            // resolver returns no data column.
            if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            } else {
                filePath = null;
            }
            cursor.close();
        }
        return filePath;
    }

    /**
     * Uses the absolute gap, so a stored time more than a day in the future also counts. One day
     * is 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in an int. Example: a time stored 25
     * hours ago gives 90,000,000 > 86,400,000, so the result is true.
     */
    public final boolean isDifferenceGreaterThanOneDay(Long lastTimeStored) {

        // Calculate the absolute difference between the two timestamps
        long difference = Math.abs(System.currentTimeMillis() - lastTimeStored);

        // Define one day in milliseconds
        Integer oneDayInMillis = 24 * 60 * 60 * 1000;
        Log.d("TAG", "check ETC1: isDifferenceGreaterThanOneDay: $oneDayInMillis");
        // Return true if the difference is greater than one day
        return difference > oneDayInMillis;
    }

    @Override
    public void showAppOpenAd() {
        AHandler.getInstance().showAppOpenAd(this);
    }

    /**
     * Needs the four tabs that setupWithViewPager creates from the adapter's four pages, so it
     * must be called after that.
     */
    public final void setupTabIcons() {


        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
    }

    /**
     * Request 530 is handled with the in-app update manager. Any result other than RESULT_OK tells
     * the manager the update was cancelled and then shows the app-open ad.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("DashboardActivity.onActivityResult");
        switch (requestCode) {
            case 530: {
                if (resultCode == RESULT_OK) {
                    System.out.println("InAppUpdateManager DashboardActivityV2.onActivityResult RESULT_OK " + resultCode);
                } else {
                    inAppUpdateManager.onUpdateCancelled();
                    showAppOpenAd();
                    System.out.println("InAppUpdateManager DashboardActivityV2.onActivityResult RESULT_CANCELED " + resultCode);
                }
            }
        }
    }

    /**
     * On the WhatsApp cleaner page in selection mode, back only clears the selection. Every other
     * case shows the exit prompt instead of closing the activity directly.
     */
    @Override
    public void onBackPressed() {
        int currentItem = viewPager.getCurrentItem();
        Fragment fragment = pagerAdapter.fragments.get(currentItem);

        if (fragment instanceof WhatsAppCleanerFragment) {
            WhatsAppCleanerFragment whatsFragment = (WhatsAppCleanerFragment) fragment;

            if (whatsFragment.selectionMode) {
                whatsFragment.resetIfSelecting();
            } else {
                showExitAd();
            }
        } else {
            showExitAd();
        }
    }

    /**
     * The order of adding sets the page indices: 0 navigation, 1 WhatsApp cleaner, 2 home, 3
     * storage. Other methods hard-code these numbers.
     */
    public final void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        pagerAdapter.addFragment(new NavigationFragment());
        pagerAdapter.addFragment(new WhatsAppCleanerFragment());
        pagerAdapter.addFragment(new HomeFragment());
        pagerAdapter.addFragment(new StorageFragment());


        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 covers every other page from any position, so all four fragments stay alive
        // while swiping.
        viewPager.setOffscreenPageLimit(4);

        // Home is the start page; the listener is not registered yet, so this selection shows no
        // interstitial.
        viewPager.setCurrentItem(2);

        viewPager.setOnPageChangeListener(this);

    }

    /**
     * Skipped when there is no network or before initViews has created adsHandler.
     */
    public void showInterstitialAd() {
        if (FileUtils.isNetworkAvailable(this)) {
            AHandler adsHandler = this.adsHandler;
            if (adsHandler != null) {
                adsHandler.showFullAds(this, false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
        appPreference = new AppPreference(this);
        backupDir = new File(com.application.filemanager.custom.systembackup.AppPreference.getInstance(DashboardActivity.this).getStorageLocation());
        // Both lines set the same flag; the second, from AppPreferences.getInstance, is the value
        // that stays.
        FileUtils.flipped = ((FileManagerApplication) getApplication()).getAppPreferences().isFlipped();
        FileUtils.flipped = AppPreferences.getInstance(this).isFlipped();
        viewPager = findViewById(R.id.viewPager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();


        Intent receivedIntent = getIntent();

        String action = receivedIntent.getAction();

        String type = receivedIntent.getType();

        // Only a view intent that carries both a MIME type and a data URI opens the image viewer.
        // The resolved path is handed over through the Data singleton, not through the intent.
        if (Intent.ACTION_VIEW.equals(action) && type != null) {

            Uri imageUri = receivedIntent.getData();

            if (imageUri != null) {
                AHandler.getInstance().handleExternalLaunch(this);
                System.out.println("DashboardActivity.onCreate view " + imageUri.toString());

                ArrayList<String> selectedList = new ArrayList<>();
                MediaModel tempModel = new MediaModel(getPathFromUri(imageUri), false);

                // If the URI gives no path or the file is missing, the list stays empty and the
                // viewer is still opened at index 0.
                if (tempModel.path != null && new File(tempModel.path).exists()) {
                    selectedList.add(tempModel.path);
                }

                Data.getInstance().setSelectedList(selectedList);

                startActivity(new Intent(this, ZoomCollageActivity.class).putExtra("selectedindex", 0));


            }
        }

        Intent i = getIntent();
        String clickType = i.getStringExtra("click_type");
        String clickValue = i.getStringExtra("click_value");

        System.out.println("AHandler.callingForMapper main " + type + " " + clickValue);


        // Both extras must be present, but only click_value picks the target. Page jumps go
        // through onPageSelected, so app_storage also refreshes page 3. Unknown values leave the
        // home page shown.
        if (clickType != null && clickValue != null) {
            try {
                switch (clickValue) {
                    case "app_backup":
                        startActivity(new Intent(DashboardActivity.this, AppBackupActivity.class));
                        break;

                    case "WhatsCleaner":
                        viewPager.setCurrentItem(1);
                        break;

                    case "app_storage":
                        viewPager.setCurrentItem(3);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                System.out.println("AHandler.callingForMapper excep " + e.getMessage());
            }
        }

        // Runs after the intent handling, so adsHandler is still null during any page jump above,
        // and that jump's interstitial is skipped.
        initViews();
        inAppUpdateManager = new InAppUpdateManager(this);
        inAppUpdateManager.checkForUpdate(this);
        offerCallerIdOverlay();

        // Reset the WhatsApp click counter once more than a day has passed
        if (appPreference != null && appPreference.getLastStoredTime() != null) {
            if (isDifferenceGreaterThanOneDay(appPreference.getLastStoredTime())) {
                // A stored time of 0 means nothing is pending and always counts as more than a day
                // old. Excluding it here avoids rewriting the zeros on every launch.
                if (appPreference.getLastStoredTime() != 0) {
                    Log.d("TAG", "check ETC1: diffesnce true");
                    appPreference.setLastStoredTime(0L);
                    appPreference.setWhatsSavedClick(0);
                }
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_contact_us:
                this.adsHandler.showContactUs(this);
                break;
            case R.id.menu_feedback:
                this.promptHandler.showFeedbackPrompt(true, this);
                break;
            case R.id.menu_more_app:
                this.utils.openMoreApps(this);
                break;

            case R.id.menu_share_app:
                this.utils.shareApp(this);
                break;

            case R.id.menu_privacy:
                this.utils.openPrivacyPolicy(this);
                break;

            case R.id.menu_rate_us:
                AHandler.getInstance().showRateUs(this, "DASHBOARD_ACTIVITY_INAPP");
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
    }

    /**
     * inAppUpdateManager comes from onCreate, which always runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        inAppUpdateManager.resumeUpdate();
    }

    @Override
    public void onUpdateCompleted() {
    }


    /**
     * Handles only code 171, the phone-state request made by offerCallerIdOverlay and by the
     * dialog below. A granted permission starts the overlay, and a denied first result shows a
     * Grant/Deny dialog. Any other outcome, such as an empty result array, also starts the
     * overlay.
     */
    @RequiresApi
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 171) {

            // All permissions granted?
            if (FileUtils.hasPhoneStatePermission(this)) {
                startCallerIdOverlay();
            }

            // At least one permission is denied?
            else if (!FileUtils.hasPhoneStatePermission(DashboardActivity.this)) {

                // At least one permission is completely denied?
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    // When shouldShowRationale is false, the settings message is shown and Grant
                    // opens this app's details screen in system settings. Otherwise Grant asks
                    // again with 171, which leads back to this method.
                    String dialogTitle = getResources().getString(R.string.app_name);
                    String dialogMessage;

                    // Show different messages depending on if a permission
                    // is denied once or permanently
                    if (!shouldShowRationale(permissions))
                        dialogMessage = (getResources().getString(R.string.permissions_needed_settings));
                    else
                        dialogMessage = (getResources().getString(R.string.permissions_needed_external_write));

                    // Show user why the permissions are needed
                    // and what will happen if they are denied
                    showConfirmDialog(dialogMessage, "Grant", "Deny", new ADialogClicked() {
                        @Override
                        @SuppressLint("NewApi")
                        public void onPositiveClicked(DialogInterface dialog) {

                            // If the permission has been permanently denied,
                            // take the user to App Info
                            if (!shouldShowRationale(permissions)) {
                                Intent i = new Intent();
                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(i);
                            }

                            // Otherwise just request permissions again
                            else {
                                FileUtils.requestPhonePermissions(DashboardActivity.this, 171);
                            }

                            if (dialog != null)
                                dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClicked(DialogInterface dialog) {
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    });
                }

                // Not all permissions are granted but none is denied?
                else {
                    startCallerIdOverlay();
                }
            }
        }
    }

    @Override
    public void onPause() {
        FileManagerApplication app = (FileManagerApplication) getApplication();
        // Writes the flag before super.onPause so that onCreate reads back the last state; save is
        // given the application context.
        app.getAppPreferences().setFlipped(FileUtils.flipped);
        app.getAppPreferences().save(getApplicationContext());

        super.onPause();
    }


    /**
     * Passes the application context and a callback. When the callback runs, it clears
     * AppOpenAdsHandler.suppressAppOpenAd before calling o with this activity.
     */
    public final void startCallerIdOverlay() {
        Calldorado.g(this.getApplicationContext(), new Calldorado.OverlayCallback() {
            @Override
            public void a(boolean b) {
                AppOpenAdsHandler.suppressAppOpenAd = false;
                Calldorado.o(DashboardActivity.this);
            }
        });
    }


    /**
     * Serves fragments from a list filled in setupViewPager. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page is resumed, while the others kept
     * by the offscreen limit stay started.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        /**
         * The title array needs an entry for each page index from 0 to 3.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab shows a word under the icon set in setupTabIcons.
            return getResources().getStringArray(R.array.dashboard_tab_titles)[position];
        }
    }

    /**
     * The exit prompt is given the parentLayout view from the content layout.
     */
    public final void showExitAd() {
        AHandler.getInstance().showExitPrompt(this, findViewById(R.id.parentLayout));
    }
}
