/*
 * Common base for the app's activities: on creation it registers the activity in
 * EApplication.activities, keeps virtual keys hidden, opens full-screen display on newer releases,
 * registers home-key and connectivity receivers, then calls the initVew hook. Key presses go first
 * to ShowDevice and ShowSetting, resume and pause feed MobclickAgent, and destroy undoes the list
 * entry and both receivers. Network and data callbacks are empty defaults for subclasses to
 * override.
 */
package com.ixrotro.mobile.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.ixrotro.mobile.application.EApplication;
import com.ixrotro.mobile.receiver.HomeKeyEventReceiver;
import com.ixrotro.mobile.receiver.NetworkChangeReceiver;
import com.ixrotro.mobile.util.IxroTroUtil;
import com.ixrotro.mobile.util.LiuHaiScreenUtil;
import com.ixrotro.mobile.util.Logger;
import com.ixrotro.mobile.util.ShowDevice;
import com.ixrotro.mobile.util.ShowSetting;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements BaseView {
    Window mWindow;
    HomeKeyEventReceiver mHomeReceiver;
    Activity activity;
    NetworkChangeReceiver mNetworkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same reference is removed from EApplication.activities in onDestroy.
        activity = this;
        EApplication.activities.add(activity);
        mWindow = getWindow();
        // Each system UI visibility change reapplies the virtual-key hiding, so bars brought back
        // by the user are hidden again.
        mWindow.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                IxroTroUtil.setHideVirtualKey(mWindow);
            }
        });
        // Full-screen mode is only opened on Android 9 (API 28) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LiuHaiScreenUtil.openFullScreenModel(activity);
        }
        // Receivers are registered before initVew, so subclass setup runs with them in place.
        initBoardCastReceiver();
        initVew();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key down passes through ShowDevice and ShowSetting before the default handling.
        ShowDevice.dispatchKeyEvent(event,this);
        ShowSetting.dispatchKeyEvent(event,this);
        return super.onKeyDown(keyCode, event);
    }



    void initBoardCastReceiver(){
        Logger.DebugE("BaseActivity---initBoardCastReceiver");
        //动态注册系统Home键监听广播
        mHomeReceiver = new HomeKeyEventReceiver();
        // Android sends ACTION_CLOSE_SYSTEM_DIALOGS when the home key is pressed, among other
        // cases.
        registerReceiver(mHomeReceiver,new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        //注册监听网络状态广播
        mNetworkReceiver = new NetworkChangeReceiver(this);
        IntentFilter netIntentFilter = new IntentFilter();
        netIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Both receivers must be unregistered in onDestroy.
        registerReceiver(mNetworkReceiver,netIntentFilter);

    }
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // The profile is signed off on every pause.
        MobclickAgent.onProfileSignOff();
        super.onPause();
    }

    @Override
    public void ConnNeWork() { }

    @Override
    public void DisconnNetWork() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EApplication.activities.remove(activity);
        unregisterReceiver(mHomeReceiver);
        unregisterReceiver(mNetworkReceiver);
    }

    /**
     * Hook called once from onCreate, after receiver registration.
     */
    protected void initVew(){ }
    @Override
    public void showData(String data) {

    }



    /**
     * 获取当前可视的Activity界面名称
     */
    public String getTopActivity(Context mContext)
    {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the front task; get(0) throws if the list is empty.
        return manager.getRunningTasks(1).get(0).topActivity.getClassName();
    }
    /**
     * 获取本Activity的包名加类名
     */
    public String getLocalPckClas()
    {
        // Package com.ixrotro.mobile with local name activity.VideoActivity gives
        // com.ixrotro.mobile.activity.VideoActivity.
        return this.getPackageName() + "." + getLocalClassName();
    }

    @Override
    public Activity getActivity() {
        return null;
    }



}
