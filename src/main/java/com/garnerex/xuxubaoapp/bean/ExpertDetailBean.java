/*
 * Holds an int result, a message, one DoctorInfo, a list of ProductList entries and a single
 * CommentInfo. Each ProductList element is one product, and CommentInfo is one object, not a list.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class ExpertDetailBean {
	public int result;
	public String message;
	public DoctorInfo doctor_info;
	public List<ProductList> productList;
	public CommentInfo comment_info;
	
	public class DoctorInfo{
		public String is_collect;
		public String face;
		public String work_time;
		public String to_solve;
		public String introduce;
		public String is_comment;
		public String hospital_name;
		public String collect_count;
		public String order_count;
		public String doctor_name;
		public String doctor_id;
		public String good_at;
		/**
		 * satisfaction, attitude and the counts are Strings; parse them before comparing
		 * numerically, since string order puts "10" before "9".
		 */
		public String satisfaction;
		public String comment_count;
		public String attitude;
	}
	
	public class ProductList{
		public String title;
		public String price;
		public String product_name;
		public String img;
		public String product_cat_id;
		public String order_count;
		public String product_id;
	}
	
	public class CommentInfo{
		public String score;
		public String user_name;
		public String add_time;
		public String phone;
		public String content;
	}
}
