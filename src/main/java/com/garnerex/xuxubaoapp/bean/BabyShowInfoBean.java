/*
 * Holds one page of feed data: last_id and size Strings, a UserInfo and a CircleInfo summary, and
 * a list of ChengZhang posts. Each post nests its supports, images and comments, and each comment
 * nests replies. All nested types are inner (non-static) classes, so creating one needs an
 * instance of the enclosing class. Only Support and Comment have constructors; every other type is
 * filled field by field.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.ArrayList;
import java.util.List;

public class BabyShowInfoBean {
	public String result;
	public String message;
	public String last_id;
	public String size;
	public UserInfo user_info;
	public CircleInfo circle_info;
	public List<ChengZhang> dataList;
	
	public class ChengZhang{
		public String permissions;
		public String nickname;
		public List<Support> support_list;
		public String dynamic_id;
		public String user_id;
		public String height;
		public String support_count;
		public String post_device;
		public String user_img;
		public String content;
		public List<Img> img_list;
		public String add_time;
		public String user_name;
		public String hit_count;
		/**
		 * Typed as ArrayList rather than List, so only an ArrayList or a subclass of it can be
		 * assigned here.
		 */
		public ArrayList<Comment> commentlist;
		public String displayorder;
		public String article_id;
		public String is_img;
		public String source;
		public String type;
		public String weight;
		public String time;
		public String comment_count;
		public String city_id;
		public String digest;
		public String is_support;
		
		public class Support{
		    public String user_id;
		    public String user_name;
		    
		    /**
		     * This is the sole constructor, so Support has no no-arg form. Being inner, it is
		     * created as chengZhang.new Support(id, name).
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
		     * Sets seven of the eleven fields; add_time, comment_id, dynamic_id and replyList stay
		     * null until assigned separately.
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
		     * Reply is inner to Comment, so each Reply instance is tied to one Comment instance.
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
	
	public class CircleInfo{
		public String circle_count;
		public String circle_info;
		public String circle_img;
		public String circle_name;
	}
	
	public class UserInfo{
		public String fans_count;
		public String nickname;
		public String is_attention;
		public String attention_count;
		public String dynamic_count;
		public String user_img;
		public String user_name;
		public String birthday;
		public String user_id;
	}
}
