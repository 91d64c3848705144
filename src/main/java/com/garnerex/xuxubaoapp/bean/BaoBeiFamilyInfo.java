/*
 * Holds a message, an int result, one UserInfo and a list of BabyInfo records.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class BaoBeiFamilyInfo {
	public String message;
	public int result;
	public UserInfo user_info;
	public List<BabyInfo> dataList;
	
	public class UserInfo{
		public String user_face;
		public String phone;
		public String name;
		public String invite_code;
		public String hit_count;
		public String last_time;
		public String baby_face;
		public String uid;
		public String baby_id;
		public String user_name;
		public String famid;
		public String ist_creator;
	}
	
	/**
	 * BabyInfo repeats UserInfo's twelve fields exactly but is a distinct inner type, so values
	 * cannot be assigned across the two without copying each field.
	 */
	public class BabyInfo{
		public String user_face;
		public String phone;
		public String name;
		public String invite_code;
		public String hit_count;
		public String last_time;
		public String baby_face;
		public String uid;
		public String baby_id;
		public String user_name;
		public String famid;
		public String ist_creator;
	}
}
