/*
 * Holds a single DynamicDetail object rather than a list. That object carries scalar String fields
 * plus three lists: supporters, comments and images. Each comment nests a further list of replies,
 * which gives three levels of inner classes. Every class here is non-static, so each nested object
 * needs an enclosing instance of the class around it. Counts such as hit_count and support_count
 * are Strings and must be parsed before any arithmetic.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class QuanZiItemDetail {

	public String result;
	public String message;
	public DynamicDetail dynamic_detail;

	public class DynamicDetail {

		public String dynamic_id;
		public String user_id;
		public String cate_id;
		public String dynamic_content;
		public String hit_count;
		public String img_count;
		public String add_time;
		public String is_support;
		public String is_collect;
		public String user_face;
		public String user_name;
		public String support_count;
		public String circle_count;
		public List<SupportList> supportList;
		public List<CommentList> commentlist;
		public List<ImgList> imglist;
		public String circle_name;
		public String circle_img;
		public String circle_info;
		public String time;
		public String milepost_content;

		public class SupportList {
			public String userid;
			public String user_name;
		}

		public class CommentList {
			public String comment_id;
			public String dynamic_id;
			public String user_id;
			public String username;
			public String face;
			public String add_time;
			public String comment_content;
			public List<ReplyList> replyList;

			/**
			 * A reply holds a from_uid/from_name pair and a to_uid/to_name pair alongside its
			 * content.
			 */
			public class ReplyList {
				public String from_uid;
				public String content;
				public String from_name;
				public String to_uid;
				public String to_name;

			}
		}

		public class ImgList {
			public String imgid;
			public String dynamic_id;
			public String user_id;
			public String img_url;
			public String img_url1;
			public String img_url2;
			public String add_time;
		}

	}
}
