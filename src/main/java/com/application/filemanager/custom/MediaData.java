/*
 * A plain holder with getters and setters; its only logic is formatting the date and two one-line
 * debug strings. Several fields have setters only and are read back just through getAudioInfo or
 * getFileInfo.
 */
package com.application.filemanager.custom;

import android.content.pm.ApplicationInfo;

import com.application.utils.FileUtils;

/**
 * One file (or a header row holding only a name) as the scanners and lists pass it around.
 * Type codes follow FileUtils.getFileType: 1 image, 2 video, 3 audio, 4 apk, 5 pdf, 6 txt, 7 csv,
 * 8 xml, 9 zip, 10 rar, 11 doc, 12 ppt, 13 xls, 14 other, 15 folder, 16 gif.
 * Serialised with Gson inside the recent-files cache, so the ApplicationInfo stays out of it.
 */
public class MediaData {
    /**
     * Type code from the list in the class comment; 15 (folder) makes ListAdapter leave the size
     * text empty.
     */
    private int type;
    private long id;
    private String name;
    private String displayName;
    private String path;
    private String mimeType;
    private long size;
    /**
     * Of the three dates only lastModified is read by getDate and getDateText; dateAdded and
     * dateModified appear only in getFileInfo.
     */
    private long dateAdded;
    private long dateModified;
    private long lastModified;
    private long duration;
    private String artist;
    private String albumId;
    private String albumArt;
    /**
     * Kept in the item rather than the cell, so a selection survives GridAdapter reusing views
     * while scrolling.
     */
    private boolean selected;
    /**
     * Because it is left out of the cache, an item read back from it has null here, and
     * GridAdapter then shows the type icon instead of the APK's own.
     */
    private transient ApplicationInfo applicationInfo;

    /**
     * A no-argument constructor lets Gson build instances; every field starts at 0, null or false.
     */
    public MediaData() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** Milliseconds. */
    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /** The file's last-modified time in milliseconds. */
    public long getDate() {
        // Returns lastModified, so an item whose scanner never called setLastModified reports 0.
        return lastModified;
    }

    public String getDateText() {
        // Formats the same value getDate returns, so an unset date is formatted from 0.
        return FileUtils.formatDate(lastModified);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAudioInfo() {
        // Concatenates the audio fields; an unset string field prints as "null".
        return "id=" + id + " name=" + name + " displayName=" + displayName + " artist=" + artist
                + " duration=" + duration + " albumId=" + albumId + " albumArt=" + albumArt
                + " path=" + path + " size=" + size + " mime=" + mimeType;
    }

    public String getFileInfo() {
        // Same style for the general file fields, including both MediaStore dates.
        return "type=" + type + " name=" + name + " path=" + path + " size=" + size
                + " dateAdded=" + dateAdded + " dateModified=" + dateModified + " mime=" + mimeType;
    }
}
