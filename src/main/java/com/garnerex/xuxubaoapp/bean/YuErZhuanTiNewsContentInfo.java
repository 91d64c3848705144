/*
 * Flat holder for a single article: its id, title, category, counts, is_support and is_collect
 * flags, and its content string. It has no list or nested type.
 */
package com.garnerex.xuxubaoapp.bean;

public class YuErZhuanTiNewsContentInfo {

    public String id;
    public String title;
    public String cate_name;
    public String abst;
    public String img;
    public String url;
    public String hit_count;
    public String add_time;
    public String comment_count;
    public String collect_count;
    public String support_count;
    public String is_support;
    public String is_collect;
    public String content;
}
