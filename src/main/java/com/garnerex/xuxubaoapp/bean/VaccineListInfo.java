/*
 * Holds result, message and an is_operate flag plus a list of VaccineData entries.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class VaccineListInfo {

	public String result;
	public String message;
	public List<VaccineData> dataList;
	public String is_operate;

	/**
	 * Each entry carries its own message field, separate from the outer message.
	 */
	public class VaccineData {

		public VaccineData() {
		}

		public String is_vaccinecate;
		public String cate_id;
		public String id;
		public String title;
		public String cate_name;
		public String vaccinecate_time;
		public String add_time;
		public String inoculation_date;
		public String cost;
		public String message;

	}

}
