/*
 * Binds at most four media items of one section. Images, videos and GIFs become grid cells, with a
 * play icon for videos and GIFs, and all other types become full-width list rows showing size and
 * date. Thumbnails come from a video-capable Picasso for videos, from the shared Picasso for other
 * files, or from the package icon for APKs. A click on an image opens the collage viewer through
 * the owning RecentFilesFragment; any other click goes to the item listener.
 */
package com.application.recentfiles;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.MediaData;
import com.application.filemanager.custom.ZoomCollageActivity;
import com.application.utils.FileUtils;
import com.app.filemanager.R;
import com.application.whatsCleanner.helper.VideoRequestHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder to choose
     * a layout.
     */
    public final int VIEW_TYPE_GRID = 1;
    public final int VIEW_TYPE_LIST = 2;
    public Context context;
    /**
     * The whole section's list: getItemCount shows only a prefix of it, while openCollage reads
     * all of it.
     */
    public List<MediaData> items;
    public final OnItemClickListener itemClickListener;
    /**
     * Used to load APK icons in loadThumbnail.
     */
    public PackageManager packageManager;
    public Picasso picasso;

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public MediaViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
        }

        /**
         * Sets a fresh listener on every bind, capturing this item, so a recycled view always
         * reports the item it currently shows.
         */
        public void bind(MediaData data, OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.getType() == 1) {
                        openCollage(data, getAdapterPosition());
                    } else
                        listener.onItemClick(data);
                }
            });
        }
    }

    public class GridViewHolder extends MediaViewHolder {
        public ImageView playIcon;

        public GridViewHolder(View itemView) {
            super(itemView);
            playIcon = itemView.findViewById(R.id.playIcon);
        }
    }

    public class ListViewHolder extends MediaViewHolder {
        public TextView sizeView;
        public TextView dateView;

        public ListViewHolder(View itemView) {
            super(itemView);
            sizeView = itemView.findViewById(R.id.item_retails);
            dateView = itemView.findViewById(R.id.item_date);
        }
    }

    public RecentItemAdapter(Context context, List<MediaData> items, OnItemClickListener itemClickListener) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.items = items;
        this.itemClickListener = itemClickListener;
        // A separate Picasso instance carries VideoMicroHandler so that the "scheme:path" video
        // URIs can be loaded. It is the one shared by every list with video thumbnails, so a rebuilt
        // screen starts no new loader threads. Images and other files use the shared Picasso.get().
        picasso = VideoRequestHandler.picasso(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Images, videos and GIFs use the grid layout, everything else the list layout
        MediaData item = items.get(position);
        if (item.getType() == 1 ||
                item.getType() == 2 ||
                item.getType() == 16) {
            return VIEW_TYPE_GRID;
        } else {
            return VIEW_TYPE_LIST;
        }
    }

    /**
     * Parses the archive at the item's path and stores its ApplicationInfo on the item, so later
     * binds skip the parse. Setting both source paths to the file lets getApplicationIcon read the
     * icon from the archive. If parsing fails, nothing is stored and the next bind tries again.
     */
    public final void loadApkInfo(MediaData data) {
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(data.getPath(), 0);
        if (packageInfo != null) {
            packageInfo.applicationInfo.sourceDir = data.getPath();
            packageInfo.applicationInfo.publicSourceDir = data.getPath();

            data.setApplicationInfo(packageInfo.applicationInfo);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaData currentItem = items.get(position);

        // Every holder created below extends MediaViewHolder, so this cast holds for all view
        // types.
        MediaViewHolder viewHolder = (MediaViewHolder) holder;
        viewHolder.bind(currentItem, itemClickListener);
        loadThumbnail(currentItem, viewHolder.thumbnail);

        if (holder instanceof GridViewHolder) {
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            // Grid cells also hold images, so the icon is hidden for them explicitly rather than
            // left as a recycled cell had it.
            boolean showPlayIcon = currentItem.getType() == 2 ||
                    currentItem.getType() == 16;
            if (gridViewHolder.playIcon != null) {
                gridViewHolder.playIcon.setVisibility(showPlayIcon ? View.VISIBLE : View.GONE);
            }
        } else if (holder instanceof ListViewHolder) {
            ListViewHolder listViewHolder = (ListViewHolder) holder;
            // The null checks let a layout without these views still bind.
            if (listViewHolder.sizeView != null) {
                listViewHolder.sizeView.setText(Formatter.formatFileSize(context, currentItem.getSize()));
            }
            if (listViewHolder.dateView != null) {
                listViewHolder.dateView.setText(currentItem.getDateText());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LIST) {
            // The cast below holds only when the RecyclerView showing this adapter uses a
            // StaggeredGridLayoutManager. Full span makes a list row take every column, while grid
            // cells share the columns.
            View listView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_media, parent, false);
            ((StaggeredGridLayoutManager.LayoutParams) listView.getLayoutParams()).setFullSpan(true);
            return new ListViewHolder(listView);
        } else if (viewType == VIEW_TYPE_GRID) {
            View gridView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_grid, parent, false);
            return new GridViewHolder(gridView);
        }
        return new MediaViewHolder(null);
    }

    public final void loadThumbnail(MediaData data, ImageView logo) {
        switch (data.getType()) {
            case 2:
                // The scheme prefix routes the request to VideoMicroHandler in the video-capable
                // Picasso instance; fit and centerCrop fill the cell.
                picasso.load(VideoMicroHandler.SCHEME + ":" + data.getPath()).placeholder(FileUtils.getIconForType(data.getType())).fit().centerCrop().into(logo);
                break;
            case 4:

                // A recycled row may still have another file's thumbnail loading into it.
                Picasso.get().cancelRequest(logo);
                // Both Picasso instances are cancelled because either one could own the earlier
                // request, depending on whether the row last showed a video or another file.
                picasso.cancelRequest(logo);
                if (data.getApplicationInfo() == null) loadApkInfo(data);

                // The icon is read from the archive through the source paths set in loadApkInfo; a
                // file that cannot be parsed shows the type's generic icon instead.
                if (data.getApplicationInfo() != null)
                    logo.setImageDrawable(packageManager.getApplicationIcon(data.getApplicationInfo()));
                else
                    logo.setImageResource(FileUtils.getIconForType(data.getType()));

                break;
            case 16:
            case 1:
                Picasso.get().load(new File(data.getPath())).placeholder(FileUtils.getIconForType(data.getType())).fit().centerCrop().into(logo);
                break;

            default:
                Picasso.get().load(new File(data.getPath())).placeholder(FileUtils.getIconForType(data.getType())).into(logo);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // At most four items are shown per section
        return items.size() > 4 ? 4 : items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(MediaData item);
    }

    /**
     * Passes every image path in this section, including those beyond the fourth shown, through
     * the Data singleton. It casts itemClickListener to RecentFilesFragment, so the listener must
     * be that fragment. It starts the viewer with the fragment's requestCodeMedia, so the result
     * updates the remembered item.
     */
    public final void openCollage(MediaData currentItem, int index) {
        List<String> selectedImages = new ArrayList<>();

        // Collects image paths from all items, not only the four shown, in list order. For
        // example, items [image A, video, image B] give [A, B], and a click on B passes
        // selectedindex 1.
        for (MediaData item : items) {
            if (item.getType() == 1)
                selectedImages.add(item.getPath());
        }

        Data.getInstance().setSelectedList(selectedImages);

        RecentFilesFragment fragment = (RecentFilesFragment) itemClickListener;
        fragment.selectedMedia = currentItem;
        fragment.startActivityForResult(new Intent(context, ZoomCollageActivity.class)
                .putExtra("selectedindex", selectedImages.indexOf(currentItem.getPath())), fragment.requestCodeMedia);
    }
}
