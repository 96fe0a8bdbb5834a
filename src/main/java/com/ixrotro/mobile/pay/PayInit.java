/*
 * Lazily builds one WeChat API object for the whole process, registers it under the app id, and
 * shares it through getInstance.
 */
package com.ixrotro.mobile.pay;

import com.ixrotro.mobile.util.ContextUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信开放平台: 应用 id、密钥和 IWXAPI (用应用的 context 创建并注册, JsInterfaces 在 WXEntryActivity 之前就要用)
 */
public class PayInit {
    private static PayInit mInstance;

    public String WX_APPID = "wx_ixrotro_appid";
    public String WX_SECRET = "wx_ixrotro_secret";
    public IWXAPI WX_API;

    private PayInit() {
        // Needs ContextUtil's context, which EApplication.onCreate sets, before the first
        // getInstance call.
        WX_API = WXAPIFactory.createWXAPI(ContextUtil.getContext().getApplicationContext(), WX_APPID);
        WX_API.registerApp(WX_APPID);
    }

    /**
     * synchronized so that two threads calling it for the first time cannot build two instances.
     */
    public static synchronized PayInit getInstance() {
        if (mInstance == null) {
            mInstance = new PayInit();
        }
        return mInstance;
    }
}
