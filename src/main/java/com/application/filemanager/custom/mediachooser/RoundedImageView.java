/*
 * ImageView that clips its drawing to a rounded rectangle filling the view, using a static
 * cornerRadius of 10 that every instance shares.
 */
package com.application.filemanager.custom.mediachooser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
    public static float cornerRadius = 10;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

@Override
    public void onDraw(Canvas canvas) {
        Path path=new Path();

        RectF rect=new RectF(0,0,this.getWidth(),this.getHeight());
        path.addRoundRect(rect,cornerRadius,cornerRadius, Path.Direction.CW);
        // The clip has to be set before super.onDraw, or the image is drawn with square corners.
        canvas.clipPath(path);

        super.onDraw(canvas);
    }



}
