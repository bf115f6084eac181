/*
 * Binds a list of SectionModel to an outer RecyclerView; each row holds a header and its own
 * nested RecyclerView. On every bind the nested list gets a fresh StaggeredGridLayoutManager, with
 * 4 spans for GRID and 1 otherwise, and a fresh RecentItemAdapter over the section's media list.
 * sections is the caller's list, not a copy, and updateMedia removes entries from it and from a
 * section's media list directly.
 */
package com.application.recentfiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.filemanager.R;
import com.application.filemanager.custom.MediaData;

import java.io.File;
import java.util.List;

/**
 * One row per recent-files section: the folder's name (tap opens the folder through
 * OnSectionClickListener) above a RecentItemAdapter grid of its newest files. The inner grid uses a
 * StaggeredGridLayoutManager, which RecentItemAdapter relies on for its full-width rows.
 */
public class RecentSectionAdapter extends RecyclerView.Adapter<RecentSectionAdapter.SectionViewHolder> {
    public final Context context;
    public final RecyclerViewType viewType;
    public final List<SectionModel> sections;
    public final RecentItemAdapter.OnItemClickListener itemClickListener;
    public final OnSectionClickListener sectionClickListener;

    public interface OnSectionClickListener {
        void onSectionClick(String path);
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        public final View header;
        public final TextView title;
        public final RecyclerView list;

        public SectionViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.section_header);
            title = itemView.findViewById(R.id.section_title);
            list = itemView.findViewById(R.id.section_list);
            // With nested scrolling off, the inner list does not scroll by itself and the outer
            // list handles the gestures.
            list.setNestedScrollingEnabled(false);
        }
    }

    public RecentSectionAdapter(Context context, RecyclerViewType viewType, List<SectionModel> sections,
                                RecentItemAdapter.OnItemClickListener itemClickListener,
                                OnSectionClickListener sectionClickListener) {
        this.context = context;
        this.viewType = viewType;
        this.sections = sections;
        this.itemClickListener = itemClickListener;
        this.sectionClickListener = sectionClickListener;
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_section, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        final SectionModel section = sections.get(position);
        holder.title.setText(section.getName());
        // Set again on each bind so the listener captures this row's section and not that of an
        // earlier bind.
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sectionClickListener.onSectionClick(section.getPath());
            }
        });
        // GRID gives 4 columns; any other type gives a single column, which is a plain vertical
        // list.
        int spanCount = viewType == RecyclerViewType.GRID ? 4 : 1;
        holder.list.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        // A new adapter on each bind means a reused row never shows the previous section's items.
        holder.list.setAdapter(new RecentItemAdapter(context, section.getMediaList(), itemClickListener));
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Called when a viewer opened from a section returns RESULT_OK (it deleted the file). A file
     * that is gone leaves its section, and a section left empty leaves the list; otherwise the
     * section is redrawn.
     */
    public void updateMedia(MediaData media) {
        // Only the first section that contains the path is handled, and then the method returns;
        // if the file still exists it stays in the list and the section is only redrawn.
        for (int i = 0; i < sections.size(); i++) {
            List<MediaData> items = sections.get(i).getMediaList();
            int index = indexOfPath(items, media.getPath());
            if (index < 0) continue;
            if (!new File(media.getPath()).exists()) {
                items.remove(index);
            }
            if (items.isEmpty()) {
                sections.remove(i);
                // notifyItemRemoved moves the later rows up without rebinding the whole list.
                notifyItemRemoved(i);
            } else {
                notifyItemChanged(i);
            }
            return;
        }
    }

    private static int indexOfPath(List<MediaData> items, String path) {
        for (int i = 0; i < items.size(); i++) {
            // Matches by path string, so the MediaData passed in need not be the same object as
            // the one in the list.
            if (items.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }
}
