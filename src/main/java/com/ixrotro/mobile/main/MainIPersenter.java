/*
 * Contract for the main screen's presenter: set up the WebView, build and open the start URL from
 * an intent, forward remote-control keys and activity results to the page, and start Huawei update
 * checks, sign-in and push-token work.
 */
package com.ixrotro.mobile.main;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.ixrotro.mobile.base.BasePersenter;
import com.ixrotro.mobile.interfaces.EfunboxPayInterfaces;
import com.ixrotro.mobile.interfaces.JsInterfaces;

interface MainIPersenter extends BasePersenter {

    // 初始化WEBVIEW
    void initWebView(WebView webView);

    // js交互接口
    JsInterfaces getJsInterfaces();
    // 支付交互接口
    EfunboxPayInterfaces getPayInterfaces();
    // 拼接参数并加载URL
    void openWeb(Intent intent);
    // BOX键值监听事件
    boolean onKeyDown(int keycode, KeyEvent event);
    // BOX键值监听事件
    boolean onKeyUp(int keycode, KeyEvent event);
    // ACTIVITY 回接
    void onActivityResult(int requestCode, int resultCode, Intent intent);

    // 华为检查升级
    void HuaWeiCheckUpdate(boolean update);
    // 华为登录
    void HuaWeiLogin();
    // 华为的推送
    void HuaWeiPushToken();

}
