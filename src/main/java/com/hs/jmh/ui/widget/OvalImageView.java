/*
 * An image view that clips its content to a shape and paints a solid background and an optional
 * stroke in that same shape. getPath picks the shape in this order: oval, capsule-like rounded
 * rectangle, one radius for every corner, else four corner radii. The constructor reads these from
 * the OvalView attributes, and setBackColor installs a ShapeDrawable whose draw calls getPath at
 * draw time, so the background follows size and shape changes.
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

import androidx.appcompat.widget.AppCompatImageView;

import com.hs.jmh.R;

public class OvalImageView extends AppCompatImageView {


    private int backColor;
    private int strokeColor;
    private float strokeSize;
    boolean isShowStroke = true;

    private float radius;

    private float ul_radius;
    private float ur_radius;
    private float ll_radius;
    private float lr_radius;
    private boolean isAllRound = false;
    private boolean isRoundedRectangle = false;
    private boolean isOval;

    public OvalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Center crop scales the image to cover the whole view, so the clipped shape is filled
        // edge to edge.
        setScaleType(ScaleType.CENTER_CROP);
        TypedArray iqTypeArray = context.obtainStyledAttributes(attrs, R.styleable.OvalView);
        backColor = iqTypeArray.getColor(R.styleable.OvalView_ov_solid_color, 0);
        strokeColor = iqTypeArray.getColor(R.styleable.OvalView_ov_stroke_color, 0);
        strokeSize = iqTypeArray.getDimension(R.styleable.OvalView_ov_stroke_size, 0);
        isOval = iqTypeArray.getBoolean(R.styleable.OvalView_ov_is_oval, false);
        isRoundedRectangle=iqTypeArray.getBoolean(R.styleable.OvalView_ov_is_rounded_rectangle,false);
        // Corner radii are read only for the plain shape; a nonzero ov_all_radius takes precedence
        // over the four corner attributes.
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

        setBackColor(backColor);
    }

    public OvalImageView(Context context) {
        this(context, null);
    }

    public OvalImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The colour is captured in the Shape; each call replaces the whole background drawable.
     */
    public void setBackColor(final int color) {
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

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = getPath();
        // Clipping before super.onDraw trims the image to the shape; the stroke is painted
        // afterwards along the same path, and with the clip still active only its inner half
        // shows.
        canvas.clipPath(path);
        super.onDraw(canvas);

        if (strokeSize > 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strokeSize);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // View.draw calls this after onDraw; it clips and paints the stroke again over the drawn
        // content.
        Path path = getPath();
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
     * Builds a new path from the current size each call, so before layout the path has zero size.
     * Example: 200x100 as oval gives radii 100 and 50, an ellipse; as rounded rectangle both radii
     * are min/2 = 50, a capsule.
     */
    private Path getPath() {
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();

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
            // addRoundRect takes x,y radius pairs clockwise from top-left, which is why
            // bottom-right comes before bottom-left.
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

    /**
     * Switches to one radius for all corners, overriding the oval and rounded-rectangle modes, and
     * redraws.
     */
    public void setAllRadius(float radius) {

        isOval = false;
        isRoundedRectangle=false;
        isAllRound = true;
        this.radius = radius;
        invalidate();
    }
    /**
     * Passing false also clears isAllRound, so getPath falls through to the four corner radii.
     */
    public void setRoundedRectangle(boolean b){
        isOval=false;
        isRoundedRectangle = b;
        isAllRound = false;
        invalidate();
    }

    public void showStroke(boolean isShowStroke) {
        this.isShowStroke = isShowStroke;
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
