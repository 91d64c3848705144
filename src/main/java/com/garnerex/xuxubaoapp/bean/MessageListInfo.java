/*
 * Holds a message, result, size and a list of Message entries, each with from_ and to_ user fields
 * and an imglist.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class MessageListInfo {
	public String message;
	public String result;
	public String size;
	public List<Message> dataList;
	
	public class Message{
		public String to_comment;
		public List<ImageList> imglist;
		public String type;
		public String from_face;
		public String to_face;
		public String to_content;
		public String time;
		public String dynamic_content;
		public String from_username;
		public String img_count;
		public String to_username;
		public String from_uid;
		public String add_time;
		public String to_uid;
		public String dynamic_id;
		
		/**
		 * Has only four fields; unlike the feed image types, there is no img_url1, img_url2 or
		 * imgid.
		 */
		public class ImageList{
			public String add_time;
		    public String img_url;
		    public String user_id;
		    public String dynamic_id;
		}
	}
}
