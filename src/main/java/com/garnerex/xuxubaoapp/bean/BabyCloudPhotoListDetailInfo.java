/*
 * Holds a message, result and size as Strings plus a two-level list: each CloudPhotoDetailYear
 * carries content and its own list of CloudPhotoDetail image entries.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class BabyCloudPhotoListDetailInfo {

	public String message;
	public String result;
    public String size;
	public List<CloudPhotoDetailYear> dataList;
	
	public class CloudPhotoDetailYear{
		public String content;
		public List<CloudPhotoDetail> imgList;
		
		public class CloudPhotoDetail{
		    public String img;
		    public String img1;
		    public String imgid;
		}
	}
}
