/*
 * Holds a two-level list: each SelectDepartment has a name, an id and its own BabyDepartment list
 * of id-name pairs.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class CommonQuestionInfo {
	public String result;
	public String message;
	public List<SelectDepartment> dataList;
	
	public class SelectDepartment{
		public String name;
		public String id;
		public List<BabyDepartment> departList;
		
		public class BabyDepartment{
			public String department_id;
			public String department_name;
		}
	}
}
