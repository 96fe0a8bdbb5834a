/*
 * Holds a list of InfoEntity, each with six string fields; orders is a string.
 */
package com.ixrotro.mobile.entity;

import java.util.List;

public class BottomButtonEntity {

	public List<InfoEntity> datas;

	public class InfoEntity {
		public String view_name;

		public String icon_url;
		public String url;
		public String names;
		public String id;
		public String orders;
		
	}
}
