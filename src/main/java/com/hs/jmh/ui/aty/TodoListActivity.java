/*
 * Shows the payment batches as a list and lets the user filter them by status with five tab
 * buttons. A tab click restyles the tabs through select() and then calls getList(), which requests
 * the batches with the chosen status and replaces the adapter's rows with the response. The shared
 * map keeps the last status filter between requests. The activity is registered on the default
 * EventBus from init() to onDestroy(), so a PaymentStatusEvent posted elsewhere, such as after a
 * payment is confirmed or cancelled on the details screen, reloads the list under the current
 * filter.
 */
package com.hs.jmh.ui.aty;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.AppConfig;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.CompanyDetailsEntity;
import com.hs.jmh.entity.PaymentBatsEntity;
import com.hs.jmh.event.PaymentStatusEvent;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.ui.adapter.TodoListAdapter;
import com.hs.jmh.ui.widget.EmptyView;
import com.hs.jmh.ui.widget.OvalTextView;
import com.hs.jmh.utils.DialogUitl;
import com.hs.jmh.utils.DpUtil;
import com.hs.jmh.utils.SpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：待办清单
 */
public class TodoListActivity extends BaseActivity {

    RecyclerView rv_to_do_list;
    TodoListAdapter adapter;
    int[] bt_types = {
            R.id.bt_to_di_list_type_1,//全部
            R.id.bt_to_di_list_type_2,//待审核
            R.id.bt_to_di_list_type_3,//操作中
            R.id.bt_to_di_list_type_4,//已完成
            R.id.bt_to_di_list_type_5,//已取消
    };

    /**
     * Request parameters shared by every list call. A status stays in it until an "all" request
     * clears it, and onPaymentStatusEvent reads it back to repeat the filter the user last chose.
     */
    Map map = new HashMap();


    @Override
    protected int getLayout() {
        return R.layout.activity_to_do_list;
    }

    @Override
    protected void init() {
        // Registration here is paired with the unregister call in onDestroy; without it
        // onPaymentStatusEvent is never delivered.
        EventBus.getDefault().register(this);

        setTitleText("付款批次");
        rv_to_do_list = findViewById(R.id.rv_to_do_list);
        rv_to_do_list.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new TodoListAdapter();
        adapter.bindToRecyclerView(rv_to_do_list);
        // Shown by the adapter when setNewData hands it an empty or null list.
        adapter.setEmptyView(new EmptyView(mContext)
                .setEmpty_img_src(R.mipmap.common_icon_not_content2)
                .setEmpty_text("暂无付款批次")
        );
    }

    /**
     * Maps each tab to a status code: tab 1 sends -1 (no status parameter at all), tab 2 sends 0,
     * tab 3 sends 2, tab 4 sends 1 and tab 5 sends 3. The codes are not in tab order, so a new tab
     * needs both a bt_types entry and a case here.
     */
    public void ToDoListClick(View view) {
        switch (view.getId()) {

            case R.id.bt_to_di_list_type_1://全部

                select(view.getId());
                getList(-1);
                break;

            case R.id.bt_to_di_list_type_2://待审核

                select(view.getId());
                getList(0);
                break;

            case R.id.bt_to_di_list_type_3://操作中

                select(view.getId());
                getList(2);
                break;

            case R.id.bt_to_di_list_type_4://已完成

                select(view.getId());
                getList(1);
                break;

            case R.id.bt_to_di_list_type_5://已取消

                select(view.getId());
                getList(3);
                break;
        }
    }

    /**
     * Highlights only the clicked tab with the primary color, white text and 25dp side padding.
     * Every other tab gets a transparent background and zero side padding, so exactly one tab
     * looks selected after each call.
     */
    private void select(int cliclId) {

        for (int id : bt_types) {

            OvalTextView view = findViewById(id);
            if (id == cliclId) {
                view.setBackColor(getColor(R.color.colorPrimary));
                view.setTextColor(getColor(R.color.white));
                view.setPadding(DpUtil.dp2px(25), DpUtil.dp2px(5), DpUtil.dp2px(25), DpUtil.dp2px(5));
            } else {
                view.setBackColor(Color.TRANSPARENT);
                view.setTextColor(getColor(R.color.global4));
                view.setPadding(0, DpUtil.dp2px(5), 0, DpUtil.dp2px(5));
            }
        }
    }

    @Override
    protected void loadData() {
        // The first load asks for every status, which matches no tab being highlighted yet.
        getList(-1);
    }

    /**
     * For -1 the whole map is cleared, so the request carries no status. Any other value
     * overwrites the key. For example, getList(2) followed by getList(-1) sends {status=2} and
     * then {}.
     */
    private void getList(int status) {

        if (status == -1) {
            map.clear();
        } else {
            map.put("status", status);
        }
        ApiSubscribe.baseSubscribe(ApiMethods.paymentBats(map), new ObserverOnNextListener<List<PaymentBatsEntity>>() {
            @Override
            protected void onNext(BaseEntity<List<PaymentBatsEntity>> entity) {

                adapter.setNewData(entity.getData());
            }

            @Override
            public String getCacheKey() {

                CompanyDetailsEntity mCompanyInfo = AppConfig.getInstance().getCompany();
                if (mCompanyInfo != null) {
                    // The cache key is separated per user, company and status, e.g. uid 7, company
                    // 3 and status 0 give the prefix followed by "7_3_0". Different filters
                    // therefore never share cached rows.
                    return SpUtil.PAYMENT_BATS_LIST + AppConfig.getInstance().getUid() + "_" + mCompanyInfo.getId() + "_" + status;
                } else {
                    return super.getCacheKey();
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
        });
    }


    /**
     * Any payment status change reloads the list under the filter still selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPaymentStatusEvent(PaymentStatusEvent event) {
        // The stored value is an autoboxed Integer, so the cast unboxes it. When the key is absent
        // the "all" filter (-1) is reloaded.
        getList(map.containsKey("status") ? (int) map.get("status") : -1);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
