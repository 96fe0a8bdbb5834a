/*
 * Hosts the app's page in a WebView and routes key presses, activity results and network changes
 * to a MainPersenter. It also implements MainView, so that presenter can drive the page back: load
 * URLs, run JavaScript, hide the loading cover, and pause or resume the WebView. The activity and
 * its WebView are exposed through static fields, so other classes such as PayActivity reach the
 * presenter through getIntences. The presenter is created inside initVew, so the presenter-backed
 * methods only work once onCreate has run. Two Handlers let other code report that playback has
 * closed or that the network was lost or came back.
 */
package com.ixrotro.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ixrotro.mobile.R;
import com.ixrotro.mobile.base.BaseActivity;
import com.ixrotro.mobile.base.BasePersenter;
import com.ixrotro.mobile.main.MainPersenter;
import com.ixrotro.mobile.main.MainView;
import com.ixrotro.mobile.util.ShowDebugUrl;

/**
 * 主界面：WebView加载页面，按键、网络变化和回调交给MainPersenter
 */
public class MainActivity extends BaseActivity implements MainView {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance;
     * outside that window getIntences can return null.
     */
    public static MainActivity mInstance;
    public static WebView mWebView;
    View mLoadingView;
    MainPersenter mPersenter;
    boolean mActivityPay;
    public boolean isPlaying;

    public static MainActivity getIntences() {
        return mInstance;
    }

    /**
     * 播放界面按返回关闭时发1
     */
    public Handler backHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what 1 matters: playback has closed, so isPlaying drops and key focus goes back
            // to the page; other values are still reported as handled.
            if (msg.what == 1) {
                isPlaying = false;
                mWebView.requestFocus();
            }
            return true;
        }
    });

    /**
     * 网络断开发1，恢复发2
     */
    public Handler setWebViewHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Values other than 1 and 2 are simply consumed.
            switch (msg.what) {
                case 1:
                    mPersenter.onDisConnNetWork();
                    break;
                case 2:
                    mPersenter.onConnNetWork();
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate调用initVew，先设置布局
        setContentView(R.layout.activity_main);
        // Assigned before super.onCreate so the static instance is already set while initVew
        // builds the presenter.
        mInstance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVew() {
        mWebView = (WebView) findViewById(R.id.main_webview);
        mLoadingView = findViewById(R.id.main_loading);
        mPersenter = new MainPersenter(this);
        mPersenter.initWebView(mWebView);
        mPersenter.openWeb(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sees every key-down before the presenter does; its return value is ignored.
        ShowDebugUrl.dispatchKeyEvent(event, this);
        // The presenter gets first claim on the key; default activity handling, such as Back
        // finishing the activity, runs only when it returns false.
        return mPersenter.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mPersenter.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PayActivity also calls the presenter's onActivityResult directly, so results can reach
        // the presenter by either path.
        mPersenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases the JavaScript interface's click sound before the WebView is destroyed.
        mPersenter.getJsInterfaces().desClickMusic();
        mWebView.destroy();
        // The static fields are cleared only if no newer MainActivity has replaced this one.
        if (mInstance == this) {
            mInstance = null;
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void ConnNeWork() {
        mPersenter.onConnNetWork();
    }

    @Override
    public void DisconnNetWork() {
        mPersenter.onDisConnNetWork();
    }

    @Override
    public BasePersenter getPersenter() {
        return mPersenter;
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void loadJsMehtod(String methodName) {
        // Runs the string as JavaScript on the page and discards the result; WebView calls must
        // happen on the UI thread, which is why loadJsMethodPost exists.
        mWebView.evaluateJavascript(methodName, null);
    }

    /**
     * JS接口线程调用，转到UI线程执行
     */
    @Override
    public void loadJsMethodPost(final String methodName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadJsMehtod(methodName);
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void destroyWeb() {
        // Stops loading and clears back history but leaves the WebView usable, unlike onDestroy.
        mWebView.stopLoading();
        mWebView.clearHistory();
    }

    @Override
    public boolean getActivityPay() {
        return mActivityPay;
    }

    @Override
    public void setActivityPay(boolean activityPay) {
        mActivityPay = activityPay;
    }

    @Override
    public void resumeWebView() {
        // Pairs with stopWebView, undoing its onPause.
        mWebView.onResume();
    }

    @Override
    public void acPostDelayed(Runnable runnable, int millis) {
        // The runnable runs on the UI thread after millis milliseconds.
        mWebView.postDelayed(runnable, millis);
    }

    @Override
    public void stopWebView() {
        mWebView.stopLoading();
        mWebView.onPause();
    }
}
