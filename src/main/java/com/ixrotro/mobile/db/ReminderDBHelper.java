/*
 * Keeps course reminder rows, each a course code with a time string, in the SQLite table reminder
 * in CourseReminder.db. Every method opens the database through getWritableDatabase, which runs
 * onCreate the first time. insertTime adds rows, selectByCodes tests whether a code exists,
 * removeTime deletes all rows for a code, and getAllTime reads every row.
 */
package com.ixrotro.mobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ReminderDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "CourseReminder.db";
	private static final int DB_VERSION = 1;
	Cursor cursor = null;
	private static final String TAG = "Efunbox6.0.1--DateBaseHelper";

	public ReminderDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// The name and version arguments are not used. The fixed DB_NAME and DB_VERSION are passed
		// instead, so every instance opens the same version-1 file.
		super(context, DB_NAME, factory, DB_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table reminder(courseCodes  INTEGER  not null,"
				+ "reTime String not null);";
		db.execSQL(sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void insertTime(String codes, String reTime) {
		String sql = "insert into reminder(courseCodes,reTime) values (?,?);";
		getWritableDatabase().execSQL(sql, new Object[] { codes, reTime });
	}

	/**
	 * count(*) always returns one row. For example, two rows with code 5 give a count of 2 and a
	 * result of true.
	 */
	public boolean selectByCodes(String code) {
		String sql = "select count(*) from reminder where courseCodes=?";
		boolean result = false;
		cursor = getWritableDatabase().rawQuery(sql, new String[] { code });

		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				result = true;
			} else {
				result = false;
			}
		}
		cursor.close();
		cursor = null;
		return result;

	}

	public void removeTime(int courseCodes) {
		String sql = "delete from reminder where courseCodes=" + courseCodes;
		getWritableDatabase().execSQL(sql);
	}

	/**
	 * Returns a List of ReminderEntity typed as Object, so callers must cast it; an empty table
	 * gives an empty list. id reads column 0 (courseCodes) and time reads column 1 (reTime).
	 */
	public Object getAllTime() {
		List<ReminderEntity> list = new ArrayList<ReminderEntity>();
		Cursor cursor = getWritableDatabase().query("reminder", null, null,
				null, null, null, null);
		if (cursor.moveToFirst()) {
			cursor.getCount();
			for (int i = 0; i < cursor.getCount(); i++) {
				ReminderEntity entity = new ReminderEntity();
				entity.id = cursor.getInt(0);
				entity.time = cursor.getString(1);
				list.add(entity);

				cursor.moveToNext();
			}
		}
		cursor.close();
		return list;
	}

	public class ReminderEntity {

		public int id;

		public String time;
	}
}
