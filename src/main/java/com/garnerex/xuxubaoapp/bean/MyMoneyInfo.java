/*
 * Holds a money string, a size string and a list of Money records. Every field is a String, so
 * amounts arrive unparsed.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class MyMoneyInfo {
    public String money;
    public String size;
    public List<Money> dataList;

    public class Money {
        public String type;
        public String add_time;
        public String out_money;
        public String before_money;
        public String after_money;
        public String in_money;
        public String info;
    }
}
