/*
 * A reusable piece of screen UI that inflates its own layout and can follow the host activity's
 * lifecycle. It also tracks a "selected" state that spreads from a holder down to its child
 * holders and measures time spent in that state. Construction inflates the layout without
 * attaching it, runs subclass init, then pads any fl_top view below the status bar. Timing lives
 * in resumeTime, pauseTime and remain (whole seconds), which addToParent, release, onResume,
 * onStop and setSelected all update. Selection moves down through getViewHolders on deselect and
 * back through selectChild on reselect.
 */
package com.hs.jmh.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.hs.jmh.R;
import com.hs.jmh.interfaces.LifeCycleListener;
import com.hs.jmh.utils.ClickUtil;
import com.hs.jmh.utils.DpUtil;
import com.hs.jmh.utils.LogUtils;
import com.hs.jmh.utils.ScreenDimenUtil;

/**
 * @describe 抽象view操作类，封装常用操作，并且提供常用生命周期回调便于管理
 */
public abstract class AbsViewHolder implements LifeCycleListener {

    protected ViewGroup mParentView;
    protected View mContentView;
    protected Context mContext;
    public boolean selected;
    public long resumeTime;
    public long pauseTime;
    public long remain;
    //父activity被stop前是否已经选定
    boolean isStopSelected;
    //选择的子view，调用onNotSelect时保存下来，onSelect时重新选中
    AbsViewHolder selectChild;
    /**
     * Uses the runtime subclass name, so each subclass logs under its own tag.
     */
    private String mTag = getClass().getSimpleName();

    public AbsViewHolder(Context context, ViewGroup parentView) {
        this.mContext = context;
        this.mParentView = parentView;
        // Passing the parent with attachToRoot false gives the root the parent's layout params
        // without adding it; addToParent does the actual add.
        this.mContentView = LayoutInflater.from(context).inflate(getLayoutId(), mParentView, false);
        // init runs inside the superclass constructor, before the subclass's own field
        // initializers, so init must not depend on subclass fields having their declared values
        // yet.
        init();
        setStatusBarHeight();
    }

    public AbsViewHolder(Context context, ViewGroup parentView, Object... params) {
        // Runs first so a subclass can keep constructor params before getLayoutId and init need
        // them. Subclass fields that have initializers are reset after this constructor returns,
        // so values stored there by processArguments are overwritten.
        processArguments(params);
        this.mContext = context;
        this.mParentView = parentView;
        this.mContentView = LayoutInflater.from(context).inflate(getLayoutId(), mParentView, false);
        init();
        setStatusBarHeight();
    }

    /**
     * 获取布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化view
     */
    public abstract void init();

    /**
     * 参数处理
     */
    protected void processArguments(Object... params) {

    }

    /**
     * 查找子view
     */
    protected <T extends View> T findViewById(int id) {
        // The generic return is an unchecked cast, so asking for the wrong view type fails at the
        // call site with ClassCastException.
        return mContentView.findViewById(id);
    }

    public View getContentView() {
        return mContentView;
    }

    //避免重复点击
    protected boolean canClick() {
        return ClickUtil.canClick();
    }

    /**
     * 添加本身到父容器中
     */
    public void addToParent() {
        // The view is added only when both are present, but the start time is reset either way, so
        // remain counts from this call.
        if (mParentView != null && mContentView != null) {
            mParentView.addView(mContentView);
        }
        resumeTime = System.currentTimeMillis();
    }

    /**
     * 从父容器中移除
     */
    public void removeFromParent() {
        // Removes from whatever parent the view really has, which may differ from mParentView.
        ViewParent parent = mContentView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mContentView);
        }
    }

    /**
     * 订阅宿主activity的生命周期
     */
    public void subscribeActivityLifeCycle() {
        // Only works with a BaseActivity host; BaseActivity adds the listener only between its
        // onCreate and onDestroy, so calls outside that window are dropped.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).setLifeCycleListener(this);
        }
    }

    /**
     * 取消订阅宿主activity的生命周期
     */
    public void unSubscribeActivityLifeCycle() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).delLifeCycleListener(this);
        }
    }

    /**
     * 主动销毁所在的activity
     */
    public void finishActivity() {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * 释放时记录暂停时间和停留时长（秒）
     */
    public void release() {
        LogUtils.e(mTag, "release-------->");
        pauseTime = System.currentTimeMillis();
        // Integer division truncates: a resume at 10000 ms and a release at 13999 ms give remain
        // 3.
        remain = (pauseTime - resumeTime) / 1000;
    }


    //----------------------------------------生命周期回调-----------------------------------------
    @Override
    public void onCreate() {
        LogUtils.e(mTag, "lifeCycle-----onCreate----->");
    }

    @Override
    public void onStart() {
        LogUtils.e(mTag, "lifeCycle-----onStart----->");
    }

    @Override
    public void onReStart() {
        LogUtils.e(mTag, "lifeCycle-----onReStart----->");
    }

    @Override
    public void onResume() {
        LogUtils.e(mTag, "lifeCycle-----onResume----->");
        resumeTime = System.currentTimeMillis();
        // Restores the selection dropped in onStop; before any stop the flag is false, so nothing
        // happens.
        if (isStopSelected) {//已停止后再返回,该模块已经选中
            setSelected(true);
        }
    }

    @Override
    public void onPause() {
        LogUtils.e(mTag, "lifeCycle-----onPause----->");
    }

    @Override
    public void onStop() {
        LogUtils.e(mTag, "lifeCycle-----onStop----->");
        // Remembers the selection before clearing it. When selected, setSelected(false) records
        // the time and deselects the children. When not selected, the time is recorded here
        // directly.
        isStopSelected = selected;
        if (isStopSelected) {//如果父回调Stop ,并将会selected状态设置为false
            setSelected(false);
        } else {
            pauseTime = System.currentTimeMillis();
            remain = (pauseTime - resumeTime) / 1000;
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.e(mTag, "lifeCycle-----onDestroy----->");
    }


    //----------------------------------------选定与非选定回调-----------------------------------------
    //设置选定与非选定，便于回调选定与非选定状态
    public void setSelected(boolean selected) {
        // Repeating the current state does nothing, so onSelect and onNotSelect run only on real
        // changes and the timing is not reset.
        if (this.selected != selected) {
            this.selected = selected;
            if (selected) {
                resumeTime = System.currentTimeMillis();
                onSelect();
            } else {
                pauseTime = System.currentTimeMillis();
                remain = (pauseTime - resumeTime) / 1000;
                onNotSelect();
            }
        }
    }

    public void onSelect() {
        LogUtils.e(mTag, this + "  lifeCycle-----onSelect----->" + remain);
        // Reselects the child saved by the last onNotSelect, so selection comes back down the same
        // path it was taken from.
        if (selectChild != null) {
            selectChild.setSelected(true);
        }
    }

    public void onNotSelect() {
        LogUtils.e(mTag, this + "  lifeCycle-----onNotSelect----->" + remain);
        // If several children are selected, the last one in array order is the one remembered. If
        // none is, the previously saved selectChild is kept.
        AbsViewHolder[] subViewHolders = getViewHolders();
        if (subViewHolders != null) {
            for (AbsViewHolder subViewHolder : subViewHolders) {
                if (subViewHolder != null) {
                    if (subViewHolder.selected) {//保存选择的子view
                        selectChild = subViewHolder;
                    }
                    subViewHolder.setSelected(false);
                }
            }
        }
    }


    /**
     * 加载数据
     */
    public void loadData() {

    }

    /**
     * 刷新
     */
    public void refresh() {

    }


    /**
     * 返回子view容器
     */
    public AbsViewHolder[] getViewHolders() {
        // Null means no children; subclasses override this so deselection reaches nested holders.
        return null;
    }

    private void setStatusBarHeight() {
        // Only layouts that contain an fl_top view get the padding; others are left untouched.
        View fl_top = findViewById(R.id.fl_top);
        if (fl_top == null) {
            return;
        }
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        // Top padding is the larger of the status bar height and 19dp. For example, with a 19dp
        // value of 57px, a 63px bar pads 63 and a 50px bar pads 57.
        if (statusBarHeight > DpUtil.dp2px(19)) {
            fl_top.setPadding(0, statusBarHeight, 0, 0);
        } else {
            fl_top.setPadding(0, DpUtil.dp2px(19), 0, 0);
        }
    }


}
