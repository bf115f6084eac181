// Small replacement of StoriesProgressView: a row of segments, one per story. The running segment
// fills over the story duration; when it is full the listener hears onNext (and the next segment
// starts) or, after the last one, onComplete. skip() ends the running story at once, reverse() goes
// back one story (onPrev), pause()/resume() hold and continue the running segment.
package jp.shts.android.storiesprogressview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private final List<Segment> segments = new ArrayList<>();
    private long storyDuration = 2000L;
    private StoriesListener storiesListener;
    private int current = -1;
    private ValueAnimator animator;
    private boolean goingBack;
    private boolean skipping;

    public StoriesProgressView(Context context) {
        super(context);
        init();
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StoriesProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
    }

    public void setStoriesCount(int storiesCount) {
        stopAnimator();
        removeAllViews();
        segments.clear();
        current = -1;
        int gap = Math.round(2 * getResources().getDisplayMetrics().density);
        int height = Math.round(2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < storiesCount; i++) {
            Segment segment = new Segment(getContext());
            LayoutParams params = new LayoutParams(0, height, 1f);
            if (i > 0) {
                params.leftMargin = gap;
            }
            addView(segment, params);
            segments.add(segment);
        }
    }

    public void setStoryDuration(long duration) {
        storyDuration = duration;
    }

    public void setStoriesListener(StoriesListener listener) {
        storiesListener = listener;
    }

    /** Starts the first story. */
    public void startStories() {
        if (segments.isEmpty()) {
            return;
        }
        for (Segment segment : segments) {
            segment.setProgress(0f);
        }
        start(0);
    }

    /** Ends the running story at once (as if its time were up). */
    public void skip() {
        if (animator == null || skipping || goingBack) {
            return;
        }
        skipping = true;
        animator.end();
    }

    /** Goes back to the previous story (or restarts the first one). */
    public void reverse() {
        if (current < 0 || skipping || goingBack) {
            return;
        }
        goingBack = true;
        stopAnimator();
        segments.get(current).setProgress(0f);
        int previous = Math.max(0, current - 1);
        segments.get(previous).setProgress(0f);
        goingBack = false;
        // Here onPrev is called only when stepping back from a later story; on the first story
        // this stub restarts it without a callback, whereas the library's reverse() calls onPrev
        // there too.
        if (storiesListener != null && current > 0) {
            storiesListener.onPrev();
        }
        start(previous);
    }

    public void pause() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resume() {
        if (animator != null) {
            animator.resume();
        }
    }

    public void destroy() {
        stopAnimator();
        storiesListener = null;
    }

    private void start(final int index) {
        stopAnimator();
        current = index;
        final Segment segment = segments.get(index);
        ValueAnimator running = ValueAnimator.ofFloat(0f, 1f);
        running.setDuration(storyDuration);
        running.setInterpolator(new LinearInterpolator());
        running.addUpdateListener(animation -> segment.setProgress((float) animation.getAnimatedValue()));
        running.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                skipping = false;
                segment.setProgress(1f);
                animator = null;
                onStoryFinished(index);
            }
        });
        animator = running;
        running.start();
    }

    private void onStoryFinished(int index) {
        StoriesListener listener = storiesListener;
        if (index + 1 < segments.size()) {
            if (listener != null) {
                listener.onNext();
            }
            start(index + 1);
        } else if (listener != null) {
            listener.onComplete();
        }
    }

    private void stopAnimator() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.removeAllUpdateListeners();
            running.cancel();
        }
        skipping = false;
    }

    /** One story's bar: a faint track with the elapsed part drawn over it. */
    private static final class Segment extends View {
        private final Paint track = new Paint();
        private final Paint fill = new Paint();
        private float progress;

        Segment(Context context) {
            super(context);
            track.setColor(Color.argb(0x55, 0xFF, 0xFF, 0xFF));
            fill.setColor(Color.WHITE);
        }

        void setProgress(float value) {
            progress = value;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawRect(0, 0, getWidth(), getHeight(), track);
            canvas.drawRect(0, 0, getWidth() * progress, getHeight(), fill);
        }
    }
}
