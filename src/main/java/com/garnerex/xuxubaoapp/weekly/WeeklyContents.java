/*
 * Holds five fixed string keys naming the pregnancy, childbirth, parenting, ages one-to-three and
 * ages three-to-six stages.
 */
package com.garnerex.xuxubaoapp.weekly;

public class WeeklyContents {

	/** 怀孕 **/
	public final static String GF = "huaiyun";
	/** 分娩 **/
	public final static String PF = "fenmian";
	/** 育儿 **/
	public final static String IF = "yuer";
	/** 一到三岁 **/
	public final static String OTF = "onethreeyear";
	/** 三到六岁 **/
	public final static String TSF = "threesixyear";

}
