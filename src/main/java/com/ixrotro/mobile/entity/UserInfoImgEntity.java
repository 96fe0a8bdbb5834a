/*
 * Pairs a text with an int image id; both are public fields.
 */
package com.ixrotro.mobile.entity;

public class UserInfoImgEntity {

	public String text;// 详细文字说明
	public int imgId;// 图标drawable

}
