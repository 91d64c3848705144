package com.garnerex.xuxubaoapp.yuerzhuanjia.gallery;

/**
 * 轮播图的一项：图片地址、链接、标题
 */
public class Advertisement {
	public String picURL;
	public String linkURL;
	public String title;

	public Advertisement(String picURL, String linkURL, String title) {
		this.picURL = picURL;
		this.linkURL = linkURL;
		this.title = title;
	}
}
