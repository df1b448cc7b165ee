/*
 * Shows company invitation messages under three tab buttons. Tapping a tab restyles the buttons
 * through select and loads that tab's list through getCompanyInvites, which stores the tab's
 * status in nowAction so that loadData and CompanyHandleInvitesEvent can reload the same tab
 * later. Statuses 0 and 1 request companyInvites and set adapter type 0, while status 2 requests
 * companyMyInvites and sets type 1. Tapping a row opens a dialog chosen by that type, with the row
 * passed to it as JSON. The status 0 list also saves its item count and posts it as a
 * CompanyMessageEvent.
 */
package com.hs.jmh.ui.aty;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hs.jmh.AppConfig;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.base.BaseDialogFragment;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.CompanyInvitesEntity;
import com.hs.jmh.event.CompanyHandleInvitesEvent;
import com.hs.jmh.event.CompanyMessageEvent;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.ui.adapter.CorporateNewsAdapter;
import com.hs.jmh.ui.df.CorporateNewsDialog;
import com.hs.jmh.ui.df.CorporateNewsDialog2;
import com.hs.jmh.ui.widget.EmptyView;
import com.hs.jmh.ui.widget.OvalTextView;
import com.hs.jmh.utils.DialogUitl;
import com.hs.jmh.utils.DpUtil;
import com.hs.jmh.utils.SpUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CorporateNewsActivity extends BaseActivity {
    RecyclerView rv_corporate_news_list;
    CorporateNewsAdapter corporateNewsAdapter;
    /**
     * Tab button IDs, in the order of the statuses 0, 1 and 2 that CorporateNewClick maps them to;
     * select walks this whole array so that exactly one tab is highlighted.
     */
    int[] bt_types = {R.id.bt_corporate_type_1, R.id.bt_corporate_type_2, R.id.bt_corporate_type_3};
    /**
     * Status of the tab that was last requested; it starts at 0, so loadData fetches the status 0
     * list until another tab is chosen.
     */
    int nowAction = 0;


    @Override
    protected int getLayout() {
        return R.layout.activity_corporate_news;
    }

    @Override
    protected void init() {
        // Registration lets onCompanyHandleInvitesEvent refresh the list; onDestroy undoes it.
        EventBus.getDefault().register(this);
        setTitleText("企业消息");
        rv_corporate_news_list = findViewById(R.id.rv_corporate_news_list);
        //设置适配器
        corporateNewsAdapter = new CorporateNewsAdapter();
        rv_corporate_news_list.setLayoutManager(new LinearLayoutManager(mContext));
        corporateNewsAdapter.bindToRecyclerView(rv_corporate_news_list);
        corporateNewsAdapter.setEmptyView(new EmptyView(mContext).setEmpty_img_src(R.mipmap.common_icon_not_content3).setEmpty_text("暂无相关消息"));
        corporateNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The tapped row is serialized to JSON under "data", so the dialog builds its own
                // copy from the arguments rather than holding the adapter's object.
                bundle.putString("data", new Gson().toJson(corporateNewsAdapter.getData().get(position)));
                BaseDialogFragment corporateNewsDialog;
                // The adapter type records which request filled the list: 0 for the companyInvites
                // lists (statuses 0 and 1) and 1 for the companyMyInvites list (status 2), so each
                // list opens its matching dialog.
                if(corporateNewsAdapter.getType() == 0){
                    corporateNewsDialog = new CorporateNewsDialog();
                }else{
                    corporateNewsDialog = new CorporateNewsDialog2();
                }
                corporateNewsDialog.setArguments(bundle);
                corporateNewsDialog.show(getSupportFragmentManager(), corporateNewsDialog.getClass().getName());
            }
        });
    }

    /**
     * MAIN_ORDERED posts delivery to the main thread's queue, so the adapter is updated on the UI
     * thread, and the reload uses nowAction so it stays on the visible tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onCompanyHandleInvitesEvent(CompanyHandleInvitesEvent companyHandleInvitesEvent) {
        loadData();
    }

    /**
     * Each tab highlights itself and then loads its status; clicks from any other view ID are
     * ignored.
     */
    public void CorporateNewClick(View view) {
        switch (view.getId()) {
            case R.id.bt_corporate_type_1:
                select(view.getId());
                getCompanyInvites(0);
                break;
            case R.id.bt_corporate_type_2:
                select(view.getId());
                getCompanyInvites(1);
                break;
            case R.id.bt_corporate_type_3:
                select(view.getId());
                getCompanyInvites(2);
                break;
        }
    }

    private void select(int cliclId) {
        for (int id : bt_types) {
            OvalTextView textView = findViewById(id);
            if (id == cliclId) {
                textView.setBackColor(getColor(R.color.colorPrimary));
                textView.setTextColor(getColor(R.color.white));
                // The selected tab gets 19dp of horizontal padding so that its filled background
                // extends past the text, while the others get none; all tabs keep 5dp vertically
                // so their height does not change.
                textView.setPadding(DpUtil.dp2px(19),DpUtil.dp2px(5),DpUtil.dp2px(19),DpUtil.dp2px(5));
            } else {
                textView.setBackColor(Color.TRANSPARENT);
                textView.setTextColor(getColor(R.color.global4));
                textView.setPadding(0,DpUtil.dp2px(5),0,DpUtil.dp2px(5));
            }
        }
    }

    @Override
    protected void loadData() {
        getCompanyInvites(nowAction);
    }

    private void getCompanyInvites(int contract_status) {
        // nowAction is updated before the request is made, so a later refresh targets this tab
        // even if this load fails; a value outside 0 to 2 updates it but sends no request.
        nowAction = contract_status;
        if (contract_status == 0||contract_status == 1) {
            ApiSubscribe.baseSubscribe(ApiMethods.companyInvites(contract_status), new ObserverOnNextListener<List<CompanyInvitesEntity>>() {
                @Override
                protected void onNext(BaseEntity<List<CompanyInvitesEntity>> baseEntity) {
                    corporateNewsAdapter.setType(0);
                    // setNewData replaces the whole list; an empty list shows the EmptyView set in
                    // init.
                    corporateNewsAdapter.setNewData(baseEntity.getData());
                    // Only the status 0 list feeds the message count. For example, 3 items store
                    // "3" under "messagesNum" and post CompanyMessageEvent(3).
                    if(contract_status==0){
                        SpUtil.getInstance().setStringValue("messagesNum",baseEntity.getData().size()+"");
                        EventBus.getDefault().post(new CompanyMessageEvent(baseEntity.getData().size()));
                    }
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
                    // The user id and status are appended to the key, so cached lists stay
                    // separate for each user and each tab.
                    return SpUtil.COMPANY_INVITES_LIST + AppConfig.getInstance().getUid() + contract_status;
                }
            });
        }else if(contract_status == 2){
            ApiSubscribe.baseSubscribe(ApiMethods.companyMyInvites(), new ObserverOnNextListener<List<CompanyInvitesEntity>>() {
                @Override
                protected void onNext(BaseEntity<List<CompanyInvitesEntity>> baseEntity) {
                    // Type 1 makes row taps open CorporateNewsDialog2 instead of
                    // CorporateNewsDialog.
                    corporateNewsAdapter.setType(1);
                    corporateNewsAdapter.setNewData(baseEntity.getData());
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
                    return SpUtil.COMPANY_INVITES_LIST + AppConfig.getInstance().getUid() + contract_status;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps EventBus from holding on to this activity or delivering events
        // to it after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
