/*
 * Holds result, message and size strings plus a list of BindInfo entries with device, user and
 * notification flag fields.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class MyXuXuBaoInfo {
	public String result;
	public String message;
	public String size;
	public List<BindInfo> dataList;
	/**
	 * This is a non-static inner class, so code outside MyXuXuBaoInfo needs an enclosing instance
	 * to build one, as in outer.new BindInfo().
	 */
	public class BindInfo{
		public BindInfo(){}
		public String device_id;
		public String aliase;
		public String user_id;
		public String see_uid;
		public String is_email;
		public String is_phone;
		public String is_app_message;
		public String is_message;
		public String start_time;
		public String end_time;
		
	}

}
