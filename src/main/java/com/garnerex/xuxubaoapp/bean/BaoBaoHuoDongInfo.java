/*
 * Holds a message, result, size and a list of eleven-field HuoDongInfo entries.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class BaoBaoHuoDongInfo {
	public String message;
	public String result;
	public String size;
	public List<HuoDongInfo> dataList;
	
	public class HuoDongInfo{
		public String activity_city;
	    public String activity_time;
	    /**
	     * Named activity_summay, not activity_summary as in HuoDongDetailInfo, so shared code must
	     * use each bean's own name.
	     */
	    public String activity_summay;
	    public String address;
	    public String activity_title;
	    public String activity_id;
	    public String content;
	    public String contacts_tel;
	    public String img;
	    public String peoples;
	    public String contacts;
	}
}
