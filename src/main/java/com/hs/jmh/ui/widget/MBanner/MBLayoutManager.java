/*
 * Lays out banner pages as a row or column of scaled cards that slide past a centre point, with
 * the card nearest the centre drawn full size and on top. A single scroll offset drives
 * everything: scrollHorizontallyBy, scrollVerticallyBy and the snap animator change it through
 * updateOffsetX and updateOffsetY, then relayoutChildren asks getNeedLayoutItems which indices are
 * on screen and onLayout places them using ItemPInfo geometry. In loop mode indices run past both
 * ends and are folded back to adapter positions modulo the item count. A timer started by
 * startNextTimer animates to the next index while the list is idle, and dragging stops it.
 */
package com.hs.jmh.ui.widget.MBanner;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.utils.DpUtil;
import com.hs.jmh.utils.RxTime;

import java.util.ArrayList;
import java.util.List;

public class MBLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Normal mode clamps the offset to the content; loop mode wraps it around. Only the
     * constructor sets mScrollMode here, always to LOOP, so the other branches in updateOffsetX
     * depend on the item count and isSatisfiedLoopScroll.
     */
    public static final int SCROLL_MODE_NORMAL = 0;
    public static final int SCROLL_MODE_OVERFLOW = 1;
    public static final int SCROLL_MODE_LOOP = 2;

    /**
     * Base attr
     */
    private float mScaleRatio;
    /**
     * Scroll distance along the main axis in pixels; at 0 the item with index 1 is centred, and
     * each further mItemOffset of scroll brings the next index to the centre.
     */
    private float mOffsetX;
    private float mOffsetY;
    /**
     * Half the RecyclerView's width or height, taken at layout time; twice this value is the
     * viewport length when testing visibility.
     */
    private int mCenterP;
    private int mItemSize; // the item width / height before scaling
    private int mItemOffset; // the offset of two item
    private int mOrientation;
    private int mScrollMode; // the mode of scrolling
    // 循环模式下两侧额外布局的Item数目
    private int mItemCountInShow;
    private boolean isAutoSelect;
    private long mFixingAnimationDuration;
    private ValueAnimator mAnimator;

    /**
     * Raw index of the centred item, -1 before the first layout; in loop mode it can be negative
     * or at least getItemCount(), so it only means an adapter position after index2Position.
     */
    int index = -1;
    RxTime rxTime;
    /**
     * Auto-advance interval in milliseconds.
     */
    int TIMER_MILLISECOND = 3000;

    /**
     * Defaults are loop mode, snapping when idle, a 200 ms snap animation and three extra items on
     * each side in loop mode; scaleRatio is the scale of an item exactly one mItemOffset from the
     * centre.
     */
    public MBLayoutManager(int orientation, float scaleRatio) {
        this.mOffsetX = 0;
        this.mOffsetY = 0;
        this.mItemCountInShow = 3;
        this.mFixingAnimationDuration = 200L;
        this.isAutoSelect = true;
        this.mScrollMode = SCROLL_MODE_LOOP;
        this.mOrientation = orientation;
        this.setAutoMeasureEnabled(true);
        this.mScaleRatio = scaleRatio;
    }

    public MBLayoutManager() {
        this(RecyclerView.HORIZONTAL);
    }

    public MBLayoutManager(int orientation) {
        // With 0.83, neighbours one step from the centre are drawn at 83% size.
        this(orientation, 0.83f);
    }

    public boolean canScrollVertically() {
        return this.mOrientation == RecyclerView.VERTICAL;
    }

    public boolean canScrollHorizontally() {
        return this.mOrientation == RecyclerView.HORIZONTAL;
    }

    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items there is nothing to measure, so layout falls back to the superclass.
        if (state.getItemCount() == 0) {
            super.onLayoutChildren(recycler, state);
        } else {
            // Item 0 is fetched, attached and measured with UNSPECIFIED specs only to learn the
            // item size; a positive layout-param size wins, otherwise the measured size is used,
            // and the view is scrapped again afterwards.
            View view = recycler.getViewForPosition(0);
            ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
            this.addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (this.canScrollVertically()) {
                this.mCenterP = this.getHeight() / 2;
                this.mItemSize = mLayoutParams.height;
                if (this.mItemSize <= 0) {
                    this.mItemSize = view.getMeasuredHeight();
                }
            } else {
                this.mCenterP = this.getWidth() / 2;
                this.mItemSize = mLayoutParams.width;
                if (this.mItemSize <= 0) {
                    this.mItemSize = view.getMeasuredWidth();
                }
            }

            this.detachAndScrapView(view, recycler);
            // A zero item size leaves nothing to place, so layout falls back to the superclass.
            if (this.mItemSize == 0) {
                super.onLayoutChildren(recycler, state);
            } else {
                // The distance between the starts of neighbouring items is fixed at 302 dp
                // whatever the measured item size, so items longer than that overlap their
                // neighbours.
                this.mItemOffset = DpUtil.dp2px(302);
                if (state.getItemCount() == 0) {
                    this.removeAndRecycleAllViews(recycler);
                } else {
                    // Attached views are scrapped so relayoutChildren can re-add only the visible
                    // ones.
                    this.detachAndScrapAttachedViews(recycler);
                    List<Integer> needLayoutItems = this.getNeedLayoutItems();
                    if (needLayoutItems.isEmpty()) {
                        this.removeAndRecycleAllViews(recycler);
                    } else {
                        this.relayoutChildren(recycler, state);
                    }
                }
            }
        }
    }

    /**
     * Adds the view, places it at start along the scroll axis and at 0 across it, then scales it;
     * scaling uses the view's pivot, by default its centre, so the visible extent shrinks evenly
     * to showStartP..showEndP.
     */
    public void layoutView(View view, int start, float s) {
        addView(view);
        measureChild(view, 0, 0);
        if (canScrollHorizontally()) {
            layoutDecorated(view, start, 0, start + getDecoratedMeasuredWidth(view), getDecoratedMeasuredHeight(view));
        } else {
            layoutDecorated(view, 0, start, getDecoratedMeasuredWidth(view), start + getDecoratedMeasuredHeight(view));
        }
        view.setScaleX(s);
        view.setScaleY(s);
    }

    /**
     * Finds the item closest to mCenterP, adds the others from the two outer ends inward and the
     * closest one last so nearer items stack above farther ones, then records the new centred
     * index.
     */
    private void onLayout(RecyclerView.Recycler recycler, List<Integer> needLayoutItems) {
        ItemPInfo recentItemPInfo = null;
        int recentIndex = index;
        int recentd = this.mCenterP;
        List<ItemPInfo> list = new ArrayList<>();

        for (int i = 0; i < needLayoutItems.size(); ++i) {
            int position = needLayoutItems.get(i);
            ItemPInfo itemPInfo = new ItemPInfo(position);
            list.add(itemPInfo);
            // Items are only candidates if they are closer than mCenterP; if none qualify, index
            // keeps its value and every item is laid out in the loop below.
            if (itemPInfo.d < recentd) {
                recentd = (int) itemPInfo.d;
                recentItemPInfo = itemPInfo;
                recentIndex = position;
            }
        }

        //从两端向中间布局
        for (int i = 0; i < needLayoutItems.size(); ++i) {
            // Alternates between the two ends: for five items, i = 0..4 picks list entries 0, 4,
            // 1, 3, 2, so each entry is visited once and the innermost ones are added last.
            int position = needLayoutItems.get(i % 2 == 0 ? i / 2 : needLayoutItems.size() - 1 - i / 2);
            // The closest item is skipped here and added after the loop; if no item came within
            // mCenterP of the centre, every item is laid out here.
            if (position != recentIndex || recentItemPInfo == null) {
                ItemPInfo other = list.get(i % 2 == 0 ? i / 2 : needLayoutItems.size() - 1 - i / 2);
                View view = this.getItemForPosition(recycler, position);
                layoutView(view, (int) other.startP, other.nowS);
            }
        }

        if (recentItemPInfo != null) {//最后再布局正中间的view
            View view = this.getItemForPosition(recycler, recentIndex);
            layoutView(view, (int) recentItemPInfo.startP, recentItemPInfo.nowS);
        }

        // onChange receives old and new adapter positions; on the first layout the old one is
        // index2Position(-1), which is the last position.
        if (index != recentIndex) {
            onChange(index2Position(index), index2Position(recentIndex));
        }

        index = recentIndex;
    }

    /**
     * Empty hook, called from onLayout whenever the centred index changes.
     */
    public void onChange(int old, int now) {


    }


    /**
     * 根据索引得到pageposition
     *
     * @param i index
     * @return pageposition
     */
    private int index2Position(int i) {
        // Folds a raw index into 0..count-1: with 5 items, -1 gives 4 and 6 gives 1; Java's %
        // keeps the sign of i, hence the correction for negatives.
        int position = i % this.getItemCount();
        if (position < 0) {
            position += this.getItemCount();
        }
        return position;
    }

    /**
     * 获取指定index的view
     *
     * @param recycler
     * @param i
     * @return
     */
    private View getItemForPosition(RecyclerView.Recycler recycler, int i) {
        // Same folding as index2Position, so loop-mode indices outside the adapter range reuse
        // real adapter positions.
        int position = i % this.getItemCount();
        if (position < 0) {
            position += this.getItemCount();
        }

        return recycler.getViewForPosition(position);
    }

    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every view is scrapped and laid out again on each scroll step, since each item's
        // position and scale depend on the offset.
        this.detachAndScrapAttachedViews(recycler);
        float oldOffset = this.mOffsetY;
        this.updateOffsetY((float) dy);
        this.relayoutChildren(recycler, state);
        // Returning 0 when the clamped offset did not move tells RecyclerView the edge is reached;
        // otherwise the whole dy is reported as consumed.
        return oldOffset == this.mOffsetY ? 0 : dy;
    }

    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.detachAndScrapAttachedViews(recycler);
        float oldOffset = this.mOffsetX;
        this.updateOffsetX((float) dx);
        this.relayoutChildren(recycler, state);
        return oldOffset == this.mOffsetX ? 0 : dx;
    }

    /**
     * Calculate the vertical offset
     * <p>
     * 垂直方向的计算
     *
     * @param dy
     */
    private void updateOffsetY(float dy) {
        // Clamped to 0..maxOffset, where maxOffset is all item offsets plus the last item's scaled
        // size minus the view height; when the content is shorter than the view the offset stays
        // 0.
        this.mOffsetY += dy;
        float maxOffset = (float) (this.mItemOffset * (getItemCount() - 1)) + this.mItemSize * this.mScaleRatio - (float) this.getHeight();
        if (maxOffset < 0.0F) {
            this.mOffsetY = 0.0F;
        } else if (this.mOffsetY >= maxOffset) {
            this.mOffsetY = maxOffset;
        }

        if (this.mOffsetY < 0.0F) {
            this.mOffsetY = 0.0F;
        }
    }

    /**
     * calculate the horizontal offset
     * <p>
     * 水平方向的计算
     *
     * @param dx
     */
    private void updateOffsetX(float dx) {
        this.mOffsetX += dx;
        int length;
        if (this.canScrollHorizontally()) {
            length = this.getWidth();
        } else {
            length = this.getHeight();
        }

        int allItemLength = this.mItemOffset * this.getItemCount();
        float maxOffset;
        // Loop mode shifts the offset by whole cycles of allItemLength, which keeps every item on
        // the same adapter position: with an item offset of 900 px and 5 items, 4600 becomes 100,
        // and in a 1080 px view -1100 becomes 3400.
        if (this.isSatisfiedLoopScroll()) {
            if (this.mOffsetX > (float) allItemLength) {
                this.mOffsetX %= (float) allItemLength;
            } else if (this.mOffsetX <= (float) (-length)) {
                this.mOffsetX += (float) allItemLength;
            }
        } else if (!this.isOverflowMode() && (!this.isLoopScrollMode() || this.getItemCount() > this.mItemCountInShow)) {
            maxOffset = (float) (this.mItemOffset * (this.getItemCount() - 1)) + this.mItemSize * this.mScaleRatio - (float) this.getWidth();
            if (maxOffset < 0.0F) {
                this.mOffsetX = 0.0F;
            } else if (this.mOffsetX >= maxOffset) {
                this.mOffsetX = maxOffset;
            }

            if (this.mOffsetX < 0.0F) {
                this.mOffsetX = 0.0F;
            }
        } else {
            // Remaining cases, such as loop mode with at most mItemCountInShow items: the range
            // -mItemOffset..mItemOffset*(count-2) lets index 0 through count-1 reach the centre,
            // since an offset of k*mItemOffset centres index k+1; a single item is pinned at 0.
            maxOffset = (float) (this.mItemOffset * (this.getItemCount() - 2));
            if (this.mOffsetX >= maxOffset) {
                this.mOffsetX = maxOffset;
            }

            if (this.mOffsetX < (float) (-this.mItemOffset)) {
                this.mOffsetX = (float) (-this.mItemOffset);
            }

            if (this.getItemCount() == 1) {
                this.mOffsetX = 0.0F;
            }
        }

    }

    /**
     * Calculate what items need layout and layout them accordingly
     * <p>
     * 重新布局，计算出需要布局的Item都有哪些，然后根据Item对应的参数来布局
     *
     * @param recycler
     * @param state
     */
    private void relayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        List<Integer> needLayoutViews = this.getNeedLayoutItems();

        if (needLayoutViews.isEmpty()) {
            this.removeAndRecycleAllViews(recycler);
        } else {
            this.onLayout(recycler, needLayoutViews);
        }
    }

    /**
     * 获取可显示的Item索引
     *
     * @return
     */
    private List<Integer> getNeedLayoutItems() {
        // Scans candidate indices in order and keeps those whose scaled extent overlaps
        // 0..2*mCenterP; in loop mode with at least mItemCountInShow items the scan runs
        // mItemCountInShow indices past each end, so wrapped neighbours can appear.
        List<Integer> needLayoutViews = new ArrayList<>();
        int itemCount = this.getItemCount();
        int startIndex = 0;
        int endIndex = itemCount;
        if (itemCount >= this.mItemCountInShow && this.isLoopScrollMode()) {
            startIndex = -this.mItemCountInShow;
            endIndex += this.mItemCountInShow;
        }

        boolean topVisible = false;
        for (int i = startIndex; i < endIndex; ++i) {
            ItemPInfo info = new ItemPInfo(i);
            if (info.showStartP < (float) (this.mCenterP * 2) && info.showEndP > 0.0F) {
                needLayoutViews.add(i);
                if (!topVisible) {
                    topVisible = true;
                }
            } else if (topVisible) {
                // Visible items form one run, so the scan stops at the first hidden index after a
                // visible one.
                break;
            }
        }

        return needLayoutViews;
    }

    private float getScrollOffset() {
        return this.mOrientation == RecyclerView.VERTICAL ? this.mOffsetY : this.mOffsetX;
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Out-of-range positions are ignored; valid ones are reached through the same snap
        // animation as scrollToPosition.
        if (position > -1 && position < this.getItemCount()) {
            this.startValueAnimator(position);
        }
    }

    public void scrollToPosition(int position) {
        if (position > -1 && position < this.getItemCount()) {
            this.startValueAnimator(position);
        }

    }

    /**
     * Animates the offset by the distance from mCenterP to the target item's centre, feeding each
     * frame only the change since the previous frame: for a target centred at 1440 with mCenterP
     * 540, the range 0 to 900 is split into deltas that add up to 900 before clamping.
     */
    private void startValueAnimator(int position) {
        this.stopFixingAnimation();
        ItemPInfo itemPInfo = new ItemPInfo(position);
        int dx = (int) (itemPInfo.mP - (float) this.mCenterP);
        this.mAnimator = ValueAnimator.ofFloat(0.0F, (float) dx).setDuration(this.mFixingAnimationDuration);
        this.mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float mLastScrollOffset;

            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                // mLastScrollOffset starts at 0, so the first frame's full value serves as the
                // first delta.
                float scrollOffset = this.mLastScrollOffset != 0.0F ? currentValue - this.mLastScrollOffset : currentValue;
                if (MBLayoutManager.this.canScrollVertically()) {
                    MBLayoutManager.this.updateOffsetY(scrollOffset);
                } else {
                    MBLayoutManager.this.updateOffsetX(scrollOffset);
                }

                // requestLayout leads to onLayoutChildren, which places the items at the new
                // offset.
                MBLayoutManager.this.requestLayout();
                this.mLastScrollOffset = currentValue;
            }
        });
        this.mAnimator.start();
    }


    /**
     * Runs only when loop scrolling is satisfied; any earlier timer is cancelled first, so
     * repeated calls keep a single timer.
     */
    public void startNextTimer() {
        if (isSatisfiedLoopScroll()) {
            stopTimer();
            rxTime = new RxTime();
            rxTime.interval(TIMER_MILLISECOND, new RxTime.RxAction() {
                @Override
                public void action(long number) {
                    // Each tick advances only if the next index's adapter position is among the
                    // items currently laid out; folded positions are compared so that a wrapped
                    // index matches.
                    List<Integer> needLayoutViews = getNeedLayoutItems();
                    for (int position : needLayoutViews) {
                        if (index2Position(index + 1) == index2Position(position)) {
                            startValueAnimator(index + 1);
                            return;
                        }
                    }

                }
            });

        }
    }

    public void stopTimer() {
        if (rxTime != null) {
            rxTime.cancel();
        }
    }


    /**
     * 停止修正位置的动画
     */
    private void stopFixingAnimation() {
        if (this.mAnimator != null && this.mAnimator.isRunning()) {
            this.mAnimator.cancel();
        }
    }

    /**
     * Idle snaps the current centred index to the centre and, in loop mode, restarts auto-advance;
     * dragging cancels both the snap and the timer so neither competes with the finger.
     */
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                if (this.isAutoSelect) {
                    this.startValueAnimator(index);

                    if (isLoopScrollMode()) {
                        startNextTimer();
                    }
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                this.stopFixingAnimation();
                stopTimer();
                break;
            default:
                break;
        }

    }


    /**
     * If the scroll mode is{@link MBLayoutManager#SCROLL_MODE_OVERFLOW}
     *
     * @return
     */
    private boolean isOverflowMode() {
        return this.mScrollMode == SCROLL_MODE_OVERFLOW;
    }

    /**
     * If the scroll mode is {@link MBLayoutManager#SCROLL_MODE_LOOP}
     *
     * @return
     */
    private boolean isLoopScrollMode() {
        return this.mScrollMode == SCROLL_MODE_LOOP;
    }

    /**
     * Whether the current mode, mode matching loop scrolling
     *
     * @return
     */
    private boolean isSatisfiedLoopScroll() {
        int length;
        if (this.canScrollHorizontally()) {
            length = this.getWidth();
        } else {
            length = this.getHeight();
        }

        int allItemLength = this.mItemOffset * this.getItemCount();
        // Loop scrolling needs the items to span more than the viewport plus one item offset: with
        // an offset of 900 px and a 1080 px view, 3 items give 2700 - 1080 = 1620 > 900 (true),
        // but 2 items give 720 (false).
        return this.isLoopScrollMode() && allItemLength - length > this.mItemOffset;
    }

    /**
     * Geometry of one raw index at the current scroll offset: unscaled start and end, centre mP,
     * distance d from mCenterP, a scale nowS that drops by 1 - mScaleRatio per mItemOffset of
     * distance, and the scaled visible extent.
     */
    public class ItemPInfo {
        float startP;
        float endP;
        float mP;
        float d;
        float nowS;
        float showStartP;
        float showEndP;

        public ItemPInfo(int index) {
            // A single item is treated as index 1 so it sits centred at zero offset.
            if (MBLayoutManager.this.getItemCount() == 1) {
                index = 1;
            }

            // Example with mCenterP 540, mItemOffset 900, mItemSize 800, ratio 0.83 and offset 0:
            // index 1 starts at 540 - 900 - 400 + 900 = 140, centres at 540 and has scale 1; index
            // 2 centres at 1440 with scale 0.83 and is visible from 1108, past a 1080-wide view.
            this.startP = (float) (MBLayoutManager.this.mCenterP - MBLayoutManager.this.mItemOffset - MBLayoutManager.this.mItemSize / 2 + MBLayoutManager.this.mItemOffset * index) - MBLayoutManager.this.getScrollOffset();
            this.endP = this.startP + (float) MBLayoutManager.this.mItemSize;
            this.mP = (this.startP + this.endP) / 2.0F;
            this.d = Math.abs(this.mP - (float) MBLayoutManager.this.mCenterP);
            this.nowS = 1.0F - (this.d / (float) MBLayoutManager.this.mItemOffset * (1.0F - MBLayoutManager.this.mScaleRatio));
            this.showStartP = this.mP - (float) MBLayoutManager.this.mItemSize * this.nowS / 2.0F;
            this.showEndP = this.mP + (float) MBLayoutManager.this.mItemSize * this.nowS / 2.0F;
        }

        public String toString() {
            return "\nstartP:" + this.startP + "\nendP:" + this.endP + "\nmP:" + this.mP + "\nd:" + this.d + "\nnowS:" + this.nowS + "\nshowStartP:" + this.showStartP + "\nshowEndP:" + this.showEndP + "\n\n\nmScaleRatio:" + MBLayoutManager.this.mScaleRatio + "\nmItemSize:" + MBLayoutManager.this.mItemSize + "\nmItemOffset:" + MBLayoutManager.this.mItemOffset + "\nmCenterP:" + MBLayoutManager.this.mCenterP + "\n";
        }
    }

    /**
     * Takes effect on the next layout, since ItemPInfo reads the ratio each time it is built.
     */
    public void setmScaleRatio(float mScaleRatio) {
        this.mScaleRatio = mScaleRatio;
    }
}
