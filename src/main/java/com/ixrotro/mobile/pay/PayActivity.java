/*
 * Starts one payment chosen by the type extra, using the order text in the payString extra, and
 * then closes. WeChat requests are handed to the WeChat app and the page finishes at once. Alipay
 * runs through AliPayUtils, which reports to MainPersenter's handler under PAY_RESULT, and the
 * page waits for the CLOSE_ACTIVITY_PAY broadcast. Huawei opens the purchase screen and routes the
 * outcome through huaWeiPayResult into MainPersenter.onActivityResult. Any other type starts
 * nothing and leaves the page open until that broadcast arrives.
 */
package com.ixrotro.mobile.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.gson.Gson;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.ixrotro.mobile.activity.MainActivity;
import com.ixrotro.mobile.alipay.AliPayUtils;
import com.ixrotro.mobile.base.BaseActivity;
import com.ixrotro.mobile.entity.PayBean;
import com.ixrotro.mobile.interfaces.EfunboxPayInterfaces;
import com.ixrotro.mobile.main.MainPersenter;
import com.ixrotro.mobile.util.ContextUtil;
import com.ixrotro.mobile.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页: type "1" 微信, "2" 支付宝, "3" 华为; payString 为页面传来的订单
 */
public class PayActivity extends BaseActivity {

    // MainPersenter 的 PAY_RESULT 处理完后发此广播, 关闭支付页
    private BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any payment starts so the close broadcast cannot arrive unheard;
        // onDestroy unregisters it.
        registerReceiver(mCloseReceiver, new IntentFilter(ContextUtil.CLOSE_ACTIVITY_PAY));
        String type = getIntent().getStringExtra("type");
        String payString = getIntent().getStringExtra("payString");
        // Comparing from the literal keeps a missing (null) type from throwing; it just matches no
        // branch.
        if ("1".equals(type)) {
            weChatPay(new Gson().fromJson(payString, PayBean.WeChatPayBean.class));
        } else if ("2".equals(type)) {
            AliPayUtils.aliPay(new Gson().fromJson(payString, PayBean.class), this, MainPersenter.mPersenterHandler, MainPersenter.PAY_RESULT);
        } else if ("3".equals(type)) {
            huaWeiPay(payString);
        }
    }

    /**
     * 微信支付
     */
    private void weChatPay(PayBean.WeChatPayBean bean) {
        // Without the WeChat app installed, no request is sent; the user sees a toast and the page
        // closes.
        if (!PayInit.getInstance().WX_API.isWXAppInstalled()) {
            ToastUtil.showToast("没找到微信");
            finish();
            return;
        }
        PayReq req = new PayReq();
        req.appId = bean.appid;
        req.partnerId = bean.partnerid;
        req.prepayId = bean.prepayid;
        req.nonceStr = bean.noncestr;
        req.timeStamp = bean.timestamp;
        req.packageValue = bean.packages;
        req.sign = bean.sign;
        PayInit.getInstance().WX_API.sendReq(req);
        // The page does not wait for WeChat's answer, so nothing about the WeChat outcome comes
        // back here.
        finish();
    }

    /**
     * 华为支付, 结果经 MainPersenter 的 8990 回调交给页面的 HuaWeiPay
     */
    private void huaWeiPay(String payString) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        try {
            // If payString is not valid JSON, the product id and payload stay unset and the
            // purchase request is still sent; a missing key gives an empty string through
            // optString.
            JSONObject json = new JSONObject(payString);
            req.setProductId(json.optString("productId"));
            req.setDeveloperPayload(json.optString("developerPayload"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 消耗型商品, 与 checkDropOrder 一致
        req.setPriceType(0);
        Iap.getIapClient(this).createPurchaseIntent(req).addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                try {
                    // 打开华为的购买界面, 结果回到 onActivityResult
                    result.getStatus().startResolutionForResult(PayActivity.this, ContextUtil.HUAWEI_PAY_RESULT);
                } catch (IntentSender.SendIntentException e) {
                    // If the purchase screen cannot be opened, the result is reported as cancelled
                    // with code -1 and empty purchase data.
                    huaWeiPayResult(RESULT_CANCELED, -1, "");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // IAP errors keep their status code; any other exception is reported as -1.
                int code = e instanceof IapApiException ? ((IapApiException) e).getStatusCode() : -1;
                huaWeiPayResult(RESULT_CANCELED, code, "");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the base class.
        if (requestCode == ContextUtil.HUAWEI_PAY_RESULT) {
            PurchaseResultInfo info = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
            // Both codes are passed on: resultCode from the activity result and the IAP return
            // code parsed from data.
            huaWeiPayResult(resultCode, info.getReturnCode(), info.getInAppPurchaseData());
        }
    }

    /**
     * 华为支付结果交给 MainPersenter 的 8990 回调, 并关闭支付页
     */
    private void huaWeiPayResult(int resultCode, int code, String purchaseData) {
        Intent data = new Intent();
        // The code travels as a string, so a return code of 0 becomes "0", with the purchase data
        // alongside.
        data.putExtra("pay_result_code", String.valueOf(code));
        data.putExtra("pay_result_data", purchaseData);
        ((MainPersenter) MainActivity.getIntences().getPersenter()).onActivityResult(ContextUtil.HUAWEI_PAY_RESULT, resultCode, data);
        // Cleared on every Huawei outcome that reaches this method: success, cancel, launch
        // failure or request failure.
        EfunboxPayInterfaces.isHuaWeiPaying = false;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(mCloseReceiver);
    }
}
