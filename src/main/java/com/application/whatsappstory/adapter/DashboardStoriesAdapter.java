/*
 * Shows a flat grid of story files, one cell per File in the list, and opens a viewer when a cell
 * is tapped. onBindViewHolder chooses how to load each thumbnail from the file name, then attaches
 * a listener from createClickListener, which captures that file and its position at bind time.
 * Names ending in ".mp4" load through the video-aware Picasso and show the video overlay; every
 * other name loads as an image. The listener reads the context through getContext to start an
 * activity.
 */
package com.application.whatsappstory.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.application.whatsCleanner.helper.VideoRequestHandler;
import com.application.whatsappstory.activity.StoryShowCaseActivity;
import com.application.whatsappstory.activity.VideoActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class DashboardStoriesAdapter extends RecyclerView.Adapter<DashboardStoriesAdapter.ViewHolder> {

    public int mediaViewType = 1;
    public int otherViewType = 2;

    public Picasso picasso;
    public Context context;
    public List<File> files;
    /**
     * One Animation instance, loaded once in the constructor and set on every image thumbnail that
     * is bound.
     */
    public Animation animation;

    public DashboardStoriesAdapter(Context context, List<File> files) {
        this.files = files;
        this.context = context;
        animation = AnimationUtils.loadAnimation(context, 2130772005);
        // The shared Picasso with the video handler, so that SCHEME_VIDEO + ":" + path loads
        // a video thumbnail.
        picasso = VideoRequestHandler.picasso(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (getItemViewType(position) == mediaViewType) {
            // The check is case-sensitive, so a name ending in ".MP4" is treated as an image. Both
            // branches set videoOverlay's visibility because holders are recycled, and a holder
            // last used for a video would otherwise keep its overlay over an image.
            if(files.get(position).getAbsoluteFile().getName().endsWith(".mp4")){
                picasso.load(VideoRequestHandler.SCHEME_VIDEO + ":" + files.get(position).getAbsoluteFile().getPath()).fit().centerCrop().into(holder.thumbnail);
                holder.videoOverlay.setVisibility(View.VISIBLE);

            }else {
                holder.videoOverlay.setVisibility(View.GONE);
                Picasso.get().load(files.get(position).getAbsoluteFile()).fit().centerCrop().into(holder.thumbnail);
                holder.thumbnail.setAnimation(animation);

            }
            // A new listener is attached on every bind, replacing the one for the holder's
            // previous file and position.
            holder.thumbnail.setOnClickListener(createClickListener(files.get(position), position));
        } else {
            holder.overlayLayout.setVisibility(View.GONE);
            holder.adContainer.setVisibility(View.VISIBLE);
            holder.adContainer.removeAllViews();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558619,parent,false);
        return new ViewHolder(view);
    }

    /**
     * Static accessor that the click listener uses to reach the constructor's context, which also
     * starts the viewer activities.
     */
    public static Context getContext(DashboardStoriesAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public int getItemViewType(int position) {
            // Every position is a media cell, so onBindViewHolder always takes its first branch.
            return mediaViewType;
    }

    /**
     * Chooses the target by path suffix. ".jpg" opens StoryShowCaseActivity with the position and
     * the path under both "edit_image" and "imageuri". ".mp4" opens VideoActivity with the path,
     * the file's lastModified time in milliseconds as a string, and the caller name. Any other
     * suffix, such as ".png", does nothing on click, though that file still gets an image
     * thumbnail. Example: "/x/a.mp4" last modified at 1000 ms sends "timedate" = "1000".
     */
    public final View.OnClickListener createClickListener(final File file, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("my list postion on clic " + file.getAbsoluteFile().lastModified());
                if (file.getAbsolutePath().endsWith(".jpg")) {
                    Intent intent = new Intent(getContext(DashboardStoriesAdapter.this), StoryShowCaseActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("edit_image", Uri.parse(file.getAbsolutePath()).toString());
                    intent.putExtra("imageuri", Uri.parse(file.getAbsolutePath()).toString());
                    System.out.println("DashboardStoriesAdapter.onClick" + Uri.parse(file.getAbsolutePath()).toString());
                    getContext(DashboardStoriesAdapter.this).startActivity(intent);
                } else if (file.getAbsolutePath().endsWith(".mp4")) {
                    Intent intent = new Intent(getContext(DashboardStoriesAdapter.this), VideoActivity.class);
                    intent.putExtra("video", Uri.parse(file.getAbsolutePath()).toString());
                    intent.putExtra("timedate", String.valueOf(file.getAbsoluteFile().lastModified()));
                    intent.putExtra("calling_activity","DashboardStoriesAdapter");
                    getContext(DashboardStoriesAdapter.this).startActivity(intent);
                }
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public RelativeLayout overlayLayout;
        public LinearLayout adContainer,videoOverlay;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(2131362296);
            overlayLayout = itemView.findViewById(2131363181);
            adContainer = itemView.findViewById(2131361922);
            videoOverlay=itemView.findViewById(2131362812);
        }
    }
}
