/*
 * Holds result and message plus a list of TodayTuijian entries, each with type, img, title and
 * article_id.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class XuxubaoTodayTuijianInfo {
	public String result;
	public String message;
	public List<TodayTuijian> dataList;
	public class TodayTuijian{
		public String type;
		public String img;
		public String title;
		public String article_id;
	}
}
