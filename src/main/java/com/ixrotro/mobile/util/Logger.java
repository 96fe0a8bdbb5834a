/*
 * Writes error-level log lines under one tag. e always logs, while DebugE logs only when
 * ContextUtil's debug flag is on.
 */
package com.ixrotro.mobile.util;

import android.util.Log;

public class Logger {

    static String TAG = "com.ixrotro.mobile";

    public static void e(String msg){
        Log.e(TAG, msg);
    }
    public static void DebugE(String msg){
        if (ContextUtil.isIsDebug()){
            Log.e(TAG, msg);
        }
    }
}
