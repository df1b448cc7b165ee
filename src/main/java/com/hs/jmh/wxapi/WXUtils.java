package com.hs.jmh.wxapi;

import com.hs.jmh.base.BaseAppContext;
import com.hs.jmh.base.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: sends the auth request to the WeChat app; the answer arrives in WXEntryActivity.
 */
public class WXUtils {

    public static void login() {
        IWXAPI api = WXAPIFactory.createWXAPI(BaseAppContext.sInstance, Constants.WX_APP_ID, true);
        // The app id is registered before sendReq so the WeChat app accepts the request.
        api.registerApp(Constants.WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the user's profile as well as the sign-in code.
        req.scope = "snsapi_userinfo";
        req.state = "jmh_wx_login";
        api.sendReq(req);
    }
}
