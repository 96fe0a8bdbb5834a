/*
 * Screen operations the presenter calls: loading URLs, running page JavaScript, stopping, resuming
 * and destroying the web view, the payment-in-progress flag that onKeyUp reads, and the delayed
 * posting that clears it.
 */
package com.ixrotro.mobile.main;

import android.app.Activity;

import com.ixrotro.mobile.base.BasePersenter;
import com.ixrotro.mobile.base.BaseView;

public interface MainView extends BaseView {

    BasePersenter getPersenter();

    void loadUrl(String url);
    void hideLoading();

    void loadJsMehtod(String methodName);

    void loadJsMethodPost(String methodName);

    Activity getActivity();

    void destroyWeb();

    boolean getActivityPay();

    void setActivityPay(boolean activityPay);

    void resumeWebView();

    void acPostDelayed(Runnable runnable,int millis);

    void stopWebView();
}
