package com.application.whatsCleanner;

import java.io.File;
import java.io.Serializable;

/**
 * One saved media file in the galleries: its path, its date (epoch milliseconds as text, used to
 * group by day) and whether it is checked in selection mode. Serializable, as screens pass it in
 * Intents.
 */
public class MediaData implements Serializable {

    private final String path;
    private final String date;
    private boolean checked;

    public MediaData(String path, String date) {
        this.path = path;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    /** File name, shown as the caption of items without a thumbnail. */
    public String getName() {
        return new File(path).getName();
    }

    public String getDate() {
        return date;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
