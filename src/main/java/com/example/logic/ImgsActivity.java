/*
 * Shows the images of one folder, received as the FileTraversal extra data, in a grid where each
 * tap toggles selection. The selected list is the shared state: onItemClick changes it,
 * ImgsAdapter reads it to set each checkbox, and sendFiles hands it on. On confirm, the type extra
 * chooses the destination. For the three form types, that form is restarted with all the incoming
 * extras plus the merged image list. Any other type returns only the new picks as a result.
 */
package com.example.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobaohuodong.SubmitActivity;
import com.garnerex.xuxubaoapp.yuerzhuanjia.DoctorAskActivity;
import com.garnerex.xuxubaoapp.yuerzhuanjia.FreeAskActivity;

import java.util.ArrayList;

/**
 * 一个文件夹里的图片, 可多选; 确定后把已选的图片(files)交回发起选图的页面(type), 并返回1000关闭选图页面
 */
public class ImgsActivity extends Activity implements OnItemClickListener {

	private FileTraversal fileTraversal;
	private ArrayList<String> selected = new ArrayList<String>();
	private Button imgs_ok;
	private ImgsAdapter imgsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imgsactivity);
		// The data extra is required; every adapter method reads fileTraversal.
		fileTraversal = getIntent().getExtras().getParcelable("data");
		((TextView) findViewById(R.id.imgs_title)).setText(fileTraversal.filename);
		ImageButton cz_detail_bt_back = (ImageButton) findViewById(R.id.cz_detail_bt_back);
		cz_detail_bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView imgs_gridview = (GridView) findViewById(R.id.imgs_gridview);
		imgsAdapter = new ImgsAdapter();
		imgs_gridview.setAdapter(imgsAdapter);
		imgs_gridview.setOnItemClickListener(this);
		imgs_ok = (Button) findViewById(R.id.imgs_ok);
		imgs_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFiles();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid positions map one-to-one to filecontent because ImgsAdapter draws that same list in
		// order.
		String path = fileTraversal.filecontent.get(position);
		// A second tap on the same path removes it, so selected never holds duplicates and keeps
		// tap order. The button shows the count; for example, two picks show 确定(2).
		if (selected.contains(path)) {
			selected.remove(path);
		} else {
			selected.add(path);
		}
		imgs_ok.setText("确定(" + selected.size() + ")");
		// Redraws the grid so each checkbox matches selected.
		imgsAdapter.notifyDataSetChanged();
	}

	/**
	 * 重新打开发起选图的页面: 原有的图片(listfile)加上新选的, 连同表单内容一起带回;
	 * 成长记录的发布页不重开, 只把新选的交回
	 */
	private void sendFiles() {
		Intent mint = getIntent();
		String type = mint.getStringExtra("type");
		ArrayList<String> files = new ArrayList<String>();
		// listfile holds the images the form already had. They come first and the new picks
		// follow, so 2 existing plus 3 selected give 5 files.
		if (mint.getStringArrayListExtra("listfile") != null) {
			files.addAll(mint.getStringArrayListExtra("listfile"));
		}
		files.addAll(selected);
		Intent intent;
		if ("1".equals(type)) {
			intent = new Intent(this, FreeAskActivity.class);
		} else if ("2".equals(type)) {
			intent = new Intent(this, DoctorAskActivity.class);
		} else if ("hudong".equals(type)) {
			intent = new Intent(this, SubmitActivity.class);
		} else {
			// 里程碑/成长记录: 发布页还开着, 新选的图片交回给它, 它的调用方才能收到发布结果(900)
			setResult(1000, new Intent().putStringArrayListExtra("files", selected));
			finish();
			return;
		}
		// Copying every incoming extra brings the form's text and settings back to the restarted
		// page. The folder parcel under data is removed, and files carries the merged list.
		intent.putExtras(mint.getExtras());
		intent.removeExtra("data");
		intent.putStringArrayListExtra("files", files);
		startActivity(intent);
		// Result 1000 with no data goes to the page that started this one when it finishes.
		setResult(1000);
		finish();
	}

	private class ImgsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return fileTraversal.filecontent.size();
		}

		@Override
		public Object getItem(int position) {
			return fileTraversal.filecontent.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ImgsActivity.this, R.layout.imgs_item, null);
			}
			String path = fileTraversal.filecontent.get(position);
			((ImageView) convertView.findViewById(R.id.imgs_item_img)).setImageBitmap(MylogicUtil.getPathBitmap(path, 100));
			((CheckBox) convertView.findViewById(R.id.imgs_item_check)).setChecked(selected.contains(path));
			return convertView;
		}
	}
}
