package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.CityInfoBean;
import com.garnerex.xuxubaoapp.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市：省份--城市两级列表，选中后把省、市的位置返回给编辑个人信息
 */
public class CityChoise extends Activity {

	private ExpandableListView elv_city;
	private LinearLayout city_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_choise);
		elv_city = (ExpandableListView) findViewById(R.id.elv_city);
		city_back = (LinearLayout) findViewById(R.id.city_back);
		city_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		CityInfoBean cityInfo = GsonUtils.json2Bean(getIntent().getStringExtra("result"), CityInfoBean.class);
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		if (cityInfo != null && cityInfo.dataList != null) {
			for (CityInfoBean.Province province : cityInfo.dataList) {
				Map<String, String> group = new HashMap<String, String>();
				group.put("name", province.province_name);
				groups.add(group);
				List<Map<String, String>> cities = new ArrayList<Map<String, String>>();
				if (province.city_list != null) {
					for (CityInfoBean.Province.City city : province.city_list) {
						Map<String, String> child = new HashMap<String, String>();
						child.put("name", city.city_name);
						cities.add(child);
					}
				}
				children.add(cities);
			}
		}
		elv_city.setAdapter(new SimpleExpandableListAdapter(this,
				groups, android.R.layout.simple_expandable_list_item_1, new String[] { "name" }, new int[] { android.R.id.text1 },
				children, android.R.layout.simple_list_item_1, new String[] { "name" }, new int[] { android.R.id.text1 }));
		elv_city.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent();
				intent.putExtra("groupPosition", groupPosition);
				intent.putExtra("childPosition", childPosition);
				setResult(14909, intent);
				finish();
				return true;
			}
		});
	}
}
