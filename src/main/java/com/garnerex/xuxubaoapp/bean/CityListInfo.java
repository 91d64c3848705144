/*
 * Holds a result, message, size and a flat list of city id-name pairs.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class CityListInfo {
	public String result;
	public String message;
	public String size;
	public List<CityDataInfo> dataList;
	
	public class CityDataInfo{
		public String city_id;
		public String city_name;
	}
	
}
