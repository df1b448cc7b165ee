/*
 * Base activity that keeps a static list of live instances for bulk or per-class finishing, and
 * forwards each lifecycle callback to registered LifeCycleListeners. It also sets up a transparent
 * status bar, portrait orientation, top padding and stored screen brightness, and disposes Rx
 * subscriptions on destroy. onCreate fixes the setup order: setParams, status bar, layout,
 * padding, listener list, then init and loadData, and finally the listeners' onCreate. Instances
 * join the list in onCreate and leave it in finish or onDestroy.
 */
package com.hs.jmh.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hs.jmh.R;
import com.hs.jmh.interfaces.LifeCycleListener;
import com.hs.jmh.utils.ClickUtil;
import com.hs.jmh.utils.DpUtil;
import com.hs.jmh.utils.LogUtils;
import com.hs.jmh.utils.ScreenDimenUtil;
import com.hs.jmh.utils.SpUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe activity基类  封装常用动作 生命周期管理
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected List<LifeCycleListener> mlifecyclelisteners;
    protected String mTag;
    public long remain;
    long resumeTime;
    long stopTime;
    /**
     * Static and shared by every activity. finish and onDestroy remove entries, and exit depends
     * on that.
     */
    private static List<BaseActivity> absActivities=new ArrayList<>();
    List<String> infoList = new ArrayList<>();

    protected abstract int getLayout();

    public static void exit(){
        if(absActivities!=null){
            synchronized(absActivities){
                //finish()会将activity从列表中移除
                for (;absActivities.size()>0;){
                    Activity activity = absActivities.get(0);
                    if(activity!=null){
                        activity.finish();
                    }
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        absActivities.add(this);
        mTag = getClass().getSimpleName();
        // Runs before setContentView, so subclasses can read intent data before layout and init.
        setParams();
        setStatusBar(isBarWhite());
        setContentView(getLayout());
        //设置方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setStatusBarHeight();
        this.mContext = this;
        // Created before init so views built in init can subscribe, and those subscribers then
        // receive onCreate below.
        mlifecyclelisteners = new ArrayList<>();
        init(savedInstanceState);
        if (mlifecyclelisteners != null) {
            // Iterated directly, so a listener must not subscribe or unsubscribe during a dispatch
            // or a ConcurrentModificationException follows.
            for (LifeCycleListener listener : mlifecyclelisteners) {
                listener.onCreate();
            }
        }
    }

    /**
     * 设置参数
     */
    protected void setParams() {

    }

    protected void init(Bundle savedInstanceState) {
        init();
        loadData();
    }

    protected void init() {

    }

    /**
     * 加载数据
     */
    protected void loadData() {

    }

    /**
     * 状态栏白色图标
     */
    protected boolean isBarWhite() {
        return false;
    }

    protected void setTitleText(String Text) {
        TextView titleView = (TextView) findViewById(R.id.titleView);
        if (titleView != null) {
            titleView.setText(Text);
        }
    }

    protected ImageView setImageTitleRight(int rid, View.OnClickListener listener) {
        ImageView btn_title_right = (ImageView) findViewById(R.id.btn_title_right);
        if (btn_title_right != null) {
            btn_title_right.setImageResource(rid);
            btn_title_right.setOnClickListener(listener);
        }
        return btn_title_right;
    }

    protected TextView setTitleRight(String string,View.OnClickListener listener) {
        TextView titleView = findViewById(R.id.tv_title_right);
        if (titleView != null) {
            titleView.setOnClickListener(listener);
            titleView.setText(string);
        }
        return titleView;
    }

    /**
     * Only the btn_back id triggers back navigation; other ids are ignored.
     */
    public void baseAtyClick(View view) {
        if (view.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }

    //避免重复点击
    protected boolean ciewCanClick() {
        return ClickUtil.canClick();
    }

    public void setStatusBar(boolean isWhite) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Both branches draw content under the status bar (LAYOUT_FULLSCREEN), which is why
            // setStatusBarHeight pads fl_top. Only the false branch adds LIGHT_STATUS_BAR, which
            // gives dark icons; true keeps light icons.
            if (isWhite) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDestroy() {
        if (mlifecyclelisteners != null) {
            for (LifeCycleListener listener : mlifecyclelisteners) {
                listener.onDestroy();
            }
            mlifecyclelisteners.clear();
            // Nulling the list makes later setLifeCycleListener calls no-ops, so nothing registers
            // on a destroyed activity.
            mlifecyclelisteners = null;
        }

        if (compositeDisposable != null) {
            // A disposed CompositeDisposable disposes anything added later at once, so late
            // addDisposable calls do not leak.
            compositeDisposable.dispose();
        }
        // A system-destroyed or recreated activity never calls finish(), so it leaves the list here.
        absActivities.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mlifecyclelisteners != null) {
            for (LifeCycleListener listener : mlifecyclelisteners) {
                listener.onStart();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mlifecyclelisteners != null) {
            for (LifeCycleListener listener : mlifecyclelisteners) {
                listener.onReStart();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mlifecyclelisteners != null) {
            for (LifeCycleListener listener : mlifecyclelisteners) {
                listener.onResume();
            }
        }
        //调整亮度
        setBrightness();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mlifecyclelisteners != null) {
            for (LifeCycleListener listener : mlifecyclelisteners) {
                listener.onPause();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mlifecyclelisteners != null) {
            for (LifeCycleListener listener : mlifecyclelisteners) {
                listener.onStop();
            }
        }

        stopTime = System.currentTimeMillis();
        // Whole seconds from the last onResume to this stop, worked out after the listeners have
        // run their own onStop.
        remain = (stopTime - resumeTime) / 1000;
        LogUtils.e(mTag, "lifeCycle-----onStop----->" + remain);
    }

    /**
     * 添加生命周期接口
     */
    public void setLifeCycleListener(LifeCycleListener lifeCycleListener) {
        // Null is ignored, and the same listener can be added twice, which makes it receive every
        // callback twice.
        if (mlifecyclelisteners != null && lifeCycleListener != null) {
            mlifecyclelisteners.add(lifeCycleListener);
        }
    }

    /**
     * 添加多个生命周期
     */
    public void setLifeCycleListeners(List<LifeCycleListener> lifeCycleListeners) {
        if (mlifecyclelisteners != null && lifeCycleListeners != null) {
            mlifecyclelisteners.addAll(lifeCycleListeners);
        }
    }

    public void delLifeCycleListener(LifeCycleListener lifeCycleListener) {
        if (mlifecyclelisteners != null) {
            // Removes only the first matching entry.
            mlifecyclelisteners.remove(lifeCycleListener);
        }
    }

    public void startAty(Class<? extends Activity> claz) {
        Intent intent = new Intent(this, claz);
        startActivity(intent);
    }

    public void setBrightness() {
        float brightness = SpUtil.getInstance().getBrightness();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Writes the window attributes only when the stored value differs, avoiding a layout pass
        // on every resume. A negative screenBrightness means the system default.
        if (brightness != lp.screenBrightness) {
            lp.screenBrightness = brightness;
            window.setAttributes(lp);
        }
    }

    private void setStatusBarHeight() {
        View fl_top = findViewById(R.id.fl_top);
        if (fl_top == null) {
            return;
        }
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        if (statusBarHeight > DpUtil.dp2px(19)) {
            fl_top.setPadding(0, statusBarHeight, 0, 0);
        } else {
            fl_top.setPadding(0, DpUtil.dp2px(19), 0, 0);
        }
    }

    public void delActivity(Class<?> claz) {
        if (absActivities != null) {
            for (Activity activity : absActivities) {
                if (activity.getClass().equals(claz)) {
                    // Returns right away because finish removes from the list being iterated;
                    // going on would throw ConcurrentModificationException. Only the first
                    // instance of the class is finished.
                    activity.finish();
                    return;
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        absActivities.remove(this);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    ///判断activity是否在销毁
    public boolean isDestroy() {
        // Also true before onCreate has set mContext. isDestroyed is checked only on API 17 and
        // up, where it exists.
        if (mContext == null
                || isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    CompositeDisposable compositeDisposable;

    //RxManage
    public void addDisposable(Disposable disposable) {
        // Created lazily on first use and disposed in onDestroy.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void jumpPage(Class goClass) {
        jumpPage(goClass, null);
    }

    public void jumpPage(Class goClass, Bundle bundle) {
        Intent intent = new Intent();
        // Uses mContext, so this must be called after onCreate.
        intent.setClass(mContext, goClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
