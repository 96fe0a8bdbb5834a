package com.ixrotro.mobile.entity;

public class CaptureEntity {// 捕捉 /绑定成功 实体

	public String stuNo;// 学号
	public String password;// 密码

}
