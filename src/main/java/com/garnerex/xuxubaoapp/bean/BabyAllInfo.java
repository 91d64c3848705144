/*
 * Holds a message, an int result and one nested BabyInfo of ten String fields; numeric-looking
 * values such as age stay text.
 */
package com.garnerex.xuxubaoapp.bean;

public class BabyAllInfo {

	public String message;
	public int result;
	public BabyInfo babyinfo;
	
	public class BabyInfo{
		public String baby_id;
		public String birthday;
		public String height;
		public String sex;
		public String nickname;
		public String age;
		public String weight;
		public String face;
		public String background;
		public String is_creator;
	}
}
