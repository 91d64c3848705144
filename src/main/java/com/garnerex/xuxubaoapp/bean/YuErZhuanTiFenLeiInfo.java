/*
 * Holds a size string and a list of ZhuanTiFenLei entries, each an id and a name.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class YuErZhuanTiFenLeiInfo {
	public String size;
	public List<ZhuanTiFenLei> dataList;
	public class ZhuanTiFenLei{
		public String id;
		public String name;
	}

}
