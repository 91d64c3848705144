/*
 * Holds result and message plus a list of Info entries. Each entry is a name with float tem and
 * threshold values.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class TemCompensateInfo {
	public String result;
	public String message;
	public List<Info> dataList;
	public class Info{
		public Info(){}
		public String name;
		public float tem;
        public float threshold;
	};

}
