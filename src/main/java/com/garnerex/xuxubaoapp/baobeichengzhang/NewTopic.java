package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.content.Context;

/**
 * 最新话题: 与热门话题相同, 按发布时间排列
 */
public class NewTopic extends HotTopic {

	public NewTopic(Context ct, String titleId) {
		super(ct, titleId);
	}

	@Override
	protected String orderType() {
		return "2";
	}
}
