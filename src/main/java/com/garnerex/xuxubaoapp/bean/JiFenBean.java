/*
 * Holds a size, a score and a list of Detail entries; there is no result or message field.
 * before_score, after_score, in_score and out_score are Strings.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class JiFenBean {
	public String size;
	public String score;
	public List<Detail> dataList;
	
	public class Detail{
		public String after_score;
	    public String info;
	    public String out_score;
	    public String type;
	    public String before_score;
	    public String in_score;
	    public String add_time;
	}
}
