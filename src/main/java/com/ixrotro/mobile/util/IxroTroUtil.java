/*
 * Each public request method lists form fields as alternating names and values and hands them to
 * post. post sends them to MEMBER_URL plus an endpoint name on OKHttpUtil's shared client and
 * reports back through the caller's Handler, so the reply is handled on that Handler's thread
 * rather than OkHttp's. Requests made for the signed-in user take its id from the userInfo
 * preferences through uid, which saveAutoLoginParams fills. The remaining helpers are local:
 * gender and phone checks, a resend countdown, apk install, immersive mode and size scaling.
 */
package com.ixrotro.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 老版本的服务器接口和小工具。每个请求的回复以 Message (what = 调用方约定的码, obj = 服务器返回的
 * JSON) 发给调用方的 Handler；请求失败 (IO 错误或非 2xx) 回复 93864502。
 */
public class IxroTroUtil {

	private static final String MEMBER_URL = "http://api.example/member/";
	private static final int FAIL = 93864502;

	/** POST 表单 (值为 null 的参数不发) */
	private static void post(String url, final Handler handler, final int what, String... params) {
		FormBody.Builder form = new FormBody.Builder();
		// Walks name/value pairs; a trailing name without a value is dropped, and a null value
		// drops its pair, so ("uid", null, "app_code", "x") sends only app_code=x.
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] != null) {
				form.add(params[i], params[i + 1]);
			}
		}
		Request request = new Request.Builder().url(MEMBER_URL + url).post(form.build()).build();
		OKHttpUtil.getInstance().client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A network failure sends the exception text under FAIL instead of the caller's
				// code.
				handler.obtainMessage(FAIL, e.toString()).sendToTarget();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String text = response.body().string();
				// A non-2xx reply still delivers the body text, but under FAIL.
				handler.obtainMessage(response.isSuccessful() ? what : FAIL, text).sendToTarget();
			}
		});
	}

	private static String uid(Context ctx) {
		// Reads the "uuid" key saved by saveAutoLoginParams; if nothing is saved it is null and
		// post leaves out the uid field.
		return SPutil.getPrefString(Consts.sp_auth_name, ctx, "uuid", null);
	}

	/** 检查更新 */
	public static void updateApp(Context ctx, Handler handler) {
		post("updateApp", handler, 52970038, "app_code", Consts.APP_ID);
	}

	/** 按 uid 登录 (找不到 uid 时按手机号) */
	public static void login(Context ctx, String uid, String app_code, String names, String stu_no,
			String password, String phone, String openid, String qq, String weibo_id,
			String register_time, String birthday, String sex, String grade, String head,
			String school_age, Handler handler) {
		// Unlike the other requests, app_code comes from the caller rather than Consts.APP_ID.
		post("login", handler, 93467958, "uid", uid, "app_code", app_code, "names", names,
				"stu_no", stu_no, "password", password, "phone", phone, "openid", openid, "qq", qq,
				"weibo_id", weibo_id, "register_time", register_time, "birthday", birthday,
				"sex", sex, "grade", grade, "head", head, "school_age", school_age);
	}

	/** 学号密码登录 */
	public static void NumPwdLogin(Context ctx, String num, String pwd, Handler handler) {
		post("numPwdLogin", handler, 60310070, "stu_no", num, "password", pwd, "app_code", Consts.APP_ID);
	}

	private static void thirdLogin(String type, Handler handler, String id, String name, String photo, String sex) {
		post("thirdLogin", handler, 85475894, "type", type, "id", id, "names", name, "head", photo,
				"sex", sex, "app_code", Consts.APP_ID);
	}

	public static void WXLogin(Context ctx, Handler handler, String id, String name, String photo, String sex) {
		thirdLogin("WX", handler, id, name, photo, sex);
	}

	public static void QQLogin(Context ctx, Handler handler, String id, String name, String photo, String sex) {
		thirdLogin("QQ", handler, id, name, photo, sex);
	}

	public static void SINALogin(Context ctx, Handler handler, String id, String name, String photo, String sex) {
		thirdLogin("SINA", handler, id, name, photo, sex);
	}

	/** 跳过登录 (游客，按设备找回) */
	public static void skip(Context ctx, Handler handler) {
		// The device is identified by its ANDROID_ID.
		post("skip", handler, 873, "device",
				Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID),
				"app_code", Consts.APP_ID);
	}

	/** 发送验证码，回复的 datas 是验证时要带回的 message */
	public static void sendMessage(Context ctx, String phone, Handler handler) {
		post("verificationCode/", handler, 17, "phone", phone);
	}

	/**
	 * type 1: 手机号注册 (回复 26755638)；type 2: 有 newPwd 时按手机号改密码，没有时给当前用户换手机号
	 * (回复 143152214)
	 */
	public static void checkMessage(Context ctx, int type, String phone, String newPwd,
			String message, String code, Handler handler) {
		// Type 1 registers whatever newPwd is. Every other type, not only 2, takes one of the two
		// branches below: type 2 with newPwd "abc" resets the password, and with null it binds the
		// phone to the stored uid.
		if (type == 1) {
			post("registerMobile", handler, 26755638, "phone", phone, "message", message,
					"code", code, "app_code", Consts.APP_ID);
		} else if (newPwd != null) {
			// Both of these branches reply under 143152214, so the caller cannot tell them apart
			// by what.
			post("resetPassword", handler, 143152214, "phone", phone, "newPwd", newPwd,
					"message", message, "code", code);
		} else {
			post("bindPhone", handler, 143152214, "uid", uid(ctx), "phone", phone,
					"message", message, "code", code);
		}
	}

	/** 保存当前用户的资料 (空串不改) */
	public static void saveInfo(Context ctx, String names, String sex, String birthday,
			String school_age, String head, String grade, Handler handler) {
		post("saveInfo", handler, 144201059, "uid", uid(ctx), "names", names, "sex", sex,
				"birthday", birthday, "school_age", school_age, "head", head, "grade", grade);
	}

	/** 上报播放记录 */
	public static void coursePlayBack(Context ctx, Handler handler, String course_code,
			String unit_code, String ware_code, String play_times) {
		post("playBack", handler, 34901, "uid", uid(ctx), "course_code", course_code,
				"unit_code", unit_code, "ware_code", ware_code, "play_times", play_times);
	}

	/** 播放权限 (剩余天数) */
	public static void userAuthentication(Context ctx, Handler handler) {
		post("authentication", handler, 87163958, "uid", uid(ctx), "app_code", Consts.APP_ID);
	}

	/** 保存自动登录要用的用户信息 */
	public static void saveAutoLoginParams(Context ctx, String uid, String names, String stu_no,
			String password, String phone, String openid, String qq, String weibo_id,
			String register_time, String grade, String birthday, String sex, String school_age,
			String head) {
		// The user id is stored under "uuid" so that uid() finds it; entries are in key, value
		// order, one pair per step of the loop.
		String[] values = { "uuid", uid, "names", names, "stu_no", stu_no, "password", password,
				"phone", phone, "openid", openid, "qq", qq, "weibo_id", weibo_id,
				"register_time", register_time, "grade", grade, "birthday", birthday, "sex", sex,
				"school_age", school_age, "head", head };
		for (int i = 0; i < values.length; i += 2) {
			SPutil.setPrefString(Consts.sp_auth_name, ctx, values[i], values[i + 1]);
		}
	}

	/** 第三方的性别转成 "1" 男、"2" 女、"0" 未知 */
	public static String JudgeGender(String gender) {
		if (gender == null) {
			return "0";
		}
		// Trimmed and lower-cased first, so " Male " and "M" both give "1".
		String g = gender.trim().toLowerCase();
		if (g.equals("男") || g.equals("1") || g.equals("m") || g.equals("male")) {
			return "1";
		}
		if (g.equals("女") || g.equals("2") || g.equals("f") || g.equals("female")) {
			return "2";
		}
		return "0";
	}

	/** 11 位大陆手机号 */
	public static boolean isMobile(String phone) {
		// matches requires the whole string to fit: "13812345678" passes, while "+8613812345678"
		// and "12812345678" (second digit 2) fail; null gives false.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** 获取验证码的 60 秒倒计时：显示剩余秒数，期间不可点，结束后恢复原文字 */
	public static void createTimeCount(CountDownTimer timeCount, final TextView view) {
		if (timeCount != null) {
			// Stops a previous countdown, if the caller passes one, before this one starts.
			timeCount.cancel();
		}
		// Captured before counting starts so that onFinish can restore the original label.
		final CharSequence text = view.getText();
		view.setEnabled(false);
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 45500 ms left shows "45s".
				view.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				view.setText(text);
				view.setEnabled(true);
			}
		}.start();
	}

	/** 交给系统安装 apk */
	public static void openFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed when context is not an Activity, since starting an activity from any other
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/** 沉浸式全屏，隐藏虚拟按键 */
	public static void setHideVirtualKey(Window window) {
		// The layout flags keep content laid out behind the bars; IMMERSIVE_STICKY lets a swipe
		// show the bars briefly before they hide again.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/** 字号缩放比例：设计稿长边 1920px，结果乘 px 字号后按 sp 设置，所以再除以 density */
	public static float getDesignSize(Context ctx, int w, int h, float density, int densityDpi) {
		// Only the long edge and density matter: on 1080x1920 at density 3 the result is 1/3, so a
		// 60px design size becomes 20sp, which is 60px again at that density.
		return Math.max(w, h) / 1920f / density;
	}

	public static int dip2px(Context ctx, float dpValue) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel, so 10dp at
		// density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dpValue * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}
}
