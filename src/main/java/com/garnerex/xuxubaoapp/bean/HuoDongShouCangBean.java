/*
 * Holds a result, a size and a list of HuoDong entries; there is no message or type field. Each
 * entry has sixteen String fields, with is_join, is_overdue, is_collect and is_support held as
 * text.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class HuoDongShouCangBean {
	public String result;
	public String size;
	
	public List<HuoDong> dataList;
	
	public class HuoDong{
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
		public String is_collect;
		public String is_support;
	}
}
