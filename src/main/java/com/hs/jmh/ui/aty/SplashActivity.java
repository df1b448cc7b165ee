/*
 * Shows the splash layout, opens MainActivity after 300 ms and finishes. In parallel it requests
 * the app's init data and stores it as JSON. The switch to MainActivity does not wait for that
 * request.
 */
package com.hs.jmh.ui.aty;

import android.content.Intent;

import com.google.gson.Gson;
import com.hs.jmh.MainActivity;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.InitEntity;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.utils.RxTime;
import com.hs.jmh.utils.SpUtil;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * Implementing CancelAdapt opts this activity out of AutoSize's screen adaptation.
 */
public class SplashActivity extends BaseActivity implements CancelAdapt {

    @Override
    protected int getLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void init() {
        // finish removes the splash from the back stack, so pressing back in MainActivity does not
        // return here.
        new RxTime().timer(300, new RxTime.RxAction() {
            @Override
            public void action(long number) {
                Intent intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ApiSubscribe.baseSubscribe(ApiMethods.getInit(), new ObserverOnNextListener<InitEntity>() {
            @Override
            protected void onNext(BaseEntity<InitEntity> baseEntity) {

                // The init data is stored as a Gson JSON string under "initConfig", so any reader
                // must parse it back into InitEntity.
                Gson gson = new Gson();
                String initJson = gson.toJson(baseEntity.getData());
                SpUtil.getInstance().setStringValue("initConfig", initJson);
            }
        });

    }


}
