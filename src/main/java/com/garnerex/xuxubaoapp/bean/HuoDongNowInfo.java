/*
 * Holds a message, result, size, type and a list of HuoDongMessageInfo entries. Each entry has the
 * same sixteen fields as HuoDongOverInfo's entries plus new_img, on_line and is_attend. The two
 * types are unrelated, so neither converts to the other.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class HuoDongNowInfo {
	public String message;
	public String result;
	public String size;
	public String type;
	public List<HuoDongMessageInfo> dataList;
	
	public class HuoDongMessageInfo{
		public String peoples;
		public String activity_id;
		public String is_join;
		public String activity_title;
		public String contacts_tel;
		public String is_overdue;
		public String address;
		public String activity_city;
		public String activity_summary;
		public String content;
		public String activity_time;
		public String img;
		public String contacts;
		public String url;
		public String new_img;
		public String on_line;
		public String is_collect;
		public String is_support;
		public String is_attend;
	}
}
