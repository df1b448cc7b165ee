/*
 * Drives a workbench screen that shows the selected company's wallet balance, withdrawal and
 * deposit totals, and a short list of payment batches, and lets the user switch company. init
 * wires the views, the three masking toggles, the company picker and pull-to-refresh, and
 * registers with EventBus, which onDestroy undoes. All loading goes through getWorkData, which
 * fires three independent requests whose replies write into the amount strings and text views.
 * loadData calls it only while needLoad is set; login and company events set the flag again for
 * the next loadData, while a payment status event reloads at once.
 */
package com.hs.jmh.ui.vh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hs.jmh.AppConfig;
import com.hs.jmh.R;
import com.hs.jmh.base.AbsViewHolder;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.CompaniesListEntity;
import com.hs.jmh.entity.CompanyDetailsEntity;
import com.hs.jmh.entity.CompanyInfoEntity;
import com.hs.jmh.entity.PaymentBatsEntity;
import com.hs.jmh.entity.WalletsEntity;
import com.hs.jmh.event.CompanyInfoEvent;
import com.hs.jmh.event.PaymentStatusEvent;
import com.hs.jmh.event.UserLoginStatueEvent;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.ui.adapter.TodoListAdapter;
import com.hs.jmh.ui.widget.EmptyView;
import com.hs.jmh.utils.DialogUitl;
import com.hs.jmh.utils.SpUtil;
import com.hs.jmh.utils.StringUtil;
import com.hs.jmh.utils.ToastUtil;
import com.hs.jmh.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainWorkVH extends AbsViewHolder {
    SwipeRefreshLayout srl_Refresh;
    TextView tv_work_name;
    RecyclerView rv_work_wait;
    TodoListAdapter adapter;

    TextView tv_work_money;
    TextView tv_out_money;
    TextView tv_in_money;
    ImageView work_bt_show_money;
    ImageView bt_work_show_money2;
    ImageView bt_work_show_money3;
    /**
     * A true flag means the figure is currently shown; each click on its eye icon masks or unmasks
     * the figure and flips the flag.
     */
    boolean show1 = true;
    boolean show2 = true;
    boolean show3 = true;
    /**
     * The last loaded figures, already formatted with the currency sign, are kept here so
     * unmasking can restore them without a new request.
     */
    String amount="￥0.00";
    String withdrawAmount="￥0.00";
    String depositAmount="￥0.00";

    @Override
    protected int getLayoutId() {
        return R.layout.vh_main_work;
    }

    public MainWorkVH(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    public void init() {
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        srl_Refresh = findViewById(R.id.srl_Refresh);
        tv_work_name = findViewById(R.id.tv_work_name);
        rv_work_wait = findViewById(R.id.rv_work_wait);
        rv_work_wait.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new TodoListAdapter();
        adapter.bindToRecyclerView(rv_work_wait);
        adapter.setEmptyView(new EmptyView(mContext));

        tv_work_money = findViewById(R.id.tv_work_money);
        tv_out_money = findViewById(R.id.tv_out_money);
        tv_in_money = findViewById(R.id.tv_in_money);
        work_bt_show_money = findViewById(R.id.work_bt_show_money);
        bt_work_show_money2 = findViewById(R.id.bt_work_show_money2);
        bt_work_show_money3 = findViewById(R.id.bt_work_show_money3);

        work_bt_show_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with show1 true, a click sets the closed-eye icon and "******" and
                // leaves show1 false; the next click sets the open-eye icon, restores amount and
                // sets show1 true again.
                work_bt_show_money.setImageResource(show1 ? R.mipmap.icon_can_not_see : R.mipmap.icon_can_see);
                // An unmasked figure is the stored string with its currency sign, as the last load
                // saved it.
                tv_work_money.setText(show1?"******":amount);
                show1 = !show1;
            }
        });
        bt_work_show_money2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_work_show_money2.setImageResource(show2 ? R.mipmap.icon_can_not_see : R.mipmap.icon_can_see);
                tv_out_money.setText(show2?"******":withdrawAmount);
                show2 = !show2;
            }
        });
        bt_work_show_money3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_work_show_money3.setImageResource(show3 ? R.mipmap.icon_can_not_see : R.mipmap.icon_can_see);
                tv_in_money.setText(show3?"******":depositAmount);
                show3 = !show3;
            }
        });
        findViewById(R.id.bt_work_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择主体
                SparseArray<String> array = new SparseArray<>();
                // The picker is keyed by company id, so the tag handed back on selection is that
                // id; with a duplicate id, the name put last wins.
                List<CompaniesListEntity> list = AppConfig.getInstance().getCompanies();
                for (CompaniesListEntity companiesListEntity : list) {
                    array.put(companiesListEntity.getCompanyId(), companiesListEntity.getName());
                }
                DialogUitl.showStringArrayDialog(mContext, array, "请选择切换的公司主体", new DialogUitl.StringArrayDialogCallback() {
                    @Override
                    public void onItemClick(String text, int tag) {
                        // Picking the company that is already stored as selected does nothing.
                        String companyId= SpUtil.getInstance().getStringValue("select_company_id");
                        if(companyId.equals(""+tag)){
                            return;
                        }
                        // Id 0 marks a company that is not certified, so it cannot be chosen.
                        if (tag == 0) {
                            ToastUtil.show("该主体未认证");
                            return;
                        }
                        // The switch is two chained calls: authCompany runs only after
                        // companyChoose succeeds, and the stored id and AppConfig company change
                        // only once the details arrive, so a failure keeps the previous selection.
                        ApiSubscribe.baseSubscribe(ApiMethods.companyChoose(tag), new ObserverOnNextListener<CompanyInfoEntity>() {
                            @Override
                            protected void onNext(BaseEntity<CompanyInfoEntity> baseEntity) {
                                //获取当前主体信息
                                ApiSubscribe.baseSubscribe(ApiMethods.authCompany(), new ObserverOnNextListener<CompanyDetailsEntity>() {
                                    @Override
                                    protected void onNext(BaseEntity<CompanyDetailsEntity> baseEntity) {

                                        // The order matters: the id and company must be saved
                                        // before getWorkData, which reads getCompany for the name
                                        // and cache keys. The event is posted afterwards, and this
                                        // holder's own handler then sets needLoad again, so the
                                        // next loadData reloads too.
                                        SpUtil.getInstance().setStringValue("select_company_id", ""+tag);
                                        AppConfig.getInstance().setCompany(baseEntity.getData());
                                        getWorkData();
                                        EventBus.getDefault().post(new CompanyInfoEvent());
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
                            public Dialog createLoadingDialog() {
                                return DialogUitl.loadingDialog(mContext);
                            }

                            @Override
                            public boolean showLoadingDialog() {
                                return true;
                            }
                        });

                    }
                });
            }
        });
        srl_Refresh.setColorSchemeResources(R.color.colorPrimary);
        srl_Refresh.setProgressBackgroundColorSchemeResource(R.color.global2);
        srl_Refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden after a fixed 1000 ms whether or not the requests have
                // returned; the reload itself starts at once below.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        srl_Refresh.setRefreshing(false);

                    }
                }, 1000);
                getWorkData();
            }
        });
    }

    /**
     * Starts true so the first loadData loads; getWorkData clears it and the events below set it
     * again.
     */
    boolean needLoad = true;

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onUserLoginStatueEvent(UserLoginStatueEvent event) {
        needLoad = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPaymentStatusEvent(PaymentStatusEvent event) {
        // Unlike the other events, this one reloads right away instead of waiting for loadData.
        getWorkData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onCompanyInfoEvent(CompanyInfoEvent event) {
        needLoad = true;
    }


    @Override
    public void loadData() {
        if (!needLoad) {
            return;
        }
        getWorkData();
    }

    /**
     * 工作台的数据
     */
    private void getWorkData() {
        // The flag is cleared before the login check, so a load attempted while logged out is not
        // retried until an event sets it again.
        needLoad = false;
        if (AppConfig.getInstance().isNotLogin()) {
            return;
        }

        //查询是否有认证企业
        List<CompaniesListEntity> companiesList = AppConfig.getInstance().getCompanies();
        // The empty state covers a null or empty list and a list whose only entry has id 0.
        // Example: a list holding ids [0] shows ll_no_work, while [0, 7] shows the workbench.
        if (companiesList == null || companiesList.size() == 0 || (companiesList.size() == 1 && companiesList.get(0).getCompanyId() == 0)) {
            findViewById(R.id.ll_no_work).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_work).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_no_work).setVisibility(View.GONE);
            findViewById(R.id.ll_work).setVisibility(View.VISIBLE);
            // Read once and captured by the three listeners below for their cache keys.
            CompanyDetailsEntity companyInfo=AppConfig.getInstance().getCompany();
            if(companyInfo!=null){
                tv_work_name.setText(companyInfo.getCompanyName());
            }


            ApiSubscribe.baseSubscribe(ApiMethods.getWallets(), new ObserverOnNextListener<List<WalletsEntity>>() {
                @Override
                protected void onNext(BaseEntity<List<WalletsEntity>> baseEntity) {
                    List<WalletsEntity> list = baseEntity.getData();
                    // Only the first wallet is displayed; an empty or null list leaves the
                    // previous values in place.
                    if (list != null && list.size() > 0) {
                        WalletsEntity walletsEntity = list.get(0);
                        // This cast requires mContext to be an Activity.
                        ViewUtils.setText((Activity) mContext, R.id.tv_wallets_name, walletsEntity.getWalletName());
                        // The stored amount keeps its currency sign, like the field's starting
                        // value, and a masked figure stays masked.
                        amount="￥"+StringUtil.toQFW(walletsEntity.getAmount());
                        // While show1 is true the figure is visible, so fresh data is written out;
                        // otherwise the mask stays.
                        tv_work_money.setText(show1?amount:"******");

                    }
                }

                @Override
                public String getCacheKey() {
                    // The key joins the user id and company id, so cached wallets of one user or
                    // company are not served for another; the suffix is empty when no company
                    // details are stored.
                    return SpUtil.USER_WALLETS+AppConfig.getInstance().getUid()+"_"+ (companyInfo != null ? companyInfo.getId() : "");
                }
            });


            //获取流水总计
            ApiSubscribe.baseSubscribe(ApiMethods.billRecordDetail(), new ObserverOnNextListener() {
                @Override
                protected void onNext(BaseEntity baseEntity) {
                    // The map is untyped, and the totals may come back as a String or a Double. A
                    // String is parsed with Double.parseDouble, which throws on non-numeric text.
                    // The type is checked only on withdrawAmount, and depositAmount is read as the
                    // same type.
                    if (baseEntity.getData() instanceof Map) {
                        Map map = (Map) baseEntity.getData();
                        if(map.get("withdrawAmount") instanceof String){
                            withdrawAmount="￥"+StringUtil.toQFW(Double.parseDouble((String) map.get("withdrawAmount")));
                            depositAmount="￥"+StringUtil.toQFW(Double.parseDouble((String) map.get("depositAmount")));
                        }else if(map.get("withdrawAmount") instanceof Double){
                            withdrawAmount="￥"+StringUtil.toQFW((Double) map.get("withdrawAmount"));
                            depositAmount="￥"+StringUtil.toQFW((Double) map.get("depositAmount"));
                        }
                        // If neither type matched, the previous strings are written back, still
                        // respecting the masking flags.
                        tv_out_money.setText(show2?withdrawAmount:"******");
                        tv_in_money.setText(show3?depositAmount:"******");
                    }
                }
                @Override
                public String getCacheKey() {
                    return SpUtil.BILL_RECORD_DETAIL+AppConfig.getInstance().getUid()+"_"+ (companyInfo != null ? companyInfo.getId() : "");
                }
            });
            //工资条带发放的数据
            Map map = new HashMap();
            // The request asks for page 1 with at most 3 entries and status 0.
            map.put("page", 1);
            map.put("count", 3);
            map.put("status", 0);
            ApiSubscribe.baseSubscribe(ApiMethods.paymentBats(map), new ObserverOnNextListener<List<PaymentBatsEntity>>() {
                @Override
                protected void onNext(BaseEntity<List<PaymentBatsEntity>> baseEntity) {
                    // The whole list is replaced on each reply; when it is empty the adapter shows
                    // the EmptyView set in init.
                    adapter.setNewData(baseEntity.getData());
                }
                @Override
                public String getCacheKey() {
                    return SpUtil.PAYMENT_BATS_HOME+AppConfig.getInstance().getUid()+"_"+ (companyInfo != null ? companyInfo.getId() : "");
                }
            });

        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the event handlers from reaching this holder after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
