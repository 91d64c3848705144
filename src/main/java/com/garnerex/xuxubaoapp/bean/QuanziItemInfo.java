/*
 * Holds result, message and size plus a list of ItemInfo category records. Counts such as
 * popularity_count are kept as Strings.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class QuanziItemInfo {
	public String result;
	public String message;
	public String size;
	public List<ItemInfo> dataList;
	public class ItemInfo{
		public String cate_id;
		public String cate_info;
		public String face;
		public String name;
		public String dynamic_cate_count;
		public String popularity_count;
		

	}

}
