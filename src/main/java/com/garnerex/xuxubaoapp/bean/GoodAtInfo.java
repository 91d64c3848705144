/*
 * Holds a two-level list: each ParentDataList has a parent id and name and a goodatList of id-name
 * pairs.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class GoodAtInfo {
	public String message;
	public String result;
	public List<ParentDataList> dataList;
	
	public class ParentDataList{
		public String parent_id;
		public String parent_name;
		public List<GoodAtList> goodatList;
		
		public class GoodAtList{
			public String goodat_id;
			public String goodat_name;
		}
	}
}
