/*
 * JavaScript bridge for a WebView page that starts payments and handles Huawei in-app purchases.
 * Each pay method opens PayActivity with a type code ("1", "2" or "3") and the page's payment
 * string. The two Huawei calls query or consume owned purchases through the IAP client and report
 * success back to the page through MainActivity.loadJsMethodPost. The static isHuaWeiPaying flag
 * is shared by all instances and gates HuaWeiPay.
 */
package com.ixrotro.mobile.interfaces;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONException;
import com.ixrotro.mobile.activity.MainActivity;
import com.ixrotro.mobile.main.MainView;
import com.ixrotro.mobile.pay.PayActivity;
import com.ixrotro.mobile.util.Logger;
import com.google.gson.Gson;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.support.api.client.Status;

public class EfunboxPayInterfaces {
    /**
     * Supplies the Activity used both as the Intent context and to obtain the IAP client.
     */
    private MainView mView;
    public EfunboxPayInterfaces (MainView mainView) {
        mView = mainView;
    }

    public final static int PAY_SUCCESS = 1392629;
    public final static int PAY_ERROR = 1392630;
    public final static int PAY_CANCEL = 1392631;
    public final static int PAY_BEGIN = 1392632;
    public final static int START_PAY_DB = 12817;// 得宝支付
    public final static int START_PAY_HUANWANG = 12818;// 欢网支付
    public final static int START_PAY_SKYWORTH = 12819;// 创维支付
    public final static int START_PAY_XIAOMI = 12820;// 小米支付

    /**
     * 是否正在华为支付
     */
    public static boolean isHuaWeiPaying;

    /**
     * 微信支付
     */
    @JavascriptInterface
    public void WeChatPay(String string) {
        // PayActivity receives the page's payment string unchanged, with the type code as the only
        // thing that distinguishes the payment channel.
        Intent intent = new Intent(mView.getActivity(), PayActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("payString", string);
        mView.getActivity().startActivity(intent);
    }

    /**
     * 支付宝支付
     */
    @JavascriptInterface
    public void AliPay(String string) {
        Intent intent = new Intent(mView.getActivity(), PayActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("payString", string);
        mView.getActivity().startActivity(intent);
    }

    /**
     * 华为支付
     */
    @JavascriptInterface
    public void HuaWeiPay(String string) {
        Logger.e("华为支付");
        // Blocks repeat launches: once the flag is true, later calls return without opening
        // another PayActivity. The flag is set only after startActivity returns, so a call that
        // throws leaves it false.
        if(isHuaWeiPaying) return;
        Intent intent = new Intent(mView.getActivity(), PayActivity.class);
        intent.putExtra("type", "3");
        intent.putExtra("payString", string);
        mView.getActivity().startActivity(intent);
        isHuaWeiPaying = true;
    }

    /**
     * 查询是否有掉单商品，华为支付用
     */
    @JavascriptInterface
    public void checkDropOrder() {
        Logger.e("检查是否有未发货商品");
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        // 调用obtainOwnedPurchases接口，获取用户所有已购的消耗型商品信息。
        req.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mView.getActivity()).obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // 获取已购商品成功
                Logger.e("检查onSuccess");
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    // The signature list is read at the same index as the purchase data list, so
                    // the two are paired by position.
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {

                        String inAppPurchaseDataStr = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        try {
                            // Parsing acts as the check here: a malformed entry throws, is caught
                            // below, and that entry produces no JavaScript call. The purchase
                            // state read on the next line is not used.
                            InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(inAppPurchaseDataStr);
                            inAppPurchaseData.getPurchaseState();
                            // The whole result is serialized, not just entry i, so the page's
                            // checkDropOrder runs once per owned purchase with the same full
                            // payload each time. If there are no owned purchases, the page is
                            // never called.
                            MainActivity.getIntences().loadJsMethodPost("checkDropOrder(" + new Gson().toJson(result) + ")");
                            Logger.e("checkDropOrder完成");
                        } catch (JSONException | org.json.JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures are only logged. The page gets no callback, so it cannot tell a failure
                // from having no dropped orders.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Logger.e("检查onFailure:" + returnCode + "---status:" + status);
                }
                // 其他外部错误
                else {
                    Logger.e("检查onFailure: " + "---status:");
                }
            }
        });
    }

    /**
     * 补单发货
     *
     * @param inAppPurchaseData
     *            华为返回的json数据
     * @param efunboxOrderId
     *            本机器的订单id，回调时原样传回
     */
    @JavascriptInterface
    public void huaweiConsumeOwned(String inAppPurchaseData,final String efunboxOrderId) {
        Logger.e("掉单发货");
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // If the purchase JSON fails to parse, the token stays as this initial value and the
        // consume request is still sent with it.
        String purchaseToken = "";
        try{
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        } catch (org.json.JSONException ignored) {
        }

        req.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mView.getActivity()).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {
                Gson gson = new Gson();
                // The second argument is the order id as a JSON string literal. For example, id
                // abc becomes "abc", so the page receives huaweiConsumeOwned({...},"abc"). A null
                // id goes through String.valueOf and arrives as the string "null".
                MainActivity.getIntences().loadJsMethodPost("huaweiConsumeOwned(" + gson.toJson(consumeOwnedPurchaseResult) + "," + gson.toJson(String.valueOf(efunboxOrderId)) + ")");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The status is extracted but neither logged nor passed to the page, so a failed
                // consume produces no callback at all.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();

                }
            }
        });

    }


}
