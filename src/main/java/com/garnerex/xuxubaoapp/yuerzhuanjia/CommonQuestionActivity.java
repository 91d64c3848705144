/*
 * Lists common-question departments as an expandable list: each group is a top-level category and
 * its single child is a grid of that category's departments, and tapping one opens
 * CommonQuestionListActivity with its department_id. initView finds the views and builds the
 * request path, initData binds an empty adapter and starts the fetch on a background thread, and
 * initClick wires the retry and back controls. On success the JSON is parsed, the categories are
 * appended to dataListNews, every group is expanded and the adapter is notified. On failure the
 * spinner is replaced by a retry panel that resends the same path.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.CommonQuestionInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class CommonQuestionActivity extends Activity {
	
	private LinearLayout ll_back;
	private ExpandableListView expandableListView;
	private RelativeLayout rl_rota;
	private RelativeLayout rl_load_fail;
	private MyExpandableListAdapter expandableListAdapter;
	private CommonQuestionInfo commonQuestionInfo;
	
	private String path;
	//父级目录
	private List<CommonQuestionInfo.SelectDepartment> dataList1;
	/**
	 * Groups backing MyExpandableListAdapter, which reads this list directly each time it is asked
	 * for counts or views.
	 */
	private List<CommonQuestionInfo.SelectDepartment> dataListNews;
	
	//子级目录,在dataListNews一个节点的情况下，存放多个数据
	private List<CommonQuestionInfo.SelectDepartment.BabyDepartment> dataListBaby;
	
	private String deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zwh_yuerzhuanjia_commonquestion_activity);
		
		// initView must run first because it sets path and the views that initData and initClick
		// both use.
		initView();
		initData();
		initClick();
	}
	private void initClick() {
	
		rl_load_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_load_fail.setVisibility(View.GONE);
				rl_rota.setVisibility(View.VISIBLE);
				getHttpData(path);
			}
		});
		
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initView() {
		
		dataList1 = new ArrayList<CommonQuestionInfo.SelectDepartment>();
		dataListNews = new ArrayList<CommonQuestionInfo.SelectDepartment>();
		dataListBaby = new ArrayList<CommonQuestionInfo.SelectDepartment.BabyDepartment>(); 
		
		ll_back = (LinearLayout) findViewById (R.id.ll_back);
		expandableListView = (ExpandableListView) findViewById (R.id.expandableListView);
		// Passing null removes the default expand/collapse arrow from the group headers.
		expandableListView.setGroupIndicator(null);

		rl_rota = (RelativeLayout) findViewById (R.id.rl_rota);
		rl_load_fail = (RelativeLayout) findViewById (R.id.rl_load_fail);
		
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");

		// Built here rather than in initData so that path is ready before initData starts the
		// first request.
		path = ZwhHttpUtils.getDataByUrl(0, 0, deviceId, "", "", "xty.getcommonproblem.get", "", "");
		System.out.println("\u5e38\u89c1\u95ee\u9898path\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014"+path);

	}
	private void initData() {
		// The adapter is bound before any data arrives; since getGroupCount reads dataListNews
		// live, the list shows no groups until notifyDataSetChanged runs after parsing.
		expandableListAdapter = new MyExpandableListAdapter();
		expandableListView.setAdapter(expandableListAdapter);

		getHttpData(path);

	}
	public void getHttpData(final String path){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request is sent with a timeout of 8000 milliseconds.
				HttpUtils httpUtils = new HttpUtils(8000);
				httpUtils.send(HttpRequest.HttpMethod.GET,path, null,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println(result);
								// The spinner is hidden before parsing, so it disappears even if
								// the body is empty and nothing is added.
								rl_rota.setVisibility(View.GONE);					
								ProcessData(result);
								
								
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								rl_rota.setVisibility(View.GONE);
								rl_load_fail.setVisibility(View.VISIBLE);
							
							}
						});
			}
		}).start();
		
	}
	private void ProcessData(String result) {
		if(result != null && !"".equals(result)){
			commonQuestionInfo = GsonUtils.json2Bean(result, CommonQuestionInfo.class);
			//解析JSON数据，确定dataList1的个数
			dataList1 = commonQuestionInfo.dataList;//确定父级目录
	
			// Each category is appended to the groups, and its departList is also merged into the
			// flat dataListBaby.
			for (int i = 0; i < dataList1.size(); i++) {
				dataListNews.add(dataList1.get(i));
				dataListBaby.addAll(dataListNews.get(i).departList);
				System.out.println("________________________"+String.valueOf(dataListNews.get(i).departList));				
			}
			// Every group is expanded so each category's grid is visible without tapping its
			// header.
			for(int i=0;i<dataListNews.size();i++) {
				expandableListView.expandGroup(i);
			
			}
			expandableListAdapter.notifyDataSetChanged();

		}
		
	
	}
	//每个分组的子项是一个GridView，点击其中的科室进入问题列表
	public class MyExpandableListAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener{
		@Override
		public int getGroupCount() {
			return dataListNews.size();
		}
		@Override
		public int getChildrenCount(int groupPosition) {
			// Always one child per group: that single child is the grid holding all of the group's
			// departments.
			return 1;
		}
		@Override
		public Object getGroup(int groupPosition) {
			return dataListNews.get(groupPosition);
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return dataListBaby.get(childPosition);
		}
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		@Override
		public boolean hasStableIds() {
			// Ids equal positions, which stay stable only while the backing list is not reordered.
			return true;
		}
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new header TextView is styled in code on every call; convertView is not reused.
			TextView textView=new TextView(getApplicationContext());
			textView.setTextSize(20);
			textView.setPadding(30, 10, 0, 10);
			textView.setBackgroundColor(Color.parseColor("#e6e6e6"));
			textView.setTextColor(Color.parseColor("#787878"));
			textView.setText(dataListNews.get(groupPosition).name);
			return textView;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			
			// A new grid row is inflated on every call, and each grid gets its own adapter over
			// that group's departList.
			View view = View.inflate(getApplicationContext(), R.layout.zwh_yuerzhuanjia_commonquestion_gridview, null);
			
			GridView GridView_toolbar = (GridView) view.findViewById(R.id.GridView_toolbar);
			// The grid is backed by the group's own departList.
			final MyGridViewAdapter adapter =new MyGridViewAdapter(getApplicationContext(), dataListNews.get(groupPosition).departList);

			GridView_toolbar.setAdapter(adapter);	
			
			// The outer adapter serves as the click listener for every group's grid; the parent
			// argument tells it which grid was tapped.
			GridView_toolbar.setOnItemClickListener(this);	
			
			
				return view;
			}

		
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			System.out.println("\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8"+position);
			Intent intent = new Intent(getApplicationContext(),CommonQuestionListActivity.class);
			// position maps into the tapped grid's own list, which its adapter returns.
			intent.putExtra("department_id", ((CommonQuestionInfo.SelectDepartment.BabyDepartment) parent.getItemAtPosition(position)).department_id);
			startActivity(intent);
		}
	
	}
	public class MyGridViewAdapter extends BaseAdapter{
		
		private Context contex;
		private List<CommonQuestionInfo.SelectDepartment.BabyDepartment> dataListBaby;
		private TextView tv_department_name;
		public MyGridViewAdapter(Context context,List<CommonQuestionInfo.SelectDepartment.BabyDepartment> dataList2){			
			this.contex = context;
			this.dataListBaby = dataList2;
		}
	
		@Override
		public int getCount() {
			// Counts only the departList handed to this adapter, so each grid shows just its own
			// group's departments.
			return dataListBaby.size();
		}

		@Override
		public Object getItem(int position) {
			return dataListBaby.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A fresh cell is inflated for each position, showing the department's name.
			View view = View.inflate(getApplicationContext(), R.layout.zwh_commonquestion_item, null);	
			tv_department_name = (TextView) view.findViewById(R.id.tv_department_name);
			
			tv_department_name.setText(dataListBaby.get(position).department_name);
			return view;
		}
		
	}
}
