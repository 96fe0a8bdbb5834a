/*
 * Base class for the app's screens. Each subclass inherits a network-change receiver that is
 * registered in onCreate and unregistered in onDestroy, analytics calls paired on resume and
 * pause, helpers that start activities from the application context, and a key-down hook to
 * ShowDevice. changeViewSize walks a view tree and multiplies text sizes by Consts.mDesign.
 * Subclasses call it with getRootView after setContentView.
 */
package com.ixrotro.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrotro.mobile.broadcastreceiver.NetWorkBroadCastRevceiver;
import com.ixrotro.mobile.util.Consts;
import com.ixrotro.mobile.util.ShowDevice;
import com.umeng.analytics.MobclickAgent;

@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
public class BaseActivity extends Activity {
	/** 网络监听广播接收器 */
	NetWorkBroadCastRevceiver mNetBR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The receiver is registered here and released in onDestroy. A subclass that overrides
		// either method must still call super, or registration and unregistration stop being
		// paired.
		mNetBR = new NetWorkBroadCastRevceiver();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetBR, mIntentFilter);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mNetBR);
		super.onDestroy();
	}

	protected Context getIntences() {
		// The toNextActivity helpers build their intents with this application context rather than
		// with the activity.
		return getApplicationContext();
	}

	public void toNextActivity(Class<?> clazz) {
		Intent intent = new Intent(getIntences(), clazz);
		startActivity(intent);
	}

	public void toNextActivityForResult(Class<?> clazz, int requestCode) {
		Intent intent = new Intent(getIntences(), clazz);
		startActivityForResult(intent, requestCode);
	}

	public void toNextActivitySetBundle(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(getIntences(), clazz);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public ViewGroup getRootView() {
		// The decor view wraps the content set by setContentView. changeViewSize started here
		// reaches the whole layout only while every container on the way is a LinearLayout or
		// FrameLayout.
		return (ViewGroup) getWindow().getDecorView();
	}

	@Override
	protected void onResume() {
		// Each resume is paired with the onPause call below so the analytics library can time the
		// screen.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	public void changeViewSize(ViewGroup rootView) {
		// Only direct children are scanned. Recursion enters LinearLayout and FrameLayout only, so
		// text inside any other ViewGroup keeps its size. Example: a 20px TextView with mDesign
		// 1.5 becomes 30px.
		int count = rootView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = rootView.getChildAt(i);
			if (view instanceof TextView) {
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) view).getTextSize() * Consts.mDesign);
			} else if (view instanceof EditText) {
				((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((EditText) view).getTextSize() * Consts.mDesign);
			} else if (view instanceof LinearLayout || view instanceof FrameLayout) {
				changeViewSize((ViewGroup) view);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key-down goes to ShowDevice first. Its result is ignored and normal dispatch always
		// follows.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			ShowDevice.dispatchKeyEvent(event, this);
		}
		return super.dispatchKeyEvent(event);
	}
}
