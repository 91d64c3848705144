package com.garnerex.xuxubaoapp.ble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garnerex.xuxubaoapp.R;

/**
 * 大便性状对照图，点击图片放大查看
 */
public class Bian_detail extends Activity {
	private int[] images = { R.drawable.bian_detail_01, R.drawable.bian_detail_02, R.drawable.bian_detail_03,
			R.drawable.bian_detail_04, R.drawable.bian_detail_05, R.drawable.bian_detail_06, R.drawable.bian_detail_07,
			R.drawable.bian_detail_08, R.drawable.bian_detail_09, R.drawable.bian_detail_10, R.drawable.bian_detail_11,
			R.drawable.bian_detail_12, R.drawable.bian_detail_13 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bian_detail);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView gv_bian_detail = (GridView) findViewById(R.id.gv_bian_detail);
		gv_bian_detail.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public Object getItem(int position) {
				return images[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = convertView == null ? new ImageView(Bian_detail.this) : (ImageView) convertView;
				imageView.setAdjustViewBounds(true);
				imageView.setImageResource(images[position]);
				return imageView;
			}
		});
		gv_bian_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), ScanlPhotoActivity.class);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}
}
