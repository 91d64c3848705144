/*
 * Holds result, message and size plus a list of PrivateExpert records. They have the same set of
 * String fields as TuwenZixunDetailInfo.DoctorInfo.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class YuErZhuanJiaPrivateExpertInfo {

	public String result;
	public String message;
	public String size;
	public List<PrivateExpert> dataList;
	public class PrivateExpert{
		public String user_id;
		public String doctor_id;
		public String face;
		public String add_time;
		public String hospital_name;
		public String good_at;
		public String doctor_name;
		public String peoples;
		public String satisfaction;
	}
}
