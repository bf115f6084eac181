/*
 * Shows the image files listed in Data's selected list full screen in a ViewPager, one page per
 * path, opening at the index passed as the "selectedindex" extra. onCreate reads the list once
 * into imagePaths, and the inner adapter uses that field for both the page count and the file each
 * page loads. The starting activity must fill Data's selected list before launching this screen.
 * Each page is a new ImageView that Picasso fills from the file, and it is removed again when the
 * pager destroys that page.
 */
package com.application.filemanager.custom;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.application.filemanager.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Full-screen images from Data's selected list, opened at the "selectedindex" extra; swiping
 * moves between them.
 */
public class ZoomCollageActivity extends AppCompatActivity {
    public List<String> imagePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_collage);
        imagePaths = Data.getInstance().getSelectedList();
        ViewPager pager = findViewById(R.id.zoom_pager);
        pager.setAdapter(new ImagePagerAdapter());
        // A missing extra falls back to 0, the first image.
        pager.setCurrentItem(getIntent().getIntExtra("selectedindex", 0));
    }

    public class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A null list gives an empty pager instead of a NullPointerException.
            return imagePaths == null ? 0 : imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page key is the view itself, because instantiateItem returns the ImageView it
            // added.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(ZoomCollageActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // fit() waits until the view has been measured, and centerInside scales the image down
            // to fit inside it while keeping its aspect ratio.
            Picasso.get().load(new File(imagePaths.get(position))).fit().centerInside().into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
