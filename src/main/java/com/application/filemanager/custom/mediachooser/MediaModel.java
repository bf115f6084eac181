package com.application.filemanager.custom.mediachooser;

/**
 * One image or video shown by the media chooser: its path, whether it is selected, and the
 * details the list rows show (size, date added in ms, video length as "m:ss").
 */
public class MediaModel {
    public String path;
    public boolean selected;
    public String duration;
    public long size;
    public long dateAdded;

    public MediaModel(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }
}
