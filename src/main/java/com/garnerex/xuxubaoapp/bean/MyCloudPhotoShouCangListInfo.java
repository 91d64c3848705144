/*
 * Data holder nested two levels deep: a list of entries, each with content text and its own list
 * of image records carrying imgid, img and img1.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class MyCloudPhotoShouCangListInfo {
	public String result;
	public String message;
	public String size;
	public List<CloudPhotoShoucang> dataList;
	public class CloudPhotoShoucang{
		public CloudPhotoShoucang(){}
		public String content;
		public List<CloudPhotoShoucangDetail> imgList;
		public class CloudPhotoShoucangDetail{
			public CloudPhotoShoucangDetail(){}
			public String imgid;
			public String img;
			public String img1;
		}
	}

}
