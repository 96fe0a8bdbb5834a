/*
 * Keeps one lazily created OkHttpClient for the process, which IxroTroUtil reaches through the
 * package-private client field. It also offers two asynchronous request helpers whose responses go
 * to the caller's Callback on OkHttp's thread.
 */
package com.ixrotro.mobile.util;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** 持有一个 OkHttpClient */
public class OKHttpUtil {

	private static OKHttpUtil mInstance;
	final OkHttpClient client = new OkHttpClient();

	public static synchronized OKHttpUtil getInstance() {
		if (mInstance == null) {
			mInstance = new OKHttpUtil();
		}
		return mInstance;
	}

	/** 上传用户在线时长 (毫秒，从 app 启动算起) */
	public static void postUserTime(Callback callback) {
		// The user id prefers ContextUtil's value, then Consts.UUID, then an empty string; time is
		// the milliseconds since EApplication stored the start time, so an app started 90000 ms
		// ago sends "90000".
		String uuid = ContextUtil.getUserUuid() != null ? ContextUtil.getUserUuid() : Consts.UUID;
		FormBody body = new FormBody.Builder()
				.add("uuid", uuid == null ? "" : uuid)
				.add("time", String.valueOf(System.currentTimeMillis() - ContextUtil.getAppStartTime()))
				.build();
		Request request = new Request.Builder().url(ContextUtil.getUrlPostUserTime()).post(body).build();
		getInstance().client.newCall(request).enqueue(callback);
	}

	/** 异步 GET */
	public void getContentLength(String url, Callback callback) throws IOException {
		// Only enqueues a plain GET of url; reading anything from the response, such as its
		// length, is left to callback.
		client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
	}
}
