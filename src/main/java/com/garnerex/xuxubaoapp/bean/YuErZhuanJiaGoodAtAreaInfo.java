/*
 * Holds result and message plus a list of GoodAtArea entries, each an id, a name and an image
 * string.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class YuErZhuanJiaGoodAtAreaInfo {

	public String result;
	public String message;
	public List<GoodAtArea> dataList;
	public class GoodAtArea{
		public String goodat_id;
		public String goodat_name;
		public String goodat_img;
	}
}
