/*
 * Holds process-wide static state that other classes read through getters: the Application, a
 * Context, the debug and network flags, the app start time, a user UUID and a push token, plus
 * shared string and int constants. None of it fills itself in. Each getter returns its default
 * (null, false, 0, or true for the network flag) until its setter has run, so ToastUtil and
 * Logger.DebugE rely on setContext and setIsDebug being called first.
 */
package com.ixrotro.mobile.util;

import android.app.Application;
import android.content.Context;

public class ContextUtil {

    public static final String NOTIFICATION_WEB_PLAYERTIME = "com.ixrotro.mobile.notification.playertime";
    static Application application;
    /**
     * Logger.DebugE reads this flag; while it is false, debug messages are dropped.
     */
    static boolean isDebug = false;


    /**
     * 华为推送token值
     */
    public static String mHuaWeiPushToken;
    /**
     * 华为登录回调
     */
    public static final int HUAWEI_LOGIN_CALLBACK_RESULT = 8888;
    /**
     * 华为支付回调
     */
    public static final int HUAWEI_PAY_CALLBACK_RESULT = 8889;
    /**
     * 华为支付订单查询
     */
    public static final int HUAWEI_PAY_CHECK_RESULT = 8990;

    /**
     * 华为支付订单查询回调
     */
    public static final int HUAWEI_PAY_RESULT = 8990;

    public static final String CLOSE_ACTIVITY_PAY = "com.ixrotro.mobile.close.pay";
    public static final String CHANGE_VIDEO_TYPE_VIDEO = "com.ixrotro.mobile.change.video";
    public static final String CHANGE_VIDEO_TYPE_IJKPLAYER = "com.ixrotro.mobile.change.ijkplayer";
    public static final String CLOSE_ACTIVITY_MAIN = "com.ixrotro.mobile.close.main";
    public static final String RESTART_ACTIVITY_MAIN = "com.ixrotro.mobile.restart.main";
    public static final String CLOSE_ACTIVITY_SPLASH = "com.ixrotro.mobile.close.splash";

    /**
     * Starts true, so getNetWorkState reports connected until setmNetWorkState says otherwise.
     */
    static boolean mNetWorkState = true;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        ContextUtil.application = application;
    }

    public static boolean getNetWorkState(){
        return mNetWorkState;
    }
    public static void setmNetWorkState(boolean netWorkState){
        mNetWorkState = netWorkState;
    }

    static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Both branches return mContext as it stands, so the result is null until setContext runs.
     */
    public static Context getContext() {
        if (mContext != null)
            return mContext;
        else
            return null;
    }

    public static boolean isIsDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        ContextUtil.isDebug = isDebug;
    }


    /**
     * Stays 0 until setAppStartTime is called.
     */
    static long APP_START_TIME ;
    public static long getAppStartTime(){
        return APP_START_TIME;
    }
    public static void setAppStartTime(long time){
        APP_START_TIME = time;
    }
    static String URL_POST_USER_TIME= "http://stats.example/onlineTime";
    public static String getUrlPostUserTime(){
        return URL_POST_USER_TIME;
    }
    static String USER_UUID ;
    public static String getUserUuid() {
        return USER_UUID;
    }
    public static void setUserUuid(String uuid){
        USER_UUID = uuid;
    }

}
