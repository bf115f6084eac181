/*
 * Shows a list of files as a RecyclerView grid, one cell per File, drawn according to a single
 * category string that applies to every item. updateItems supplies the list and category, and
 * onBindViewHolder hands each file to ViewHolder.setData, which picks an icon, thumbnail or size
 * label from that category. A long press turns on selection mode and toggles the file; after that,
 * checkboxes edit selectedFiles, which drives deleteSelected, deleteSelectedRecursively and
 * shareSelected. Changes in selection count, and taps outside selection mode, are reported to the
 * ItemListener, and EventBus SimpleEvents are posted when selection starts and after deletes.
 */
package com.application.whatsCleanner.adaptor;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.Utility;
import com.application.whatsCleanner.helper.CleanerUtils;
import com.application.whatsCleanner.helper.VideoRequestHandler;
import com.app.filemanager.R;
import com.squareup.picasso.Picasso;

import engine.app.openads.AppOpenAdsHandler;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GridListViewAdaptorSingle extends RecyclerView.Adapter<GridListViewAdaptorSingle.ViewHolder> {

    public Context context;
    /**
     * Shared with the caller: updateItems stores the given list itself, so removals made by the
     * delete methods also shrink the caller's list.
     */
    public ArrayList<File> files = new ArrayList<>();
    /**
     * Membership is tested with contains and remove, which compare File objects by path, so two
     * File objects with the same path count as one selection.
     */
    public ArrayList<File> selectedFiles = new ArrayList<>();
    public Picasso picasso;
    public String type;

    /**
     * While true, every bound cell shows a checkbox and taps no longer open files; a long press
     * sets it, and only the delete methods and clearSelection reset it.
     */
    public boolean selectionMode = false;

    public GridListViewAdaptorSingle(Context context, ItemListener listener) {
        this.context = context;
        this.listener = listener;

        // The shared Picasso whose VideoRequestHandler serves the URIs formed from
        // VideoRequestHandler.SCHEME_VIDEO in setData.
        picasso = VideoRequestHandler.picasso(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_files, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // type must already be set by updateItems, since switching on a null String in setData
        // throws NullPointerException.
        holder.setData(files.get(position),type);
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                System.out.println("GridListViewAdaptorSingle.onLongClick here "+position);
                // Every long press enters selection mode and then toggles, so a long press on an
                // already selected file deselects it while selection mode stays on.
                selectionMode = true;
                EventBus.getDefault().post(new SimpleEvent(9999L));

                if (selectionMode) {
                    if (selectedFiles.contains(files.get(position))) {
                        selectedFiles.remove(files.get(position));
                    } else {
                        selectedFiles.add(files.get(position));
                    }
                }
                // A full refresh rather than one item, because switching selection mode on changes
                // the checkbox visibility of every cell.
                GridListViewAdaptorSingle.this.notifyDataSetChanged();
                listener.onSelectionCountChanged(selectedFiles.size());
                // Returning false leaves the long press unconsumed; if a click follows,
                // ViewHolder.onClick finds selectionMode already true and ignores it.
                return false;
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, so it points at the right file only
                // until the list changes and the cell is rebound.
                toggleSelection(v, position);
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list, which updateItems can store, reports an empty grid.
        return files != null ? files.size() : 0;
    }

    public void deleteSelected() {
        // Files that no longer exist are skipped and stay in files; each existing file is deleted
        // and then handed to CleanerUtils.refreshMediaStore.
        for (File file : selectedFiles) {
            if (file.exists()) {
                files.remove(file);
                file.delete();
                CleanerUtils.refreshMediaStore(context, file);
            }
        }
        System.out.println("GridListViewAdaptorSingle.selectedItemDelete single");
        selectedFiles.clear();
        selectionMode = false;
        // Posted sticky, so a subscriber that registers after this call still receives the event.
        EventBus.getDefault().postSticky(new SimpleEvent(8888L));
        Toast.makeText(context, "File deleted sucessfully!", Toast.LENGTH_SHORT).show();
        notifyDataSetChanged();
    }

    /**
     * Depth-first, because File.delete removes a directory only when it is empty: for a folder
     * holding sub/b.db, b.db goes first, then sub, then the folder.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Same flow as deleteSelected, except that it removes whole directory trees and does not call
     * refreshMediaStore.
     */
    public void deleteSelectedRecursively() {
        for (File file : selectedFiles) {
            if (file.exists()) {
                files.remove(file);
                deleteRecursively(file.getAbsoluteFile());
            }
        }
        System.out.println("GridListViewAdaptorSingle.selectedItemDelete single");
        selectedFiles.clear();
        selectionMode = false;
        EventBus.getDefault().postSticky(new SimpleEvent(8888L));
        Toast.makeText(context, "File deleted sucessfully!", Toast.LENGTH_SHORT).show();
        notifyDataSetChanged();
    }

    public void shareSelected() {
        shareFiles(context, selectedFiles);
        // The selection is kept after sharing; only the cells are redrawn.
        notifyDataSetChanged();
    }

    /**
     * view must be the CheckBox itself, as wired in onBindViewHolder; its checked state is set
     * here directly, with no refresh, and selectionMode is left unchanged.
     */
    public final void toggleSelection(View view, int position) {
        CheckBox checkBox = (CheckBox) view;
        if (selectedFiles.contains(files.get(position))) {
            selectedFiles.remove(files.get(position));
            checkBox.setChecked(false);
        } else {
            selectedFiles.add(files.get(position));
            checkBox.setChecked(true);
        }
        listener.onSelectionCountChanged(selectedFiles.size());
    }


    public static void shareFiles(Context context, ArrayList<File> filesSelected) {
        ArrayList<Uri> fileUriList = new ArrayList<>();
        // Walks backwards, so the URI list is the reverse of selection order: selecting a, b, c
        // shares c, b, a.
        for (int i = filesSelected.size() - 1; i >= 0; i--) {
            fileUriList.add(Utility.getContentUri(context, filesSelected.get(i)));
        }
        shareUris(context, fileUriList);
    }

    public static void shareUris(Context context, ArrayList<Uri> fileUris) {
        // Keep the app-open ad from showing when returning from the share sheet
        AppOpenAdsHandler.canShowAppOpenAd = false;
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                "Hi, Download this cool and fast performance  " + context.getResources().getString(R.string.app_name)
                        + " app from https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // Overrides the text/plain type set above, so the share targets any MIME type.
        emailIntent.setType("*/*");
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        // Lets the receiving app read the content URIs built by Utility.getContentUri.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent broadcastIntent = new Intent("SHARE_ACTION");
        broadcastIntent.putExtra("test", "test");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across shares and
        // replaces its extras each time.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Passing the IntentSender makes the system broadcast SHARE_ACTION once the user picks a
        // target in the chooser.
        context.startActivity(Intent.createChooser(emailIntent, "Share", pendingIntent.getIntentSender()));

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView sizeLabel;
        public ImageView thumbnail;
        public ImageView playIcon;
        public ImageView typeIcon;
        public File file;

        public CheckBox checkBox;
        public RelativeLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cell and its inner itemLayout both route taps to onClick.
            itemView.setOnClickListener(this);
            sizeLabel = itemView.findViewById(R.id.sizeLabel);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            playIcon = itemView.findViewById(R.id.playIcon);
            itemLayout = itemView.findViewById(R.id.itemLayout);
            typeIcon = itemView.findViewById(R.id.logo);
            checkBox = itemView.findViewById(R.id.checkbox);
            itemLayout.setOnClickListener(this);
        }

        /**
         * Runs on every bind, so each branch sets the visibility of all four views it touches,
         * because recycled cells otherwise keep the previous file's state. A type that matches no
         * case leaves those views as the last binding set them.
         */
        @SuppressLint("NonConstantResourceId")
        public void setData(File file,String type) {
            this.file = file;

            // The checked state is refreshed only in selection mode; outside it the box is simply
            // hidden.
            if (!selectionMode) {
                checkBox.setVisibility(View.GONE);
            } else {
                if (selectedFiles.contains(file)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                checkBox.setVisibility(View.VISIBLE);
            }
            Log.d("ViewHolder", "Test setData..."+type);
            switch (type) {
                case "Doc":

                    typeIcon.setVisibility(View.VISIBLE);
                    typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.statuses_ic_files));
                    thumbnail.setVisibility(View.GONE);

                    playIcon.setVisibility(View.GONE);
                    sizeLabel.setText( "" + CleanerUtils.formatSize(file.length()));
                    sizeLabel.setVisibility(View.VISIBLE);
                    break;

                case "Gif":
                    // Routes the GIF path through the video scheme handled by VideoRequestHandler,
                    // without the fit and centerCrop used in the Video case.
                    picasso.load(VideoRequestHandler.SCHEME_VIDEO + ":" + file.getPath()).into(thumbnail);
                    thumbnail.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.VISIBLE);
                    typeIcon.setVisibility(View.GONE);
                    sizeLabel.setVisibility(View.GONE);
                    break;

                case "Audio":
                    typeIcon.setVisibility(View.VISIBLE);
                    typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.statuses_ic_music));
                    thumbnail.setVisibility(View.GONE);

                    playIcon.setVisibility(View.GONE);

                    sizeLabel.setText( "" + CleanerUtils.formatSize(file.length()));
                    sizeLabel.setVisibility(View.VISIBLE);
                    break;


                case "Image":
                    // Plain images go through the default Picasso singleton rather than the field
                    // instance.
                    Picasso.get().load(new File(file.getPath())).fit().centerCrop().into(thumbnail);
                    thumbnail.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.GONE);
                    typeIcon.setVisibility(View.GONE);
                    sizeLabel.setVisibility(View.GONE);
                    break;


                case "Video":
                    picasso.load(VideoRequestHandler.SCHEME_VIDEO + ":" + file.getPath()).fit().centerCrop().into(thumbnail);
                    thumbnail.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.VISIBLE);
                    typeIcon.setVisibility(View.GONE);
                    sizeLabel.setVisibility(View.GONE);
                    break;


                case "Voice":
                    typeIcon.setVisibility(View.VISIBLE);
                    typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_voice));

                    thumbnail.setVisibility(View.GONE);
                    playIcon.setVisibility(View.GONE);
                    // The size comes from CleanerUtils.getSize rather than file.length(), which
                    // the other icon cases use.
                    sizeLabel.setText( "" + CleanerUtils.formatSize(CleanerUtils.getSize(file)));
                    sizeLabel.setVisibility(View.VISIBLE);
                    break;

                case "ProfilePic":

                    typeIcon.setVisibility(View.VISIBLE);
                    typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_person_icon_gray));
                    thumbnail.setVisibility(View.GONE);
                    playIcon.setVisibility(View.GONE);

                    sizeLabel.setText( "" + CleanerUtils.formatSize(file.length()));
                    sizeLabel.setVisibility(View.VISIBLE);
                    break;

                case "WallPaper":
                    typeIcon.setVisibility(View.VISIBLE);
                    typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wallpaper));

                    thumbnail.setVisibility(View.GONE);
                    playIcon.setVisibility(View.GONE);
                    sizeLabel.setText( CleanerUtils.formatSize(file.length()));
                    sizeLabel.setVisibility(View.VISIBLE);
                    break;

                case "Database":
                    typeIcon.setVisibility(View.VISIBLE);
                    typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_database));
                    thumbnail.setVisibility(View.GONE);
                    playIcon.setVisibility(View.GONE);
                    sizeLabel.setText( "" + CleanerUtils.formatSize(file.length()));
                    sizeLabel.setVisibility(View.VISIBLE);
                    break;

            }


        }

        @Override
        public void onClick(View view) {
            // Taps in selection mode do nothing here, because selecting goes through the checkbox
            // and long press.
            if (!selectionMode) {
                if (listener != null) {
                    selectionMode = false;
                    listener.onFileClicked(file);
                }
            }
        }
    }

    public void updateItems(ArrayList<File> files, String type) {
        this.files = files;
        this.type=type;
        Log.d("GridListVieworSingle", "Test ItemUpdate..."+type);
        notifyDataSetChanged();
        // Clearing after the notify still shows no checks, because rebinding happens on a later
        // layout pass; selectionMode itself is left as it was.
        selectedFiles.clear();
    }

    public void clearSelection() {
        selectedFiles.clear();
        selectionMode = false;
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedFiles.size();
    }

    /**
     * Receives taps on files outside selection mode and every change in the selection count.
     */
    public ItemListener listener;

    public interface ItemListener {
        void onFileClicked(File file);
        void onSelectionCountChanged(int count);
    }
}
