/*
 * The application object: it keeps a static reference to itself, turns logging on or off from the
 * build's debug flag, and starts Stetho debugging. It then hooks per-activity language handling
 * and sets a default language if none has been chosen yet.
 */
package com.hs.jmh.base;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.stetho.Stetho;
import com.hs.jmh.BuildConfig;
import com.hs.jmh.utils.LogUtils;
import com.hs.jmh.utils.MultiLanguageUtils;

public class AppContext extends BaseAppContext {
    private String TAG = "APPContext---";
    private boolean mBeautyInited;
    public static AppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance=this;
        //设置日志开关
        LogUtils.setDeBug(BuildConfig.DEBUG);
        //初始化chrome调试
        Stetho.initializeWithDefaults(this);

        changeAppLanguage();
    }

    public void changeAppLanguage() {
        //注册监听每个activity的生命周期,便于配置每个activity的语言
        registerActivityLifecycleCallbacks(MultiLanguageUtils.callbacks);
        //尚未设置语言时设置默认语言
        if(!MultiLanguageUtils.isSet()){
            MultiLanguageUtils.changeLanguage(this,"","");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
         super.attachBaseContext(base);
    }

    /**
     * Checks whether this process is the app's main one.
     */
    public boolean isMainProcess(){
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager =(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for(ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if(appProcess.pid == pid) {
                    // The main process is named after the package; other processes of the same app
                    // have different names.
                    return getApplicationInfo().packageName.equals(appProcess.processName);
                }
            }
            return false;
        } catch (Exception e) {
            // Any failure, such as a null process list, is treated as not the main process.
            return false;
        }
    }
}
