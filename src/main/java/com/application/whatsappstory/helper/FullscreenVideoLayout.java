package com.application.whatsappstory.helper;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The status player of VideoActivity: the library's video layout (surface, play/seek controls,
 * full screen) plus resume(), which restarts playback after a pause or the end.
 */
public class FullscreenVideoLayout extends com.github.rtoshiro.view.video.FullscreenVideoLayout {

    public FullscreenVideoLayout(Context context) {
        super(context);
    }

    public FullscreenVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Continues a paused video, or plays a finished one again (the video-completed prompt's watch
     * answer); in any other state it does nothing.
     */
    public void resume() {
        if (getCurrentState() == State.PAUSED || getCurrentState() == State.PLAYBACKCOMPLETED) {
            start();
        }
    }
}
