/*
 * Lists business messages fetched from the server in a RecyclerView, and shows an empty view when
 * there are none. After each successful load, the message count is saved in SpUtil as a string and
 * broadcast through EventBus as a BusinessMessagesEvent. The request shows a loading dialog and is
 * cached under a key scoped to the current user id.
 */
package com.hs.jmh.ui.aty;

import android.app.Dialog;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.AppConfig;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.BusinessMessagesEntity;
import com.hs.jmh.event.BusinessMessagesEvent;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.ui.adapter.BusinessNewsAdapter;
import com.hs.jmh.ui.widget.EmptyView;
import com.hs.jmh.utils.DialogUitl;
import com.hs.jmh.utils.SpUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BusinessNewsActivity extends BaseActivity {
    RecyclerView         rv_business_news;
    BusinessNewsAdapter  adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_business_news;
    }

    @Override
    protected void init() {
        setTitleText("工商消息");
        rv_business_news = findViewById(R.id.rv_business_news);
        rv_business_news.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BusinessNewsAdapter();
        adapter.bindToRecyclerView(rv_business_news);
        adapter.setEmptyView(new EmptyView(mContext).setEmpty_img_src(R.mipmap.common_icon_not_content3).setEmpty_text("暂无相关消息"));
    }

    @Override
    protected void loadData() {
        ApiSubscribe.baseSubscribe(ApiMethods.businessMessages(), new ObserverOnNextListener<List<BusinessMessagesEntity>>() {
            @Override
            protected void onNext(BaseEntity<List<BusinessMessagesEntity>> baseEntity) {
                adapter.setNewData(baseEntity.getData());
                // The count is stored as a string; for example, 3 messages are saved as "3".
                SpUtil.getInstance().setStringValue("businessMessagesNum", "" + baseEntity.getData().size());
                // The event is posted after the save, so the stored value already matches the
                // count carried by the event.
                EventBus.getDefault().post(new BusinessMessagesEvent(baseEntity.getData().size()));
            }

            @Override
            public Dialog createLoadingDialog() {
                return DialogUitl.loadingDialog(mContext);
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }

            @Override
            public String getCacheKey() {
                // Keyed by user id only, unlike the bill flow keys, so the cached messages are
                // shared across companies for the same user.
                return SpUtil.BUSINESS_MESSAGES_LIST + AppConfig.getInstance().getUid();
            }
        });
    }
}
