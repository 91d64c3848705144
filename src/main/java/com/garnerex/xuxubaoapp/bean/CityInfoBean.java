/*
 * Holds a province list where each Province carries its own City list of name-id pairs, giving a
 * two-level lookup.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class CityInfoBean {
	public String result;
	public String message;
	
	public List<Province> dataList;
	
	public class Province{
		public String province_id;
		public String province_name;
		public List<City> city_list;
		
		public class City{
			public String city_name;
			public String city_id;
		}
	}
}
