/*
 * View contract: expose the activity, react to network changes, show string data.
 */
package com.ixrotro.mobile.base;

import android.app.Activity;

public interface BaseView {

    Activity getActivity();
    void ConnNeWork();
    void DisconnNetWork();
    void showData(String data);
}
