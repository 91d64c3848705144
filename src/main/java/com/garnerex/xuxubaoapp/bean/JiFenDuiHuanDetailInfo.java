/*
 * Holds a result, message, size and a list of order entries. order_score and order_status are
 * Strings, so callers parse them or compare them as text.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class JiFenDuiHuanDetailInfo {
	public String result;
	public String message;
	public String size;
	public List<JiFenDuiHuanDetail> dataList;
	
	public class JiFenDuiHuanDetail{
		public String goods_name;
		public String consignee;
		public String add_time;
		public String address;
		public String order_score;
		public String order_status;
		public String mobile_phone;
		public String order_id;
	}
}
