/*
 * Keeps video thumbnails in a memory cache bounded by bytes and loads missing ones on background
 * tasks. loadThumbnail shows a cached bitmap or a placeholder, and on a miss starts a
 * BitmapLoaderTask unless the list is scrolling or that path is already pending. The task creates
 * a thumbnail, scales it to a square cacheSize pixels wide, stores it and refreshes the adapter it
 * was built with, so the next bind finds it cached. pendingKeys is changed only in onPreExecute
 * and onPostExecute, which run on the main thread.
 */
package com.application.filemanager.custom.mediachooser;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.app.filemanager.R;
import com.application.utils.FileUtils;

import java.util.ArrayList;

public class GalleryCache {
    /**
     * Side length in pixels that each thumbnail is scaled to.
     */
    public int cacheSize;
    public LruCache<String, Bitmap> memoryCache;
    public ArrayList<String> pendingKeys;
    public GalleryCache(int maxCacheSizeInBytes, int cacheSize, int priority){
        this.cacheSize = cacheSize;
        memoryCache = new LruCache<String, Bitmap>(maxCacheSizeInBytes){
            @Override
            public int sizeOf(String key, Bitmap bitmap){
                // Counts four bytes per pixel, so a 100 by 100 thumbnail uses 40,000 of
                // maxCacheSizeInBytes.
                return bitmap.getHeight() * bitmap.getWidth() * 4;
            }
        };
        pendingKeys = new ArrayList<String>();
    }
    public final void putBitmap(String key, Bitmap bitmap){
        // An existing bitmap for the key is kept and the new one is dropped.
        if(getBitmap(key) == null){
            memoryCache.put(key, bitmap);
        }
    }

    public final Bitmap getBitmap(String key){
        return memoryCache.get(key);
    }

    /**
     * Each constructor sets exactly one adapter field; onPostExecute refreshes the first non-null
     * one in its checks.
     */
    public class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {
        public String path;
        public GridViewAdapter gridViewAdapter;
        public ListViewAdapter listViewAdapter;
        public BucketGridAdapter bucketGridAdapter;
        public BucketListAdapter bucketListAdapter;
        public BitmapLoaderTask(String path, GridViewAdapter adapter){
            gridViewAdapter = adapter;
            this.path = path;
        }

        public BitmapLoaderTask(String path, ListViewAdapter adapter){
            listViewAdapter = adapter;
            this.path = path;
        }
        public BitmapLoaderTask(String path, BucketGridAdapter adapter){
            bucketGridAdapter = adapter;

            this.path = path;
        }

        public BitmapLoaderTask(String path, BucketListAdapter adapter){
            bucketListAdapter = adapter;
            this.path = path;
        }

        @Override
        public void onPreExecute(){
            // Registered before the background work starts, so a second bind for the same path
            // does not start a duplicate task.
            GalleryCache.getPendingKeys(GalleryCache.this).add(path);
        }
        @Override
        public Bitmap doInBackground(Void... arg0){
            try{
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
                            MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                if(bitmap!=null) {
                    // Scaled to a square without keeping the aspect ratio, so a 1920 by 1080 frame
                    // becomes cacheSize by cacheSize. It is stored from the background thread, and
                    // LruCache synchronizes its own access.
                    bitmap = Bitmap.createScaledBitmap(bitmap, GalleryCache.getCacheSize(GalleryCache.this),
                            GalleryCache.getCacheSize(GalleryCache.this), false);
                    GalleryCache.storeBitmap(GalleryCache.this, path, bitmap);
                    return bitmap;
                }else{
                    return null;
                }

            }catch(Exception e){
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap result){
            // The path leaves pendingKeys even on failure, so a later bind can retry; the adapter
            // is refreshed only when a bitmap was made.
            GalleryCache.getPendingKeys(GalleryCache.this).remove(path);
            if(result != null){

                if(gridViewAdapter!=null)
                gridViewAdapter.notifyDataSetChanged();
                else if(bucketGridAdapter!=null)
                    bucketGridAdapter.notifyDataSetChanged();
                else if(bucketListAdapter!=null)
                    bucketListAdapter.notifyDataSetChanged();
                else if(listViewAdapter!=null)
            listViewAdapter.notifyDataSetChanged();
            }
        }
    }

    public static ArrayList getPendingKeys(GalleryCache cache){
        return cache.pendingKeys;
    }

    public static int getCacheSize(GalleryCache cache){
        return cache.cacheSize;
    }

    public static void storeBitmap(GalleryCache cache, String path, Bitmap bitmap){
        cache.putBitmap(path, bitmap);
    }

    public void loadThumbnail(Fragment fragment, String path, ImageView thumbnail, boolean stopForScrollOrFling){
        Bitmap bitmap = getBitmap(path);
        if(bitmap != null){
            thumbnail.setImageBitmap(bitmap);
        }else{
            thumbnail.setImageResource(R.drawable.icon_no_thrumb4);
            // While scrolling or flinging, only the placeholder is shown and no task starts.
            if(!stopForScrollOrFling){
                if(!pendingKeys.contains(path)){
                    // Only VideoFragment and BucketVideoFragment callers get a task, and
                    // FileUtils.flipped picks which adapter is used.
                    if(fragment instanceof VideoFragment){
                        if(FileUtils.flipped)
                            new BitmapLoaderTask(path, ((VideoFragment) fragment).getGridAdapter()).execute();
                        else
                        new BitmapLoaderTask(path, ((VideoFragment) fragment).getListAdapter()).execute();
                    }else if(fragment instanceof BucketVideoFragment){
                        if(FileUtils.flipped)
                            new BitmapLoaderTask(path, ((BucketVideoFragment)fragment).getGridAdapter()).execute();
                        else
                            new BitmapLoaderTask(path, ((BucketVideoFragment)fragment).getListAdapter()).execute();
                    }

                }
            }
        }
    }
}
