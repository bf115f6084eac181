/*
 * A navigation drawer shortcut to one directory, stored by its absolute path, with a display label
 * and an optional position column. Equality and hashing follow that path, and sorting places
 * folders with no order before ordered ones.
 */
package com.application.filemanager.favourites;

import android.content.Context;

import com.application.filemanager.nav_drawer.NavDrawerShortcut;
import com.michaldabski.msqlite.Annotations;

import java.io.File;

public class FavouriteFolder extends NavDrawerShortcut implements Comparable<FavouriteFolder>{
    /**
     * The absolute path is the primary key, and equals, hashCode and getFile all rebuild or
     * compare against it.
     */
    @Annotations.PrimaryKey
    private String path;
    private String label;
    @Annotations.ColumnName("item_order")
    public Integer order;

    public FavouriteFolder() {
        super();
    }
    public FavouriteFolder(String path,String label) {
        this(new File(path), label);
    }
    public FavouriteFolder(File file, String label) {
        this();
        // A path that does not exist also fails isDirectory, so it throws here too.
        if (!file.isDirectory()) {
            throw new RuntimeException(file.getName() + " is not a directory");
        }
        this.path = file.getAbsolutePath();
        this.label = label;
    }
    public FavouriteFolder(File file) {
        this(file, file.getName());
    }
    @Override
    public File getFile() {
        return new File(path);
    }

    @Override
    public CharSequence getTitle(Context context) {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public boolean equals(Object obj) {
        // Another favourite matches on an identical path string, and a File matches when it equals
        // the File rebuilt from the path.
        if (obj instanceof FavouriteFolder) {
            return ((FavouriteFolder) obj).path.equals(path);
        } else if (obj instanceof File) {
            return obj.equals(getFile());
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return getFile().hashCode();
    }

    public boolean exists() {
        return getFile().exists();
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean hasValidOrder() {
        return order != null;
    }

    @Override
    public int compareTo(FavouriteFolder another) {
        if (order == null) {
            return another.order == null ? 0 : -1;
        }
        else if (another.order == null) {
            return +1;
        }
        else return order.compareTo(another.order);
    }
}
