/*
 * Holds a result, a message and one city's name and id as Strings.
 */
package com.garnerex.xuxubaoapp.bean;

public class CityJWDInfo {

	public String result;
	public String message;
	public String city_name;
	public String city_id;
}
