/*
 * Shows one payment batch, including its status banner, the batch details and its list of payees,
 * and lets the user cancel it or approve it with a six-digit security code. The batch id and an
 * initial status come from the Intent. setUI() lays out the status views from the status field,
 * first with the passed value and again after loadData() replaces it with the server's payment
 * status. A cancel or a verified approval goes through paymentConfirm(), which reloads this screen
 * and posts a PaymentStatusEvent so that the batch list refreshes.
 */
package com.hs.jmh.ui.aty;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.PaymentDetailEntity;
import com.hs.jmh.entity.PaymentRecordEntity;
import com.hs.jmh.event.PaymentStatusEvent;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.ui.adapter.PayeeListAdapter;
import com.hs.jmh.utils.DialogUitl;
import com.hs.jmh.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TodoListDetailsActivity extends BaseActivity {

    RecyclerView rv_payee_list;
    PayeeListAdapter adapter;

    TextView bt_show_more_payee_list;

    TextView tv_status;
    TextView tv_to_do_list_status_2;

    View bt_go_all_payee_list;

    /**
     * Batch id from the Intent; every request on this screen is made for it.
     */
    int id;
    /**
     * Starts as the Intent's value and is overwritten with the server's payment status in
     * loadData. This drives which views setUI shows.
     */
    int status;
    private TextView tv_companyName;
    private TextView tv_applyUserName;
    private TextView tv_createdAt;
    private TextView tv_walletName;
    private TextView tv_walletFee;
    private TextView tv_balance;
    private TextView tv_operator;
    private TextView tv_approvalStatusDesc;
    private TextView tv_updatedAt;
    private TextView tv_count;
    private TextView tv_amount;
    private TextView tv_paySuccessOrderCount;
    private TextView tv_successAmountDesc;

    @Override
    protected int getLayout() {
        return R.layout.activity_to_do_list_details;
    }

    @Override
    protected void init() {
        setTitleText("批次详情");
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, which setUI treats as the pending-review
        // state.
        status = extras.getInt("status");
        id = extras.getInt("id");

        tv_status = findViewById(R.id.tv_to_do_list_status);
        tv_to_do_list_status_2 = findViewById(R.id.tv_to_do_list_status_2);

        bt_show_more_payee_list = findViewById(R.id.bt_show_more_payee_list);
        bt_go_all_payee_list = findViewById(R.id.bt_go_all_payee_list);

        rv_payee_list = findViewById(R.id.rv_payee_list);
        rv_payee_list.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new PayeeListAdapter(this);
        rv_payee_list.setAdapter(adapter);
        tv_companyName = findViewById(R.id.tv_companyName);
        tv_applyUserName = findViewById(R.id.tv_applyUserName);
        tv_createdAt = findViewById(R.id.tv_createdAt);
        tv_walletName = findViewById(R.id.tv_walletName);
        tv_walletFee = findViewById(R.id.tv_walletFee);
        tv_balance = findViewById(R.id.tv_balance);
        tv_operator = findViewById(R.id.tv_operator);
        tv_approvalStatusDesc = findViewById(R.id.tv_approvalStatusDesc);
        tv_updatedAt = findViewById(R.id.tv_updatedAt);
        tv_count = findViewById(R.id.tv_count);
        tv_amount = findViewById(R.id.tv_amount);
        tv_paySuccessOrderCount = findViewById(R.id.tv_paySuccessOrderCount);
        tv_successAmountDesc = findViewById(R.id.tv_successAmountDesc);


        // Lays out the screen from the passed status before any network data arrives. loadData
        // corrects the layout later.
        setUI();
    }


    /**
     * Handles two buttons: one opens the full payee list for this batch, and the other collapses
     * or expands the inline payee list.
     */
    public void toDoListClick(View view) {

        switch (view.getId()) {

            case R.id.bt_go_all_payee_list:
                Bundle extras = new Bundle();
                extras.putInt("id", id);
                ((BaseActivity) mContext).jumpPage(PayeeListActivity.class, extras);
                break;

            case R.id.bt_show_more_payee_list:
                // The list and the "all payees" button are hidden and shown together. The toggle's
                // label tells the next action: "展开" after collapsing and "收起" after expanding.
                if (rv_payee_list.getVisibility() == View.VISIBLE) {
                    rv_payee_list.setVisibility(View.GONE);
                    bt_go_all_payee_list.setVisibility(View.GONE);
                    bt_show_more_payee_list.setText("展开");
                } else {
                    rv_payee_list.setVisibility(View.VISIBLE);
                    bt_go_all_payee_list.setVisibility(View.VISIBLE);
                    bt_show_more_payee_list.setText("收起");
                }
                break;
        }
    }

    /**
     * Starts by restoring the default visibility each time, so calling it again after a status
     * change does not keep views from the earlier state. A status outside 0 to 3 leaves the
     * defaults and the banner text unchanged.
     */
    private void setUI() {

        findViewById(R.id.ll_btn).setVisibility(View.GONE);
        findViewById(R.id.ll_to_do_list_details_1).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_to_do_list_details_2).setVisibility(View.GONE);

        // Pending review hides the first details block and shows ll_btn instead. The second
        // details block stays hidden from the reset above.
        if (status == 0) {//待审核

            tv_status.setText("待审核");
            tv_status.setBackgroundColor(Color.parseColor("#FFC15E"));
            findViewById(R.id.ll_to_do_list_details_1).setVisibility(View.GONE);
            findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);

        } else if (status == 1) {//已完成

            tv_status.setText("已完成");
            tv_status.setBackgroundColor(Color.parseColor("#FF339999"));

            tv_to_do_list_status_2.setText("打款完成");
            tv_to_do_list_status_2.setTextColor(Color.parseColor("#FF339999"));

            findViewById(R.id.ll_to_do_list_details_2).setVisibility(View.VISIBLE);

        } else if (status == 2) {//操作中

            // "In progress" keeps the second details block hidden, unlike the completed and
            // cancelled states.
            tv_status.setText("操作中");
            tv_status.setBackgroundColor(Color.parseColor("#FFFF9639"));

            tv_to_do_list_status_2.setText("正在打款");
            tv_to_do_list_status_2.setTextColor(Color.parseColor("#FFFF9639"));

        } else if (status == 3) {//已取消

            tv_status.setText("已取消");
            tv_status.setBackgroundColor(Color.parseColor("#FFFA675C"));

            tv_to_do_list_status_2.setText("打款取消");
            tv_to_do_list_status_2.setTextColor(Color.parseColor("#FFFA675C"));

            findViewById(R.id.ll_to_do_list_details_2).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts two separate requests, one for the batch details and one for its payment records.
     * Each request brings its own loading dialog. The payment records fill the payee adapter.
     */
    @Override
    protected void loadData() {
        ApiSubscribe.baseSubscribe(ApiMethods.paymentDetail(id), new ObserverOnNextListener<PaymentDetailEntity>() {

            @Override
            protected void onNext(BaseEntity<PaymentDetailEntity> entity) {
                PaymentDetailEntity data = entity.getData();
                // The server's status replaces the Intent value before setUI runs again, so the
                // layout follows the current state of the batch.
                status = data.getPaymentStatus();
                setUI();
                tv_companyName.setText(data.getCompanyName());
                tv_applyUserName.setText(data.getApplyUserName());
                tv_createdAt.setText(data.getCreatedAt());
                tv_walletName.setText(data.getWalletName());
                tv_walletFee.setText(data.getWalletFee());
                tv_balance.setText(data.getBalance());
                tv_operator.setText(data.getOperator());
                tv_approvalStatusDesc.setText(data.getApprovalStatusDesc());
                tv_updatedAt.setText(data.getUpdatedAt());
                // The counts get the "笔" suffix; for example, a count of 12 shows as "12笔".
                tv_count.setText(data.getCount() + "笔");
                tv_amount.setText(data.getAmount());
                tv_successAmountDesc.setText(data.getSuccessAmountDesc());
                tv_paySuccessOrderCount.setText(data.getPaySuccessOrderCount() + "笔");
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

        ApiSubscribe.baseSubscribe(ApiMethods.paymentRecord(id), new ObserverOnNextListener<List<PaymentRecordEntity>>() {

            @Override
            protected void onNext(BaseEntity<List<PaymentRecordEntity>> entity) {
                adapter.setNewData(entity.getData());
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


    private void paymentConfirm(int status) {
        ApiSubscribe.baseSubscribe(ApiMethods.paymentConfirm(id, status), new ObserverOnNextListener() {

            @Override
            protected void onNext(BaseEntity entity) {
                loadData();
                EventBus.getDefault().post(new PaymentStatusEvent());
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
     * Cancelling only asks for confirmation. Approving first verifies the security code on the
     * server and calls paymentConfirm(1) only after that request succeeds.
     */
    public void paymentClick(View view) {
        switch (view.getId()) {

            case R.id.btn_cancel:

                DialogUitl.showSimpleDialog(mContext,
                        "取消付款",
                        "您确认取消付款吗？",
                        true, new DialogUitl.SimpleCallback() {
                    @Override
                    public void onConfirmClick(Dialog dialog, String content) {
                        paymentConfirm(0);
                    }
                });

                break;
            case R.id.btn_confirm:

                DialogUitl.showSimpleInputDialog(mContext,
                        "验证支付",
                        "请输入你的安全码",
                        "请输入",
                        InputType.TYPE_CLASS_NUMBER,
                        6,
                        new DialogUitl.SimpleCallback() {
                            @Override
                            public void onConfirmClick(Dialog dialog, String content) {

                                // With the wrong length the method returns before dismissing, so
                                // the input dialog stays open for another try. For example,
                                // "12345" only shows the toast.
                                if (content.length() != 6) {
                                    ToastUtil.show("请输入6位安全码");
                                    return;
                                }

                                dialog.dismiss();

                                // The code that was typed is checked by a separate request. A
                                // failure here never reaches paymentConfirm.
                                ApiSubscribe.baseSubscribe(ApiMethods.paymentAuthSecurity(content), new ObserverOnNextListener() {

                                    @Override
                                    protected void onNext(BaseEntity entity) {
                                        paymentConfirm(1);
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
                break;
        }
    }
}
