/*
 * Wraps a list of XuxuInfoBle records. Each record carries fat_time twice, once as a String and
 * once as a long in fat_time2.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class XuXuInfos {
	public List<XuxuInfoBle> xuxuList;
	public class XuxuInfoBle {
        public XuxuInfoBle(){}
        /**
         * Assigns fat_time, fat_time2, bianstyle, bianliang and is_fat from its arguments.
         * biancolor keeps its default of null.
         */
        public XuxuInfoBle(String fat_time,long fat_time2, String bianstyle, String bianliang, String fat_smell, String fat_notes,String is_fat){
            this.fat_time = fat_time;
            this.fat_time2 = fat_time2;
            this.bianstyle = bianstyle;
            this.bianliang = bianliang;
            this.is_fat = is_fat;
        }
		public String fat_time;
        public long fat_time2;
		public String bianstyle;
		public String bianliang;
		public String biancolor;
		public String is_fat;
	}
}
