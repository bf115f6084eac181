/*
 * A list adapter that shows nine category rows, each with a title taken from images and an icon
 * taken from iconIds at the same position. Tapping a row's container starts FileDisplayGrid or
 * FileDisplaySingle, with the category name under the "name" extra. The context, images, inflater
 * and iconIds fields must be set before getView runs, and both arrays need at least nine entries.
 */
package com.application.whatsCleanner.adaptor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.whatsCleanner.activity.FileDisplayGrid;
import com.application.whatsCleanner.activity.FileDisplaySingle;

public class CleanerAdaptor extends BaseAdapter
{
    /**
     * Used both to build the intents and to start the activities they describe.
     */
    public Context context;
    /**
     * Row titles, indexed by position; since getCount is fixed at 9, indices 0 to 8 are read.
     */
    public String[] images;
    public LayoutInflater inflater;
    /**
     * Drawable resource IDs, parallel to images by index.
     */
    public int[] iconIds;
    
    /**
     * The grid and single openers differ only in the target activity; both pass the category under
     * the same "name" key.
     */
    public final void openGrid(final String s) {
        final Intent intent = new Intent(this.context, FileDisplayGrid.class);
        intent.putExtra("name", s);
        this.context.startActivity(intent);
    }
    
    public final void openSingle(final String s) {
        final Intent intent = new Intent(this.context, FileDisplaySingle.class);
        intent.putExtra("name", s);
        this.context.startActivity(intent);
    }
    
    @Override
    public int getCount() {
        return 9;
    }
    
    @Override
    public Integer getItem(final int n) {
        return n;
    }
    
    @Override
    public long getItemId(final int n) {
        return n;
    }
    
    @Override
    public View getView(final int n, final View view, final ViewGroup viewGroup) {
        View inflate = null;
        ViewHolder tag;
        // A holder is made and stored as the tag only on a fresh inflate, so a recycled view
        // always carries the tag that this branch set.
        if (view == null) {
            tag = new ViewHolder();
            inflate = this.inflater.inflate(2131558604, null);
            tag.title = inflate.findViewById(2131362496);
            tag.subtitle = inflate.findViewById(2131362495);
            tag.container = inflate.findViewById(2131363077);
            tag.icon = inflate.findViewById(2131362619);
            inflate.setTag(tag);
        }
        else {
            tag = (ViewHolder)view.getTag();
            inflate = view;
        }
        tag.title.setText(this.images[n]);
        tag.icon.setImageResource(this.iconIds[n]);
        // Each bind sets a new listener that captures n, so a recycled row opens the category for
        // its current position and not its old one.
        tag.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Positions 0, 1, 2, 4 and 6 open the grid, while 3, 5, 7 and 8 open the single
                // view. For example, tapping position 5 starts FileDisplaySingle with "Database",
                // and any other position does nothing.
                if (n == 0) {
                    CleanerAdaptor.this.openGrid("Image");
                }
                else if (n == 1) {
                    CleanerAdaptor.this.openGrid("Video");
                }
                else if (n == 2) {
                    CleanerAdaptor.this.openGrid("Audio");
                }
                else if (n == 3) {
                    CleanerAdaptor.this.openSingle("Voice");
                }
                else if (n == 4) {
                    CleanerAdaptor.this.openGrid("Doc");
                }
                else if (n == 5) {
                    CleanerAdaptor.this.openSingle("Database");
                }
                else if (n == 6) {
                    CleanerAdaptor.this.openGrid("Gif");
                }
                else if (n == 7) {
                    CleanerAdaptor.this.openSingle("ProfilePic");
                }
                else if (n == 8) {
                    CleanerAdaptor.this.openSingle("WallPaper");
                }
            }
        });
        return inflate;
    }
    
    public static class ViewHolder
    {
        public RelativeLayout container;
        public ImageView icon;
        public TextView subtitle;
        public TextView title;

        private ViewHolder() {
        }
    }
}
