/*
 * One no-argument hook for each lifecycle stage, including restart.
 */
package com.hs.jmh.interfaces;

public interface  LifeCycleListener {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onReStart();

    void onDestroy();

}
