/*
 * Carries state and msg strings plus a nested data part holding days.
 */
package com.ixrotro.mobile.entity;

public class Authentication {

	public String state;
	public String msg;
	public AuthenticationData datas;

	public class AuthenticationData {
		public String days;
	}
}
