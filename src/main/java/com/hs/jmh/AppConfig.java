/*
 * Holds the app's session and cached data in one lazily created singleton: the login uid and token
 * are instance fields, while static fields cache the init config, user profile, company list and
 * selected company. Each getter returns its in-memory copy or parses Gson JSON from SpUtil
 * preferences, and each setter updates memory and writes the JSON back. Company entries are keyed
 * by the current uid. Login and profile changes are broadcast through EventBus, and the host,
 * channel and release flag come from manifest meta-data.
 */
package com.hs.jmh;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hs.jmh.base.BaseAppContext;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.CompaniesListEntity;
import com.hs.jmh.entity.CompanyDetailsEntity;
import com.hs.jmh.entity.InitEntity;
import com.hs.jmh.entity.UserInfo;
import com.hs.jmh.event.UserInfoEvent;
import com.hs.jmh.event.UserLoginStatueEvent;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.utils.SpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AppConfig {

    private String mToken;
    private String mUid;

    private static AppConfig sInstance;

    /**
     * The lock is taken only while sInstance is still null, and the second check stops two threads
     * that both passed the first from each creating an instance.
     */
    public static AppConfig getInstance() {
        if (sInstance == null) {
            synchronized (AppConfig.class) {
                if (sInstance == null) {
                    sInstance = new AppConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * Resolved once when the class is initialized, so BaseAppContext.sInstance must already be set
     * by then.
     */
    public static final String HOST = getHost();

    private static String getHost() {
        return getMetaDataString("SERVER_HOST");
    }

    /**
     * Logs the trace and returns null if the package lookup fails.
     */
    private static String getMetaDataString(String name) {
        String res = null;
        try {
            ApplicationInfo appInfo = BaseAppContext.sInstance.getPackageManager()
                    .getApplicationInfo(BaseAppContext.sInstance.getPackageName(), PackageManager.GET_META_DATA);
            res = appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return res;
    }

    private static InitEntity initEntity;

    /**
     * With no stored JSON this starts an asynchronous init request and returns null; the response
     * is only written to preferences, so a later call picks it up from there.
     */
    public InitEntity getConfig() {
        if (initEntity == null) {
            String config = SpUtil.getInstance().getStringValue("initConfig");
            if (!TextUtils.isEmpty(config)) {
                Gson gson = new Gson();
                initEntity = gson.fromJson(config, InitEntity.class);
            } else {
                ApiSubscribe.baseSubscribe(ApiMethods.getInit(), new ObserverOnNextListener<InitEntity>() {
                    @Override
                    protected void onNext(BaseEntity<InitEntity> baseEntity) {
                        SpUtil.getInstance().setStringValue("initConfig", new Gson().toJson(baseEntity.getData()));
                    }
                });
            }
        }
        return initEntity;
    }

    /**
     * Once this runs, getConfig skips both the preference read and the network request.
     */
    public void setConfig(InitEntity initEntity) {
        this.initEntity = initEntity;
        SpUtil.getInstance().setStringValue("initConfig", new Gson().toJson(initEntity));
    }

    private static UserInfo userInfo;

    public UserInfo getUserInfo() {
        if (userInfo == null) {
            String userBeanJson = SpUtil.getInstance().getStringValue("userInfo");
            if (!TextUtils.isEmpty(userBeanJson)) {
                Gson gson = new Gson();
                userInfo = gson.fromJson(userBeanJson, UserInfo.class);
            }
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        SpUtil.getInstance().setStringValue("userInfo", new Gson().toJson(userInfo));
        EventBus.getDefault().post(new UserInfoEvent());
    }

    private static List<CompaniesListEntity> companiesListEntities;

    /**
     * The key includes the uid, e.g. uid 42 reads companiesList42; with no stored login, getUid
     * gives -1 and the key becomes companiesList-1.
     */
    public List<CompaniesListEntity> getCompanies() {
        if (companiesListEntities == null) {
            String companies = SpUtil.getInstance().getStringValue("companiesList" + getUid());
            if (!TextUtils.isEmpty(companies)) {
                Gson gson = new Gson();
                companiesListEntities = gson.fromJson(companies, new TypeToken<List<CompaniesListEntity>>() {
                }.getType());
            }
        }
        return companiesListEntities;
    }

    public void setCompanies(List companiesListEntities) {
        this.companiesListEntities = companiesListEntities;
        SpUtil.getInstance().setStringValue("companiesList" + getUid(), new Gson().toJson(companiesListEntities));
    }

    private static CompanyDetailsEntity companyInfoEntity;

    public CompanyDetailsEntity getCompany() {
        if (companyInfoEntity == null) {
            String companyInfo = SpUtil.getInstance().getStringValue("company" + getUid());
            if (!TextUtils.isEmpty(companyInfo)) {
                Gson gson = new Gson();
                companyInfoEntity = gson.fromJson(companyInfo, CompanyDetailsEntity.class);
            }
        }
        return companyInfoEntity;
    }

    public void setCompany(CompanyDetailsEntity companyInfoEntity) {
        this.companyInfoEntity = companyInfoEntity;
        SpUtil.getInstance().setStringValue("company" + getUid(), new Gson().toJson(companyInfoEntity));
    }

    public boolean getRelease() {
        return getMetaDataBoolean("APP_RELEASE");
    }

    public String getChannel() {
        return getMetaDataString("APP_CHANNEL");
    }

    /**
     * Returns false when the flag is absent or the package lookup fails.
     */
    private boolean getMetaDataBoolean(String name) {
        boolean res = false;
        try {
            ApplicationInfo appInfo = BaseAppContext.sInstance.getPackageManager()
                    .getApplicationInfo(BaseAppContext.sInstance.getPackageName(), PackageManager.GET_META_DATA);
            res = appInfo.metaData.getBoolean(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Uid and token are cached only as a pair of non-empty values; a null preference read returns
     * -1 without caching anything.
     */
    public String getUid() {
        if (TextUtils.isEmpty(mUid)) {
            String[] strings = SpUtil.getInstance().getMultiStringValue("uid", "token");
            if (strings == null) return "-1";
            if (!TextUtils.isEmpty(strings[0]) && !TextUtils.isEmpty(strings[1])) {
                mUid = strings[0];
                mToken = strings[1];
            }
        }
        return mUid;
    }

    /**
     * Filled only by setLoginInfo or as a side effect of getUid.
     */
    public String getToken() {
        return mToken;
    }

    /**
     * With isLogin false the pair is kept in memory only and is lost on restart; the event is
     * posted in both cases.
     */
    public void setLoginInfo(String uid, String token, boolean isLogin) {
        mUid = uid;
        mToken = token;
        if (isLogin) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("token", token);
            SpUtil.getInstance().setMultiStringValue(map);
        }
        EventBus.getDefault().post(new UserLoginStatueEvent());
    }

    /**
     * initEntity is kept, and the uid-keyed company entries are not among the removed keys, so
     * they remain in preferences.
     */
    public void clearLoginInfo() {
        mUid = null;
        mToken = null;
        userInfo = null;
        companyInfoEntity = null;
        companiesListEntities = null;
        SpUtil.getInstance().removeValue("uid", "token", "userInfo", "imLogin", "select_company_id"
                , "messagesNum", "businessMessagesNum");
        EventBus.getDefault().post(new UserLoginStatueEvent());
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context.
     */
    public void goHome(){
        Intent intent = new Intent(BaseAppContext.sInstance, MainActivity.class);
        intent.putExtra("to_home", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseAppContext.sInstance.startActivity(intent);
    }

    /**
     * getUid runs first and loads the token too; a -1 uid is non-empty but leaves the token null,
     * so the result is true.
     */
    public boolean isNotLogin() {
        return TextUtils.isEmpty(getUid()) || TextUtils.isEmpty(getToken());
    }
}
