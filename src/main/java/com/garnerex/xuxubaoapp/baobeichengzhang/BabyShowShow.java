/*
 * Shows a circle's header and its latest posts for the cateid extra by embedding a NewTopic page.
 * The anonymous subclass supplies the circle id through cateid(). It fills the header views in
 * onCircleInfo when NewTopic delivers the circle bean. The page's root view is attached to the
 * content frame before initData starts loading.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.BabyShowInfoBean;
import com.lidroid.xutils.BitmapUtils;

/**
 * 圈子动态 (extra cateid): 圈子信息和圈子里最新的动态
 */
public class BabyShowShow extends Activity {

	private String cateid;
	private TextView title, circleInfo, circleCount;
	private ImageView circleImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baby_show_show);
		cateid = getIntent().getStringExtra("cateid");
		title = (TextView) findViewById(R.id.baby_show_title);
		circleInfo = (TextView) findViewById(R.id.baby_show_circle_info);
		circleCount = (TextView) findViewById(R.id.baby_show_circle_count);
		circleImg = (ImageView) findViewById(R.id.baby_show_circle_img);
		((LinearLayout) findViewById(R.id.baby_show_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		NewTopic page = new NewTopic(this, "1") {
			@Override
			protected String cateid() {
				return cateid;
			}

			@Override
			protected void onCircleInfo(BabyShowInfoBean bean) {
				// Without circle_info the header keeps its layout defaults; a blank image URL
				// likewise leaves the default image.
				if (bean.circle_info != null) {
					title.setText(bean.circle_info.circle_name);
					circleInfo.setText(bean.circle_info.circle_info);
					// A count of 12 shows 人气：12.
					circleCount.setText("人气：" + bean.circle_info.circle_count);
					if (bean.circle_info.circle_img != null && !"".equals(bean.circle_info.circle_img)) {
						new BitmapUtils(getApplicationContext()).display(circleImg, bean.circle_info.circle_img);
					}
				}
			}
		};
		((FrameLayout) findViewById(R.id.baby_show_content)).addView(page.getRootView());
		page.initData();
	}
}
