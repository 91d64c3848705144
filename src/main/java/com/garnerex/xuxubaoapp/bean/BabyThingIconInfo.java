/*
 * Holds a message, a result and a list of BabyThingIcon entries, each with milepost_id, img,
 * content and count Strings.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class BabyThingIconInfo {

	public String message;
	public String result;
	public List<BabyThingIcon> dataList;
	
	public class BabyThingIcon{
		public String milepost_id;
		public String img;
		public String content;
		public String count;
	}
}
