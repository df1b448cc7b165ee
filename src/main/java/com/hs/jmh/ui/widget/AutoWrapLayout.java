/*
 * A ViewGroup that places its children left to right and starts a new row when the next child
 * would pass the width inside the horizontal padding, with itemSpaceW between items and itemSpaceH
 * between rows. onMeasure measures every child first, then measureWidth and measureHeight size the
 * group from those child sizes, and onLayout places the children with the same wrap rule. Children
 * come from setData: loadView inflates mLayoutResId once per data item, so child indexes line up
 * with datas. Clicks go through selectView, which keeps single or multiple selection state in
 * selectView, selectViews and selects.
 */
package com.hs.jmh.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hs.jmh.R;
import com.hs.jmh.utils.DpUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoWrapLayout extends ViewGroup {

    private int itemSpaceW;//水平方向
    private int itemSpaceH;//垂直方向

    /**
     * Items shown, one child per item in the same order, so a child index is also an index into
     * this list.
     */
    List datas = new ArrayList();
    /**
     * Data items picked in multiple-choice mode, added and removed in step with their views in
     * selectViews.
     */
    List selects = new ArrayList();//多选
    List<View> selectViews = new ArrayList<>();//多选
    /**
     * The view picked in single-choice mode, or null when nothing is picked.
     */
    OvalTextView selectView;//单选

    /**
     * Background colours for picked and unpicked items; the text colours below use the same on/un
     * pairing.
     */
    private int onBackColor;
    private int unBackColor;

    private int onTextColor;
    private int unTextColor;

    /**
     * selectView checks single choice first, so it wins if both flags are set; with neither set, a
     * click only notifies the listener.
     */
    private boolean isSingleChoice = false;
    private boolean isMultipleChoice = false;

    /**
     * Layout inflated per item; it needs a view with id text1. While this is 0, loadView creates
     * no children.
     */
    protected int mLayoutResId;

    OnItemClickListener listener;

    public AutoWrapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray iqTypeArray = context.obtainStyledAttributes(attrs, R.styleable.AutoWrapLayout);

        // Spacing falls back to 16dp horizontally and 10dp vertically; getDimension returns
        // pixels, truncated here to int.
        itemSpaceW = (int) iqTypeArray.getDimension(R.styleable.AutoWrapLayout_awl_space_w, DpUtil.dp2px(16));
        itemSpaceH = (int) iqTypeArray.getDimension(R.styleable.AutoWrapLayout_awl_space_h, DpUtil.dp2px(10));
        onBackColor = iqTypeArray.getColor(R.styleable.AutoWrapLayout_awl_on_back_color, getContext().getColor(R.color.global2));
        unBackColor = iqTypeArray.getColor(R.styleable.AutoWrapLayout_awl_un_back_color, getContext().getColor(R.color.global6));
        onTextColor = iqTypeArray.getColor(R.styleable.AutoWrapLayout_awl_on_text_color, getContext().getColor(R.color.colorPrimary));
        unTextColor = iqTypeArray.getColor(R.styleable.AutoWrapLayout_awl_un_text_color, getContext().getColor(R.color.global4));
        // The TypedArray goes back to its pool once every value is read and must not be used after
        // this.
        iqTypeArray.recycle();
    }

    public AutoWrapLayout(Context context) {
        this(context, null);
    }

    public AutoWrapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        int childTop = 0;
        int childBottom = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            // Wrap test compares against the width inside the horizontal padding; childBottom holds
            // the tallest child of the current row.
            if ((childLeft + childWidth) > getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) {
                // The next row starts below the tallest child of the finished row plus itemSpaceH.
                // Example: inner width 170, itemSpaceW 16, widths 100 and 80: the first sits at 0,
                // childLeft becomes 116, and 116+80=196 > 170 wraps the second to x 0.
                childTop += childBottom + itemSpaceH;
                childLeft = 0;
                childBottom = 0;
            }
            childBottom = Math.max(childBottom, childHeight);
            // Every child gets a box of its measured size, shifted by the left and top padding.
            childView.layout(getPaddingLeft() + childLeft
                    , getPaddingTop() + childTop
                    , getPaddingLeft() + childLeft + childWidth
                    , getPaddingTop() + childTop + childHeight);
            childLeft += childWidth + itemSpaceW;

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a provisional measured size that setMeasuredDimension below replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children must be measured before measureWidth and measureHeight, which read their
        // measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = measureWidth(widthMeasureSpec);
        // Height is computed against the chosen width minus horizontal padding, the same limit
        // onLayout wraps at.
        int measureHeight = measureHeight(heightMeasureSpec, measureWidth - getPaddingLeft() - getPaddingRight());
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Outside EXACTLY mode, replays the row breaking against suggestWidth, the width inside the
     * padding, and returns the summed row heights plus itemSpaceH between rows and the vertical
     * padding.
     */
    private int measureHeight(int heightMeasureSpec, int suggestWidth) {
        int suggestHeight = 0;
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            suggestHeight = heightSize;
        } else {
            int childLeft = 0;
            int childTop = 0;
            int childHeight = 0;

            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);

                // The gap is added only before a child that is not first in its row.
                if (childLeft != 0) {
                    childLeft += itemSpaceW;
                }
                childLeft += childView.getMeasuredWidth();
                // On overflow this child opens a new row: its own width becomes the row start, and
                // the previous row's height plus itemSpaceH is committed to childTop.
                if (childLeft > suggestWidth) {
                    childLeft = childView.getMeasuredWidth();
                    childTop += childHeight + itemSpaceH;
                    childHeight = childView.getMeasuredHeight();
                } else {
                    childHeight = Math.max(childHeight, childView.getMeasuredHeight());
                }
            }
            // Adds the last row's height, which the loop never commits; with no children the
            // result is just the vertical padding. Example: rows 40 and 50 tall with itemSpaceH 10
            // give 40+10+50=100 plus padding.
            if (childLeft > 0) {
                childTop += childHeight;
            }
            suggestHeight = childTop + getPaddingTop() + getPaddingBottom();
        }

        return suggestHeight;
    }

    /**
     * Uses an exact width as given; otherwise the width of all children in one row. Example:
     * widths 100 and 80, itemSpaceW 16, padding 8 each side: 100+16+80+16=212, cut to 200 under
     * AT_MOST 200, and onLayout then wraps the second child.
     */
    private int measureWidth(int widthMeasureSpec) {
        int suggestWidth = 0;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            suggestWidth = widthSize;
        } else {
            // All children in one row with their gaps, plus the padding, capped at an AT_MOST size.
            for (int i = 0; i < getChildCount(); i++) {
                suggestWidth += getChildAt(i).getMeasuredWidth() + (i > 0 ? itemSpaceW : 0);
            }
            suggestWidth += getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST && suggestWidth > widthSize) {
                suggestWidth = widthSize;
            }
        }
        return suggestWidth;
    }

    /**
     * Replaces the items and rebuilds every child; null counts as empty. The list is kept by
     * reference, so later edits to it show only after notification().
     */
    public void setData(List list) {
        if (list == null) {
            datas = new ArrayList();
        } else {
            datas = list;
        }
        notification();

    }

    /**
     * Finds the item by equals(); a string not in the list gives -1, which selectView ignores.
     */
    public void selectStr(String str) {
        int index = datas.indexOf(str);
        selectView(index);
    }

    /**
     * Returns this for chaining; the id is used on the next setData or notification.
     */
    public AutoWrapLayout setLayoutId(int layoutId) {
        mLayoutResId = layoutId;
        return this;
    }

    public void notification() {
        loadView();
    }

    /**
     * Drops every child and all selection state before inflating, so a refresh always starts with
     * nothing picked.
     */
    private void loadView() {
        removeAllViews();
        selects.clear();
        selectViews.clear();
        selectView = null;
        for (Object o : datas) {
            if (mLayoutResId != 0) {
                // Inflated with no parent, so layout_ attributes on the item root are not applied;
                // addView gives it default layout params.
                View view = LayoutInflater.from(getContext()).inflate(mLayoutResId, null);
                OvalTextView textView = view.findViewById(R.id.text1);
                textView.setText(o + "");
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is told before the selection changes, and the position is
                        // looked up at click time with indexOfChild.
                        if(listener!=null)
                            listener.onItemClick(o, indexOfChild(view));
                        selectView(indexOfChild(view));
                    }
                });
                addView(view);
            }
        }
    }

    /**
     * The child at index is cast straight to OvalTextView, so the item layout's root must be that
     * view.
     */
    public void selectView(int index) {
        if (index < 0 || index >= datas.size())
            return;
        View view = getChildAt(index);
        Object tag = datas.get(index);
        if (isSingleChoice) {
            // Picking a different item moves the highlight; picking the current item again clears
            // it and leaves selectView null.
            if (selectView != view) {
                if (selectView != null) {
                    selectView.setBackColor(unBackColor);
                    selectView.setTextColor(unTextColor);
                }
                selectView = (OvalTextView) view;
                selectView.setBackColor(onBackColor);
                selectView.setTextColor(onTextColor);
            }else{
                selectView.setBackColor(unBackColor);
                selectView.setTextColor(unTextColor);
                selectView = null;
            }
        } else if (isMultipleChoice) {
            OvalTextView itemView = (OvalTextView) view;
            // Toggles the item: a picked view is unpicked and its data removed from selects,
            // otherwise both are added. remove(Object) drops the first equal value, so duplicate
            // data values are interchangeable in selects.
            if (selectViews.indexOf(view) >= 0) {
                selectViews.remove(view);
                selects.remove(tag);
                itemView.setBackColor(unBackColor);
                itemView.setTextColor(unTextColor);
            } else {
                selectViews.add(view);
                selects.add(tag);
                itemView.setBackColor(onBackColor);
                itemView.setTextColor(onTextColor);
            }
        }
    }


    public void setSingleChoice(boolean singleChoice) {
        this.isSingleChoice = singleChoice;
    }

    public void setMultipleChoice(boolean multipleChoice) {
        this.isMultipleChoice = multipleChoice;
    }


    /**
     * Returns the single-choice pick's text, or null when nothing is picked; multiple-choice picks
     * are not read.
     */
    public String getTagText(){
        String rs=null;
        if(selectView!=null){
            rs=selectView.getText().toString();
        }
        return rs;
    }

    public String getTags(){
        String tags ="";
        for(Object  o:selects){

        }
        return tags+",";
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    /**
     * Receives the clicked data item and its child index.
     */
    public interface OnItemClickListener{
        public void onItemClick(Object item, int position);
    }

}
