/*
 * Flat holder of six String fields, with no list or nested type.
 */
package com.garnerex.xuxubaoapp.bean;

public class NiaoPianXingHaoInfo {

    public String diaper;
    public String small;
    public String middle;
    public String big;
    public String message;
    public String content;
}
