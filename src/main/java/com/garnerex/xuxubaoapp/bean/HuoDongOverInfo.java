/*
 * Holds a message, result, size, type and a list of sixteen-field HuoDongOverMessageInfo entries.
 * Other activity beans repeat these fields in their own inner types, so entries do not convert
 * between beans.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class HuoDongOverInfo {
	public String message;
	public String result;
	public String size;
	public String type;
	public List<HuoDongOverMessageInfo> dataList;
	
	public class HuoDongOverMessageInfo{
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
