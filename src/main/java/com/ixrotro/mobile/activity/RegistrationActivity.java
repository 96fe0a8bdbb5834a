/*
 * Lets a user request an SMS verification code for a phone number, then submit that code to
 * register and log in. Clicks on the get-code and submit views call IxroTroUtil with mHandler, and
 * the replies come back to mHandler as JSON strings told apart by msg.what. The send-code reply
 * stores the server's code in message, and a later submit passes it to checkMessage, so a code
 * must be requested before submitting. A successful check starts a login whose reply returns to
 * the same handler. That reply stores the user ids in Consts and in shared preferences, then opens
 * either the age-group screen or the main screen.
 */
package com.ixrotro.mobile.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.ixrotro.mobile.listener.EditorActionListener;
import com.ixrotro.mobile.util.Consts;
import com.ixrotro.mobile.util.CustomToast;
import com.ixrotro.mobile.util.IxroTroUtil;
import com.ixrotro.mobile.util.SPutil;
import com.google.gson.Gson;

/****
 * 发送验证码和注册
 * 
 * **/
public class RegistrationActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mBack, mSubmit;// 返回和提交
	private TextView mGetVerification;// 获取验证码按钮
	private EditText mEditPhone, mEditVerification;// 手机号输入 验证码输入
	private CountDownTimer timeCount;
	private Activity mIntences;
	/**
	 * Code returned by a successful send-code reply. It stays null until then and is passed to
	 * checkMessage on submit.
	 */
	private String message;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		mIntences = this;
		Consts.activitys.add(mIntences);
		init();
		changeViewSize(getRootView());
	}

	/*** 初始化控件 ***/
	void init() {
		mSubmit = (ImageView) findViewById(R.id.registration_submit);
		mEditPhone = (EditText) findViewById(R.id.registration_input_phone);
		mEditVerification = (EditText) findViewById(R.id.registration_input_verification);
		mGetVerification = (TextView) findViewById(R.id.registration_verification);
		mBack = (ImageView) findViewById(R.id.registration_back);
		mSubmit.setOnClickListener(this);
		mGetVerification.setOnClickListener(this);
		mBack.setOnClickListener(this);
		// EditText 焦点监听
		mEditPhone.setOnFocusChangeListener(new EditFocusListener(mEditPhone));
		mEditVerification.setOnFocusChangeListener(new EditFocusListener(
				mEditVerification));

		// 编辑外监听
		mEditVerification.setOnEditorActionListener(new EditorActionListener(
				mIntences, mEditVerification, "验证码"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registration_back:// 返回
			finish();
			break;
		case R.id.registration_verification:// 获取验证码
			// Only input of 11 or more characters passes. A 10-character entry fails the length <=
			// 10 test and just shows a toast, with no request sent.
			if (mEditPhone.getText().toString() == null
					|| mEditPhone.getText().toString().length() <= 10) {// 手机号码是否正确
				CustomToast.showToast(mIntences,
						"手机号有误", 3000);
				return;
			} else {
				// 发送验证码
				IxroTroUtil.sendMessage(mIntences, mEditPhone.getText()
						.toString(), mHandler);
			}
			break;
		case R.id.registration_submit:// 提交
			// Only empty input is rejected here. Any non-empty text is sent with the stored
			// message, which is still null if no code was requested.
			if (mEditVerification.getText().toString() == null
					|| mEditVerification.getText().toString().length() <= 0) {
				CustomToast.showToast(mIntences,
						"验证码不能为空", 3000);
			} else {
				// 验证验证码
				IxroTroUtil.checkMessage(mIntences, 1, mEditPhone.getText()
						.toString(), null, message, mEditVerification
						.getText().toString(), mHandler);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives every network reply on the main thread, with msg.obj carrying the raw JSON. An
	 * exception not caught inside a case, such as a null datas in the verification reply or a
	 * non-numeric school_age, ends in the generic parse-error toast at the bottom.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				Gson gson;
				switch (msg.what) {
				case 26755638:// 验证验证码返回信息 //进行注册
					gson = new Gson();
					numpwdloginEntry entity = gson.fromJson((String) msg.obj,
							numpwdloginEntry.class);
					com.ixrotro.mobile.entity.numpwdloginEntry.InfoEntity infoentry = entity.datas;
					// A school_age that is missing, empty or the text "null" maps to 0. Any other
					// value is parsed, so "3" gives 3.
					if(infoentry.school_age!=null && !infoentry.school_age.isEmpty() && !infoentry.school_age.equals("null"))
						Consts.SCHOOL_AGE = Integer.valueOf(infoentry.school_age);
					else 
						Consts.SCHOOL_AGE = 0;
					// Passes this handler as the callback, so the login reply comes back here
					// under the login case.
					IxroTroUtil.login(mIntences, infoentry.uid, infoentry.app_code,
							infoentry.names, infoentry.stu_no, infoentry.password,
							infoentry.phone, infoentry.openid, infoentry.qq,
							infoentry.weibo_id, infoentry.register_time, infoentry.birthday, infoentry.sex,
							infoentry.grade, infoentry.head,infoentry.school_age, this);
					break;
				case 93864502:// 请求失败
					CustomToast.showToast(mIntences,
							"请求失败", 2000);
					break;
				case 17:// 发送验证码返回信息
					gson = new Gson();
					try {
						UserInfoEntry.SendMessage reply = gson.fromJson(
								(String) msg.obj, UserInfoEntry.SendMessage.class);
						
						// Only a msg equal to "success" counts as sent. Then the returned datas is
						// kept as the code and the get-code button starts its countdown.
						if (reply.msg != "success"
								&& !"success".equals(reply.msg)) {
							CustomToast.showToast(mIntences,
									"发送失败", 2000);
						} else {
							CustomToast.showToast(mIntences, "发送成功",
									2000);
							//验证码设置
							message = reply.datas;
							IxroTroUtil.createTimeCount(timeCount, mGetVerification);
						}
					} catch (Exception e) {
						CustomToast.showToast(mIntences,
								e.getMessage(), 2000);
					}
					break;
				case 93467958:// 登录返回信息
					gson = new Gson();
					
					numpwdloginEntry nuentry = null;
					try {
						nuentry = gson.fromJson((String) msg.obj,
								numpwdloginEntry.class);
					} catch (Exception e) {
						CustomToast.showToast(mIntences,
								e.getMessage(), 2000);
						return;
					}
					// A reply without datas is a failed login: the server's msg is shown and
					// nothing is stored.
					if (nuentry.datas == null) {
						CustomToast.showToast(mIntences,
								nuentry.msg, 2000);
						
						return;
					}
					com.ixrotro.mobile.entity.numpwdloginEntry.InfoEntity info = nuentry.datas;
					Consts.UUID = info.uid;
					IxroTroUtil.saveAutoLoginParams(mIntences, info.uid,
							info.names, info.stu_no, info.password,
							info.phone, info.openid, info.qq,
							info.weibo_id, info.register_time, info.grade,
							info.birthday, info.sex, info.school_age,
							info.head);
					// The uuid saved here is the value the splash screen reads back for automatic
					// login.
					SPutil.setPrefString(Consts.sp_auth_name, mIntences, "uuid",
							info.uid);
					SPutil.setPrefString(Consts.sp_auth_name, mIntences, "id",
							String.valueOf(info.id));
					
					Consts.mID = info.id;
	
					if(info.school_age!=null && !info.school_age.isEmpty() && !info.school_age.equals("null"))
						Consts.SCHOOL_AGE = Integer.valueOf(info.school_age);
					else 
						Consts.SCHOOL_AGE = 0;
					// A school age of 0 sends the user to pick an age group first. This activity
					// is not finished on either branch.
					if(Consts.SCHOOL_AGE == 0){
						Intent s = new Intent(mIntences, AgeGroupActivity.class);
						startActivity(s);
					}else{
						startActivity(new Intent(mIntences, MainActivity.class));
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				CustomToast.showToast(mIntences,
						"解析错误，请重试", 2000);
			}

		}

	};

}
