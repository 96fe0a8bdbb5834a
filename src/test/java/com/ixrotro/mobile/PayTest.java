package com.ixrotro.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.alipay.sdk.interior.Log;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;
import com.ixrotro.mobile.activity.MainActivity;
import com.ixrotro.mobile.interfaces.EfunboxPayInterfaces;
import com.ixrotro.mobile.pay.PayActivity;
import com.ixrotro.mobile.util.ContextUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 页面经 efunboxPay 发起的支付: 支付宝、微信、华为 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /** 与 Consts.private_key 成对的商户公钥 */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbo2Qwi/O6avzPB35xMFM5/0isoXjTqoei9vE7CGTYvIiv43WK5eamwKMIC1IZmYL1SS9RIGayWVZri/XIWhgOoorA6cObHaG2woW1uJ+zQ+Vspb1AfzXEt5ONbbgn6M+vWrE96ka/lwjrlVycyiqmCYW7Poa7io8yrjOCOUav4QIDAQAB";

    private MainActivity main;
    private WebView web;
    private EfunboxPayInterfaces pay;

    @Before
    public void setUp() {
        EfunboxPayInterfaces.isHuaWeiPaying = false;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = MainActivity.mWebView;
        pay = (EfunboxPayInterfaces) shadowOf(web).getJavascriptInterface("efunboxPay");
    }

    private PayActivity startPay() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private String lastJs() {
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void aliPaySignsOrderAndPassesUnpaidAnswerToPage() throws Exception {
        // 支付宝 SDK 自己的日志记下它收到的订单 ("pay prepared: ...")
        final List<String> sdkLog = new CopyOnWriteArrayList<>();
        Log.setupLogCallback(new Log.ISdkLogCallback() {
            @Override
            public void onLogLine(String line) {
                sdkLog.add(line);
            }
        });
        // SDK 的 https 请求 (含支付后的日志上报) 走一个关闭的本地端口, 连不到真的支付宝; 留到 JVM 结束
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        // SDK 把开机 3 秒内的调用当作重复请求, 先让时钟走过
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        pay.AliPay("{\"parameters\":{\"partner\":\"2088000000000000\",\"seller_id\":\"pay@ixrotro.example\",\"out_trade_no\":\"T1\",\"subject\":\"课程\",\"body\":\"一节课\",\"total_fee\":\"0.01\",\"notify_url\":\"http://api.example/notify\",\"service\":\"mobile.securitypay.pay\",\"payment_type\":\"1\",\"_input_charset\":\"utf-8\"}}");
        PayActivity payActivity = startPay();
        for (int i = 0; i < 200 && !lastJs().contains("commonPayResult"); i++) Thread.sleep(50);

        String info = null;
        for (String line : sdkLog) {
            if (line.contains("pay prepared: ")) info = line.substring(line.indexOf("pay prepared: ") + 14);
        }
        int at = info.indexOf("&sign=\"");
        String content = info.substring(0, at);
        String sign = URLDecoder.decode(info.substring(at + 7, info.indexOf('"', at + 7)), "UTF-8");
        assertTrue(content.startsWith("partner=\"2088000000000000\"&") && content.contains("&out_trade_no=\"T1\"&subject=\"课程\"&"));
        assertTrue(info.contains("\"&sign_type=\"RSA\""));
        Signature verifier = Signature.getInstance("SHA1WithRSA");
        verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT))));
        verifier.update(content.getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));

        // SDK 的未支付答复作为一个 JavaScript 字符串交给页面 (Gson 把 = 写作 \u003d)
        assertEquals("commonPayResult(\"resultStatus\\u003d{4000};memo\\u003d{系统繁忙，请稍后再试};result\\u003d{}\")", lastJs());
        assertTrue(payActivity.isFinishing());
    }

    @Test
    public void weChatPayWithoutWeChatTellsUserAndCloses() {
        pay.WeChatPay("{\"appid\":\"wx_ixrotro_appid\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx201410272009395522657a690389285100\",\"noncestr\":\"5K8264ILTKCH16CQ2502SI8ZNMTM67VS\",\"timestamp\":\"1412000000\",\"packages\":\"Sign=WXPay\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}");
        PayActivity payActivity = startPay();
        assertEquals("没找到微信", ShadowToast.getTextOfLatestToast());
        assertTrue(payActivity.isFinishing());
    }

    @Test
    public void huaWeiPayPassesUnpaidAnswerAndBlocksSecondPayWhileOpen() {
        pay.HuaWeiPay("{\"productId\":\"course_1\",\"developerPayload\":\"T2\"}");
        Intent first = shadowOf(main).getNextStartedActivity();
        pay.HuaWeiPay("{\"productId\":\"course_1\",\"developerPayload\":\"T2\"}");
        assertNull(shadowOf(main).getNextStartedActivity());

        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, first).setup().get();
        assertEquals("HuaWeiPay('60050','')", lastJs());
        assertTrue(payActivity.isFinishing());
        assertFalse(EfunboxPayInterfaces.isHuaWeiPaying);

        pay.HuaWeiPay("{\"productId\":\"course_1\",\"developerPayload\":\"T3\"}");
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }

    /** 仅测试中: 华为收银台能发起购买, 答以一个购买界面 */
    @Implements(IapClient.class)
    public static class PurchasingIapClient {
        @Implementation
        public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
            PurchaseIntentResult result = new PurchaseIntentResult();
            result.setStatus(new Status(0, "success", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("huawei.purchase"), PendingIntent.FLAG_IMMUTABLE)));
            return new Task<>(result, null);
        }
    }

    @Test
    @Config(shadows = PurchasingIapClient.class, instrumentedPackages = "com.huawei.hms.iap")
    public void huaWeiPurchaseScreenResultReachesPageAndAllowsNextPay() {
        pay.HuaWeiPay("{\"productId\":\"course_1\",\"developerPayload\":\"T5\"}");
        PayActivity payActivity = startPay();
        ShadowActivity.IntentSenderRequest purchase = shadowOf(payActivity).getLastIntentSenderRequest();
        assertEquals(ContextUtil.HUAWEI_PAY_RESULT, purchase.requestCode);
        assertTrue(EfunboxPayInterfaces.isHuaWeiPaying);

        Intent result = new Intent().putExtra("returnCode", 0).putExtra("inAppPurchaseData", "{\"orderId\":\"H1\"}");
        shadowOf(payActivity).callOnActivityResult(purchase.requestCode, Activity.RESULT_OK, result);
        assertEquals("HuaWeiPay('0','{\"orderId\":\"H1\"}')", lastJs());
        assertTrue(payActivity.isFinishing());

        pay.HuaWeiPay("{\"productId\":\"course_1\",\"developerPayload\":\"T6\"}");
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void dropOrderCheckAndConsumePostNothing() {
        String before = lastJs();
        pay.checkDropOrder();
        pay.huaweiConsumeOwned("{\"purchaseToken\":\"token_1\"}", "T4");
        assertEquals(before, lastJs());
    }
}
