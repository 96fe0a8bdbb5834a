/*
 * Plain holder for a login reply: msg and state describe the outcome, and datas carries the user's
 * record, whose fields other than id match the form keys sent by IxroTroUtil.login.
 */
package com.ixrotro.mobile.entity;

/** 登录接口实体 (学号密码、uid、游客、第三方登录和注册都返回它；被拒时 datas 为 null) */
public class numpwdloginEntry {

	public String msg;
	public String state;
	public InfoEntity datas;

	public class InfoEntity {
		public String uid;
		public int id;
		public String app_code;
		public String names;
		public String stu_no;
		public String password;
		public String phone;
		public String openid;
		public String qq;
		public String weibo_id;
		public String register_time;
		public String birthday;
		public String sex;
		public String grade;
		public String head;
		public String school_age;
	}
}
