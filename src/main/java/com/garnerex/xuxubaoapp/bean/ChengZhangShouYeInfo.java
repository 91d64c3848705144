/*
 * Holds one page of feed posts with last_id, size and a UserInfo summary, but no circle data. Each
 * ChengZhang post nests Support, Img and Comment lists, and each Comment nests Reply entries. All
 * nested types are inner classes, so each needs an enclosing instance. They match
 * BabyShowInfoBean's nested types in shape but are distinct types, so lists cannot be shared
 * between the two beans.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.ArrayList;
import java.util.List;

public class ChengZhangShouYeInfo {
	public String result;
	public String message;
	public String last_id;
	public String size;
	public UserInfo user_info;
	public List<ChengZhang> dataList;
	
	public class UserInfo{
		public String birthday;
	    public String dynamic_count;
	    public String nickname;
	    public String user_img;
	    public String is_attention;
	    public String user_id;
	    public String fans_count;
	    public String user_name;
	    public String attention_count;
	    public String baby_face;
	}
	public class ChengZhang{
	    public String permissions;
	    public String digest;
	    /**
	     * save_family and jump_to appear here but not in BabyShowInfoBean's ChengZhang.
	     */
	    public String save_family;
	    public String source;
	    public List<Support> support_list;
	    public String displayorder;
	    public String height;
	    public String article_id;
	    public String is_img;
	    public String is_support;
	    public String jump_to;
	    public String user_name;
	    public String content;
	    public String time;
	    public String post_device;
	    public String hit_count;
	    public String nickname;
	    public List<Img> img_list;
	    public String comment_count;
	    public String support_count;
	    public String user_id;
	    public String user_img;
	    public String dynamic_id;
	    public String city_id;
	    public String add_time;
	    public String weight;
	    /**
	     * Declared as ArrayList, so a plain List must be copied into an ArrayList before it is
	     * assigned.
	     */
	    public ArrayList<Comment> commentlist;
	    public String type;
	    
	    public class Support{
		    public String user_id;
		    public String user_name;
		    
		    /**
		     * Sole constructor, so no no-arg form exists. As an inner class it is called as
		     * post.new Support(id, name).
		     */
		    public Support(String user_id,String user_name){
		    	this.user_id = user_id;
		    	this.user_name = user_name;
		    }
		}
		public class Img{
			public String add_time;
		    public String img_url;
		    public String user_id;
		    public String dynamic_id;
		    public String img_url1;
		    public String img_url2;
		    public String imgid;
		}
		public class Comment{
			public String add_time;
		    public String comment_content;
		    public String comment_id;
		    public String dynamic_id;
		    public String face;
		    public String type;
		    public String user_id;
		    public String username;
		    public List<Reply> replyList;
		    public String to_name;
		    public String to_uid;
		    /**
		     * Leaves add_time, comment_id, dynamic_id and replyList null; only the seven
		     * parameters are stored.
		     */
		    public Comment(String comment_content,String face,String username,String type,String to_uid,String to_name,String user_id){
		    	this.comment_content = comment_content;
		    	this.face = face;
		    	this.username = username;
		    	this.type = type;
		    	this.to_uid = to_uid;
		    	this.to_name = to_name;
		    	this.user_id = user_id;
		    }
		    /**
		     * Reply instances are bound to the Comment that creates them.
		     */
		    public class Reply{
		        public String content;
		        public String from_name;
		        public String from_uid;
		        public String to_name;
		        public String to_uid;
		    }
		}
	}
}
