/*
 * Sets up the process-wide context and start time when the app starts, and offers static helpers
 * that finish every tracked screen or end the process.
 */
package com.ixrotro.mobile.application;

import android.app.Activity;
import android.app.Application;

import com.ixrotro.mobile.util.Consts;
import com.ixrotro.mobile.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：记录打开的界面，启动时初始化ContextUtil
 */
public class EApplication extends Application {

    // 打开的界面 (base.BaseActivity 加入和移除)
    public static List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // This must happen before any screen starts: PayInit and DeviceUuidFactory read
        // ContextUtil.getContext, and OKHttpUtil.postUserTime measures online time from the start
        // time stored here.
        ContextUtil.setApplication(this);
        ContextUtil.setContext(getApplicationContext());
        ContextUtil.setAppStartTime(System.currentTimeMillis());
    }

    public static String getAppCode() {
        return Consts.APP_ID;
    }

    /**
     * 关闭所有界面并结束进程
     */
    public static void exitApp() {
        clearActivity();
        // finish only asks each screen to close; the process is killed right after, in the same
        // call.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 关闭所有界面 (含旧界面记在 Consts.activitys 中的)
     */
    public static void clearActivity() {
        // 复制一份：界面在onDestroy时会把自己从列表中移除
        List<Activity> open = new ArrayList<>(activities);
        open.addAll(Consts.activitys);
        for (Activity activity : open) {
            activity.finish();
        }
    }
}
