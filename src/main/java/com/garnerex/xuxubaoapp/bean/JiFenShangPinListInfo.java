/*
 * Holds a result, message, size, a top-level score and a list of items, each with a String
 * integral value.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class JiFenShangPinListInfo {
	public String result;
	public String message;
	public String size;
	public String score;
	public List<JiFenShangPin> dataList;
	
	public class JiFenShangPin{
		public String good_type;
		public String name;
		public String content;
		public String good_id;
		public String integral;
		public String img;
	}
}
