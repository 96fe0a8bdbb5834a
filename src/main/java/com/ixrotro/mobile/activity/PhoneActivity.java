/*
 * Verifies a phone number by SMS code, using the same request-then-check flow as the password
 * screen. onClick sends a code request or a check through IxroTroUtil, and mHandler parses the
 * JSON replies. A successful request keeps datas in message for the check. A successful check
 * saves the returned phone under Consts.sp_auth_name and closes the screen.
 */
package com.ixrotro.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotro.mobile.R;
import com.ixrotro.mobile.entity.UserInfoEntry;
import com.ixrotro.mobile.entity.numpwdloginEntry;
import com.ixrotro.mobile.listener.EditFocusListener;
import com.ixrotro.mobile.util.Consts;
import com.ixrotro.mobile.util.CustomToast;
import com.ixrotro.mobile.util.IxroTroUtil;
import com.ixrotro.mobile.util.SPutil;
import com.google.gson.Gson;

public class PhoneActivity extends BaseActivity implements
		View.OnClickListener {

	boolean isShowPwd = false;
	ImageView mBack, mSubmit;
	EditText mEditPhone,mEditVerification;
	Activity mIntences;
	/**
	 * Set from the code-request reply and passed to checkMessage; null until a request succeeds.
	 */
	String message;
	TextView mTextGetVer;

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		mIntences = this;
		// Adds this screen to the shared Consts.activitys list.
		Consts.activitys.add(mIntences);
		init();
		changeViewSize(getRootView());
	}

	void init() {
		mBack = (ImageView) findViewById(R.id.forgetpwd_back);
		mEditPhone = (EditText) findViewById(R.id.forgetpwd_phone);
		mEditVerification = (EditText) findViewById(R.id.forgetpwd_verification);
		mTextGetVer = (TextView) findViewById(R.id.forgetpwd_getverification);
		mSubmit = (ImageView) findViewById(R.id.forget_submit);

		mBack.setOnClickListener(this);
		mTextGetVer.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mEditPhone.setOnFocusChangeListener(new EditFocusListener(mEditPhone));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpwd_back:
			finish();
			break;
		case R.id.forgetpwd_getverification:
			// Only the number's format is checked here; unlike the password screen, it isn't
			// compared with a stored phone.
			if(!IxroTroUtil.isMobile(mEditPhone.getText().toString())){
				CustomToast.showToast(mIntences, "请输入正确手机号", 3000);
				return;
			}
			IxroTroUtil.sendMessage(mIntences, mEditPhone.getText().toString(), mHandler);
			break;
		case R.id.forget_submit:
			CustomToast.showToast(mIntences, "click submit", 3000);
			// The code needs at least 2 characters before the check is sent.
			if(mEditVerification.getText().toString()==null||mEditVerification.getText().toString().length()<2){
				CustomToast.showToast(mIntences, "验证码不能为空", 3000);
				return;
			}
			// The password argument is null because only the phone is checked; mode 2 matches the
			// password screen's call.
			IxroTroUtil.checkMessage(mIntences,2,mEditPhone.getText().toString(),null,message,mEditVerification.getText().toString(), mHandler);
			break;
		default:
			break;
		}
	}

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Same handling as the password screen: "success" keeps datas and starts the
			// countdown, and any other msg shows a failure toast.
			case 17:
				Gson g = new Gson();
				try {
					UserInfoEntry.SendMessage entity = g.fromJson((String) msg.obj,
							UserInfoEntry.SendMessage.class);
					if ("success".equals(entity.msg)) {
						CustomToast.showToast(mIntences, "发送成功", 2000);
						message=entity.datas;
						IxroTroUtil.createTimeCount(timeCount, mTextGetVer);
					}else{
						CustomToast.showToast(mIntences, "发送失败", 2000);
					}
				} catch (Exception e) {
					CustomToast.showToast(mIntences, e.getMessage(), 2000);
				}
				break;
			// Null datas or a parse error shows a toast and returns without finishing; only a
			// saved phone reaches the success path below.
			case 143152214:
				Gson gs = new Gson();
				try {
					numpwdloginEntry entity = gs.fromJson((String) msg.obj,
							numpwdloginEntry.class);
					numpwdloginEntry.InfoEntity numInfo=entity.datas;

					if(numInfo==null){
						CustomToast.showToast(mIntences, "不存在该手机号", 2000);
						return;
					}

					SPutil.setPrefString(Consts.sp_auth_name, mIntences,
							"phone", numInfo.phone);
				} catch (Exception e) {
					// a reply that can't be read is a failure
					CustomToast.showToast(mIntences, "访问失败", 2000);
					return;
				}
				// Runs only after the phone has been saved, so the screen closes only on a full
				// success.
				CustomToast.showToast(mIntences, "修改成功", 2000);
				finish();
				break;
			case 93864502:
				CustomToast.showToast(mIntences, "访问失败", 2000);
				break;
			}
			super.handleMessage(msg);
		}
	};
	private CountDownTimer timeCount; 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Whenever this screen closes, the main web view is reloaded if one exists.
		if (MainActivity.mWebView != null) {
			MainActivity.mWebView.reload();
		}
	}
}
