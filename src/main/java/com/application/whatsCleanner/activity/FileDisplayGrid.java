/*
 * Shows one media category in two tabs, received and sent, where each tab is a fragment whose
 * adapter holds the file selection. A selection mode sits on top of both tabs. Sticky SimpleEvent
 * codes from EventBus turn it on and off, and while it is on the toolbar menu offers share and
 * delete for the fragment at the current pager position. Delete is routed through
 * ChatMessageDeleteActivity and comes back as a local broadcast that makes the current adapter
 * delete its selection, while a sticky 9001 event reloads the current tab. Back, a tab change, a
 * finished share and an 8888 event each leave selection mode before anything else happens.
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
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.application.BaseActivity;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.MessageEvent;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.fragment.ReceivedFragments;
import com.application.whatsCleanner.fragment.SendFragments;
import com.app.filemanager.R;
import com.google.android.material.tabs.TabLayout;

import engine.app.adshandler.AHandler;
import engine.app.openads.AppOpenAdsHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileDisplayGrid extends BaseActivity {

    public Toolbar toolbar;
    /**
     * Category name from the "name" extra. It is passed unchanged to both fragments and used by
     * updateTitle to build the toolbar title, and it stays null if onCreate returns early.
     */
    public String displayType = null;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ViewPagerAdapter pagerAdapter;
    public LinearLayout containerLayout;
    public AHandler adHandler;

    /**
     * Registered with Context.registerReceiver each time share is tapped, not through
     * LocalBroadcastManager like cleanReceiver. Because it unregisters itself in onReceive, each
     * registration handles one "SHARE_ACTION" broadcast.
     */
    public BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If selection mode already ended, for example by back, before the share broadcast
            // arrived, the cleanup is skipped, but the receiver still unregisters.
            if (selecting) {
                selecting = false;
                invalidateOptionsMenu();

                Fragment currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
                Log.d("FileDisplaySingle", "Test onBackPressed///" + currentFragment);
                if (currentFragment instanceof SendFragments) {
                    ((SendFragments) currentFragment).adapter.clearSelection();
                } else if (currentFragment instanceof ReceivedFragments) {
                    ((ReceivedFragments) currentFragment).adapter.clearSelection();
                }
                updateTitle();
            }
            context.unregisterReceiver(this);
        }
    };
    /**
     * True while selection mode is on. onCreateOptionsMenu reads it to decide whether share and
     * delete exist, so every change is followed by invalidateOptionsMenu to rebuild the menu.
     */
    public boolean selecting = false;

    /**
     * Fixes the tab order: position 0 is received and position 1 is sent, which is why onCreate
     * selects item 0. addFragment may keep a fragment restored by the fragment manager, in which
     * case the new instance from newInstance is dropped.
     */
    public final void setupViewPager(ViewPager viewPager) {
        this.pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(ReceivedFragments.newInstance(displayType), "Received");
        pagerAdapter.addFragment(SendFragments.newInstance(displayType), "Sent");
        // With only two pages, this limit keeps both fragments alive, so the adapters reached
        // through pagerAdapter stay attached while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode: it rebuilds the menu without actions, clears only the
        // shown tab's selection and restores the category title. Only when nothing is selected
        // does it fall through to normal back handling.
        if (selecting) {
            selecting = false;
            invalidateOptionsMenu();

            Fragment currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            Log.d("FileDisplaySingle", "Test onBackPressed///" + currentFragment);
            if (currentFragment instanceof SendFragments) {
                ((SendFragments) currentFragment).adapter.clearSelection();
            } else if (currentFragment instanceof ReceivedFragments) {
                ((ReceivedFragments) currentFragment).adapter.clearSelection();
            }
            updateTitle();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grid_view);

        containerLayout = findViewById(R.id.containerLayout);

        // Returning here leaves the toolbar, pager, adHandler and clean receiver unset.
        if (getIntent() == null) return;

        displayType = getIntent().getStringExtra("name");
        toolbar = findViewById(R.id.toolbar);

        // updateTitle calls equalsIgnoreCase on displayType, so it runs here only for a non-empty
        // category; otherwise the toolbar keeps the layout's title.
        if (displayType != null && !displayType.isEmpty()) {
            updateTitle();
        }

        setSupportActionBar(toolbar);
        enableBackButton();

        adHandler = AHandler.getInstance();
        viewPager = findViewById(R.id.viewpager);

        // Order matters here. setupViewPager needs displayType for the fragments, and it needs
        // viewPager already assigned because addFragment reads viewPager.getId() to build the
        // restore tag.
        setupViewPager(viewPager);
        loadBannerAd(containerLayout);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager.setCurrentItem(0);

        // Only onPageSelected is used, so a completed tab change, whether by swipe or tab tap,
        // ends selection mode through onPageChanged.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // Tab labels come from getPageTitle, so "Received" and "Sent" appear in pager order.
        tabLayout.setupWithViewPager(viewPager);
        // Registered here and removed in onDestroy, so the delete broadcast still reaches this
        // activity while ChatMessageDeleteActivity is in front and this one is stopped.
        registerCleanReceiver();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true in both cases. Outside selection mode the menu stays empty, so share and
        // delete stay hidden until an event sets selecting and invalidateOptionsMenu rebuilds the
        // menu.
        if (selecting) {
            getMenuInflater().inflate(R.menu.menu_display_grid, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // getItem returns the stored instance, so the casts below reach the fragment actually
        // shown at the current pager position.
        Fragment currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());

        if (id == R.id.action_share) {
            // The receiver is registered before shareSelected runs, so a "SHARE_ACTION" broadcast
            // sent during the share is not missed.
            registerReceiver(shareReceiver, new IntentFilter("SHARE_ACTION"));
            if (currentFragment instanceof SendFragments) {
                ((SendFragments) currentFragment).adapter.shareSelected();
            } else if (currentFragment instanceof ReceivedFragments) {
                ((ReceivedFragments) currentFragment).adapter.shareSelected();
            }
        }
        if (id == R.id.action_delete) {
            // Nothing is deleted here. ChatMessageDeleteActivity receives "clean_display_grid" as
            // file_type plus the selected count of the shown tab, and the deletion happens later
            // in cleanReceiver when a broadcast carrying that same string arrives.
            Intent intent = new Intent(this, ChatMessageDeleteActivity.class);
            intent.putExtra("file_type", "clean_display_grid");

            if (currentFragment instanceof SendFragments) {
                intent.putExtra("count", ((SendFragments) currentFragment).adapter.getSelectedCount());
            } else if (currentFragment instanceof ReceivedFragments) {
                intent.putExtra("count", ((ReceivedFragments) currentFragment).adapter.getSelectedCount());
            }
            startActivity(intent);
        }
        if (id == android.R.id.home) {
            // Clears the static AppOpenAdsHandler.canShowAppOpenAd flag before finishing. Because
            // the flag is static, the change is seen by all code that reads it.
            AppOpenAdsHandler.canShowAppOpenAd = false;
            finish();
        }
        // The item ids are distinct, so at most one of the branches above acts before the click is
        // passed to super.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A tab switch ends selection mode: share and delete act on the shown tab only, so the other
     * tab's selection is cleared too.
     */
    public final void onPageChanged() {
        if (selecting) {
            selecting = false;
            invalidateOptionsMenu();
            for (Fragment fragment : pagerAdapter.fragments) {
                ((ReceivedFragments) fragment).adapter.clearSelection();
            }
            updateTitle();
        }
    }

    public final void updateTitle() {
        // "Doc" and "Gif", in any letter case, map to string resources, and any other value gets
        // an "s" appended; for example, "Video" becomes "Videos". It is called after selection
        // ends to replace the selection title.
        if (displayType.equalsIgnoreCase("Doc")) {
            toolbar.setTitle(getResources().getString(R.string.doc));
        } else if (displayType.equalsIgnoreCase("Gif")) {
            toolbar.setTitle(getResources().getString(R.string.gif));
        } else {
            toolbar.setTitle(displayType + "s");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers any stored sticky SimpleEvent at once, including a 9001 posted
        // while this activity was stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a sticky MessageEvent is removed here. A sticky SimpleEvent stays stored and is
        // delivered again on the next onStart.
        EventBus.getDefault().unregister(this);
        MessageEvent stickyEvent = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so a postSticky made inside this handler
     * arrives after the current call returns, not re-entrantly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(SimpleEvent event) {
        System.out.println("in here onevent second 001 " + event.getEventType());
        Log.d("FileDisplayGrid", "Test onEventcheckk..." + event.getEventType());
        // 9999 turns selection mode on. The stored sticky object is rewritten to 100, a code this
        // handler ignores, so redelivering it on a later onStart does not turn selection on again.
        if (event.getEventType() == 9999L) {
            System.out.println("in here onevent second 002 " + event.getEventType());
            selecting = true;
            invalidateOptionsMenu();
            event.setEventType(100L);
        } else if (event.getEventType() == 8888L) {
            System.out.println("in here onevent second 003 " + event.getEventType());
            selecting = false;
            invalidateOptionsMenu();

            Fragment currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (currentFragment instanceof SendFragments) {
                System.out.println("in here onevent second 004 " + event.getEventType());
                ((SendFragments) currentFragment).adapter.clearSelection();
            } else if (currentFragment instanceof ReceivedFragments) {
                System.out.println("in here onevent second 005 " + event.getEventType());
                ((ReceivedFragments) currentFragment).adapter.clearSelection();
            }
            System.out.println("in here onevent second 006 " + event.getEventType());
        } else if (event.getEventType() == 9001L) {
            // Posting a sticky 8888 replaces the stored 9001, because EventBus keeps one sticky
            // event per class, so a later register does not trigger another reload. The 8888 is
            // queued and ends selection mode after this call, and the current tab reloads first.
            EventBus.getDefault().postSticky(new SimpleEvent(8888L));
            Fragment currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (currentFragment instanceof SendFragments) {
                ((SendFragments) currentFragment).reloadData();
            } else if (currentFragment instanceof ReceivedFragments) {
                ((ReceivedFragments) currentFragment).reloadData();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the ad handler before super. Unregistering removes the receiver added in
        // onCreate so that LocalBroadcastManager no longer holds this activity.
        adHandler.onAHandlerDestroy();
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cleanReceiver);
    }

    /**
     * fragments and titles are parallel lists. addFragment always appends to both, so position i
     * gives a matching title and fragment. getItem returns the stored instance, which the activity
     * relies on to reach the live fragment's adapter; after a recreation the fragment manager
     * restores the earlier fragments, so addFragment takes the restored page under the pager's tag
     * (already there for a sticky event delivered before the first layout), the one the pager shows.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + fragments.size());
            fragments.add(restored != null ? restored : fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * All three screens listen on the same local action, "custom-event-name", and the
     * "listenerEvent" extra decides which one acts.
     */
    public final void registerCleanReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(
                cleanReceiver,
                new IntentFilter("custom-event-name")
        );
    }

    public BroadcastReceiver cleanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getStringExtra("listenerEvent");
            // Acts only on "clean_display_grid", the same file_type this activity puts on its
            // delete intent. The shown tab's adapter deletes its selection, and the category title
            // replaces the selection title.
            if (event != null && event.equals("clean_display_grid")) {
                Fragment fragment = pagerAdapter.getItem(
                        viewPager.getCurrentItem());
                if (fragment instanceof SendFragments) {
                    ((SendFragments) fragment).adapter.deleteSelected();
                } else if (fragment instanceof ReceivedFragments) {
                    ((ReceivedFragments) fragment).adapter.deleteSelected();
                }
                updateTitle();
            }
        }
    };

}
