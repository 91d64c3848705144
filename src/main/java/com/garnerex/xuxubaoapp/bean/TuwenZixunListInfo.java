/*
 * Holds result, message and size plus a list of TuwenZixun question records. Compared with
 * TuWenBean's entries, each record adds an is_comment flag.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class TuwenZixunListInfo {
	public String result;
	public String message;
	public String size;
	public List<TuwenZixun> dataList;

	public class TuwenZixun {
		public String question_id;
		public String user_id;
		public String doctor_id;
		public String title;
		public String add_time;
		public String is_comment;
		public String is_evaluation;
		public String price;
		public String doctor_name;
		public String department;
		public String score;
	}

}
