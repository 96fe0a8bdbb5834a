/*
 * Handles connectivity-change broadcasts. It updates the shared flags Consts.isNetWork and
 * Consts.isWifi and shows a toast when there is no network or no Wi-Fi. When MainActivity.mWebView
 * exists, it also sends MainActivity's setWebViewHandler empty message 2 if the network is
 * available and 1 if it is not.
 */
package com.ixrotro.mobile.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ixrotro.mobile.activity.MainActivity;
import com.ixrotro.mobile.util.Consts;
import com.ixrotro.mobile.util.CustomToast;
import com.ixrotro.mobile.util.NetWorkUtil;

public class NetWorkBroadCastRevceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			boolean isNetWork = NetWorkUtil.isNetworkAvailable(context);
		if (isNetWork) {
			if (MainActivity.mWebView != null) {
				MainActivity.mInstance.setWebViewHandler.sendEmptyMessage(2);
			}
			
			boolean isWiFi = NetWorkUtil.isWifi(context);
			if (isWiFi) {
				Consts.isWifi = true;
			} else {
				CustomToast.showToast(context, "当前不在WIFI环境下", 3000);
				Consts.isWifi = false;
			}
			
		}else {
			CustomToast.showToast(context, "网络不可用", 3000);
			if (MainActivity.mWebView != null) {
				MainActivity.mInstance.setWebViewHandler.sendEmptyMessage(1);
			}
		}
		// This is set for both outcomes. Consts.isWifi keeps its old value when the network is
		// unavailable.
		Consts.isNetWork = isNetWork;
		}

	}
}
