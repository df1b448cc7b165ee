/*
 * A placeholder view that inflates view_emptyview into itself and fills its image and text from
 * the empty_img_src and empty_text attributes, or later from the chained setters. Every
 * constructor funnels into the four-argument one, which reads the attributes before init inflates,
 * so init can apply them.
 */
package com.hs.jmh.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hs.jmh.R;

public class EmptyView extends RelativeLayout {
    int empty_img_src;
    String empty_text;
    ImageView iv_empty_img;
    TextView tv_empty_text;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
        // -1 marks an image that was not set.
        empty_text = a.getString(R.styleable.EmptyView_empty_text);
        empty_img_src = a.getResourceId(R.styleable.EmptyView_empty_img_src, -1);
        a.recycle();
        init();
    }

    public void init() {
        // Inflating with this as root attaches the layout's views as children, so findViewById
        // below finds them.
        inflate(getContext(), R.layout.view_emptyview, this);
        iv_empty_img = findViewById(R.id.iv_empty_img);
        tv_empty_text = findViewById(R.id.tv_empty_text);
        // Missing or empty text keeps whatever text the layout itself sets.
        if (!TextUtils.isEmpty(empty_text))
            tv_empty_text.setText(empty_text);
        if (empty_img_src != -1)
            iv_empty_img.setImageResource(empty_img_src);
    }

    /**
     * A value of -1 is stored but leaves the current image unchanged.
     */
    public EmptyView setEmpty_img_src(int empty_img_src) {
        this.empty_img_src = empty_img_src;
        if (empty_img_src != -1)
            iv_empty_img.setImageResource(empty_img_src);
        return this;
    }

    public EmptyView setEmpty_text(String empty_text) {
        this.empty_text = empty_text;
        // Unlike the image setter, the text is always applied, null included.
        tv_empty_text.setText(empty_text);
        return this;
    }
}
