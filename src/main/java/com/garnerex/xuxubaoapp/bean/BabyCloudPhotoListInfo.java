/*
 * Holds a head summary plus CloudPhotoYear groups, each listing its own CloudPhoto entries.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class BabyCloudPhotoListInfo {
	public String message;
	public String result;
	/**
	 * Field and type are both named head; Java keeps field names and type names apart, so this
	 * compiles.
	 */
	public head head;
	public List<CloudPhotoYear> dataList;
	
	public class head{
		public String content;
		public String date;
		public String photo_count;
		public String img;
		public String img1;
		public String age;
	}
	
	public class CloudPhotoYear{
		public String content;
		public List<CloudPhoto> list;
		
		public class CloudPhoto{
			public String content;
			public String date;
			public String photo_count;
			public String img;
			public String img1;
			public String age;
		}
	}
}
