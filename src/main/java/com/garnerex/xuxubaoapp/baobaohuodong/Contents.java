/*
 * Values passed to newInstance of the three tab fragments.
 */
package com.garnerex.xuxubaoapp.baobaohuodong;

public class Contents
{
	public static final String Now = "huodongNow";
	public static final String Over = "huodongOver";
	public static final String Mine = "huodongMine";
}
