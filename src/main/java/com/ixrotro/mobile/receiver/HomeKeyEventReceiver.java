/*
 * Watches the system broadcast sent when system dialogs close, and tells a Home key press apart
 * from a recent-apps press by the "reason" extra. A Home press only sets the static isClickHome
 * flag. A later recent-apps press, once that flag is set, sends the user's time through
 * OKHttpUtil.postUserTime and logs either the server reply or the failure.
 */
package com.ixrotro.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixrotro.mobile.util.Logger;
import com.ixrotro.mobile.util.OKHttpUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HomeKeyEventReceiver extends BroadcastReceiver {

    String SYSTEM_REASON = "reason";
    String SYSTEM_HOME_KEY = "homekey";//HOME键
    String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";//最近任务列表键
    /**
     * This flag is static, so every instance of the receiver shares it. Nothing here clears it, so
     * after one Home press each later recent-apps broadcast uploads again.
     */
    public static boolean isClickHome;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SYSTEM_REASON);
            if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                //表示按了home键,程序到了后台
                Logger.DebugE("click home");
                isClickHome = true;

            } else if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                //单击最近按钮
                Logger.DebugE(" click recentapps");
                if (isClickHome){
                    //在这里按了最近按键后可以上传用户停留时间
                    OKHttpUtil.getInstance();
                    OKHttpUtil.postUserTime(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Logger.e("用户时间上传结果onError");
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            // string() reads the whole response body into memory before logging
                            // it.
                            Logger.e("用户时间上传结果：" + response.body().string());
                        }
                    });
                }
            }
        }
    }
}
