/*
 * Both the outer and the inner class implement Serializable, because serializing datas serializes
 * every UrlsEntity. Each entry keeps its sd_url and hd_url side by side.
 */
package com.ixrotro.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class VideoUrlsEntry implements Serializable{

	public String state;
	public String msg;
	public List<UrlsEntity> datas;// 在线播放的实体类

	public class UrlsEntity implements Serializable {
		public String course_code;// 课程id
		public String course_name;// 课程name
		public String ware_code;
		public String unit_code;
		public String unit_name;
		public String pay_type;
		public String ware_name;
		public String sd_url;
		public String hd_url;

	}
}
