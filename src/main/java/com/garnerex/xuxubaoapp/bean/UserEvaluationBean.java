/*
 * Holds a String message, an int result and an int size, plus a list of evaluation records. The
 * fields inside each record, star included, remain Strings.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class UserEvaluationBean {

	public String message ;
	public int result ;
	public int size ;
	public List<uEBDataList> dataList;

	public class uEBDataList{
		public String user_face ;
		public String doctor_id ;
		public String user_id;
		public String content ;
		public String doctor_name ;
		public String add_time ;
		public String star ;
		public String product ;
		public String ask ;
		public String type ;
		public String phone ;
		public String user_name ;
	}
}
