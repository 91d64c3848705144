/*
 * Holds a message, a result, one baby_info record and a list of BabyThing entries.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class BabyThingInfo {
	public String message;
	public String result;
	/**
	 * Field and type are both named baby_info; Java resolves them in separate namespaces.
	 */
	public baby_info baby_info;
	public List<BabyThing> dataList;
	
	public class BabyThing{
		public String img;
	    public String event_name;
	    public String relation;
	    public String age;
	    public String dynamic_img;
	    public String content;
	}
	public class baby_info{
		public String baby_face;
		public String babyid;
	}
}
