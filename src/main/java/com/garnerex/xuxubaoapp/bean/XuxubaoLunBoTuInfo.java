/*
 * Holds result and message plus two lists. dataList holds LunBoTu entries with an article_id, and
 * dataList2 holds GuangGao entries with an advert_id.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class XuxubaoLunBoTuInfo {

	public String result;
	public String message;
	public List<LunBoTu> dataList;
    public List<GuangGao> dataList2;

    public class GuangGao {
        public String type ;
        public String img ;
        public String advert_id ;
    }

	public class LunBoTu{
		public String type;
		public String img;
		public String article_id;
	}
}
