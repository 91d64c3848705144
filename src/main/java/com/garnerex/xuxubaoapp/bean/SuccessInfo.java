/*
 * Minimal status holder. Unlike most holders here, result is an int.
 */
package com.garnerex.xuxubaoapp.bean;

public class SuccessInfo {
	public int result;
	public String message;
}
