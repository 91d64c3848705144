/*
 * Holds one topic's fields at top level, with no result or message, plus a list of ZhuanTiDetail
 * article entries.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class YuErZhuanTiDetailInfo {
	
	public String size;
	public String topic_id;
	public String topic_img;
	public String topic_name;
	public String topic_abst;
	public String is_collect;
	public String is_support;
	public String topic_collect;
	public String topic_support;
	public List<ZhuanTiDetail> dataList;
	
	/**
	 * Each article repeats is_collect and is_support. Per-article flags are therefore held apart
	 * from the topic-level flags declared above.
	 */
	public class ZhuanTiDetail{
		public String article_id;
		public String article_title;
		public String article_img;
		public String article_collect;
		public String article_support;
		public String article_hit;
		public String add_time;
		public String article_abst;
		public String article_hot;
		public String article_best;
		public String is_collect;
		public String is_support;
		public String article_url;
	}
}
