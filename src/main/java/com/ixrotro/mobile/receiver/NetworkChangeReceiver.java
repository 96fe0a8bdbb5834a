/*
 * Reacts to each network broadcast by checking whether a connected network exists, recording the
 * answer in ContextUtil and calling the view's connect or disconnect method.
 */
package com.ixrotro.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrotro.mobile.base.BaseView;
import com.ixrotro.mobile.util.ContextUtil;
import com.ixrotro.mobile.util.NetWorkUtil;

/**
 * 网络状态变化监听，通知界面网络连上或断开
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    BaseView mView;

    public NetworkChangeReceiver(BaseView view) {
        mView = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is read fresh each time, so a repeated broadcast with no change still calls
        // the view again.
        boolean isNetWork = NetWorkUtil.isNetworkAvailable(context);
        // Stored before the view is told, so any code the view triggers sees the new state.
        ContextUtil.setmNetWorkState(isNetWork);
        if (isNetWork) {
            mView.ConnNeWork();
        } else {
            mView.DisconnNetWork();
        }
    }
}
