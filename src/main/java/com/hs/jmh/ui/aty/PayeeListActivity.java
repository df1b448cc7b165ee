/*
 * Shows the payment records for the id passed in the intent extras, along with a count of those
 * records. init builds the list and then immediately requests the records. A loading dialog is
 * shown while the request runs.
 */
package com.hs.jmh.ui.aty;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.PaymentRecordEntity;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.ui.adapter.PayeeListAdapter;

import java.util.List;

public class PayeeListActivity extends BaseActivity {
    @Override
    protected void init() {
        setTitleText("收款人列表");
        rv_payee_list = findViewById(R.id.rv_payee_list);
        rv_payee_list.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new PayeeListAdapter(this);
        rv_payee_list.setAdapter(adapter);

        // The record id is read from the "id" extra of the intent that started this screen.
        Bundle bundle = getIntent().getExtras();
        int id = bundle.getInt("id");

        // When the request succeeds, the list is replaced with the returned records and the count
        // text is set from their size. For example, three records give "共3笔".
        ApiSubscribe.baseSubscribe(ApiMethods.paymentRecord(id), new ObserverOnNextListener<List<PaymentRecordEntity>>() {
            @Override
            protected void onNext(BaseEntity<List<PaymentRecordEntity>> baseEntity) {
                adapter.setNewData(baseEntity.getData());
                com.hs.jmh.utils.ViewUtils.setText((Activity) mContext, R.id.tv_count, "共" + baseEntity.getData().size() + "笔");
            }

            @Override
            public Dialog createLoadingDialog() {
                return com.hs.jmh.utils.DialogUitl.loadingDialog(mContext);
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }
        });

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_payee_list;
    }

    RecyclerView rv_payee_list;
    PayeeListAdapter adapter;
}
