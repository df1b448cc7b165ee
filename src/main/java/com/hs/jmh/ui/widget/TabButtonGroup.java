package com.hs.jmh.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hs.jmh.R;

/**
 * Bottom tab bar: each direct child is a tab whose index is its ViewPager page. A tap asks the
 * listener first; a swipe only moves the checked tab.
 */
public class TabButtonGroup extends LinearLayout implements View.OnClickListener {

    private ViewPager mViewPager;
    private Listener mListener;

    public TabButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A child's index is its tab position, so the children must be in page order.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        // Tab 0 starts checked, even before any ViewPager is attached.
        check(0);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Added, not set, so the activity's own page listener keeps working.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                check(position);
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Checks the tab and shows its page without asking the listener.
     */
    public void setCurPosition(int position) {
        check(position);
        if (mViewPager != null) {
            // setCurrentItem fires onPageSelected, which checks the same tab a second time.
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onClick(View v) {
        int position = indexOfChild(v);
        // A false canClick vetoes the tap completely: no check, no page change and no onClick.
        if (mListener != null && !mListener.canClick(position)) {
            return;
        }
        setCurPosition(position);
        if (mListener != null) {
            // Called after the page switch, so the listener already sees the new page.
            mListener.onClick(position);
        }
    }

    private void check(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The selected state drives any selector drawables; the text color is set by hand, and
            // only on TextView children.
            child.setSelected(i == position);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(getContext().getColor(i == position ? R.color.colorPrimary : R.color.global4));
            }
        }
    }

    public interface Listener {
        void onClick(int position);

        boolean canClick(int position);
    }
}
