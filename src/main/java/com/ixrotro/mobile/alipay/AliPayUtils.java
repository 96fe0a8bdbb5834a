/*
 * Builds a signed Alipay order string from a PayBean and runs the payment on a new thread, handing
 * the result back through a Handler. aliPay joins three parts in this order: the quoted key=value
 * pairs from getOrderInfo, the RSA signature that sign makes over those pairs alone, and the
 * suffix from getSignType. The string returned by PayTask.pay becomes the obj of a Message, and
 * the caller's what code tells it apart.
 */
package com.ixrotro.mobile.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.ixrotro.mobile.entity.PayBean;
import com.ixrotro.mobile.util.Consts;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPayUtils {

	public static void aliPay(final PayBean mPayBean, final Activity activity,final Handler handler,final int what) {
		
		// 订单
		String orderInfo = getOrderInfo(mPayBean.parameters);

		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		// Java requires UTF-8 support, so the catch does not run in practice. If it did, sign
		// would stay unencoded.
		try {
			// 对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"+ getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {

				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				 // This runs on the payment thread. Handler.sendMessage delivers the message on
				 // the handler's own looper, so the receiving code can touch the UI there.
				 Message msg=new Message();
				 msg.what=what;
				 msg.obj=result;
				 handler.sendMessage(msg);

			}
		};

		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}
	/**
	 * Every value is wrapped in double quotes, so a null field becomes the text "null". With
	 * partner P and seller S, the string starts partner="P"&seller_id="S" and always ends with the
	 * fixed it_b_pay and return_url pairs.
	 */
	private static String getOrderInfo(PayBean.AliPayBean parameters) {

        // 签约合作者身份ID
        String orderInfo = "partner=" +  "\"" + parameters.partner + "\"";;

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + parameters.seller_id + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + parameters.out_trade_no + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + parameters.subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + parameters.body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + parameters.total_fee + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + parameters.notify_url + "\"";

        // 服务接口名称
        orderInfo += "&service=" + "\"" + parameters.service + "\"";

        // 支付类型
        orderInfo += "&payment_type=" + "\"" + parameters.payment_type + "\"";

        // 参数编码
        orderInfo += "&_input_charset=" + "\"" + parameters._input_charset + "\"";

        // 设置未付款交易的超时时间为30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }
	 private static String sign(String content) {
			// Signs with the key in Consts.private_key. The URL-encoded result is what goes inside
			// sign="...".
			return SignUtils.sign(content, Consts.private_key);
	}
	private static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
