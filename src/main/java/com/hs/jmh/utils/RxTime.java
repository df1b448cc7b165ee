package com.hs.jmh.utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Repeating or one-shot timer whose actions run on the main thread; cancel stops it.
 */
public class RxTime {
    private Disposable mDisposable;

    /**
     * Runs the action every period, the first time one period from now.
     */
    public void interval(long period, RxAction action) {
        start(Observable.interval(period, TimeUnit.MILLISECONDS), action);
    }

    public void timer(long delay, RxAction action) {
        start(Observable.timer(delay, TimeUnit.MILLISECONDS), action);
    }

    private void start(Observable<Long> observable, RxAction action) {
        // Only one timer runs at a time: starting a new one disposes the previous one.
        cancel();
        mDisposable = observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(number -> action.action(number));
    }

    public void cancel() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    public interface RxAction {
        void action(long number);
    }
}
