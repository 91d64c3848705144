/*
 * Holds a result, message, size and a list of User entries; User declares brithday, not birthday,
 * so code must use that name.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class GuanZhuBean {
	public String result;
	public String message;
	public String size;
	public List<User> dataList;
	
	public class User{
		public String face;
		public String add_time;
		public String address;
		public String attention_count;
		public String user_id;
		public String username;
		public String brithday;
		public String nickname;
	}
}
