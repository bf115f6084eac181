package com.application.recentfiles;

/**
 * How RecentSectionAdapter lays out the files inside each section.
 */
public enum RecyclerViewType {
    /** A four-column grid: media files take a cell, other files a full-width row. */
    GRID
}
