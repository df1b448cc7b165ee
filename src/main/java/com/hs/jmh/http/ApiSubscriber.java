/*
 * Observer that takes the results of an API request and passes them on to an
 * ObserverOnNextListener. On subscribe it can show a loading dialog, hands the Disposable to a
 * BaseActivity context and asks the listener for cached data. Each emitted BaseEntity with code 0
 * goes to onListNext when its data is a List and to onNext otherwise, and is then offered to
 * onCache; any other code goes to the listener's onError. Transport errors go to onNetError, and
 * both completion and error end in onFinish, which dismisses the dialog.
 */
package com.hs.jmh.http;

import android.app.Dialog;
import android.content.Context;

import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.BaseEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ApiSubscriber<T> implements Observer<T> {
    /**
     * Only set in onSubscribe when the listener asks for a dialog and creates one, and read again
     * only by onFinish.
     */
    private Dialog mLoadingDialog;
    private ObserverOnNextListener listener;

    public ApiSubscriber(ObserverOnNextListener listener) {
        this.listener = listener;
    }

    public ObserverOnNextListener getListener() {
        return listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (listener != null) {
            Context context = listener.getContext();
            if( listener.showLoadingDialog()) {
                //显示进度条
                mLoadingDialog = listener.createLoadingDialog();
                // createLoadingDialog may return null, in which case nothing is shown and onFinish
                // has nothing to dismiss.
                if (mLoadingDialog != null) {
                    mLoadingDialog.show();
                }
            }
            //添加进队列
            if (context != null && context instanceof BaseActivity) {
                ((BaseActivity) context).addDisposable(d);
            }
            // Passes this.getClass(), which is ApiSubscriber or a subclass of it, not the response
            // type; the listener is asked for cached data before any response arrives.
            listener.onCacheCallBack(this.getClass());//获取缓存
        }
    }

    @Override
    public void onNext(T t) {
        //拦截全局错误处理
        try {
            if (t instanceof BaseEntity) {
                BaseEntity bean = (BaseEntity) t;
                if (bean.getCode() == 0) {
                    if (listener != null) {
                        if(bean.getData() instanceof List){//列表数据,处理分页
                            // Paged data needs a non-null meta; if getMeta returns null, the
                            // exception lands in the catch below and the listener is not called.
                            listener.onListNext(bean,bean.getMeta().getCurrentPage()) ;
                        }else{
                            listener.onNext(bean);
                        }
                        // Runs only for code 0 and after the data callback, so error responses are
                        // never handed to onCache.
                        listener.onCache(bean);//设置缓存
                    }
                } else {
                    if(listener!=null) {
                        listener.onError(bean);
                    }
                }
            } else {
                if(listener!=null) {
                    listener.onNext(t);
                }
            }
        } catch ( Exception e) {
            // Exceptions thrown by listener callbacks are printed and dropped here, so the stream
            // goes on and onError is not called for them.
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    @Override
    public void onError(Throwable e){
        if(listener!=null) {
            listener.onNetError(e);
        }
        onFinish();
    }

    public void onFinish() {
        try {
            // Checks showLoadingDialog again and needs a dialog to have been created; if both
            // hold, it dismisses the dialog after completion or after any error.
            if (listener != null && listener.showLoadingDialog()) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
