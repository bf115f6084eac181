// Small replacement of XuanImageView: an ImageView that fits its image centred, zooms with a pinch
// and with a double tap (stepwise animation, one step per "double-tap scale runnable delay"), and
// pans a zoomed image, all through the image Matrix.
package com.allenxuan.xuanyihuang.xuanimageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Keeps one Matrix as the sole record of zoom and pan; fitImage rebuilds it whenever the drawable
 * or view size changes, setting fitScale to the smaller of the width and height ratios and
 * cancelling any running animation. Pinch steps go through scaleBy, which clamps the scale between
 * half and four times fitScale. A double tap animates either back to fitScale or up to 2.5 times
 * it, switching at 1.05 times fitScale. The animation runs in eight equal geometric steps, for
 * example 2.5^(1/8) ≈ 1.121 from fit, and its last step divides by the current scale to land
 * exactly on the target. Each gesture step ends in keepInBounds, and releasing below fitScale
 * animates back to fit around the view centre.
 */
public class XuanImageView extends ImageView {
    private static final float MAX_SCALE_FACTOR = 4f;
    private static final float DOUBLE_TAP_SCALE_FACTOR = 2.5f;
    private static final int DOUBLE_TAP_STEPS = 8;

    private final Matrix imageMatrix = new Matrix();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private float fitScale = 1f;
    private int doubleTapScaleRunnableDelay = 10;
    private Runnable scaleRunnable;

    public XuanImageView(Context context) {
        super(context);
        init(context);
    }

    public XuanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XuanImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                cancelScaleRunnable();
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = currentScale() > fitScale * 1.05f ? fitScale : fitScale * DOUBLE_TAP_SCALE_FACTOR;
                animateScaleTo(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (currentScale() <= fitScale * 1.01f) {
                    return false;
                }
                imageMatrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                setImageMatrix(imageMatrix);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /** Delay in ms between the steps of the double-tap zoom animation. */
    public void setDoubleTapScaleRunnableDelay(int delay) {
        doubleTapScaleRunnableDelay = Math.max(0, delay);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null || scaleDetector == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && currentScale() < fitScale) {
            animateScaleTo(fitScale, getWidth() / 2f, getHeight() / 2f);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelScaleRunnable();
        super.onDetachedFromWindow();
    }

    /** Initial state: the image scaled to fit the view and centred. */
    private void fitImage() {
        if (imageMatrix == null) {
            return; // called from the super constructor
        }
        cancelScaleRunnable();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        fitScale = Math.min(viewWidth / dw, viewHeight / dh);
        imageMatrix.reset();
        imageMatrix.postScale(fitScale, fitScale);
        imageMatrix.postTranslate((viewWidth - dw * fitScale) / 2f, (viewHeight - dh * fitScale) / 2f);
        setImageMatrix(imageMatrix);
    }

    private float currentScale() {
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        float current = currentScale();
        float target = current * factor;
        float max = fitScale * MAX_SCALE_FACTOR;
        float min = fitScale * 0.5f;
        if (target > max) {
            factor = max / current;
        } else if (target < min) {
            factor = min / current;
        }
        imageMatrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
        setImageMatrix(imageMatrix);
    }

    private void animateScaleTo(final float target, final float focusX, final float focusY) {
        cancelScaleRunnable();
        final float start = currentScale();
        if (start <= 0f) {
            return;
        }
        final float stepFactor = (float) Math.pow(target / start, 1.0 / DOUBLE_TAP_STEPS);
        scaleRunnable = new Runnable() {
            int step = 0;

            @Override
            public void run() {
                step++;
                float factor = step < DOUBLE_TAP_STEPS ? stepFactor : target / currentScale();
                imageMatrix.postScale(factor, factor, focusX, focusY);
                keepInBounds();
                setImageMatrix(imageMatrix);
                if (step < DOUBLE_TAP_STEPS) {
                    postDelayed(this, doubleTapScaleRunnableDelay);
                } else {
                    scaleRunnable = null;
                }
            }
        };
        postDelayed(scaleRunnable, doubleTapScaleRunnableDelay);
    }

    private void cancelScaleRunnable() {
        if (scaleRunnable != null) {
            removeCallbacks(scaleRunnable);
            scaleRunnable = null;
        }
    }

    /** Keeps a zoomed image covering the view and centres an image smaller than the view. */
    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }
}
