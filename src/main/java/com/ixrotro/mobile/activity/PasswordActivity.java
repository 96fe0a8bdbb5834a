/*
 * Resets a password through an SMS verification code. The user first requests a code for a phone
 * number, then submits a new password together with that code. onClick checks the input and calls
 * IxroTroUtil.sendMessage or checkMessage with mHandler, and handleMessage receives each reply as
 * a JSON string in msg.obj. A successful code request stores the returned datas in message, which
 * the submit call passes along. A successful check saves the returned password to preferences and
 * reloads MainActivity's web view.
 */
package com.ixrotro.mobile.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotro.mobile.R;
import com.ixrotro.mobile.entity.UserInfoEntry;
import com.ixrotro.mobile.entity.numpwdloginEntry;
import com.ixrotro.mobile.listener.EditFocusListener;
import com.ixrotro.mobile.listener.EditorActionListener;
import com.ixrotro.mobile.util.Consts;
import com.ixrotro.mobile.util.CustomToast;
import com.ixrotro.mobile.util.IxroTroUtil;
import com.ixrotro.mobile.util.SPutil;
import com.google.gson.Gson;

public class PasswordActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * True while the new-password field shows plain text; init applies
	 * HideReturnsTransformationMethod and so starts it at true.
	 */
	boolean isShowPwd = false;
	ImageView mBack,mImgLookPwd,mSubmit;
	EditText mEditPhone,mEditNewPwd,mEditVerification;
	Activity mIntences;
	/**
	 * Holds datas from the last successful code request and is sent with every submit; it stays
	 * null until a request succeeds.
	 */
	String message;
	TextView mTextGetVer,mTitle;

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		mIntences = this;
		// Registers this screen in the shared Consts.activitys list.
		Consts.activitys.add(mIntences);
		init();
		changeViewSize(getRootView());
	}

	void init() {
		mBack = (ImageView) findViewById(R.id.forgetpwd_back);
		mEditPhone = (EditText) findViewById(R.id.forgetpwd_phone);
		mEditNewPwd = (EditText) findViewById(R.id.forgetpwd_newpwd);
		mEditVerification = (EditText) findViewById(R.id.forgetpwd_verification);
		mTextGetVer = (TextView) findViewById(R.id.forgetpwd_getverification);
		mImgLookPwd = (ImageView) findViewById(R.id.forget_lookpwd);
		mSubmit = (ImageView) findViewById(R.id.forget_submit);

		String title = this.getIntent().getStringExtra("title");
		// status is compared with "update" when the form is submitted.
		status=this.getIntent().getStringExtra("status");
		mTitle = (TextView) findViewById(R.id.password_title);
		mTitle.setText(title);

		mBack.setOnClickListener(this);
		mTextGetVer.setOnClickListener(this);
		mImgLookPwd.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mEditPhone.setOnFocusChangeListener(new EditFocusListener(mEditPhone));
		mEditNewPwd.setOnFocusChangeListener(new EditFocusListener(mEditNewPwd));
		mEditVerification.setOnFocusChangeListener(new EditFocusListener(
				mEditVerification));
		mEditNewPwd.setOnEditorActionListener(new EditorActionListener(mIntences,
				mEditNewPwd,"新密码"));

		mEditNewPwd
				.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
		isShowPwd = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Whenever this screen closes, the main web view is reloaded if MainActivity has one.
		if (MainActivity.mWebView != null) {
			MainActivity.mWebView.reload();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpwd_back:
			finish();
			break;
		case R.id.forgetpwd_getverification:
			// A code is requested only after two checks in order: the number must pass isMobile,
			// and it must equal the bound phone stored under "userInfo". An empty stored phone
			// skips the second check.
			if(!IxroTroUtil.isMobile(mEditPhone.getText().toString())){
				CustomToast.showToast(mIntences, "请输入正确手机号", 3000);
				return;
			}
			if(!"".equals(SPutil.getPrefString("userInfo", mIntences, "phone", ""))&&!mEditPhone.getText().toString().equals(SPutil.getPrefString("userInfo", mIntences, "phone", ""))){
				CustomToast.showToast(mIntences, "此手机号与绑定不匹配", 3000);
				return;
			}
			IxroTroUtil.sendMessage(mIntences, mEditPhone.getText().toString(), mHandler);
			break;
		case R.id.forget_lookpwd:
			// Each branch swaps the mask, the icon and the flag, then returns, so one press flips
			// the state once. Setting the cursor to the text length keeps it at the end after the
			// swap.
			if (isShowPwd) {
				mEditNewPwd
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				mImgLookPwd.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.login_nolookpwd));
				isShowPwd = false;
				mEditNewPwd.setSelection(mEditNewPwd.getText().toString()
						.length());
				return;
			}

			if (!isShowPwd) {
				mEditNewPwd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				mImgLookPwd.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.login_lookpwd));
				isShowPwd = true;
				mEditNewPwd.setSelection(mEditNewPwd.getText().toString()
						.length());
				return;
			}
			break;
		case R.id.forget_submit:
			//提交之前验证
			if(mEditNewPwd.getText().toString()==null||mEditNewPwd.getText().toString().trim().length()<3){
				CustomToast.showToast(mIntences, "新密码应为于3位", 3000);
				return;
			}
			// The entered code needs at least 2 characters.
			if(mEditVerification.getText().toString()==null||mEditVerification.getText().toString().length()<2){
				CustomToast.showToast(mIntences, "验证码不能为空", 3000);
				return;
			}
			if("update".equals(status)){
				// Sends the phone, the trimmed password, the stored message and the typed code
				// with mode 2; the reply arrives in mHandler.
				IxroTroUtil.checkMessage(mIntences,2,mEditPhone.getText().toString(),mEditNewPwd.getText().toString().trim(),message,mEditVerification.getText().toString(), mHandler);
			}else{
				IxroTroUtil.checkMessage(mIntences,2,mEditPhone.getText().toString(),mEditNewPwd.getText().toString().trim(),message,mEditVerification.getText().toString(), mHandler);
			}
			break;
		default:
			break;
		}
	}

	String status;
	/**
	 * Built with no looper argument, so it binds to the looper of the thread creating the
	 * activity, which lets its callbacks show toasts and touch views.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code-request reply: msg.obj is parsed as SendMessage. On "success" it keeps datas in
			// message and starts the countdown on the get-code text; a parse error shows the
			// exception text.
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
			// Check reply: a null datas shows a toast and returns, keeping the screen open.
			// Otherwise the returned password is stored under Consts.sp_auth_name and the web view
			// reloads.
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
							"password", numInfo.password);
					CustomToast.showToast(mIntences, "修改成功", 2000);
					if (MainActivity.mWebView != null) {
						MainActivity.mWebView.reload();
					}
				} catch (Exception e) {
					CustomToast.showToast(mIntences, e.getMessage(), 2000);
				}
				// Reached after success and also after an exception, so a reply that can't be
				// parsed still closes the screen.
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

}
