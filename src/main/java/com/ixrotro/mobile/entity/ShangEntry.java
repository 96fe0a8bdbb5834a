/*
 * Holds state, msg and a list of ShangEntryData. Each entry mixes string fields with two int
 * fields, reward_type and orders.
 */
package com.ixrotro.mobile.entity;

import java.util.List;

public class ShangEntry {

	public String state;
	public String msg;
	public List<ShangEntryData> datas;

	public class ShangEntryData {

		public String counts;
		public String reward_time;
		public String user_name;
		public String codes;
		public String icon_url;
		public int reward_type;
		public int orders;
		public String stu_no;
		public String names;
		public String select_url;

	}

}
