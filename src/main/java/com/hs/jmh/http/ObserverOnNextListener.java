/*
 * Base callback for network results, meant to be subclassed. Subclasses override onNext,
 * onListNext, onError and onNetError to receive BaseEntity responses, and may supply a loading
 * dialog. A subclass can also opt into caching: when getCacheKey returns a non-empty key, onCache
 * stores the entity as JSON through SpUtil under that key. onCacheCallBack then reads it back,
 * rebuilds the generic type from the subclass's type argument, and replays it through onListNext
 * or onNext. With the default empty key, both cache methods do nothing.
 */
package com.hs.jmh.http;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hs.jmh.AppConfig;
import com.hs.jmh.base.GsonType;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.utils.SpUtil;
import com.hs.jmh.utils.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import retrofit2.adapter.rxjava2.HttpException;

/**
 * des:观察者
 */
public abstract class ObserverOnNextListener<T> {
    /**
     * Stays null when the no-argument constructor is used.
     */
    Context mContext;

    public ObserverOnNextListener() {

    }

    public ObserverOnNextListener(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Dialog createLoadingDialog() {
        return null;
    }

    public boolean showLoadingDialog() {
        return false;
    }

    protected void onNext(BaseEntity<T> baseEntity) {
    }

    protected void onNext(Object object) {
    }

    /**
     * By default the page number is dropped and the entity goes to the single-item onNext.
     */
    protected void onListNext(BaseEntity<T> baseEntity, int page) {
        onNext(baseEntity);
    }

    public void onError(BaseEntity<T> baseEntity) {
        ToastUtil.show(baseEntity.getMsg());
    }

    public void onNetError(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            // Matches the exception's exact message text. Only a 401 whose message is exactly this
            // string clears the login and returns home; every error is still printed.
            if ("HTTP 401 Unauthorized".equals(httpException.getMessage())) {
                AppConfig.getInstance().clearLoginInfo();
                AppConfig.getInstance().goHome();
            }
        }
        throwable.printStackTrace();
    }


    public String getCacheKey() {
        return "";
    }

    /**
     * 缓存新数据
     */
    protected void onCache(BaseEntity<T> baseEntity) {
        // An empty key skips writing, so subclasses that keep the default key never touch SpUtil.
        if (!TextUtils.isEmpty(getCacheKey())) {
            Gson gson = new Gson();
            SpUtil.getInstance().setStringValue(getCacheKey(), gson.toJson(baseEntity));
        }

    }

    /**
     * 缓存获取，通过反射取得泛型类型
     */
    protected void onCacheCallBack(Class c) {
        try {
            if (!TextUtils.isEmpty(getCacheKey())) {
                String s = SpUtil.getInstance().getStringValue(getCacheKey());
                // This is a ParameterizedType only when the runtime class directly fixes T, e.g.
                // new ObserverOnNextListener<UserEntity>(){}. Then Gson builds
                // BaseEntity<UserEntity>; otherwise it falls back to raw BaseEntity, and data
                // comes back as Gson's generic maps and lists.
                Type type = getClass().getGenericSuperclass();
                BaseEntity baseEntity;
                if (type instanceof ParameterizedType) {
                    Type tp = new GsonType(BaseEntity.class, ((ParameterizedType) type).getActualTypeArguments());
                    baseEntity = new Gson().fromJson(s, tp);
                } else {
                    baseEntity = new Gson().fromJson(s, BaseEntity.class);
                }
                // Gson returns null for empty stored text, so nothing cached means no callback.
                if (baseEntity != null) {
                    // List data is replayed with the page from meta; a missing meta throws, and
                    // the exception is caught below.
                    if (baseEntity.getData() instanceof List) {
                        onListNext(baseEntity, baseEntity.getMeta().getCurrentPage());
                    } else {
                        onNext(baseEntity);
                    }
                }
            }
        } catch (Exception e) {
            // Any read or parse failure is only printed, and no callback fires.
            e.printStackTrace();
        }


    }


}
