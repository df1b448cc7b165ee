/*
 * Binds home service rows: title and description text, and the cover image loaded through
 * ImgLoader with the adapter's context.
 */
package com.hs.jmh.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hs.jmh.R;
import com.hs.jmh.entity.HomeServiceEntity;
import com.hs.jmh.utils.ImgLoader;

public class HomeListAdapter extends BrvahAdapter<HomeServiceEntity> {

    public HomeListAdapter() {
        super(R.layout.item_home_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeServiceEntity item) {

        helper.setText(R.id.tv_service_des, item.getDescription());
        helper.setText(R.id.tv_service_title, item.getTitle());
        ImgLoader.display(mContext,item.getCoverUrl(), (ImageView) helper.getView(R.id.iv_service_cover));
    }
}
