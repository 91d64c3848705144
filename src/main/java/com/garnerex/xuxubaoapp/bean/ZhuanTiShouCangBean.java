/*
 * Holds result and size plus a list of ZhuanTi topic records, with no message field. Unlike
 * YuErZhuanTiListInfo.ZhuanTi, these entries carry no is_collect or is_support flags.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class ZhuanTiShouCangBean {
	public String result;
	public String size;
	public List<ZhuanTi> dataList;
	public class ZhuanTi{
		public String topic_id;
		public String name;
		public String img;
		public String abst;
		public String collect_count;
		public String hit_count;
		public String add_time;
		public String seo_keys;
		public String seo_desc;
		public String seo_title;
	}
}
