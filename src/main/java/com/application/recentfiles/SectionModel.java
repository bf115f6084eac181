package com.application.recentfiles;

import com.application.filemanager.custom.MediaData;

import java.util.List;

/**
 * One recent-files section: a folder and its matching files, newest first. Stored as JSON by
 * RecentFilesDBManager, so it holds only plain fields.
 */
public class SectionModel {
    private String name;
    private String path;
    private List<MediaData> mediaList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<MediaData> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<MediaData> mediaList) {
        this.mediaList = mediaList;
    }
}
