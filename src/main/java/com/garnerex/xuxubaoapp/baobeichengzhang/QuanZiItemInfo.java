package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.view.View;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.bean.QuanZiItemDetail;
import com.garnerex.xuxubaoapp.bean.QuanZiItemDetail.DynamicDetail;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子动态详情 (extra dynamic_id): 圈子信息加上动态的内容、图片、点赞和评论
 */
public class QuanZiItemInfo extends ChengZhangDetailActivity {

	@Override
	protected String detailMethod() {
		return MyHttpConfig.circledetails;
	}

	@Override
	protected void setData(String result) {
		QuanZiItemDetail info = GsonUtils.json2Bean(result, QuanZiItemDetail.class);
		if (!"1".equals(info.result) || info.dynamic_detail == null) {
			Toast.makeText(getApplicationContext(), info.message, Toast.LENGTH_SHORT).show();
			return;
		}
		DynamicDetail d = info.dynamic_detail;
		circleLl.setVisibility(View.VISIBLE);
		circleName.setText(d.circle_name);
		circleInfo.setText(d.circle_info);
		String names = "";
		if (d.supportList != null) {
			for (DynamicDetail.SupportList s : d.supportList) {
				names += ("".equals(names) ? "" : "、") + s.user_name;
			}
		}
		List<String[]> images = new ArrayList<String[]>();
		if (d.imglist != null) {
			for (DynamicDetail.ImgList img : d.imglist) {
				images.add(new String[] { img.img_url1, img.img_url, img.imgid });
			}
		}
		List<String[]> commentRows = new ArrayList<String[]>();
		if (d.commentlist != null) {
			for (DynamicDetail.CommentList c : d.commentlist) {
				String replies = "";
				if (c.replyList != null) {
					for (DynamicDetail.CommentList.ReplyList r : c.replyList) {
						replies += ("".equals(replies) ? "" : "\n") + r.from_name + " 回复 " + r.to_name + "：" + r.content;
					}
				}
				commentRows.add(new String[] { c.comment_id, c.user_id, c.username, c.add_time, c.comment_content, replies });
			}
		}
		showDetail(d.user_id, d.user_name, d.user_face, d.time, d.dynamic_content, d.support_count, d.is_support, d.is_collect,
				names, images, commentRows);
	}
}
