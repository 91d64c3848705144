/*
 * Holds resule and message strings, a list of WeeklyDataInfo items with title, weekly_id and url,
 * and one WeeklyCate object.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class WeeklyListInfo {

	public String resule;
	public String message;
	public List<WeeklyDataInfo> dataList;
	public WeeklyCate weekly_cate;
	
	public class WeeklyDataInfo{
		public String title;
		public String weekly_id;
		public String url;
		public WeeklyDataInfo(){}
	}
	
	public class WeeklyCate{
		public String cate_id;
		public String name;
		public String info;
		public String img;
	}
}
