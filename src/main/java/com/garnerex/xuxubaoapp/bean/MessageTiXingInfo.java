/*
 * Holds only a message and a result, both Strings.
 */
package com.garnerex.xuxubaoapp.bean;

public class MessageTiXingInfo {
	public String message;
	public String result;
}
