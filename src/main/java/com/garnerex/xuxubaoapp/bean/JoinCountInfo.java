/*
 * Holds a message, result and size, the activity name, time and region, and a list of
 * PeopleMessageInfo entries of seven String fields each.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class JoinCountInfo {
	public String message;
	public String result;
	public String activity_name;
	public String size;
	public String activity_time;
	public String region_name;
	public List<PeopleMessageInfo> dataList;
	
	public class PeopleMessageInfo{
		public String img;
		public String address;
		public String contacts;
		public String user_id;
		public String contacts_tel;
		public String add_time;
		public String qq;
	}
}
