package com.application.whatsCleanner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.whatsCleanner.R;
import com.application.whatsCleanner.activity.FileDisplayGrid;
import com.application.whatsCleanner.activity.ImagePriview;
import com.application.whatsCleanner.activity.VideoActivityWhats;
import com.application.whatsCleanner.adaptor.GridListViewAdaptorSingle;
import com.application.whatsCleanner.helper.CleanerUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * "Received" tab of FileDisplayGrid: the received files of one category (Image, Video, Audio, Doc,
 * Gif) in a 3-column grid with select / share / delete through {@link #adapter}. A tap opens the
 * file: images in ImagePriview, videos and gifs in VideoActivityWhats, the rest in another app.
 */
public class ReceivedFragments extends Fragment implements GridListViewAdaptorSingle.ItemListener {

    public GridListViewAdaptorSingle adapter;
    public String type;
    public TextView emptyView;

    public static Fragment newInstance(String type) {
        return withType(new ReceivedFragments(), type);
    }

    static Fragment withType(Fragment fragment, String type) {
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    /** False here: the received files; SendFragments answers true for the "Sent" folders. */
    boolean isSentTab() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whatsapp_files, container, false);
        type = getArguments().getString("type");
        emptyView = view.findViewById(R.id.empty_view);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false));
        adapter = new GridListViewAdaptorSingle(getActivity(), this);
        recyclerView.setAdapter(adapter);
        reloadData();
        return view;
    }

    public void reloadData() {
        ArrayList<File> files = CleanerUtils.getCategoryFiles(type, isSentTab());
        adapter.updateItems(files, type);
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFileClicked(File file) {
        if (type.equals("Image")) {
            Intent intent = new Intent(getActivity(), ImagePriview.class);
            intent.putExtra("fileuri", file.getPath());
            startActivity(intent);
        } else if (type.equals("Video") || type.equals("Gif")) {
            Intent intent = new Intent(getActivity(), VideoActivityWhats.class);
            intent.putExtra("video", file.getPath());
            intent.putExtra("boolean_videogallery", true);
            intent.putExtra("timedate", String.valueOf(file.lastModified()));
            startActivity(intent);
        } else {
            CleanerUtils.openFile(file.getPath(), getActivity());
        }
    }

    @Override
    public void onSelectionCountChanged(int count) {
        ((FileDisplayGrid) getActivity()).toolbar.setTitle(count + " items selected");
    }
}
