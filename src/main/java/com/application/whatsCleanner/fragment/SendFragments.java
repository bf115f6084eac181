package com.application.whatsCleanner.fragment;

import androidx.fragment.app.Fragment;

/** "Sent" tab of FileDisplayGrid: as ReceivedFragments, over the category's "Sent" folders. */
public class SendFragments extends ReceivedFragments {

    public static Fragment newInstance(String type) {
        return withType(new SendFragments(), type);
    }

    @Override
    boolean isSentTab() {
        return true;
    }
}
