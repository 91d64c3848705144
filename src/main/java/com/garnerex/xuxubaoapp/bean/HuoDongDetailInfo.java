/*
 * Holds a message, a result and one DetailInfo in the apiInfo field. DetailInfo is a flat set of
 * nineteen String fields, and flags such as is_join and is_collect are stored as text rather than
 * booleans.
 */
package com.garnerex.xuxubaoapp.bean;

public class HuoDongDetailInfo {
	public String message;
	public String result;
	public DetailInfo apiInfo;
	
	public class DetailInfo{
		public String activity_time;
		public String address;
		public String activity_title;
		public String contacts_tel;
		public String peoples;
		public String activity_id;
		public String activity_city;
		public String content;
		public String img;
		public String contacts;
		public String activity_type;
		public String activity_summary;
		public String url;
		public String is_overdue;
		public String is_join;
		public String share_url;
		public String on_line;
		public String is_collect;
		public String is_support;
	}
}
