/*
 * Shows story files in a two-column grid and opens the OwnGallary activity from either a button or
 * a menu item. When the view is built, a FilesHelper is given this fragment as its HelperListener
 * and started. onHelperFinished then receives the file list, compares its size with the count
 * stored in MediaPreferences, posts an event when the count grew, saves the new count, and either
 * fills the grid or shows the empty view. onResume records a "whatsapp_status" flag in shared
 * preferences.
 */
package com.application.whatsappstory.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.whatsCleanner.BaseFragment;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.helper.MediaPreferences;
import com.application.whatsappstory.activity.OwnGallary;
import com.application.whatsappstory.adapter.DashboardStoriesAdapter;
import com.application.whatsappstory.helper.FilesHelper;
import com.application.whatsappstory.listener.HelperListener;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

//fragment for Whatsapp stories
public class StoryFragmentV2 extends BaseFragment implements HelperListener {
    public TextView emptyView;
    public RecyclerView recyclerView;
    public MediaPreferences mediaPreferences;
    public AHandler adHandler;
    @Override
    public void onHelperFinished(ArrayList<File> fileList) {
        // A null list changes nothing, neither the stored count nor the views.
        if (fileList != null) {
            // Only a strictly larger count posts the event: a stored 3 and 5 files post it, while
            // 5 files against a stored 5 or 7 do not. The count is overwritten in every non-null
            // case, so a drop to 2 makes 2 the next threshold.
            if(fileList.size()>mediaPreferences.getStoryCount()){
                Log.d("StoryFragmentV2","Hello onHelperFinished grather");
                EventBus.getDefault().post(new SimpleEvent(7777L));
            }
                mediaPreferences.setStoryCount(fileList.size());
            if (fileList.size() > 0) {
                // The same drawable serves as both the horizontal and the vertical divider, so
                // items are separated in both directions of the grid.
                DividerItemDecoration itemDecorator = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.HORIZONTAL);
                itemDecorator.setDrawable(getActivity().getResources().getDrawable(2131231711));
                recyclerView.addItemDecoration(itemDecorator);
                itemDecorator = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
                itemDecorator.setDrawable(getActivity().getResources().getDrawable(2131231711));
                recyclerView.addItemDecoration(itemDecorator);
                DashboardStoriesAdapter dashboardStoriesAdapter = new DashboardStoriesAdapter(getContext(), fileList);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(dashboardStoriesAdapter);

            } else {
                // The empty view is only made visible here and is never hidden anywhere in this
                // class.
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(2131689488, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558443, container, false);
        emptyView = view.findViewById(2131363516);
        recyclerView = view.findViewById(2131363143);
        view.findViewById(2131362485).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery(view);
            }
        });
        adHandler=AHandler.getInstance();
        // mediaPreferences must be set before loadFiles starts, because onHelperFinished reads and
        // writes the story count through it.
        mediaPreferences = new MediaPreferences(getActivity());
        try{
            Log.d("StoryFragmentV2","Hello onCreateView gaslkfas");

            new FilesHelper(this).loadFiles();
        }catch (Exception e){
        }
        
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // After starting OwnGallary the call still falls through to super, and super's result is
        // returned for every item.
        if (item.getItemId() == 2131362895) {
                    Intent intent = new Intent(getActivity(), OwnGallary.class);
                    startActivity(intent);
            }

        return super.onOptionsItemSelected(item);
    }

    public void openGallery(View v) {
                    // Opens the same screen as the menu item in onOptionsItemSelected.
                    Intent intent = new Intent(getActivity(), OwnGallary.class);
                    startActivity(intent);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is written only when it is missing or false, and commit writes it synchronously
        // on the calling thread.
        if (!getActivity().getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE).getBoolean("whatsapp_status",false))
            getActivity().getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("whatsapp_status",true).commit();
    }
}
