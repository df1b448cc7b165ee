/*
 * Starts an API request: it checks the network, then subscribes an ApiSubscriber that wraps the
 * caller's listener, with the request running on an IO thread and its results delivered on the
 * Android main thread. With no network it does not subscribe at all, and instead reports an
 * UnknownHostException straight to the subscriber's onError, which tells the listener and runs
 * onFinish. Both public overloads lead to the private one, which holds all the logic.
 */
package com.hs.jmh.http;

import com.hs.jmh.base.BaseAppContext;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;

public class ApiSubscribe {
    public static void baseSubscribe(Observable baseObservable) {
        // The cast picks the listener overload, since a bare null would match both the listener
        // and the ApiSubscriber overloads; a null listener still gets wrapped in an ApiSubscriber.
        baseSubscribe(baseObservable, (ObserverOnNextListener) null);
    }

    public static void baseSubscribe(Observable baseObservable, ObserverOnNextListener listener) {
        baseSubscribe(baseObservable, new ApiSubscriber(listener));
    }

    private static void baseSubscribe(Observable baseObservable, ApiSubscriber apiSubscriber) {
        if (NetworkUtils.isNetworkAvalible(BaseAppContext.sInstance)) {
            // The subscribeOn nearest the source decides where the request runs, so it runs on io;
            // the later mainThread subscribeOn moves the doOnSubscribe hook to the main thread,
            // and observeOn sends onNext, onError and onComplete to the main thread.
            baseObservable.subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> {
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {

                    })
                    .subscribe(apiSubscriber);
        } else {
            if (apiSubscriber != null) {
                // Called directly, so onSubscribe never ran and no loading dialog was shown; the
                // listener gets onNetError, and onFinish finds no dialog to dismiss.
                apiSubscriber.onError(new UnknownHostException());
            }
        }

    }
}
