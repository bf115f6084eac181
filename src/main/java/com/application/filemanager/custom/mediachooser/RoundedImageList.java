/*
 * ImageView that clips everything it draws to a rounded rectangle the size of the view before the
 * image is drawn. The radius comes from the static cornerRadius, which every instance shares.
 */
package com.application.filemanager.custom.mediachooser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageList extends ImageView {


    /**
     * Because the field is static, changing it affects every instance on its next draw.
     */
    public static float cornerRadius = 8;

    public RoundedImageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onDraw(Canvas canvas) {

        Path path = new Path();

        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(path);

        super.onDraw(canvas);
    }
}
