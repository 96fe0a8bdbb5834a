/*
 * Wraps SharedPreferences reads and writes of strings, booleans, ints, floats and longs, by
 * default in one named file and, for some overloads, in a file the caller names. Each single-value
 * setter opens an editor, puts one value and commits synchronously, dropping the boolean that
 * commit returns. A string list is kept in a file of its own as a count plus one indexed string
 * per element, which loadRecourdsArray reads back in the same order.
 */
package com.ixrotro.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class SPutil {

	// 播放器类型
	public static final String videoType = "video_type";
	
	// 开机启动是否打开通知
	public static final String notificationType = "notification_type";
	
	// VideoView播放器
	public static final int VIDEO_VIDEOVIEW = 2;
	// IJKPlayer播放器
	public static final int VIDEO_IJKPLAYER = 1;

	// 开机启动打开站内通知--布尔类型转换为整型（1为true,2为false）
	public static final int NOTIFICATION_OPEN = 1;
	
	// 开机启动关闭站内通知--布尔类型转换为整型（1为true,2为false）
	public static final int NOTIFICATION_CLOSE = 2;
	
	/**
	 * This is the file for every overload without a file argument. ShowDevice and ShowSetting read
	 * and write the player type here; its int values are 1 for IJKPlayer and 2 for VideoView.
	 */
	private static final String spName = "efunbox";

	private static int mode =  Context.MODE_MULTI_PROCESS;

	/**
	 * Returns defaultValue when the key is absent. getSharedPreferences creates the file on first
	 * use.
	 */
	public static String getPrefString(Context context, final String key, final String defaultValue) {
		final SharedPreferences settings = context.getSharedPreferences(
				spName, mode);
		return settings.getString(key, defaultValue);
	}

	public static void setPrefString(Context context, final String key, final String value) {
		final SharedPreferences settings = context.getSharedPreferences(
				spName, mode);
		settings.edit().putString(key, value).commit();
	}

	/** 读写指定文件 (如 Consts.sp_auth_name) 里的字符串 */
	public static String getPrefString(String file, Context context, final String key, final String defaultValue) {
		// The file argument selects another preferences file, so a key here is separate from the
		// same key in the default file.
		return context.getSharedPreferences(file, mode).getString(key, defaultValue);
	}

	public static void setPrefString(String file, Context context, final String key, final String value) {
		context.getSharedPreferences(file, mode).edit().putString(key, value).commit();
	}

	public static boolean getPrefBoolean(Context context, final String key,
			final boolean defaultValue) {
		final SharedPreferences settings = context.getSharedPreferences(
				spName, mode);
		return settings.getBoolean(key, defaultValue);
	}

	/**
	 * Returns true if the key holds a value of any type, which lets callers tell a stored value
	 * apart from a returned default.
	 */
	public static boolean hasKey(Context context, final String key) {
		final SharedPreferences settings = context.getSharedPreferences(
				spName, mode);
		return settings.contains(key);
	}

	public static void setPrefBoolean(Context context, final String key,
			final boolean value) {
		final SharedPreferences settings = context.getSharedPreferences(
				spName, mode);
		settings.edit().putBoolean(key, value).commit();
	}

	public static void setPrefInt(Context context, final String key, final int value) {
		final SharedPreferences settings = context.getSharedPreferences(
				spName, mode);
		settings.edit().putInt(key, value).commit();
	}

	public static int getPrefInt(Context context, final String key, final int defaultValue) {
		final SharedPreferences settings = context.getSharedPreferences(
				spName, mode);
		return settings.getInt(key, defaultValue);
	}

	public static void setPrefFloat(Context context, final String key, final float value) {
		final SharedPreferences settings = context.getSharedPreferences(
				spName, mode);
		settings.edit().putFloat(key, value).commit();
	}

	public static float getPrefFloat(Context context, final String key, final float defaultValue) {
		final SharedPreferences settings = context.getSharedPreferences(
				spName, mode);
		return settings.getFloat(key, defaultValue);
	}

	public static void setPrefLong(Context context, final String key, final long value) {
		final SharedPreferences settings = context.getSharedPreferences(
				spName, mode);
		settings.edit().putLong(key, value).commit();
	}

	public static long getPrefLong(Context context, final String key, final long defaultValue) {
		final SharedPreferences settings = context.getSharedPreferences(
				spName, mode);
		return settings.getLong(key, defaultValue);
	}
	/**
	 * 读取list
	 */
	public static void loadRecourdsArray(Context mContext,List<String> recourds,String strKey)
	{
		// Here strKey names a whole preferences file, not a key. The list is emptied first, so its
		// old content is dropped even when the file holds nothing.
		SharedPreferences sp=mContext.getSharedPreferences(strKey, mode);
		recourds.clear();
		// With no stored count the size is 0 and the list stays empty, and an index with no stored
		// string adds null. Example: count 2 with recourds_0 "a" and recourds_1 "b" loads as ["a",
		// "b"].
		int size=sp.getInt("recourds_size", 0);
		for(int i=0;i<size;i++)
		{
			recourds.add(sp.getString("recourds_"+i, null));
		}
	}
	/**
	 * 存储list
	 */
	public static boolean saveRecourdsArray(Context mContext,List<String> recourds,String strKey)
	{
		SharedPreferences preferences=mContext.getSharedPreferences(strKey, mode);
		SharedPreferences.Editor mEdit=preferences.edit();
		//保存记录条数
		mEdit.putInt("recourds_size", recourds.size());
		// Writes one key per element, starting at recourds_0. Keys above the new count stay in the
		// file but are never read, because loading stops at the stored count. Example: saving
		// ["x"] over ["a","b"] writes count 1 and recourds_0 "x", and recourds_1 "b" is left
		// unread.
		for(int i=0;i<recourds.size();i++)
		{
			mEdit.remove("recourds_"+i);
			mEdit.putString("recourds_"+i, recourds.get(i));
		}
		return mEdit.commit();
		
	}
	/**
	 * 清空list
	 */
	public static void clearRecourds(Context context,String strKey)
	{
		SharedPreferences preferences=context.getSharedPreferences(strKey, mode);
		SharedPreferences.Editor mEdit=preferences.edit();
		// Removes every key in the file named strKey, including the count, so a later load returns
		// an empty list.
		mEdit.clear();
		mEdit.commit();
	}


	/**
	 * 根据key删除
	 */
	public static void removeByKey(Context context,String strKey,String tag){
		SharedPreferences preferences = context.getSharedPreferences(strKey,mode);
		SharedPreferences.Editor mEdit = preferences.edit();
		// tag is the key removed, and strKey is the file it is removed from.
		mEdit.remove(tag);
		mEdit.commit();
	}
	
}
