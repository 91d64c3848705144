/*
 * Holds a message, result, size, type and a list of MineHuoDongMessageInfo entries. Each entry has
 * the same sixteen String fields as HuoDongOverInfo's entries but is a separate inner type, so
 * values cannot be assigned across them directly.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class MineHuoDongInfo {
	public String message;
	public String result;
	public String size;
	public String type;
	public List<MineHuoDongMessageInfo> dataList;
	
	public class MineHuoDongMessageInfo{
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
