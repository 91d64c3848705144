/*
 * Holds a message, an int result and a list of id-name FamilyInfo pairs.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class BabyFamilyInfo {
	public String message;
	public int result;
	public List<FamilyInfo> dataList;
	
	public class FamilyInfo{
		public String id;
		public String name;
	}
}
