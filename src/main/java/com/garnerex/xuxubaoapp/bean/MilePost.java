/*
 * Holds a message, a result and a list of Info entries; Info's count is a String.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class MilePost {
    public String message;
    public String result;
    public List<Info> dataList;
    public class Info{
      public String count;//发布数量
      public String content;
      public String milepost_id;
    }
}
