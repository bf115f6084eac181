package com.application.filemanager.custom;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists handed from one screen to the next. The category list (DataActivity, first documents tab)
 * and the text files of the second documents tab are replaced by the screen that opens them; the
 * selected paths go to ZoomCollageActivity. Lists start empty and stay mutable.
 */
public class Data {
    private static Data instance;

    private List<MediaData> mediaList = new ArrayList<>();
    private List<MediaData> filteredList = new ArrayList<>();
    private List<String> selectedList = new ArrayList<>();

    public static synchronized Data getInstance() {
        if (instance == null) {
            instance = new Data();
        }
        return instance;
    }

    public List<MediaData> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<MediaData> mediaList) {
        this.mediaList = mediaList;
    }

    public List<MediaData> getFilteredList() {
        return filteredList;
    }

    public void setFilteredList(List<MediaData> filteredList) {
        this.filteredList = filteredList;
    }

    public List<String> getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(List<String> selectedList) {
        this.selectedList = selectedList;
    }
}
