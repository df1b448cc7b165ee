/*
 * Runs the app's three-tab main screen, a ViewPager over three empty FrameLayouts whose page view
 * holders (home, work, me) are built the first time their page is loaded and then reused. init
 * registers with EventBus, and onDestroy unregisters it. A login-status event triggers loadData,
 * which, for a logged-in user, fetches user info, the invite count, the business message count and
 * the company list, stores the results in AppConfig and SpUtil, and posts events for the tabs.
 * Click handlers dispatch by view id and send logged-out users to login where needed.
 */
package com.hs.jmh;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.hs.jmh.base.AbsViewHolder;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.BusinessMessagesEntity;
import com.hs.jmh.entity.CompaniesListEntity;
import com.hs.jmh.entity.CompanyDetailsEntity;
import com.hs.jmh.entity.CompanyInfoEntity;
import com.hs.jmh.entity.InitEntity;
import com.hs.jmh.entity.UserInfo;
import com.hs.jmh.event.BusinessMessagesEvent;
import com.hs.jmh.event.CompanyInfoEvent;
import com.hs.jmh.event.CompanyMessageEvent;
import com.hs.jmh.event.UserLoginStatueEvent;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.ui.adapter.ViewPagerAdapter;
import com.hs.jmh.ui.aty.AdmissionApplicationFirstActivity;
import com.hs.jmh.ui.aty.BillFlowActivity;
import com.hs.jmh.ui.aty.BusinessNewsActivity;
import com.hs.jmh.ui.aty.CorporateNewsActivity;
import com.hs.jmh.ui.aty.LoginActivity;
import com.hs.jmh.ui.aty.MyEnterpriseActivity;
import com.hs.jmh.ui.aty.PersonalActivity;
import com.hs.jmh.ui.aty.SetUpActivity;
import com.hs.jmh.ui.aty.TodoListActivity;
import com.hs.jmh.ui.aty.WebViewActivity;
import com.hs.jmh.ui.df.CustomerServiceDialog;
import com.hs.jmh.ui.df.HomeUserAgreementDialog;
import com.hs.jmh.ui.vh.MainHomeVH;
import com.hs.jmh.ui.vh.MainMeVH;
import com.hs.jmh.ui.vh.MainWorkVH;
import com.hs.jmh.ui.widget.TabButtonGroup;
import com.hs.jmh.utils.DialogUitl;
import com.hs.jmh.utils.SpUtil;
import com.hs.jmh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * Bound to mViewPager; its canClick callback refuses the work tab while logged out.
     */
    TabButtonGroup mTabButtonGroup;
    ViewPager mViewPager;
    /**
     * Holds one MATCH_PARENT FrameLayout per page, three in all, which serve as the parents that
     * the lazily built view holders attach to.
     */
    private List<FrameLayout> mViewList;
    /**
     * Set in loadPageData together with the matching mViewHolders slot, so each page's holder can
     * be reached by its concrete type.
     */
    MainHomeVH mainHomeVH;
    MainWorkVH mainWorkVH;
    MainMeVH mainMeVH;
    /**
     * Indexed by page position 0 to 2; a null slot means that page's holder has not been built
     * yet.
     */
    private AbsViewHolder[] mViewHolders;
    /**
     * Starts at 0, so the first back press always shows the exit toast, because the current time
     * minus 0 exceeds 2000.
     */
    private long mLastClickBackTime;

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // Needed so UserLoginStatueEvent reaches this activity; it pairs with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
      boolean agreement=  SpUtil.getInstance().getBooleanValue("agreementProtocol");
      // The agreement dialog is only laid over the screen; the rest of init runs either way.
      if (!agreement){
          HomeUserAgreementDialog homeUserAgreementDialog =new HomeUserAgreementDialog();
          homeUserAgreementDialog.show(getSupportFragmentManager(), HomeUserAgreementDialog.class.getName());
      }
        mTabButtonGroup = (TabButtonGroup) findViewById(R.id.tab_group);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setOffscreenPageLimit(4);
        mViewList = new ArrayList<>();
        // Three pages, matching the three positions that loadPageData can build holders for.
        for (int i = 0; i < 3; ++i) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViewList.add(frameLayout);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(mViewList));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Selecting the work or me tab (1 or 2) reloads its data on every selection, while
                // home (0) is only built if missing and is not reloaded here.
                loadPageData(i, i == 2 | i == 1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mTabButtonGroup.setViewPager(mViewPager);
        mTabButtonGroup.setListener(new TabButtonGroup.Listener() {
            @Override
            public void onClick(int position) {
            }

            @Override
            public boolean canClick(int position) {
                // Returning false keeps the tab from switching to the work page and opens login
                // instead.
                if (position == 1 && AppConfig.getInstance().isNotLogin()) {
                    jumpPage(LoginActivity.class);
                    return false;
                }
                return true;
            }
        });
        // Created after the listeners are attached; until it exists, loadPageData only sets the
        // status bar.
        mViewHolders = new AbsViewHolder[3];

        // Only the home page is built and loaded at start; the other pages wait until they are
        // selected.
        loadPageData(0, true);

    }

    /**
     * MAIN_ORDERED delivers on the main thread and queues the call even when the post comes from
     * the main thread, so loadData runs after the poster returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onUserLoginStatueEvent(UserLoginStatueEvent event) {
        loadData();
    }

    @Override
    protected void loadData() {
        // Logged-in branch: the four requests below are issued separately, and each callback
        // updates only its own piece of state.
        if (!AppConfig.getInstance().isNotLogin()) {
             setCompanies();

            ApiSubscribe.baseSubscribe(ApiMethods.user(), new ObserverOnNextListener<UserInfo>() {
                @Override
                protected void onNext(BaseEntity<UserInfo> baseEntity) {
                    AppConfig.getInstance().setUserInfo(baseEntity.getData());
                }
            });
            //请求企业邀请数量

            ApiSubscribe.baseSubscribe(ApiMethods.companyInvitesMessages(), new ObserverOnNextListener() {
                @Override
                protected void onNext(BaseEntity baseEntity) {
                    // The "messages" entry is cached as text and also parsed for the event, so it
                    // must be a decimal integer string; for example "3" is stored as "3" and
                    // posted as 3.
                    Map<String, String> map = (Map<String, String>) baseEntity.getData();
                    SpUtil.getInstance().setStringValue("messagesNum", map.get("messages"));
                    EventBus.getDefault().post(new CompanyMessageEvent(Integer.parseInt(map.get("messages"))));

                }
            });
            //请求业务消息数量
            ApiSubscribe.baseSubscribe(ApiMethods.businessMessages(), new ObserverOnNextListener<List<BusinessMessagesEntity>>() {
                @Override
                protected void onNext(BaseEntity<List<BusinessMessagesEntity>> baseEntity) {
                    // Only the number of business messages is kept, stored as a string and posted for the me tab.
                    SpUtil.getInstance().setStringValue("businessMessagesNum", "" + baseEntity.getData().size());
                    EventBus.getDefault().post(new BusinessMessagesEvent(baseEntity.getData().size()));
                }

                @Override
                public String getCacheKey() {
                    // Appends the current uid to the list key, so each user gets a different key.
                    return SpUtil.BUSINESS_MESSAGES_LIST + AppConfig.getInstance().getUid();
                }
            });
        } else {
            // Logged out: subscribers are told the company message count is zero.
            EventBus.getDefault().post(new CompanyMessageEvent(0));
        }

    }

    /**
     * Chains three requests. The company list is stored in AppConfig and a company id is picked;
     * that company is then chosen on the server; its details are fetched last, after which the id
     * is saved and CompanyInfoEvent is posted. A loading dialog is requested for the first two
     * steps.
     */
    private void setCompanies() {
        //请求企业列表
        ApiSubscribe.baseSubscribe(ApiMethods.getCompanies(), new ObserverOnNextListener<List<CompaniesListEntity>>() {
            @Override
            protected void onNext(BaseEntity<List<CompaniesListEntity>> baseEntity) {
                // Stored before the no-company check, so an empty list still replaces the previous
                // one.
                AppConfig.getInstance().setCompanies(baseEntity.getData());

                // The user has no company when the list is null, empty, or holds a single entry
                // with id 0; returning here leaves the saved id and the AppConfig company as they
                // were.
                if (baseEntity.getData() == null || baseEntity.getData().size() == 0
                        || baseEntity.getData().size()==1&&baseEntity.getData().get(0).getCompanyId()==0){//没有企业
                    return;
                }
                // Stays true when the saved id matches no entry in the list.
                boolean isShow=true;


                // The previously chosen id, compared as a string against each entry's numeric id.
                String companyId=  SpUtil.getInstance().getStringValue("select_company_id");
                for (CompaniesListEntity companiesListEntity : baseEntity.getData()) {
                    if (companyId.equals(""+companiesListEntity.getCompanyId())){
                        isShow=false;
                        break;
                    }
                }
                // Falls back to the first entry, or the second when the first has id 0. For
                // example, ids [0, 15, 22] with "9" saved keep isShow true and give "15". get(1)
                // exists in that case because a list whose only entry has id 0 already returned
                // above.
                if (TextUtils.isEmpty(companyId)||isShow){
                    if (baseEntity.getData().get(0).getCompanyId()==0){
                        companyId=baseEntity.getData().get(1).getCompanyId()+"";
                    }else {
                        companyId=baseEntity.getData().get(0).getCompanyId()+"";
                    }


                }
                // An effectively final copy, so the nested details callback can read the chosen
                // id.
                String finalCompanyId = companyId;
                ApiSubscribe.baseSubscribe(ApiMethods.companyChoose(companyId), new ObserverOnNextListener<CompanyInfoEntity>() {
                    @Override
                    protected void onNext(BaseEntity<CompanyInfoEntity> baseEntity) {
                        //请求企业详情
                        ApiSubscribe.baseSubscribe(ApiMethods.authCompany(), new ObserverOnNextListener<CompanyDetailsEntity>() {
                            @Override
                            protected void onNext(BaseEntity<CompanyDetailsEntity> baseEntity) {
                                // The id is saved only in the details callback, so it changes only
                                // after the choose and details requests both reach onNext.
                                SpUtil.getInstance().setStringValue("select_company_id", finalCompanyId);
                                AppConfig.getInstance().setCompany(baseEntity.getData());
                                EventBus.getDefault().post(new CompanyInfoEvent());
                            }
                        });
                    }

                    // Gives the choose request its own loading dialog, just as the list request
                    // has.
                    @Override
                    public Dialog createLoadingDialog() {
                        return DialogUitl.loadingDialog(mContext);
                    }

                    @Override
                    public boolean showLoadingDialog() {
                        return true;
                    }
                });
            }

            @Override
            public Dialog createLoadingDialog() {
                return DialogUitl.loadingDialog(mContext);
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();
        // Double press to exit. For example, presses at 10000 ms and 11500 ms: the first stores
        // 10000 and shows the toast, and the second is 1500 ms later, within the 2000 ms window,
        // so the activity exits.
        if (curTime - mLastClickBackTime > 2000) {
            mLastClickBackTime = curTime;
            ToastUtil.show(R.string.main_click_next_exit);
            return;
        }
        super.onBackPressed();
        exit();
    }

    /**
     * 加载页面数据及事件
     */
    private void loadPageData(int position, boolean needlLoadData) {
        // Only the home page calls setStatusBar with true.
        if (position == 0) {
            setStatusBar(true);
        } else {
            setStatusBar(false);
        }
        if (mViewHolders == null) {
            return;
        }
        // Each position's holder is built once and reused on later selections.
        AbsViewHolder vh = mViewHolders[position];
        if (vh == null) {
            if (mViewList == null || position >= mViewList.size()) {
                return;
            }
            FrameLayout parent = mViewList.get(position);
            if (parent == null) {
                return;
            }
            // The position picks the holder type, and the matching field is assigned along with
            // vh.
            if (position == 0) {
                vh = mainHomeVH = new MainHomeVH(mContext, parent);
            } else if (position == 1) {
                vh = mainWorkVH = new MainWorkVH(mContext, parent);
            } else if (position == 2) {
                vh = mainMeVH = new MainMeVH(mContext, parent);
            }
            // A position outside 0 to 2 builds nothing.
            if (vh == null) {
                return;
            }
            mViewHolders[position] = vh;
            // Attaching to the page and subscribing to the lifecycle happen once, at creation.
            vh.addToParent();
            vh.subscribeActivityLifeCycle();
        }
        // Building and loading are separate, so a holder built with needlLoadData false stays
        // unloaded until a later call passes true.
        if (needlLoadData && vh != null) {
            vh.loadData();
        }
    }

    /**
     * Handles clicks on home page views by id; the message entry and the admission button require
     * login.
     */
    public void mainHomeClick(View view) {
        switch (view.getId()) {
            case R.id.home_msg:
                if (AppConfig.getInstance().isNotLogin()) {
                    jumpPage(LoginActivity.class);
                    return;
                }
                jumpPage(CorporateNewsActivity.class);
                break;
            case R.id.home_btn_1:
                if (AppConfig.getInstance().isNotLogin()) {
                    jumpPage(LoginActivity.class);
                    return;
                }
                Bundle bundle=new Bundle();
                // Opens the admission application with status 0.
                bundle.putInt("status", 0);
                jumpPage(AdmissionApplicationFirstActivity.class,bundle);
                break;
            case R.id.home_btn_2:
                InitEntity initEntity = AppConfig.getInstance().getConfig();
                // Does nothing until the config is loaded and holds a non-empty introduction URL.
                if (initEntity != null && !TextUtils.isEmpty(initEntity.getPlatformIntroduction())) {
                    WebViewActivity.forward(mContext, initEntity.getPlatformIntroduction());
                }
                break;
        }
    }

    public void mainMeClick(View view) {
        switch (view.getId()) {

            case R.id.ll_not_login:
                jumpPage(LoginActivity.class);
                break;
            case R.id.me_bt_setup:
                jumpPage(SetUpActivity.class);
                break;
            case R.id.me_personal:
                if (AppConfig.getInstance().isNotLogin()) {
                    jumpPage(LoginActivity.class);
                    return;
                }
                jumpPage(PersonalActivity.class);
                break;
            case R.id.me_my_work:
                if (AppConfig.getInstance().isNotLogin()) {
                    jumpPage(LoginActivity.class);
                    return;
                }
                // A logged-in user with no company details in AppConfig gets a toast instead of
                // the enterprise page.
                if (AppConfig.getInstance().getCompany() == null) {
                    ToastUtil.show("请前往PC端操作或者加入其他主体方可使用该功能");
                    return;
                }
                jumpPage(MyEnterpriseActivity.class);
                break;
            case R.id.me_business_news:
                if (AppConfig.getInstance().isNotLogin()) {
                    jumpPage(LoginActivity.class);
                    return;
                }
                jumpPage(BusinessNewsActivity.class);
                break;
            case R.id.me_corporate_news:
                if (AppConfig.getInstance().isNotLogin()) {
                    jumpPage(LoginActivity.class);
                    return;
                }
                jumpPage(CorporateNewsActivity.class);
                break;
            case R.id.me_copy:
                // Copies the value of the first webUrl entry to the clipboard, and returns without
                // feedback when the config or its list is missing or empty.
                if (AppConfig.getInstance().getConfig() == null) {
                    return;
                }

                if (AppConfig.getInstance().getConfig().getWebUrl() == null
                        || AppConfig.getInstance().getConfig().getWebUrl().size() < 1)
                    return;

                ClipboardManager cm = (ClipboardManager) this.mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text"
                        , ""+AppConfig.getInstance().getConfig().getWebUrl().get(0).getValue());
                cm.setPrimaryClip(clipData);
                ToastUtil.show("已经复制到粘贴板");
                break;
            // The customer service dialog opens without a login check.
            case R.id.me_customer_service:
                //联系客服
                CustomerServiceDialog customerServiceDialog=new CustomerServiceDialog();
                customerServiceDialog.show(getSupportFragmentManager(),CustomerServiceDialog.class.getName());
                break;
        }
    }

    /**
     * The work page buttons open their lists with no login check in this handler.
     */
    public void mainWorkClick(View view) {
        switch (view.getId()) {
            case R.id.bt_more_bill_flow:
                jumpPage(BillFlowActivity.class);
                break;
            case R.id.bt_more_to_do_list:
                jumpPage(TodoListActivity.class);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A to_home extra of true loads the home page data and moves the tab bar back to position
        // 0.
        boolean toHone = intent.getBooleanExtra("to_home", false);
        if (toHone) {
            loadPageData(0,true);
            mTabButtonGroup.setCurPosition(0);
        }
    }

    public void goPCClick(View view){
        // Hands off entirely to ToastUtil.goPC.
        ToastUtil.goPC();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in init.
        EventBus.getDefault().unregister(this);
    }
}
