/*
 * Mutable statics shared across the app. APP_ID is sent as app_code in IxroTroUtil requests and
 * returned by EApplication.getAppCode; sp_auth_name names the preferences file where IxroTroUtil
 * saves the user; UUID is the fallback id for OKHttpUtil.postUserTime; and activitys is finished
 * along with EApplication.activities in clearActivity.
 */
package com.ixrotro.mobile.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide values of the older screens: open screens, screen size and design scale, the
 * signed-in user and the network state.
 */
public class Consts {
	/** 打开过的界面 */
	public static List<Activity> activitys = new ArrayList<Activity>();

	/**
	 * Only declared here; they stay 0 until some code stores the screen size.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/** 字号缩放比例 (IxroTroUtil.getDesignSize) */
	public static float mDesign = 1f;

	/** 登录信息保存的文件名 */
	public static final String sp_auth_name = "userInfo";

	/**
	 * Read by EApplication.getAppCode and sent as app_code by several IxroTroUtil requests.
	 */
	public static String APP_ID = "ixrotro_mobile";

	// 当前用户
	public static String UUID;
	/**
	 * Like the other user fields, these keep their defaults (0 or null) until a sign-in stores
	 * them.
	 */
	public static int mID;
	public static int SCHOOL_AGE;
	public static String userName;
	public static String userPhoto;
	public static String userSex;

	// 网络状态
	public static boolean isWifi;
	/**
	 * Starts true, so the network counts as available until code sets it otherwise.
	 */
	public static boolean isNetWork = true;

	/** 播放器的 key */
	public static String AK = "ixrotro-player-ak";

	/** 支付宝商户私钥 (PKCS#8, Base64) */
	public static String private_key = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgPTYwDQROlnTIQF35nn/O2YkiNkPzq/RRmwrEGjc2R01PsVYKq7qI/esLzt7cePbmaQUbvWrnDKP9PkMoRTIilL0bseAS1cxvAkn1japcyTdhT3e8RR2RrbmAW/CnK0s11neIiwq47sgJ8cLe+YYZyVBWtWGrIDuuy+audAvkXzZ1K6Ir/tFdIZICOZyLOgW4rMgKbPP/PFrJ8ql9sw4EdmQXs96dqj1Df8BkEr7Qe8xZpGZmNrR8BKOwtcuKes0AMxx7YzQPxDBg9UElSrE2NGNaKZpF6mg2KZsjDfM92o8TPKQxQQOY82Xhi/qcwa/rvwcslHoHvjVPTUe5KMEMaa9pM19x/r0cjhaJRmFMEUNF5+UXz2uvbqxJDxeIjOgubRqZCDPDPSN3f6beqLXu0tqBafrl2WcQ8JM2tcDoNsGmryK2mH6PeedluiBI3dv7WJKUXHP2W24+/CJJYebRgsUkUsMkpA23LjRGRjr9v41QOuQ8JDbVApRz0zzCzYv4LmLjMOXWqt/2oCC9Q+qTSrX+tDQqNP9U/ootLjN/382UBAIGgRgmqbkTyUPf+Dj5mfJDqqV2hg5CJggJRJKqch401toa5g8nhIHIFJIlcHbDbvgKGOGsZ77pyeskQh5rwoxIdn6y4WBRq9lHHgZBMP/iw5X1/hP+puvF+1bNSdm5X6iWXrhSd2P9t8uGTFjoxQkwCCtSoDAuHEqhAFS6eCa4vToUeTX+uNV+2HsuLTb6zHWqpVhwZn7HK3WvzbZCJ7UVrJXkWbNxiD9RoBa3paj+rvN2v6vXcwZb==";
}
