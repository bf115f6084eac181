/*
 * A sectioned RecyclerView adapter that shows media files grouped into indexed sections, each
 * headed by the formatted date of its first item, with a thumbnail style chosen by fileType. A
 * long press turns on selection mode and posts SimpleEvent(9999L). Item taps then toggle MediaData
 * checked flags in sections instead of opening the file. The delete and share actions collect the
 * checked paths from sections, and deletion posts SimpleEvent(9001L). The static mediaGroups map
 * is a separate structure that only countSelected reads. The context, fileType and sections fields
 * must be set before binding.
 */
package com.application.whatsCleanner.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.application.whatsCleanner.MediaData;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.Utility;
import com.application.whatsCleanner.activity.ImagePriview;
import com.application.whatsCleanner.helper.CleanerUtils;
import com.application.whatsCleanner.helper.VideoRequestHandler;
import com.app.filemanager.R;
import com.squareup.picasso.Picasso;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GalleryAdapterWhats extends SectionedRecyclerViewAdapter<GalleryAdapterWhats.MainVH>
{
    /**
     * Static, so it is shared by every instance; it is read by index, so its keys must run from 0
     * to size()-1.
     */
    public static HashMap<Integer, List<MediaData>> mediaGroups;
    public Context context;
    public String fileType;
    /**
     * Keyed by section index; each list must be non-empty because the header reads element 0.
     */
    public HashMap<Integer, List<MediaData>> sections;
    /**
     * When true, checkboxes are shown and item taps toggle instead of opening.
     */
    public boolean selectionMode;
    
    /**
     * Walks mediaGroups from the last section and last item backward and counts the checked flags.
     * For example, groups of 3 and 2 items with 1 and 2 checked give 3. It reads the static map,
     * not this adapter's sections.
     */
    public static int countSelected() {
        int count = 0;
        for (int i = GalleryAdapterWhats.mediaGroups.size() - 1; i >= 0; --i) {
            for (int j = GalleryAdapterWhats.mediaGroups.get(i).size() - 1; j >= 0; --j) {
                if (GalleryAdapterWhats.mediaGroups.get(i).get(j).isChecked()) {
                    ++count;
                }
            }
        }
        return count;
    }
    
    /** The checked files of this adapter's sections, in section order. */
    private ArrayList<File> getSelectedFiles() {
        final ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < this.sections.size(); ++i) {
            for (final MediaData item : this.sections.get(i)) {
                if (item.isChecked()) {
                    files.add(new File(item.getPath()));
                }
            }
        }
        return files;
    }

    /**
     * Rebuilds the whole file list on each call, so the cost grows with the total number of items.
     */
    public int getSelectedCount() {
        return this.getSelectedFiles().size();
    }

    /** Unchecks every item and leaves selection mode. */
    public void clearSelection() {
        // Covers every section through values(), and notifyDataSetChanged rebinds the rows so the
        // now-hidden checkboxes show as unchecked.
        for (final List<MediaData> section : this.sections.values()) {
            for (final MediaData item : section) {
                item.setChecked(false);
            }
        }
        this.selectionMode = false;
        this.notifyDataSetChanged();
    }

    /**
     * Deletes the checked files; SimpleEvent(9001L) then has FileDisplayGrid leave selection mode
     * and reload the tab.
     */
    public void deleteSelected() {
        // Only files whose delete() returned true get a media store refresh. The toast and the
        // event follow once after the loop, whatever each delete returned.
        for (final File file : this.getSelectedFiles()) {
            if (file.delete()) {
                CleanerUtils.refreshMediaStore(this.context, file);
            }
        }
        Toast.makeText(this.context, "File deleted sucessfully!", Toast.LENGTH_SHORT).show();
        // Posted as sticky, so a subscriber that registers after this call still receives it.
        EventBus.getDefault().postSticky(new SimpleEvent(9001L));
    }

    /**
     * Shares the checked files; the chooser's SHARE_ACTION broadcast ends FileDisplayGrid's
     * selection mode.
     */
    public void shareSelected() {
        GridListViewAdaptorSingle.shareFiles(this.context, this.getSelectedFiles());
    }

    @Override
    public void onBindViewHolder(final MainVH mainVH, final int section, final int relativePosition, final int absolutePosition) {
        // A null fileType would throw in a String switch, and an unmatched value leaves the
        // recycled holder's previous thumbnail and visibilities as they were. Types with a fixed
        // drawable also show the file name as a caption.
        switch (this.fileType) {
            case "WallPaper": {
                mainVH.thumbnail.setImageDrawable(this.context.getResources().getDrawable(2131231777));
                mainVH.playIcon.setVisibility(View.GONE);
                mainVH.caption.setText(this.sections.get(section).get(relativePosition).getName());
                mainVH.caption.setVisibility(View.VISIBLE);
                break;
            }
            case "Voice": {
                mainVH.thumbnail.setImageDrawable(this.context.getResources().getDrawable(2131231773));
                mainVH.playIcon.setVisibility(View.GONE);
                mainVH.caption.setText(this.sections.get(section).get(relativePosition).getName());
                mainVH.caption.setVisibility(View.VISIBLE);
                break;
            }
            case "Video": {
                // Video and Gif go through the shared Picasso, which has the
                // VideoRequestHandler added, using VideoRequestHandler.SCHEME_VIDEO, a colon and the path.
                mainVH.picasso.load(VideoRequestHandler.SCHEME_VIDEO + ":" + this.sections.get(section).get(relativePosition).getPath()).into(mainVH.thumbnail);
                mainVH.playIcon.setVisibility(View.VISIBLE);
                mainVH.caption.setVisibility(View.GONE);
                break;
            }
            case "Image": {
                // Uses Picasso's default singleton rather than the holder's picasso, and loads the
                // file itself with fit and centerCrop.
                Picasso.get().load(new File(this.sections.get(section).get(relativePosition).getPath())).fit().centerCrop().into(mainVH.thumbnail);
                mainVH.playIcon.setVisibility(View.GONE);
                mainVH.caption.setVisibility(View.GONE);
                break;
            }
            case "ProfilePic": {
                mainVH.thumbnail.setImageDrawable(this.context.getResources().getDrawable(2131231702));
                mainVH.playIcon.setVisibility(View.GONE);
                mainVH.caption.setText(this.sections.get(section).get(relativePosition).getName());
                mainVH.caption.setVisibility(View.VISIBLE);
                break;
            }
            case "Gif": {
                mainVH.picasso.load(VideoRequestHandler.SCHEME_VIDEO + ":" + this.sections.get(section).get(relativePosition).getPath()).into(mainVH.thumbnail);
                mainVH.playIcon.setVisibility(View.VISIBLE);
                mainVH.caption.setVisibility(View.GONE);
                break;
            }
            case "Doc": {
                mainVH.thumbnail.setImageDrawable(this.context.getResources().getDrawable(2131231354));
                mainVH.playIcon.setVisibility(View.GONE);
                mainVH.caption.setText(this.sections.get(section).get(relativePosition).getName());
                mainVH.caption.setVisibility(View.VISIBLE);
                break;
            }
            case "Database": {
                mainVH.thumbnail.setImageDrawable(this.context.getResources().getDrawable(2131231340));
                mainVH.playIcon.setVisibility(View.GONE);
                mainVH.caption.setText(this.sections.get(section).get(relativePosition).getName());
                mainVH.caption.setVisibility(View.VISIBLE);
                break;
            }
            case "Audio": {
                mainVH.thumbnail.setImageDrawable(this.context.getResources().getDrawable(2131231112));
                mainVH.playIcon.setVisibility(View.GONE);
                mainVH.caption.setText(this.sections.get(section).get(relativePosition).getName());
                mainVH.caption.setVisibility(View.VISIBLE);
                break;
            }
        }
        // The checkbox is set from the item's stored state before the new listener is attached.
        // The listener writes the clicked state back to the item at this section and position from
        // this bind.
        mainVH.checkBox.setChecked(this.sections.get(section).get(relativePosition).isChecked());
        mainVH.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                GalleryAdapterWhats.this.sections.get(section).get(relativePosition).setChecked(((CheckBox)view).isChecked());
                countSelected();
            }
        });
        // Checkbox visibility is set on every bind, so rows that are recycled into or out of
        // selection mode match the adapter's current state.
        if (this.selectionMode) {
            mainVH.checkBox.setVisibility(View.VISIBLE);
            return;
        }
        mainVH.checkBox.setVisibility(View.GONE);
    }
    
    @Override
    @NonNull
    public MainVH onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        // Headers and items get their own layouts; every other type uses the default one.
        int layout = 2131558701;
        if (viewType == VIEW_TYPE_HEADER) {
            layout = 2131558621;
        }
        else if (viewType == VIEW_TYPE_ITEM) {
            layout = 2131558811;
        }
        // The view is inflated against the parent for layout params but not attached; RecyclerView
        // attaches it.
        return new MainVH(LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false), this, viewType);
    }
    
    /**
     * Footers are bound with nothing, so their layout shows as inflated.
     */
    @Override
    public void onBindFooterViewHolder(final MainVH mainVH, final int section) {
    }
    
    @Override
    public void onBindHeaderViewHolder(final MainVH mainVH, final int section, final boolean expanded) {
        // The header date comes from the first item only, so it assumes the items in a section
        // share the date they were grouped by.
        mainVH.title.setText(Utility.formatDate(this.sections.get(section).get(0).getDate()));
    }
    
    @Override
    public int getSectionCount() {
        // Sections are looked up by index, so keys must run 0 to getSectionCount()-1.
        return this.sections.size();
    }
    
    @Override
    public int getItemCount(final int section) {
        // Throws if the section index has no key in sections.
        return this.sections.get(section).size();
    }
    
    /**
     * One holder class serves headers, items and footers. It wires taps and long presses on the
     * root view and keeps a reference back to the adapter for its state and data.
     */
    public static class MainVH extends SectionedViewHolder implements View.OnClickListener
    {
        public final TextView caption;
        public final CheckBox checkBox;
        public Picasso picasso;
        public final ImageView playIcon;
        public final GalleryAdapterWhats adapter;
        public final TextView title;
        public final ImageView thumbnail;
        
        public MainVH(final View view, final GalleryAdapterWhats adapter, final int viewType) {
            super(view);
            this.title = view.findViewById(R.id.title);
            this.thumbnail = view.findViewById(2131362536);
            this.playIcon = view.findViewById(2131363612);
            this.caption = view.findViewById(2131362499);
            this.checkBox = view.findViewById(R.id.checkbox);
            this.adapter = adapter;
            // Every holder uses the one shared Picasso with a VideoRequestHandler.
            this.picasso = VideoRequestHandler.picasso(adapter.context);
            view.setOnClickListener(this);
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    // Enables selection mode and rebinds all rows so their checkboxes appear. It
                    // posts SimpleEvent(9999L), which shows FileDisplayGrid's selection menu, then
                    // clicks the pressed item's checkbox so that item starts out toggled.
                    adapter.selectionMode = true;
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().postSticky(new SimpleEvent(9999L));
                    MainVH.this.checkBox.performClick();
                    return true;
                }
            });
        }
        
        @Override
        public void onClick(final View view) {
            // Acts only on items, not on headers or footers.
            if (!this.isHeader()) {
                if (!this.isFooter()) {
                    // Outside selection mode, "Image" and "doc" (matched ignoring case, so "Doc"
                    // counts) open ImagePriview with the item's path under "fileuri", and "Video"
                    // and "Gif" show a toast. Every such tap then shows a full-screen ad, which
                    // casts context to Activity, so the adapter's context must be an Activity.
                    if (!this.adapter.selectionMode) {
                        if (this.adapter.fileType.equalsIgnoreCase("Image") || this.adapter.fileType.equalsIgnoreCase("doc")) {
                            final Intent intent = new Intent(this.adapter.context, ImagePriview.class);
                            intent.putExtra("fileuri", this.adapter.sections.get(this.getRelativePosition().section()).get(this.getRelativePosition().relativePos()).getPath());
                            this.adapter.context.startActivity(intent);
                        }
                        else if (this.adapter.fileType.equalsIgnoreCase("Video") || this.adapter.fileType.equalsIgnoreCase("Gif")) {
                            Toast.makeText(this.adapter.context, "Pending", Toast.LENGTH_SHORT).show();
                        }
                        AHandler.getInstance().showFullAds((Activity)this.adapter.context, false);
                    }
                    else {
                        Log.d("MainVH", "Hello onClick long yes");
                        // performClick flips the checkbox and runs its bind-time listener, which
                        // stores the new state. The next line stores the same state again, using
                        // the holder's current position from getRelativePosition.
                        this.checkBox.performClick();
                        this.adapter.sections.get(this.getRelativePosition().section()).get(this.getRelativePosition().relativePos()).setChecked(this.checkBox.isChecked());
                        countSelected();
                    }
                }
            }
        }
    }
}
