/*
 * Holds a message, a result and four status Strings, with no nesting.
 */
package com.garnerex.xuxubaoapp.bean;

public class GetPushSetBean {
	public String message;
	public String result;
	public String boo_status;
	public String dynamic_status;
	public String comment_status;
	public String support_status;
}
