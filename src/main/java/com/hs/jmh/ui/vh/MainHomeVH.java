/*
 * Builds the home tab: an auto-scrolling banner carousel with a row of pill indicators, a list of
 * service entries that open in a web view, and a red dot for unread messages. init wires the views
 * and registers with EventBus. loadData then fetches banners and services through two API calls,
 * each with its own cache key, and setBanner rebuilds the indicator row to match the banner list.
 * onResume and onPause start and stop the carousel timer, and onDestroy unregisters from EventBus
 * to pair with init.
 */
package com.hs.jmh.ui.vh;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hs.jmh.AppConfig;
import com.hs.jmh.R;
import com.hs.jmh.base.AbsViewHolder;
import com.hs.jmh.entity.BannerEntity;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.HomeServiceEntity;
import com.hs.jmh.event.CompanyMessageEvent;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.ui.adapter.HomeListAdapter;
import com.hs.jmh.ui.aty.WebViewActivity;
import com.hs.jmh.ui.widget.MBanner.MBAdapter;
import com.hs.jmh.ui.widget.MBanner.MBLayoutManager;
import com.hs.jmh.ui.widget.OvalImageView;
import com.hs.jmh.utils.DialogUitl;
import com.hs.jmh.utils.DpUtil;
import com.hs.jmh.utils.SpUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainHomeVH extends AbsViewHolder {

    MBLayoutManager layoutManager;
    MBAdapter bannerAdapter;
    ViewGroup ll_home_banner_indicator; //首页轮播图 指示器
    RecyclerView rv_banner;
    RecyclerView home_list;

    HomeListAdapter homeServicesAdapter;

    public MainHomeVH(Context context, ViewGroup parentView) {
        super(context, parentView);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.vh_main_home;
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);
        ViewConfiguration vc = ViewConfiguration.get(mContext);
        vc.getScaledMaximumFlingVelocity();
        ll_home_banner_indicator = (ViewGroup) findViewById(R.id.ll_home_banner_indicator);
        rv_banner = (RecyclerView) findViewById(R.id.rv_test);
        // The layout manager reports page changes through onChange. The indicator at the old index
        // is dimmed to 0.38 alpha and the one at the new index is set to full alpha.
        layoutManager = new MBLayoutManager() {
            @Override
            public void onChange(int oldPosition, int newPosition) {
                // With one banner or none the indicator row is empty, so getChildAt returns null
                // and the resulting exception is swallowed here.
                try {
                    ((OvalImageView) ll_home_banner_indicator.getChildAt(oldPosition)).setAlpha(0.38f);
                    ((OvalImageView) ll_home_banner_indicator.getChildAt(newPosition)).setAlpha(1f);
                } catch (Exception ignored) {
                }
            }
        };
        rv_banner.setLayoutManager(layoutManager);
        bannerAdapter = new MBAdapter();
        // bindToRecyclerView also sets this adapter on rv_banner, so no separate setAdapter call
        // is made.
        bannerAdapter.bindToRecyclerView(rv_banner);

        bannerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        home_list = (RecyclerView) findViewById(R.id.home_list);
        homeServicesAdapter = new HomeListAdapter();
        homeServicesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which loadData replaces through
                // setNewData when the service list arrives.
                HomeServiceEntity entity = homeServicesAdapter.getData().get(position);
                WebViewActivity.forward(mContext, entity.getContentUrl(), 0, true);
            }
        });
        home_list.setAdapter(homeServicesAdapter);
        home_list.setLayoutManager(new LinearLayoutManager(mContext));
    }


    @Override
    public void loadData() {
        // Only the banner request shows a loading dialog while it runs. Each request names its own
        // SpUtil key through getCacheKey.
        ApiSubscribe.baseSubscribe(ApiMethods.getHomeData(), new ObserverOnNextListener<List<BannerEntity>>() {
            @Override
            protected void onNext(BaseEntity<List<BannerEntity>> bannerEntity) {
                List<BannerEntity> banners = bannerEntity.getData();
                setBanner(banners);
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
                return SpUtil.HOME_BANNER_LIST;
            }
        });

        ApiSubscribe.baseSubscribe(ApiMethods.getHomeService(), new ObserverOnNextListener<List<HomeServiceEntity>>() {
            @Override
            protected void onListNext(BaseEntity<List<HomeServiceEntity>> listBaseEntity, int maxCount) {
                homeServicesAdapter.setNewData(listBaseEntity.getData());
            }

            @Override
            public String getCacheKey() {
                return SpUtil.HOME_SERVER_LIST;
            }
        });

    }

    /**
     * The indicator row is rebuilt from scratch so its count matches the new banner list.
     * removeAllViews runs even when no pills are added, which clears the row for a single banner.
     */
    private void setBanner(List banners) {
        bannerAdapter.setNewData(banners);
        ll_home_banner_indicator.removeAllViews();
        // A single banner gets no indicator. Each pill is 12 by 4 dp with 3 dp margins on either
        // side, so three banners give a row 3 × 18 = 54 dp wide.
        if (banners.size() > 1) {
            for (Object banner : banners) {
                OvalImageView ovalImageView = new OvalImageView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DpUtil.dp2px(12), DpUtil.dp2px(4));
                layoutParams.leftMargin = DpUtil.dp2px(3);
                layoutParams.rightMargin = DpUtil.dp2px(3);
                ovalImageView.setLayoutParams(layoutParams);
                ovalImageView.setBackColor(Color.WHITE);
                // Every pill starts dimmed, and onChange brightens the current one.
                ovalImageView.setAlpha(0.38f);
                ovalImageView.setRoundedRectangle(true);
                ll_home_banner_indicator.addView(ovalImageView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // layoutManager is created only in init, so the check stops these calls from failing if
        // they arrive before init has run.
        if (layoutManager != null) {
            layoutManager.startNextTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (layoutManager != null) {
            layoutManager.stopTimer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onCompanyMessageEvent(CompanyMessageEvent event) {
        // The dot stays hidden for a logged-out user even when the count is positive. MAIN_ORDERED
        // delivers the event on the main thread in posting order.
        if (AppConfig.getInstance().isNotLogin() || event.getNum() <= 0) {
            findViewById(R.id.home_msg_red).setVisibility(View.GONE);
        } else {
            findViewById(R.id.home_msg_red).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
