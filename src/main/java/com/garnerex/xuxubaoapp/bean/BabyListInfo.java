/*
 * Holds a String result, a message and a list of BabyInfo records; every BabyInfo field, including
 * the counts, height and weight, is a String that callers must parse before doing arithmetic.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class BabyListInfo {
	public String result;
	public String message;
	public List<BabyInfo> dataList;
	
	public class BabyInfo{
		public String baby_id;
		public String baby_background;
		public String nickname;
		public String sex;
		public String birthday;
		public String face;
		public String age;
		public String weight;
		public String height;
		public String photo_count;
		public String family_count;
		public String dynamic_count;
		public String is_creator;
		public String user_id;
		public String code;
	}
}
