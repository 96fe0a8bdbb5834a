/*
 * AliPayUtils.getOrderInfo reads each of AliPayBean's ten string fields into the quoted order
 * string. WeChatPayBean is a separate nested group of seven strings, and parameters holds only the
 * Alipay group.
 */
package com.ixrotro.mobile.entity;

public class PayBean {
	public AliPayBean parameters;

	public class AliPayBean {
	        public String partner;
	        public String seller_id;
	        public String out_trade_no;
	        public String subject;
	        public String body;
	        public String total_fee;
	        public String notify_url;
	        public String service;
	        public String payment_type;
	        public String _input_charset;
	}

	public class WeChatPayBean {
		public String appid;
		public String partnerid;
		public String noncestr;
		public String packages;
		public String timestamp;
		public String sign;
		public String prepayid;
	}
}
