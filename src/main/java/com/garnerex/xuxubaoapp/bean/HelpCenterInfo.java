/*
 * Holds a message, result, size and a list of entries with cateid, url, title and img.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class HelpCenterInfo {
	public String message;
	public String result;
	public String size;
	public List<HelpCenterQuestion> dataList;
	
	public class HelpCenterQuestion{
		public String cateid;
		public String url;
		public String title;
		public String img;
	}
}
