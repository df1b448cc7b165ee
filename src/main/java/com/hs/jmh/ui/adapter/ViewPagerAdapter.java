/*
 * Backs a ViewPager with a fixed list of frames. Each page object is the frame itself, which is
 * attached when it is instantiated and detached when it is destroyed.
 */
package com.hs.jmh.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages the given frames in order; each frame is added to the ViewPager when needed.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<FrameLayout> mViewList;

    public ViewPagerAdapter(List<FrameLayout> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the view itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViewList.get(position);
        // The frame must have no parent here; addView throws if it is still attached elsewhere.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Detaching lets the same frame be added again when its page comes back.
        container.removeView((View) object);
    }
}
