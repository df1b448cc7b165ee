/*
 * List adapter over BaseQuickAdapter that adds page-based load-more. Callers report each result
 * with setMoreData(data, page, total count), which derives maxPage from the count and page_limit.
 * Page 1 replaces the list and scrolls to the top; any other page appends. openLoadMore installs a
 * listener that asks LoadMoreNextPage for nowPage + 1 until nowPage reaches maxPage, then ends
 * loading.
 */
package com.hs.jmh.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;

import java.util.List;

/**
 * 自定义BaseQuickAdapter，公共功能在这里集成
 */
public abstract class BrvahAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Read only inside setCount, so change it before reporting counts. A limit of zero makes
     * setCount throw ArithmeticException.
     */
    int page_limit = 30;//默认每页30条数据
    private int nowPage = 1;
    private int maxPage = 1;
    private int count = 0;

    public BrvahAdapter(int layoutResId) {
        super(layoutResId);
        init();
    }

    public BrvahAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
        init();
    }


    public BrvahAdapter(List<T> data) {
        super(data);
        init();
    }

    /**
     * Called from every constructor, which runs before any subclass field initializers.
     */
    public void init() {
    }

    /**
     * 复写这里会导致setMultiTypeDelegate失效
     */
    @Override
    public int getItemViewType(int position) {
        // Every ordinary row gets its own type, minus its position (position 3 gives -3). Holders
        // are therefore reused only for rows at the same position. Loading, header, empty and
        // footer types pass through unchanged.
        int tpye = getItemViewTypeOverride(position);
        if (tpye != LOADING_VIEW && tpye != HEADER_VIEW && tpye != EMPTY_VIEW && tpye != FOOTER_VIEW) {
            return position * -1;
        }
        return tpye;
    }

    /**
     * Subclasses override this, not getItemViewType, to supply the library's own type.
     */
    public int getItemViewTypeOverride(int position) {
        return super.getItemViewType(position);
    }


    //设置加载更多
    public void openLoadMore(RecyclerView mRecyclerView, final LoadMoreNextPage loadMoreNextPage) {
        SimpleLoadMoreView simpleLoadMoreView = new SimpleLoadMoreView();//默认加载动画
        setLoadMoreView(simpleLoadMoreView);
        setOnLoadMoreListener(new RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With count 61 and limit 30, maxPage is 3, so pages 2 and 3 are requested, then
                // loading ends.
                if (nowPage < maxPage) {
                    loadMoreNextPage.onNext(nowPage + 1);
                } else {
                    loadMoreEnd();//数据加载完毕
                }
            }
        }, mRecyclerView);
        // Stops load-more from firing when the first page does not fill the screen.
        disableLoadMoreIfNotFullPage(mRecyclerView);
    }

    public void setNowPage(int page) {
        nowPage = page;
    }

    public void setCount(int count) {
        this.count = count;
        // Ceiling division: 61 gives 2 + 1 = 3, 60 gives 2, and 0 gives 0, so the first load-more
        // request ends at once.
        this.maxPage = (count / page_limit) + (count % page_limit > 0 ? 1 : 0);
    }


    public void setMoreData(List data, int nowPage, int count) {
        setCount(count);
        setNowPage(nowPage);
        // The nowPage parameter shadows the field, which setNowPage has already updated.
        // loadMoreComplete afterwards lets the next request fire.
        if (nowPage == 1) {
            setNewData(data);
            RecyclerView recyclerView = getRecyclerView();
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        } else {
            addData(data);
        }
        loadMoreComplete();//加载完毕
    }

    /**
     * 设置单页数量
     */
    public void setPage_limit(int page_limit) {
        this.page_limit = page_limit;
    }

    public interface LoadMoreNextPage {
        public void onNext(int nextPage);
    }
}
