/*
 * Shows a company's bill flow: withdrawal and deposit totals, and a list of records that can be
 * filtered by trade type and status and sorted by date. The filter state lives in the views
 * themselves. The two header TextViews hold the chosen labels, and the rotation of the date arrow
 * holds the sort direction; billRecord reads these back to build each query. billFlowClick opens
 * or closes a single-choice dropdown overlay tracked by selectType, and hideFilterDialog reloads
 * the list only when the chosen label changes. loadData fetches the totals and then the list, and
 * the two eye buttons mask or reveal the stored totals.
 */
package com.hs.jmh.ui.aty;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hs.jmh.AppConfig;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.BillRecordEntity;
import com.hs.jmh.entity.CompanyDetailsEntity;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.ui.adapter.BillFlowAdapter;
import com.hs.jmh.ui.widget.AutoWrapLayout;
import com.hs.jmh.ui.widget.EmptyView;
import com.hs.jmh.utils.DialogUitl;
import com.hs.jmh.utils.SpUtil;
import com.hs.jmh.utils.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillFlowActivity extends BaseActivity {
    RecyclerView         rv_bill_flow;
    AutoWrapLayout       awl_select_bill_flow;
    View                 dialog_filter_bill_flow;
    TextView             tv_in_money, tv_out_money;
    ImageView            bt_work_show_money2, bt_work_show_money3;
    BillFlowAdapter      adapter;
    //类型为-1代表没有下拉列表，为0代表类型分类，为1代表状态分类
    int       selectType   = -1;
    /**
     * Parallel arrays indexed by selectType: index 0 is the type header and index 1 the status
     * header, so their order must match the selectType values.
     */
    int[]     textViews    = {R.id.tv_bill_flow_type, R.id.tv_bill_flow_status};
    int[]     imageViews   = {R.id.iv_bill_flow_type, R.id.iv_bill_flow_status};
    /**
     * show2 and show3 are true while their amount is visible; a click masks the amount when the
     * flag is true, reveals it when false, and then flips the flag.
     */
    boolean   show1        = true, show2 = true, show3 = true;
    /**
     * The formatted totals are kept here so that a reveal click can restore the text after
     * masking; loadData replaces both.
     */
    String    withdrawAmount = "￥0.00";
    String    depositAmount = "￥0.00";

    @Override
    protected int getLayout()
    {
        return R.layout.activity_bill_flow;
    }

    @Override
    protected void init()
    {
        setTitleText("流水账单");
        rv_bill_flow = findViewById(R.id.rv_bill_flow);
        awl_select_bill_flow = findViewById(R.id.awl_select_bill_flow);
        dialog_filter_bill_flow = findViewById(R.id.dialog_filter_bill_flow);
        rv_bill_flow.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BillFlowAdapter();
        adapter.bindToRecyclerView(rv_bill_flow);
        adapter.setEmptyView(new EmptyView(mContext).setEmpty_img_src(R.mipmap.common_icon_not_content2).setEmpty_text("暂无流水账单"));
        awl_select_bill_flow.setLayoutId(R.layout.item_view_text1);
        awl_select_bill_flow.setSingleChoice(true);
        // Tapping a dropdown entry closes the overlay and passes the entry's text on as the new
        // label for the open header.
        awl_select_bill_flow.setOnItemClickListener(new AutoWrapLayout.OnItemClickListener() {
            @Override
            public void onItemClick(Object data, int position) {
                hideFilterDialog(data.toString());
            }
        });
        tv_out_money = findViewById(R.id.tv_out_money);
        tv_in_money = findViewById(R.id.tv_in_money);
        bt_work_show_money2 = findViewById(R.id.bt_work_show_money2);
        bt_work_show_money3 = findViewById(R.id.bt_work_show_money3);
        bt_work_show_money2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_work_show_money2.setImageResource(show2 ? R.mipmap.icon_can_not_see : R.mipmap.icon_can_see);
                tv_out_money.setText(show2 ? "******" :withdrawAmount);
                show2 = !show2;
            }
        });
        bt_work_show_money3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_work_show_money3.setImageResource(show3 ? R.mipmap.icon_can_not_see : R.mipmap.icon_can_see);
                tv_in_money.setText(show3 ? "******" : depositAmount);
                show3 = !show3;
            }
        });
    }

    public void billFlowClick(View v)
    {
        switch (v.getId()) {
        case R.id.bt_down_more_type:
            //下拉列表选择类型
            if (selectType == 0) {
                hideFilterDialog();
                break;
            }
            // selectType must be set before showFilterDialog runs, because that method uses it to
            // pick the header to highlight and the entry to preselect.
            selectType = 0;
            // The first entry is the header's default label, and picking it makes billRecord send
            // no tradeType.
            awl_select_bill_flow.setData(Arrays.asList("类型", "充值", "转账"));
            showFilterDialog();
            break;
        case R.id.bt_down_more_status:
            //下拉列表选择状态
            if (selectType == 1) {
                hideFilterDialog();
                break;
            }
            selectType = 1;
            awl_select_bill_flow.setData(Arrays.asList("状态", "已完成", "已取消", "操作中", "待审核"));
            showFilterDialog();
            break;
        case R.id.bt_down_more_date:
            //切换日期排序方向
            View imageView = findViewById(R.id.iv_bill_flow_date);
            // The arrow's rotation is the sort state: 180 means ascending and anything else means
            // descending, which is how billRecord reads it.
            if (imageView.getRotation() == 180) {
                imageView.setRotation(0);
            } else {
                imageView.setRotation(180);
            }
            if (selectType != -1) //关闭下拉列表
            {
                hideFilterDialog();
            }
            //重新加载进行该日期筛选
            billRecord();
            break;
        case R.id.dialog_filter_bill_flow:
            //点击阴影去掉阴影
            hideFilterDialog();
        default:
            break;
        }
    }

    /**
     * Shows the overlay and highlights only the header that matches selectType. That header's
     * current label is preselected in the wrap layout, so the active filter appears already
     * chosen.
     */
    private void showFilterDialog()
    {
        dialog_filter_bill_flow.setVisibility(View.VISIBLE);
        for (int i = 0; i < 2; i++) {
            TextView textView = findViewById(textViews[i]);
            ImageView imageView = findViewById(imageViews[i]);
            if (i == selectType) {
                //本次选择的
                textView.setTextColor(getColor(R.color.colorPrimary));
                awl_select_bill_flow.selectStr(textView.getText().toString().trim());
                imageView.setRotation(180);
                imageView.setImageTintList(getColorStateList(R.color.colorPrimary));
            } else {
                textView.setTextColor(getColor(R.color.global5));
                imageView.setRotation(0);
                imageView.setImageTintList(getColorStateList(R.color.global5));
            }
        }
    }

    private void hideFilterDialog()
    {
        hideFilterDialog(null);
    }

    /**
     * 隐藏选择框
     */
    private void hideFilterDialog(String selectStr)
    {
        // A null or empty selectStr, as passed by the no-argument overload, only closes the
        // overlay and resets both headers without reloading.
        dialog_filter_bill_flow.setVisibility(View.GONE);
        //恢复默认
        for (int i = 0; i < 2; i++) {
            TextView textView = findViewById(textViews[i]);
            ImageView imageView = findViewById(imageViews[i]);
            textView.setTextColor(getColor(R.color.global5));
            imageView.setRotation(0);
            imageView.setImageTintList(getColorStateList(R.color.global5));
            if (!TextUtils.isEmpty(selectStr))//若有选中的，进行重新加载，先找到选中的下拉列表
            {
                // Only the header of the open dropdown takes the new label, and only when the
                // label differs. For example, with selectType 1 and "已完成" shown, choosing "已完成"
                // again does nothing, while choosing "已取消" updates the header and reloads with
                // status 3.
                if (i == selectType && !selectStr.equals(textView.getText().toString().trim())) {
                    textView.setText(selectStr);
                    //重新加载，此处类型已经被定义为选中成员变量
                    billRecord();
                }
            }
        }
        // This is reset after the loop, because the loop compares each index with selectType.
        selectType = -1;
    }

    @Override
    public void loadData()
    {
        // Fetches the totals. The amounts may arrive as strings or as doubles, and both paths
        // format them with a ￥ prefix before showing them.
        ApiSubscribe.baseSubscribe(ApiMethods.billRecordDetail(), new ObserverOnNextListener() {
            @Override
            protected void onNext(BaseEntity baseEntity) {
                if (baseEntity.getData() instanceof Map) {
                    Map data = (Map) baseEntity.getData();
                    // The type of withdrawAmount alone decides how both amounts are read; if it is
                    // neither a String nor a Double, the previous values are shown again.
                    if (data.get("withdrawAmount") instanceof String) {
                        withdrawAmount = "￥"+StringUtil.toQFW(Double.parseDouble((String) data.get("withdrawAmount")));
                        depositAmount = "￥"+StringUtil.toQFW(Double.parseDouble((String) data.get("depositAmount")));
                    }else if(data.get("withdrawAmount") instanceof Double){
                        withdrawAmount = "￥"+StringUtil.toQFW((Double) data.get("withdrawAmount"));
                        depositAmount = "￥"+StringUtil.toQFW((Double) data.get("depositAmount"));
                    }
                    tv_out_money.setText(withdrawAmount);
                    tv_in_money.setText(depositAmount);
                }
            }

            @Override
            public String getCacheKey() {
                CompanyDetailsEntity companyDetailsEntity = AppConfig.getInstance().getCompany();
                if (companyDetailsEntity != null) {
                    // The cache key is scoped to both the user and the current company, so totals
                    // are cached separately for each company.
                    return SpUtil.BILL_RECORD_DETAIL + AppConfig.getInstance().getUid() + "_" + companyDetailsEntity.getId();
                } else {
                    return super.getCacheKey();
                }
            }
        });
        // The list is requested right after the totals request, without waiting for its result.
        billRecord();
    }

    /**
     * 加载开始
     */
    private void billRecord()
    {
        // The filters are rebuilt from what the headers show rather than from separate fields, so
        // the header text is the only filter state.
        TextView textViewType = findViewById(textViews[0]);
        TextView textViewStatus = findViewById(textViews[1]);
        View imageView = findViewById(R.id.iv_bill_flow_date);
        String type = textViewType.getText().toString().trim();
        String status = textViewStatus.getText().toString().trim();
        // A value of -1 means no filter, and that key is left out of the query. For example, type
        // "充值" with the arrow at 180 gives {tradeType=1, sort=asc} and no status key.
        int typeInt = -1;
        if ("充值".equals(type)) {
            typeInt = 1;
        } else if ("转账".equals(type)) {
            typeInt = 2;
        }
        int statusInt = -1;
        if ("已取消".equals(status)) {
            statusInt = 3;
        } else if ("操作中".equals(status)) {
            statusInt = 2;
        } else if ("已完成".equals(status)) {
            statusInt = 1;
        } else if ("待审核".equals(status)) {
            statusInt = 0;
        }
        //  asc 升序 desc 降序
        String dateAsc = "desc";
        if (imageView.getRotation() == 180) {
            dateAsc = "asc";
        }
        Map query = new HashMap();
        if (typeInt != -1) {
            query.put("tradeType", typeInt);
        }
        if (statusInt != -1) {
            query.put("status", statusInt);
        }
        // sort is sent with every request, defaulting to desc.
        query.put("sort", dateAsc);

        ApiSubscribe.baseSubscribe(ApiMethods.billRecord(query), new ObserverOnNextListener<List<BillRecordEntity>>() {
            @Override
            protected void onNext(BaseEntity<List<BillRecordEntity>> baseEntity) {
                List<BillRecordEntity> data = baseEntity.getData();
                adapter.setNewData(data);
            }

            @Override
            public String getCacheKey() {
                CompanyDetailsEntity companyDetailsEntity = AppConfig.getInstance().getCompany();
                if (companyDetailsEntity != null) {
                    // The query JSON is appended to the key, so each combination of filter and
                    // sort is cached under its own key.
                    return SpUtil.BILL_RECORD_LIST + AppConfig.getInstance().getUid() + "_" + companyDetailsEntity.getId() + new Gson().toJson(query);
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
}
