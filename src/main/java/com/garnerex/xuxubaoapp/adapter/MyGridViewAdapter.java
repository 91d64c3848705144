/*
 * Grid adapter that shows one weekly-issue title per cell from the WeeklyDataInfo list. The list
 * is kept by reference, so later edits appear after notifyDataSetChanged.
 */
package com.garnerex.xuxubaoapp.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.WeeklyListInfo;

/**
 * 育儿周刊标题的网格适配器（同 weekly.GestationFragment 内的 MyGridViewAdapter）
 */
public class MyGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<WeeklyListInfo.WeeklyDataInfo> dataList;

	public MyGridViewAdapter(Context context, List<WeeklyListInfo.WeeklyDataInfo> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are simply positions, so an id does not follow its item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled cell is reused and only its text is replaced. A new cell is inflated from
		// gestation_fragment_item.
		if (convertView == null) {
			view = View.inflate(context, R.layout.gestation_fragment_item, null);
		}
		TextView name = (TextView) view.findViewById(R.id.gestation_fragment_item_tv);
		name.setText(dataList.get(position).title);
		return view;
	}
}
