/*
 * A LinearLayout that clips its children to a shape, fills a background of that shape and can
 * stroke its outline. OvalView attributes choose the shape with this precedence: oval,
 * capsule-like rounded rectangle, one radius for every corner, then four corner radii. getPath
 * rebuilds the shape from the current size each time the background or the children are drawn, so
 * both follow resizes.
 */
package com.hs.jmh.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hs.jmh.R;

public class OvalLinearLayout extends LinearLayout {

    private int backColor;
    private int strokeColor;
    private float strokeSize;

    private float radius;

    private float ul_radius;
    private float ur_radius;
    private float ll_radius;
    private float lr_radius;
    private boolean isAllRound = false;
    private boolean isRoundedRectangle = false;
    private boolean isOval=false;
    public OvalLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray iqTypeArray = context.obtainStyledAttributes(attrs, R.styleable.OvalView);
        backColor = iqTypeArray.getColor(R.styleable.OvalView_ov_solid_color, 0);
        strokeColor = iqTypeArray.getColor(R.styleable.OvalView_ov_stroke_color, 0);
        strokeSize = iqTypeArray.getDimension(R.styleable.OvalView_ov_stroke_size, 0);
        isOval = iqTypeArray.getBoolean(R.styleable.OvalView_ov_is_oval,false);
        isRoundedRectangle=iqTypeArray.getBoolean(R.styleable.OvalView_ov_is_rounded_rectangle,false);
        // Corner radii are read only for the plain shape; a nonzero ov_all_radius wins over the
        // four corner attributes.
        if (!isOval&&!isRoundedRectangle) {
            radius = iqTypeArray.getDimension(R.styleable.OvalView_ov_all_radius, 0);
            if (radius != 0) {
                isAllRound = true;
            } else {
                ul_radius = iqTypeArray.getDimension(R.styleable.OvalView_ov_ul_radius, 0);
                ur_radius = iqTypeArray.getDimension(R.styleable.OvalView_ov_ur_radius, 0);
                ll_radius = iqTypeArray.getDimension(R.styleable.OvalView_ov_ll_radius, 0);
                lr_radius = iqTypeArray.getDimension(R.styleable.OvalView_ov_lr_radius, 0);
            }
        }
        iqTypeArray.recycle();
        // Set after the attributes are read so backColor holds the attribute value; the default 0
        // gives a transparent fill.
        setBackColor(backColor);
    }

    public OvalLinearLayout(Context context) {
        this(context, null);
    }

    public OvalLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The Shape calls getPath at draw time, so later radius changes reshape the background when it
     * redraws.
     */
    private void setBackColor(final int color) {
        ShapeDrawable mDrawable = new ShapeDrawable();
        mDrawable.setShape(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                Path path = getPath();
                paint.setColor(color);
                paint.setAntiAlias(true);
                canvas.drawPath(path, paint);
            }
        });
        setBackground(mDrawable);
    }

    private Path getPath() {
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
        // Example: a 200x100 oval gives radii 100 and 50; the rounded rectangle uses min/2 = 50
        // for both, a capsule.
        if (isOval) {
            path.addRoundRect(new RectF(0, 0, width, height), width / 2, height / 2, Path.Direction.CW);
        } else if(isRoundedRectangle){
            int wh=Math.min(width,height);
            path.addRoundRect(new RectF(0, 0, width, height), wh / 2, wh / 2, Path.Direction.CW);
        } else if (isAllRound) {
            RectF rectF = new RectF(0, 0, width, height);
            path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        } else {
            RectF rectF = new RectF(0, 0, width, height);
            // addRoundRect takes x,y pairs clockwise from top-left, so bottom-right precedes
            // bottom-left.
            float[] radii = new float[]{
                    ul_radius, ul_radius,//top_left
                    ur_radius, ur_radius,//top_right
                    lr_radius, lr_radius,//bottom_right
                    ll_radius, ll_radius//bottom_left
            };
            path.addRoundRect(rectF, radii, Path.Direction.CW);
        }
        return path;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path path = getPath();
        // Clipping before super.dispatchDraw keeps the children inside the shape; the stroke is
        // painted after them, on top, and only its inner half shows within the clip.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);

        if (strokeSize > 0) {
            Paint paint = new Paint();
            paint.setStrokeWidth(strokeSize);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Sets one radius for every corner; getPath checks the oval and rounded-rectangle flags first,
     * and this call leaves them as they are.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        isAllRound = true;
        invalidate();
    }

    /**
     * The four radii are used only while oval, rounded rectangle and isAllRound are all off; this
     * call clears isAllRound.
     */
    public void setRadius(float ul_radius, float ur_radius, float ll_radius, float lr_radius) {
        this.ul_radius = ul_radius;
        this.ur_radius = ur_radius;
        this.ll_radius = ll_radius;
        this.lr_radius = lr_radius;
        isAllRound = false;
        invalidate();
    }

    /**
     * Used on the next draw; a stroke is painted only while strokeSize is above 0.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }
}
