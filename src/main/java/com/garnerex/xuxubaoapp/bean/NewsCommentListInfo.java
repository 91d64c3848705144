/*
 * Holds result, message and size plus a list of NewsComment records. Each record is a set of
 * public String fields that carries both an add_time and a separate time value.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class NewsCommentListInfo {

    public String result;
    public String message;
    public String size;
    public List<NewsComment> dataList;

    public class NewsComment{
        public String article_id;
        public String user_id;
        public String user_name;
        public String user_face;
        public String content;
        public String add_time;
        public String time;
        public String phone;
    }
}
