/*
 * Wraps a UMShareAPI bound to one Activity for third-party sign-in. getInstall checks whether a
 * platform's client app is installed, setAuth and getUserInfo start the SDK's authorization and
 * profile requests, and onActivityResult hands the host activity's results to the same API
 * instance. Results of the two requests reach the caller only through the given UMAuthListener.
 */
package com.ixrotro.mobile.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 第三方登录：微信、QQ、新浪微博
 */
public class ShareUtil {
    /**
     * SHARE_MEDIA is an enum, so getInstall can compare these fields with == by identity.
     */
    public final SHARE_MEDIA WX = SHARE_MEDIA.WEIXIN;
    public final SHARE_MEDIA QQ = SHARE_MEDIA.QQ;
    public final SHARE_MEDIA SINA = SHARE_MEDIA.SINA;
    private Activity mActivity;
    private UMShareAPI mShareAPI;

    public ShareUtil(Activity activity) {
        mActivity = activity;
        mShareAPI = UMShareAPI.get(activity);
    }

    /**
     * 平台客户端是否已安装
     */
    public boolean getInstall(SHARE_MEDIA platform) {
        // Any platform that is neither WX nor QQ, including null, falls through to the third
        // package name, so getInstall(null) checks that package.
        String pkg = platform == WX ? "com.tencent.mm" : platform == QQ ? "com.tencent.mobileqq" : "com.sina.weibo";
        try {
            // Flags 0 asks for no extra package details; the lookup only tests presence, and a
            // missing package throws NameNotFoundException, which becomes false below.
            mActivity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 授权
     */
    public void setAuth(SHARE_MEDIA platform, UMAuthListener listener) {
        // Nothing is returned; success, failure or cancel is reported only through listener.
        mShareAPI.doOauthVerify(mActivity, platform, listener);
    }

    /**
     * 获取用户资料
     */
    public void getUserInfo(SHARE_MEDIA platform, UMAuthListener listener) {
        mShareAPI.getPlatformInfo(mActivity, platform, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the host activity's result to the same API instance that started the request.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
