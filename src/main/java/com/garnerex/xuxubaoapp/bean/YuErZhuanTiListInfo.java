/*
 * Holds a size string and a list of ZhuanTi topic records with counts, seo fields and is_collect
 * and is_support flags. It has no result or message field.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class YuErZhuanTiListInfo {
	
	public String size;
	public List<ZhuanTi> dataList;

	public class ZhuanTi{
		public String topic_id;
		public String img;
		public String name;
		public String abst;
		public String collect_count;
		public String hit_count;
		public String add_time;
		public String seo_desc;
		public String seo_keys;
		public String seo_title;
		public String is_collect;
		public String is_support;
	}
}
