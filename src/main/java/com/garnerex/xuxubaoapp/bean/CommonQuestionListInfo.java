/*
 * Holds a message, result, size and a list of DepartmentList entries. Each entry is a single flat
 * record, and price and score are Strings, so arithmetic needs parsing first.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class CommonQuestionListInfo {
	public String message;
	public String result;
	public String size;
	public List<DepartmentList> dataList;
	
	public class DepartmentList{
		public String question_id;
		public String is_comment;
		public String title;
		public String user_face;
		public String add_time;
		public String price;
		public String user_id;
		public String score;
		public String doctor_id;
		public String doctor_name;
		public String is_evaluation;
		public String department;
		public String doctor_face;
	}
}
