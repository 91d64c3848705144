/*
 * Holds a String size, message and result plus a list of ExpertInfo entries, each a flat set of
 * nine String fields.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class ExpertListDate {
	public String size;
	public String message;
	public String result;
	public List<ExpertInfo> dataList;
	
	public class ExpertInfo{
		public String satisfaction;
		public String peoples;
		public String hospital_name;
		public String doctor_name;
		public String face;
		public String doctor_id;
		public String add_time;
		public String good_at;
		public String user_id;
	}
}
