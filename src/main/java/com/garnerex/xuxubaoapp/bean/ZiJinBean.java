/*
 * Holds size and money plus a list of Detail records that have the same seven String fields as
 * MyMoneyInfo.Money. The list is typed with the qualified name ZiJinBean.Detail.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class ZiJinBean {
    public String size ;
    public String money ;
    public List<ZiJinBean.Detail> dataList ;

    public class Detail {
        public String type;
        public String add_time;
        public String out_money;
        public String before_money;
        public String after_money;
        public String in_money;
        public String info;
    }

}
