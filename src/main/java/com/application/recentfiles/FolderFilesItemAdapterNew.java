/*
 * Adapts a flat list of MediaData for one RecyclerView, chooses one of three layouts per entry and
 * keeps the selection. getItemViewType picks header, grid or row; onCreateViewHolder inflates the
 * matching layout and makes headers and rows span the full width. onBindViewHolder fills in text,
 * thumbnail and selection state, and sets click handlers that read and change selectedItems.
 * setItems and setSelectedFiles replace items as a whole, while renameItem edits an entry in
 * place. selectedItems holds the same MediaData objects and finds them through their equals and
 * hashCode.
 */
package com.application.recentfiles;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.filemanager.R;
import com.application.filemanager.custom.MediaData;
import com.application.utils.FileUtils;
import com.application.whatsCleanner.helper.VideoRequestHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * FolderFilesFragmentN's list: a flat list in which a MediaData with no path is a date header
 * (full width), images, videos and GIFs (types 1, 2, 16) are grid cells and every other file is a
 * full-width row. The RecyclerView must use a StaggeredGridLayoutManager.
 * <p>
 * Selection: a long press selects the item and reports onItemLongClick then onItemSelect; while
 * anything is selected a tap toggles the item and reports onItemSelect, otherwise a tap reports
 * onItemClick.
 */
public class FolderFilesItemAdapterNew extends RecyclerView.Adapter<FolderFilesItemAdapterNew.ItemViewHolder> {
    /**
     * View types returned by getItemViewType and chosen between in onCreateViewHolder.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_GRID = 1;
    public static final int VIEW_TYPE_ROW = 2;

    public final Context context;
    public final IItemListener listener;
    public final PackageManager packageManager;
    public final Picasso picasso;
    /**
     * Replaced, not changed, by setItems and setSelectedFiles; setItems copies the list so later
     * changes to the caller's list do not reach the adapter.
     */
    public List<MediaData> items = new ArrayList<>();
    /**
     * Keeps the order in which items were selected, which getSelectedItems returns.
     */
    public final Set<MediaData> selectedItems = new LinkedHashSet<>();

    public interface IItemListener {
        void onItemClick(MediaData item);

        void onItemLongClick(MediaData item);

        void onItemSelect(MediaData item);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final ImageView playIcon;
        public final ImageView checkIcon;
        public final TextView name;
        public final TextView details;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.item_thumbnail);
            playIcon = itemView.findViewById(R.id.item_play_icon);
            checkIcon = itemView.findViewById(R.id.item_check);
            name = itemView.findViewById(R.id.item_name);
            details = itemView.findViewById(R.id.item_details);
        }
    }

    public FolderFilesItemAdapterNew(Context context, IItemListener listener) {
        this.context = context;
        this.listener = listener;
        // Used for the app icons of type 4 entries in loadThumbnail.
        this.packageManager = context.getPackageManager();
        // The one Picasso with VideoMicroHandler, shared by every folder screen, so opening one
        // starts no new loader threads.
        this.picasso = VideoRequestHandler.picasso(context);
    }

    public static boolean isHeader(MediaData item) {
        // A header is any entry with a null path; only its name is shown.
        return item.getPath() == null;
    }

    public void setItems(List<MediaData> items) {
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        MediaData item = items.get(position);
        if (isHeader(item)) {
            return VIEW_TYPE_HEADER;
        }
        int type = item.getType();
        // Type 2 gives VIEW_TYPE_GRID and type 4 gives VIEW_TYPE_ROW.
        return type == 1 || type == 2 || type == 16 ? VIEW_TYPE_GRID : VIEW_TYPE_ROW;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == VIEW_TYPE_HEADER) {
            view = inflater.inflate(R.layout.item_folder_files_header, parent, false);
        } else if (viewType == VIEW_TYPE_GRID) {
            view = inflater.inflate(R.layout.item_folder_files_grid, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_folder_files_row, parent, false);
        }
        // Only grid cells share a line across spans. The cast needs a StaggeredGridLayoutManager
        // on the RecyclerView, since that manager supplies the inflated view's layout params.
        if (viewType != VIEW_TYPE_GRID) {
            ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final MediaData item = items.get(position);
        holder.name.setText(item.getName());
        if (isHeader(item)) {
            // Headers get no click handling; clearing the listeners keeps it that way on a reused
            // holder.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        loadThumbnail(item, holder.thumbnail);
        // playIcon and details are null-checked because a layout that lacks them makes
        // findViewById return null.
        if (holder.playIcon != null) {
            holder.playIcon.setVisibility(item.getType() == 2 || item.getType() == 16 ? View.VISIBLE : View.GONE);
        }
        if (holder.details != null) {
            holder.details.setText(FileUtils.formatSize(item.getSize()));
        }
        // Selection state is set again on every bind, so toggle only has to notify the changed
        // position.
        boolean selected = selectedItems.contains(item);
        holder.checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.itemView.setActivated(selected);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected a tap opens the item; once anything is selected a tap
                // toggles instead, and removing the last selected item turns the next tap back
                // into onItemClick.
                if (selectedItems.isEmpty()) {
                    listener.onItemClick(item);
                } else {
                    toggle(item);
                    listener.onItemSelect(item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press only adds to the selection. On an item that is already selected it
                // changes nothing but still reports both callbacks.
                if (!selectedItems.contains(item)) {
                    toggle(item);
                }
                listener.onItemLongClick(item);
                listener.onItemSelect(item);
                return true;
            }
        });
    }

    /**
     * Images and GIFs load from the file, videos through VideoMicroHandler, APKs show their app
     * icon when FolderFilesFragmentN found one; the rest show their type icon.
     */
    public final void loadThumbnail(MediaData item, ImageView view) {
        // The type icon serves as the Picasso placeholder and as the fallback image.
        int icon = FileUtils.getIconForType(item.getType());
        switch (item.getType()) {
            case 1:
            case 16:
                picasso.load(new File(item.getPath())).placeholder(icon).fit().centerCrop().into(view);
                break;
            case 2:
                // Videos get a custom scheme so the request goes to VideoMicroHandler rather than
                // being loaded as an image file.
                picasso.load(VideoMicroHandler.SCHEME + ":" + item.getPath()).placeholder(icon).fit().centerCrop().into(view);
                break;
            case 4:
                // Cancelling any pending Picasso load on a reused view keeps a late thumbnail from
                // replacing the icon set here.
                picasso.cancelRequest(view);
                if (item.getApplicationInfo() != null) {
                    view.setImageDrawable(packageManager.getApplicationIcon(item.getApplicationInfo()));
                } else {
                    view.setImageResource(icon);
                }
                break;
            default:
                picasso.cancelRequest(view);
                view.setImageResource(icon);
                break;
        }
    }

    private void toggle(MediaData item) {
        // remove returns false when the item is absent, so one call either deselects or selects.
        if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
        // Redraws only this row, whose bind then reads the new state.
        notifyItemChanged(items.indexOf(item));
    }

    public Collection<MediaData> getSelectedItems() {
        // Returns the live set, so later selection changes show through it.
        return selectedItems;
    }

    /** Selects every file shown (headers excluded), or none. */
    public void setSelectAll(boolean selectAll) {
        // Headers are skipped, so select all counts only files.
        selectedItems.clear();
        if (selectAll) {
            for (MediaData item : items) {
                if (!isHeader(item)) {
                    selectedItems.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /** Points the entry at oldPath to the renamed file. */
    public void renameItem(String oldPath, File newFile) {
        // Only the first entry with oldPath changes, and nothing happens when none matches.
        for (int i = 0; i < items.size(); i++) {
            MediaData item = items.get(i);
            if (oldPath.equals(item.getPath())) {
                item.setPath(newFile.getAbsolutePath());
                item.setName(newFile.getName());
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Takes the files an operation just worked on (after a delete): their entries whose file no
     * longer exists leave the list, together with a header left with no files under it.
     */
    public void setSelectedFiles(HashSet<File> files) {
        // Files that still exist, for example after a failed delete, keep their entries.
        Set<String> gone = new HashSet<>();
        for (File file : files) {
            if (!file.exists()) {
                gone.add(file.getAbsolutePath());
            }
        }
        List<MediaData> kept = new ArrayList<>();
        for (MediaData item : items) {
            if (isHeader(item) || !gone.contains(item.getPath())) {
                kept.add(item);
            } else {
                // Removed entries also leave the selection, so getSelectedItems reports no deleted
                // files.
                selectedItems.remove(item);
            }
        }
        List<MediaData> result = new ArrayList<>();
        for (int i = 0; i < kept.size(); i++) {
            MediaData item = kept.get(i);
            // A header is dropped when the next kept entry is another header or there is none:
            // [H1, a, H2, b] with b deleted becomes [H1, a].
            if (isHeader(item) && (i + 1 >= kept.size() || isHeader(kept.get(i + 1)))) {
                continue;
            }
            result.add(item);
        }
        items = result;
        notifyDataSetChanged();
    }
}
