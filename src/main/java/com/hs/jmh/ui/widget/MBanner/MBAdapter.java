/*
 * Binds each banner entity's Android image URL into the item layout's image view, and re-arms the
 * auto-advance timer of an MBLayoutManager whenever new data is set, so the carousel starts
 * cycling through the new pages.
 */
package com.hs.jmh.ui.widget.MBanner;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hs.jmh.R;
import com.hs.jmh.entity.BannerEntity;
import com.hs.jmh.ui.adapter.BrvahAdapter;
import com.hs.jmh.utils.ImgLoader;

import java.util.List;

public class MBAdapter extends BrvahAdapter<BannerEntity> {

    public MBAdapter() {
        super(R.layout.mb_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BannerEntity item) {

        ImageView iv_mb_img = helper.getView(R.id.iv_img);
        ImgLoader.display(mContext, item.getAndroidBannerUrl(), iv_mb_img);
    }

    @Override
    public void setNewData(List<BannerEntity> data) {
        super.setNewData(data);
        // The timer restarts only when the adapter is attached to a RecyclerView whose layout
        // manager is an MBLayoutManager.
        if (getRecyclerView() != null) {
            RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();

            if (layoutManager != null && layoutManager instanceof MBLayoutManager) {

                ((MBLayoutManager) layoutManager).startNextTimer();
            }
        }
    }
}
