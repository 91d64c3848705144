/*
 * Lets the user pick one of three visibility levels for a post and hands the choice back to the
 * calling screen. onCreate must run initView before initClick, because the click handlers use the
 * views and the result Intent that initView creates. The caller's current code comes in through
 * the "permissions" extra and decides which indicator starts selected. Each row tap updates the
 * indicators and the shared result Intent. The back button returns that Intent with result code
 * 105.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnerex.xuxubaoapp.R;

/**
 * @TODO 可见范围Activity
 */
public class CanSeeAreaActivity extends Activity {

	private RelativeLayout rl_show;// 整个公开
	private RelativeLayout rl_family;// 整个家庭成员
	private RelativeLayout rl_hide;// 整个隐藏

	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private LinearLayout ll_back;
	/**
	 * Result Intent returned on exit. It holds the display label under "cansee" and the code under
	 * "permissions", and each selection overwrites both.
	 */
	private Intent data;
	/**
	 * Codes used throughout: "2" is public, "1" is family members, "0" is hidden. "2" is also the
	 * fallback when the caller sends nothing.
	 */
	private String permissions = "2";// 公开(默认)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zwh_can_see_area_activity);
		initView();
		initClick();
	}

	private void initView() {
		rl_show = (RelativeLayout) findViewById(R.id.rl_show);
		rl_family = (RelativeLayout) findViewById(R.id.rl_family);
		rl_hide = (RelativeLayout) findViewById(R.id.rl_hide);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		// 接受上个页面传过来的状态
		data = new Intent();
		// Example: a caller passing "1" gets the second indicator selected and data prefilled with
		// 家庭成员/"1", so leaving without a tap returns the same choice. A missing extra falls back
		// to "2".
		permissions = getIntent().getStringExtra("permissions");
		if (permissions == null) {
			permissions = "2";
		}
		switch (permissions) {
		case "2":
			iv1.setBackgroundResource(R.drawable.chosed);// 选中
			iv2.setBackgroundResource(R.drawable.chosed_false);// 未选中
			iv3.setBackgroundResource(R.drawable.chosed_false);// 未选中
			data.putExtra("cansee", "公开");
			data.putExtra("permissions", "2");
			break;

		case "1":
			iv1.setBackgroundResource(R.drawable.chosed_false);// 未选中
			iv2.setBackgroundResource(R.drawable.chosed);// 选中
			iv3.setBackgroundResource(R.drawable.chosed_false);// 未选中
			data.putExtra("cansee", "家庭成员");
			data.putExtra("permissions", "1");
			break;
		case "0":
			iv1.setBackgroundResource(R.drawable.chosed_false);// 未选中
			iv2.setBackgroundResource(R.drawable.chosed_false);// 未选中
			iv3.setBackgroundResource(R.drawable.chosed);// 选中
			data.putExtra("cansee", "隐藏");
			data.putExtra("permissions", "0");
			break;
		// Any other code leaves the indicators as the layout draws them and leaves data with no
		// extras.
		default:
			break;
		}

	}

	private void initClick() {
		// Each row handler selects exactly one indicator and rewrites both extras, so the last tap
		// before leaving wins.
		rl_show.setOnClickListener(new OnClickListener() {// 公开

					@Override
					public void onClick(View v) {
						iv1.setBackgroundResource(R.drawable.chosed);// 选中
						iv2.setBackgroundResource(R.drawable.chosed_false);// 未选中
						iv3.setBackgroundResource(R.drawable.chosed_false);// 未选中
						data.putExtra("cansee", "公开");
						data.putExtra("permissions", "2");
					}
				});
		rl_family.setOnClickListener(new OnClickListener() {// 家庭成员

					@Override
					public void onClick(View v) {
						iv1.setBackgroundResource(R.drawable.chosed_false);// 未选中
						iv2.setBackgroundResource(R.drawable.chosed);// 选中
						iv3.setBackgroundResource(R.drawable.chosed_false);// 未选中
						data.putExtra("cansee", "家庭成员");
						data.putExtra("permissions", "1");
					}
				});
		rl_hide.setOnClickListener(new OnClickListener() {// 隐藏

					@Override
					public void onClick(View v) {
						iv1.setBackgroundResource(R.drawable.chosed_false);// 未选中
						iv2.setBackgroundResource(R.drawable.chosed_false);// 未选中
						iv3.setBackgroundResource(R.drawable.chosed);// 选中
						data.putExtra("cansee", "隐藏");
						data.putExtra("permissions", "0");
					}
				});

		ll_back.setOnClickListener(new OnClickListener() {// 返回

					@Override
					// 传递数据
					public void onClick(View v) {
						// This handler is the only place a result is set. A caller sees 105 and
						// the chosen extras only when the user leaves through this button.
						setResult(105, data);
						finish();
					}
				});
	}

}
