/*
 * Holds a String result and size and a list of BaiKe entries. There is no message field, and
 * counts such as hit_count are Strings.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class BaiKeShouCangBean {
	public String result;
	public String size;
	
	public List<BaiKe> dataList;
	
	public class BaiKe{
		public String add_time;
	    public String title;
	    public String url;
	    public String article_id;
	    public String collect_count;
	    public String cate_name;
	    public String is_hot;
	    public String is_best;
	    public String support_count;
	    public String hit_count;
	    public String img;
	}
}
