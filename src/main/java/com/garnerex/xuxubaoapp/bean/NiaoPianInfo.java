/*
 * Holds a diaper string, a size string and a list of NiaoPian records. Their fields parallel
 * MyMoneyInfo.Money, with diaper in place of money.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class NiaoPianInfo {

    public String diaper;
    public String size;
    public List<NiaoPian> dataList;

    public class NiaoPian {
        public String type;
        public String add_time;
        public String out_diaper;
        public String before_diaper;
        public String after_diaper;
        public String in_diaper;
        public String info;
    }
}
