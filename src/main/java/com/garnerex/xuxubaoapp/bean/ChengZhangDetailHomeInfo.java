/*
 * Holds one DynamicDetail post: its text, counts and flags as Strings, plus lists of supports,
 * images and comments, where each comment lists its own replies. The nested types are inner
 * classes chained DynamicDetail, then CommentList, then ReplyList, so each ReplyList instance
 * belongs to a CommentList instance.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class ChengZhangDetailHomeInfo {
	public String result;
	public String message;
	public DynamicDetail dynamic_detail;
	
	public class DynamicDetail{
		public String user_id;
	    public String hit_count;
	    public String support_count;
	    public String weight;
	    public String is_collect;
	    public String nickname;
	    public String height;
	    public String dynamic_id;
	    public List<SupportList> supportList;
	    public String username;
	    public String dynamic_content;
	    public String img_count;
	    public String time;
	    public List<ImgList> imglist;
	    public String is_support;
	    /**
	     * brithday is the field name as declared here; readers must use it verbatim.
	     */
	    public String brithday;
	    public List<CommentList> commentlist;
	    public String milepost_content;
	    public String address;
	    public String add_time;
	    public String user_face;
	    public String baby_face;
	    /**
	     * SupportList uses userid, while the feed beans' Support type uses user_id, so the two are
	     * not interchangeable.
	     */
	    public class SupportList{
		    public String user_name;
		    public String userid;
		}
		public class ImgList{
		    public String add_time;
		    public String img_url;
		    public String user_id;
		    public String dynamic_id;
		    public String img_url1;
		    public String img_url2;
		    public String imgid;
		}
		public class CommentList{
		    public String add_time;
		    public String comment_content;
		    public String comment_id;
		    public String dynamic_id;
		    public String face;
		    public String user_id;
		    public String username;
		    public List<ReplyList> replyList;
			
			public class ReplyList{
				public String content;
			    public String from_name;
			    public String from_uid;
			    public String to_name;
			    public String to_uid;
			}
		}
	}
}
