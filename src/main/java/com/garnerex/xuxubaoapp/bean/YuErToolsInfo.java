/*
 * Holds result and message plus a list of YuErTools entries, each an img, url and name.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class YuErToolsInfo {

	public String result;
	public String message;
	public List<YuErTools> dataList;
	public class YuErTools{
		public String img;
		public String url;
		public String name;
	}
}
