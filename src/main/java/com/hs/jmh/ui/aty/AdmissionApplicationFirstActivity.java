/*
 * Entry screen for admission. It first shows a panel chosen from the "status" extra, then asks the
 * server for the current admission detail and corrects the panels from the reply. With no
 * application on record, it offers a button that opens the form. Otherwise it offers a button that
 * opens the details screen, passing the detail as JSON. Both buttons finish this screen.
 */
package com.hs.jmh.ui.aty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.hs.jmh.AppConfig;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.AdmissionDetailEntity;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.utils.SpUtil;

public class AdmissionApplicationFirstActivity extends BaseActivity {
    @Override
    protected int getLayout() {
        return R.layout.activity_admission_application_first;
    }

    @Override
    protected void init() {
        setTitleText("准入申请");
        // Defaults to 0 when the extra is absent. The form screen passes 1 after a successful
        // submit, so the finished panel shows before the reply arrives.
        int status = getIntent().getIntExtra("status",0);

        if (status == 0){
            findViewById(R.id.view_not_application).setVisibility(View.VISIBLE);
        }else if (status == 1){
            findViewById(R.id.view_application_end).setVisibility(View.VISIBLE);
        }
        ApiSubscribe.baseSubscribe(ApiMethods.admissionDetail(), new ObserverOnNextListener<AdmissionDetailEntity>() {
            @Override
            protected void onNext(BaseEntity<AdmissionDetailEntity> baseEntity) {
                AdmissionDetailEntity detailEntity = baseEntity.getData();
                // Null data or an empty id both count as "no application yet"; the reply then
                // overrides whatever panel the status extra chose.
                if (detailEntity == null || TextUtils.isEmpty(detailEntity.getId())) {
                    findViewById(R.id.view_not_application).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_application_end).setVisibility(View.GONE);
                    findViewById(R.id.bt_go_application).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpPage(AdmissionApplicationActivity.class);
                            finish();
                        }
                    });
                } else {
                    findViewById(R.id.view_not_application).setVisibility(View.GONE);
                    findViewById(R.id.view_application_end).setVisibility(View.VISIBLE);
                    findViewById(R.id.bt_see_application).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Serialised here and parsed again by
                            // AdmissionApplicationDetailsActivity from the same "admissionDetail"
                            // key.
                            bundle.putString("admissionDetail",new Gson().toJson(baseEntity.getData()));
                            jumpPage(AdmissionApplicationDetailsActivity.class,bundle);
                            finish();
                        }
                    });
                }
            }

            @Override
            public String getCacheKey() {
                // The key joins SpUtil.ADMISSION_DETAIL with the current uid, so each user gets a
                // separate key.
                return SpUtil.ADMISSION_DETAIL+ AppConfig.getInstance().getUid();
            }
        });


    }
}
