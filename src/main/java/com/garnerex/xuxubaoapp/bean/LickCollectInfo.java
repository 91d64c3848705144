/*
 * Holds a message, an int result and a type String.
 */
package com.garnerex.xuxubaoapp.bean;

public class LickCollectInfo {
	public String message;
	public int result;
	public String type;
}
