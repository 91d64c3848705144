/*
 * Holds a list of HistoryMessageTitle groups, each with a type and its own MessageList of entries.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class HistoryMessageInfo {
	public String result;
	public String message;
	
	public List<HistoryMessageTitle> dataList;
	
	public class HistoryMessageTitle{
		public String type;
		public List<MessageCommentList> MessageList;
		
		public class MessageCommentList{
			public String user_name;
			public String title;
			public String add_time;
			public String content;
			/**
			 * Each entry has its own type, separate from the group's type at the
			 * HistoryMessageTitle level.
			 */
			public String type;
			public String sn;
			public String face;
			public String user_id;
			public String push_id;
		}
	}
}
