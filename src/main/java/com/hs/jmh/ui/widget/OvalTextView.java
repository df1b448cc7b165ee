/*
 * Text view whose background and optional border follow a shape chosen from XML attributes: an
 * ellipse, a pill, one radius for all corners, or a radius per corner. The shape's path is rebuilt
 * from the current width and height at every draw, both by the background ShapeDrawable and by
 * onDraw, which draws the text first and then the clipped border.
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

import androidx.appcompat.widget.AppCompatTextView;

import com.hs.jmh.R;

public class OvalTextView extends AppCompatTextView {
    private boolean isOval;
    private boolean isAllRound = false;
    private boolean isRoundedRectangle = false;
    private int backColor;
    private int strokeColor;
    private float strokeSize;
    private float radius;
    private float ul_radius;
    private float ur_radius;
    private float ll_radius;
    private float lr_radius;

    public OvalTextView(Context context) {
        this(context, null);
    }

    public OvalTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OvalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OvalView);
        backColor = typedArray.getColor(R.styleable.OvalView_ov_solid_color, 0);
        strokeColor = typedArray.getColor(R.styleable.OvalView_ov_stroke_color, 0);
        strokeSize = typedArray.getDimension(R.styleable.OvalView_ov_stroke_size, 0);
        isOval = typedArray.getBoolean(R.styleable.OvalView_ov_is_oval, false);
        // The shape flags are checked in order: oval wins, then rounded rectangle, then a nonzero
        // all-corner radius, and only after those are the four corner radii read.
        if (!isOval) {
            isRoundedRectangle = typedArray.getBoolean(R.styleable.OvalView_ov_is_rounded_rectangle, false);
            if (!isRoundedRectangle) {
                radius = typedArray.getDimension(R.styleable.OvalView_ov_all_radius, 0);
                if (radius != 0) {
                    isAllRound = true;
                } else {
                    ul_radius = typedArray.getDimension(R.styleable.OvalView_ov_ul_radius, 0);
                    ur_radius = typedArray.getDimension(R.styleable.OvalView_ov_ur_radius, 0);
                    ll_radius = typedArray.getDimension(R.styleable.OvalView_ov_ll_radius, 0);
                    lr_radius = typedArray.getDimension(R.styleable.OvalView_ov_lr_radius, 0);
                }
            }
        }
        typedArray.recycle();
        // The background is installed once here; later calls to setBackColor replace it with a new
        // drawable.
        setBackColor(backColor);
    }

    public void setBackColor(final int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        // The shape builds its path when drawn, not when created, so it follows later size changes
        // and radius setters.
        shapeDrawable.setShape(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                Path path = getPath();
                paint.setColor(color);
                paint.setAntiAlias(true);
                canvas.drawPath(path, paint);
            }
        });
        setBackground(shapeDrawable);
    }

    private Path getPath() {
        Path path = new Path();
        int w = getWidth();
        int h = getHeight();
        if (isOval) {
            RectF rect = new RectF(0, 0, w, h);
            path.addRoundRect(rect, w / 2, h / 2, Path.Direction.CW);
        } else if (isRoundedRectangle) {
            // The corner radius is half the shorter side, giving a pill: a 200 x 60 view gets
            // radius 30.
            int square = Math.min(w, h);
            RectF rect = new RectF(0, 0, w, h);
            path.addRoundRect(rect, square / 2, square / 2, Path.Direction.CW);
        } else if (isAllRound) {
            RectF rect = new RectF(0, 0, w, h);
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        } else {
            RectF rect = new RectF(0, 0, w, h);
            // Radii come in x, y pairs, clockwise from the top-left corner: top-left, top-right,
            // bottom-right, bottom-left.
            path.addRoundRect(rect, new float[]{ul_radius, ul_radius, ur_radius, ur_radius, lr_radius, lr_radius, ll_radius, ll_radius}, Path.Direction.CW);
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = getPath();
        super.onDraw(canvas);
        // The clip comes after the text, so only the border is clipped; the stroke is centred on
        // the edge, so its outer half is cut and a strokeSize of 4 px shows about 2 px.
        canvas.clipPath(path);
        if (strokeSize > 0) {
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(strokeSize);
            mPaint.setColor(strokeColor);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, mPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Clears isOval but leaves isRoundedRectangle unchanged, so a pill shape still takes
     * precedence over the new radius.
     */
    public void setAllRadius(float radius) {
        isOval = false;
        isAllRound = true;
        this.radius = radius;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }
}
