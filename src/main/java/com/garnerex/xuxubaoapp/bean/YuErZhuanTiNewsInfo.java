/*
 * Holds size, cate_name, alias and img for a category plus a list of ZhuanTiNews articles. Each
 * article has hit, support and collect counts, is_hot and is_best flags, and an ordid, all as
 * Strings.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class YuErZhuanTiNewsInfo {

	public String size;
	public String cate_name;
    public String alias;
	public String img;
	public List<ZhuanTiNews> dataList;
	public class ZhuanTiNews{
		public String article_id;
		public String title;
		public String abst;
        public String hit_count;
        public String add_time;
        public String support_count;
        public String collect_count;
		public String is_hot;
		public String is_best;
		public String img;
		public String ordid;
		public String url;
	}
}
