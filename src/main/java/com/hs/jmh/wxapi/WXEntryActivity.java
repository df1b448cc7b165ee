/*
 * Receives the WeChat SDK's reply intents. onCreate and onNewIntent both pass the current intent
 * to IWXAPI.handleIntent, which calls onReq or onResp on this activity. onResp posts the auth code
 * on the default EventBus only for a successful SendAuth reply, and it finishes the activity in
 * every case, so this screen never stays open.
 */
package com.hs.jmh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hs.jmh.base.Constants;
import com.hs.jmh.event.WXLoginEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback screen: a successful sign-in answer is posted as WXLoginEvent with its code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest reply when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied sign-ins, and other reply types, post nothing.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WXLoginEvent(((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
