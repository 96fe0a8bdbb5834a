/*
 * Groups three inner holders. SendMessage has flat state, msg and datas strings. CheckMessage and
 * UserRegister keep datas in a further nested object, and UserRegister's version adds stu_no,
 * app_code and password to phone, uid and register_time.
 */
package com.ixrotro.mobile.entity;

public class UserInfoEntry {
	public class SendMessage {// 判断手机接口实体

		public String state;
		public String msg;
		public String datas;

	}

	public class CheckMessage {// 验证手机接口实体

		public String msg;
		public CheckMessageDate datas;

		public class CheckMessageDate {
			public String phone;
			public String uid;
			public String register_time;
		}
	}

	public class UserRegister {// 注册账号接口实体
		public String msg;
		public UserRegisterDate datas;

		public class UserRegisterDate {

			public String phone;
			public String uid;
			public String register_time;
			public String stu_no;
			public String app_code;
			public String password;
		}
	}
}
