/*
 * Holds state, msg and one updateData with four strings, including separate update_url and
 * update_ios_url.
 */
package com.ixrotro.mobile.entity;

public class UpdateAppEntry {

	public String state;
	public String msg;
	public updateData datas;

	public class updateData {

		public String new_realm_name;
		public String update_url;
		public String update_type;
		public String update_ios_url;
	}
}
