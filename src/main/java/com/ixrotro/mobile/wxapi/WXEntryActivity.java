/*
 * Receives the WeChat SDK's reply to an authorization request, exchanges the returned code for an
 * access token and openid, fetches the user's profile with them, and sends the raw profile JSON to
 * MainPersenter's handler as a WECHAT_LOGIN message. onCreate stores a new API object on the
 * PayInit singleton and gives it the launching intent with this activity as handler, which leads
 * to onResp. Denial, cancellation, unexpected codes, onFailure callbacks, JSON or body read errors
 * and success all finish the activity; replies of the mini-program launch type are ignored.
 */
package com.ixrotro.mobile.wxapi;

import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;

import com.ixrotro.mobile.base.BaseActivity;
import com.ixrotro.mobile.main.MainPersenter;
import com.ixrotro.mobile.pay.PayInit;
import com.ixrotro.mobile.util.Logger;
import com.ixrotro.mobile.util.OKHttpUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信绑定用
 */
public class WXEntryActivity  extends BaseActivity implements IWXAPIEventHandler {
    //======================================Activity生命周期==================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The API object must exist on the singleton before handleIntent is called on it.
        PayInit.getInstance().WX_API = WXAPIFactory.createWXAPI(this, PayInit.getInstance().WX_APPID);
        // Parses the launching intent and calls back onReq or onResp on this activity.
        PayInit.getInstance().WX_API.handleIntent(getIntent(), this);
    }

    //=========================================实现回调=======================================
    @Override
    public void onReq(BaseReq baseReq) {}
    @Override
    public void onResp(BaseResp baseResp) {
        // 类型19的响应不处理
        if (baseResp.getType() != ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //用户拒绝授权
                    WXEntryActivity.this.finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //用户取消
                    WXEntryActivity.this.finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // 用户同意
                    SendAuth.Resp codeResp = (SendAuth.Resp) baseResp;
                    String code = codeResp.code;
                    getAccessToken(code);
                    break;
                default:
                    Logger.e("baseResp.errCode\uff1a" + baseResp.errCode);
                    finish();
                    break;
            }
        }
    }

    //=========================================自定义方法=====================================
    void getAccessToken(String code) {
        StringBuffer loginUrl = new StringBuffer();
        // The query carries the appid, the secret, the code from onResp and
        // grant_type=authorization_code; the code is appended without encoding.
        loginUrl.append("https://api.weixin.qq.com/sns/oauth2/access_token")
                .append("?appid=")
                .append(PayInit.getInstance().WX_APPID)
                .append("&secret=")
                .append(PayInit.getInstance().WX_SECRET)
                .append("&code=")
                .append(code)
                .append("&grant_type=authorization_code");
        try {
            // Two requests are chained: the profile request is started only inside this
            // onResponse, once a token and openid have been parsed.
            OKHttpUtil.getInstance().getContentLength(loginUrl.toString(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    WXEntryActivity.this.finish();
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String access_token = null;
                    String openId = null;
                    try {
                        String json = response.body().string();
                        JSONObject obj = new JSONObject(json);
                        // getString throws JSONException when a key is missing, e.g. an error body
                        // without access_token, which takes the catch path and closes the
                        // activity.
                        access_token = obj.getString("access_token");
                        openId = obj.getString("openid");
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        WXEntryActivity.this.finish();
                        return;
                    }
                    // 拿取用户信息
                    String infoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
                            + access_token
                            + "&openid="
                            + openId;
                    // 获取用户信息
                    OKHttpUtil.getInstance().getContentLength(infoUrl, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            WXEntryActivity.this.finish();
                        }
                        //处理回调的代码写在这里就好了，注意，由于这个回调不在主线程里，
                        // 如果你要写ui操作，需要切换到主线程或者调用Activity.runOnUiThread。
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // 获取用户信息
                            try {
                                // The profile body is forwarded unparsed; MainPersenter's handler
                                // interprets it under the WECHAT_LOGIN code.
                                String final_result = response.body().string();
                                Message msg = new Message();
                                msg.what = MainPersenter.WECHAT_LOGIN;
                                msg.obj = final_result;
                                MainPersenter.mPersenterHandler.sendMessage(msg);
                                // The activity finishes whether or not reading the body succeeded.
                                WXEntryActivity.this.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                WXEntryActivity.this.finish();
                            }
                        }
                    });
                }
            });
        } catch (IOException e) {
            // A failure here only prints the trace; this path does not finish the activity.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Zero enter and exit animations make the activity leave without a visible transition.
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
