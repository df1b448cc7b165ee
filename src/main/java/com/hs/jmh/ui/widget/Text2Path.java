/*
 * Draws the fixed text "ADBC" in red at 30 dp by turning the glyphs into a Path and filling that
 * path, rather than drawing the text directly.
 */
package com.hs.jmh.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.hs.jmh.utils.DpUtil;

public class Text2Path extends View {
    public Text2Path(Context context) {
        super(context);
    }

    public Text2Path(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Text2Path(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public Text2Path(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Paint mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#FF0000"));
        mPaint.setTextSize(DpUtil.dp2px(30));
        Path path = new Path();
        // Characters 0 to 4 are placed with x at 10 px and the baseline on the view's bottom edge,
        // so the glyphs sit on the bottom of the view.
        mPaint.getTextPath("ADBC", 0, 4, 10, getHeight(), path);
        canvas.drawPath(path, mPaint);
        canvas.save();
    }
}
