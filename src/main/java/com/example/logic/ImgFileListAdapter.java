/*
 * List adapter that shows one image folder per row: a thumbnail, the folder name and the image
 * count. Each row reads the strings stored under filename, filecount and imgpath in one map. The
 * caller's list is kept by reference, so edits to it appear after notifyDataSetChanged.
 */
package com.example.logic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;

import java.util.HashMap;
import java.util.List;

/**
 * 图片文件夹列表: 缩略图(imgpath), 文件夹名(filename), 张数(filecount)
 */
public class ImgFileListAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> listdata;

	public ImgFileListAdapter(Context context, List<HashMap<String, String>> listdata) {
		this.context = context;
		this.listdata = listdata;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and every view below is rewritten, so a reused row shows none of its
		// earlier content.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.imgfilelist_item, null);
		}
		ImageView filephoto_imgview = (ImageView) convertView.findViewById(R.id.filephoto_imgview);
		TextView filename_textview = (TextView) convertView.findViewById(R.id.filename_textview);
		TextView filecount_textview = (TextView) convertView.findViewById(R.id.filecount_textview);
		HashMap<String, String> map = listdata.get(position);
		filename_textview.setText(map.get("filename"));
		filecount_textview.setText(map.get("filecount"));
		String imgpath = map.get("imgpath");
		// A missing imgpath clears the image instead of leaving a recycled row's old thumbnail.
		// Otherwise the file is decoded down-sampled against a size of 100.
		filephoto_imgview.setImageBitmap(imgpath == null ? null : MylogicUtil.getPathBitmap(imgpath, 100));
		return convertView;
	}
}
