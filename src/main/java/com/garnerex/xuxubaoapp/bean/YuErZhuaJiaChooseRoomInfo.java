/*
 * Holds result, message and size plus a list of ChooseRoom entries that pair department_id with
 * department_name.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class YuErZhuaJiaChooseRoomInfo {

	public String result;
	public String message;
	public String size;
	public List<ChooseRoom> dataList;
	public class ChooseRoom{
		public String department_id;
		public String department_name;
	}
}
