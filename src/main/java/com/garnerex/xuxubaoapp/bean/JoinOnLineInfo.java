/*
 * Holds a message, an int result, a size and a list of JoinOnLineList entries. Each entry nests an
 * imgList whose elements carry only img_url1 and img_url2.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class JoinOnLineInfo {
	public String message;
	public int result;
	public String size;
	public List<JoinOnLineList> dataList;
	
	public class JoinOnLineList{
		public String user_face;
	    public String user_name;
	    public String time;
	    public String content;
	    public List<ImgUrlList> imgList;
	    
	    public class ImgUrlList{
	    	public String img_url1;
	        public String img_url2;
	    }
	}
}
