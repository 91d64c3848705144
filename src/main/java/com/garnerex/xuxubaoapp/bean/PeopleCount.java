/*
 * Holds result, message, size, region and activity strings, plus a list of People records with
 * address and contact fields. Every field is a public String.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class PeopleCount {

	public String result;
	public String message;
	public String size;
	public String region_name;

	public String activity_name;
	public String activity_time;
	public List<People> dataList;

	public class People {
		public String user_id;
		public String img;
		public String address;
		public String contacts;
		public String contacts_tel;
		public String qq;
		public String add_time;
	}

}
