/*
 * Lists cloud photo album entries grouped by year. On creation it reads the user id, baby id and
 * device id from shared preferences. It builds one GET path chosen by the "type" intent extra and
 * sends it with xUtils HttpUtils. A response whose JSON "result" is "1" is mapped with Gson into
 * year groups and a summary head. The outer ListView shows the head as row 0 and one row per year,
 * each row holding a nested list of entries. Tapping the head or an entry opens
 * BabyCloudPhotosDetail with the stored ids, the type and a "time" value.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.BabyCloudPhotoListInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝成长电子相册
 * **/
public class BabyCloudPhotos extends Activity {
	private LinearLayout back;
	private ListView lv_pic_list;
	private String muser_id;
	private BitmapUtils bitmapUtils;
	private String babyid;
	private String path;
	private String type;
	private RelativeLayout rl_no_picture;
	private String deviceId;
	/**
	 * Year groups from the last processed response; ProcessData replaces the whole list, and the
	 * outer adapter maps its rows onto it.
	 */
	private List<BabyCloudPhotoListInfo.CloudPhotoYear> dataList;
	/**
	 * Collects the entries of every year group; each processed response appends to it.
	 */
	private List<BabyCloudPhotoListInfo.CloudPhotoYear.CloudPhoto> dataList1;
	private Myadapter adapter;
	private RelativeLayout rl_rota;
	private BabyCloudPhotoListInfo babyCloudPhotoListInfo;
	/**
	 * Summary of all photos, holding the total count and a cover image, shown in row 0. It stays
	 * null until a response is processed, which row 0 checks.
	 */
	private BabyCloudPhotoListInfo.head head;
	private RelativeLayout rl_load_fail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 内容
		setContentView(R.layout.baobeicloudphotos_activity);
		// Order matters: initView looks up the views that initClick attaches listeners to, and
		// builds the path that initData requests.
		initView();
		initClick();
		initData();
	}

	private void initView() {
		// Read once here; it selects the request path and is passed on to every detail screen
		// opened from this list.
		type = getIntent().getStringExtra("type");
		bitmapUtils = new BitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		dataList = new ArrayList<BabyCloudPhotoListInfo.CloudPhotoYear>();
		dataList1 = new ArrayList<BabyCloudPhotoListInfo.CloudPhotoYear.CloudPhoto>();
		muser_id = SharedPreferencesUitls.getString(
				getApplicationContext(), "muser_id", "");
		babyid = SharedPreferencesUitls.getString(getApplicationContext(),
				"item_babyid", "");
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(),
				"deviceId", "");
		// Type "1" queries by device and user id with an empty baby id. Any other type, including
		// a missing extra (null), queries by device and baby id with an empty user id.
		if("1".equals(type)){
			//妈妈的电子相册
			path = ZwhHttpUtils.getDataBabything(deviceId, "", muser_id, "xty.getcloudalbum.get");
		}else{
			//宝宝的电子相册
			path = ZwhHttpUtils.getDataBabything(deviceId, babyid, "", "xty.getcloudalbum.get");
		}
		back = (LinearLayout) findViewById(R.id.cloudPhoto_back);
		lv_pic_list = (ListView) findViewById(R.id.lv_pic_list);
		rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
		rl_load_fail = (RelativeLayout) findViewById(R.id.rl_load_fail);
		rl_no_picture = (RelativeLayout) findViewById(R.id.rl_no_picture);
	}

	private void initClick() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BabyCloudPhotos.this.finish();
			}
		});
		// Tapping the failure view resends the same path built in initView and shows the loading
		// view again until a callback hides it.
		rl_load_fail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rl_rota.setVisibility(View.VISIBLE);
				rl_load_fail.setVisibility(View.GONE);
				getHttpData(path);
			}
		});

	}

	private void initData() {
		getHttpData(path);
	}

	/** 请求网络数据 */
	private void getHttpData(final String path) {
		// The request starts on a new thread, and the RequestCallBack below handles both outcomes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils(
						ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// A network or HTTP failure hides the loading view and shows the
								// tappable retry view.
								Toast.makeText(getApplicationContext(),
										"数据加载失败", Toast.LENGTH_SHORT).show();
								rl_rota.setVisibility(View.GONE);
								rl_load_fail.setVisibility(View.VISIBLE);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {

								String result = arg0.result;

								// The loading view is hidden as soon as any body arrives, before
								// the body is checked.
								rl_rota.setVisibility(View.GONE);
								System.out.println(result);

								try {
									JSONObject jsonObject = new JSONObject(result);
									
									jsonObject.getString("message");
									String msgResult = jsonObject.getString("result");
									// A parsed "result" other than "1" stops here. A body that
									// does not parse as JSON, or lacks "message" or "result",
									// shows the load-failure view and stops as well.
									if(!"1".equals(msgResult)){
										return;
									}
								} catch (JSONException e) {
									rl_load_fail.setVisibility(View.VISIBLE);
									return;
								}
								// Only a body that parsed and carried result "1" reaches here.
								// Gson then parses it a second time in ProcessData.
								ProcessData(result);
							}

						});
			}
		}).start();
	}

	/**
	 * Maps the response into year groups and head, then attaches a new outer adapter. A response
	 * with zero year groups shows the no-picture view and attaches no adapter.
	 */
	private void ProcessData(String result) {
		if ("".equals(result) || result == null) {
			return;
		}
		babyCloudPhotoListInfo = GsonUtils.json2Bean(result, BabyCloudPhotoListInfo.class);
		dataList = babyCloudPhotoListInfo.dataList;
		head = babyCloudPhotoListInfo.head;
	
		// Copies each year's entries into dataList1 in year order; with zero groups the loop does
		// nothing.
		for(int i=0;i<dataList.size();i++){
			dataList1.addAll(dataList.get(i).list);
		}
          if(dataList.size()==0){
        	  rl_no_picture.setVisibility(View.VISIBLE);
        	  return;
          }
		// The adapter holds no data of its own; each getView call reads dataList and head from the
		// activity.
		adapter = new Myadapter();
		lv_pic_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Outer list adapter. Row 0 is the summary header, and row p for p ≥ 1 shows
	 * dataList.get(p-1). Each call inflates a new view and ignores convertView.
	 */
	class Myadapter extends BaseAdapter {
		private TextView tv_year;
		private View view;
		private MyListView listView1;
		private ImageView iv_head_pic;
		private TextView tv_phone_count;
		private Intent intent;
		private RelativeLayout rl_head;

		@Override
		public int getCount() {
			// One extra row for the header. Example: 3 year groups give a count of 4, and row 2
			// shows dataList.get(1).
			return dataList.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int position1 = position;
			if(position1==0){
				/**最近上传照片*/
				view = View.inflate(getApplicationContext(), R.layout.zwh_baobeicloudphotos_head, null);
				rl_head = (RelativeLayout) view.findViewById(R.id.rl_head);
				iv_head_pic = (ImageView) view.findViewById(R.id.iv_head_pic);
				tv_phone_count = (TextView) view.findViewById(R.id.tv_phone_count);
				// Before any response is processed, head is null, so the header shows its layout
				// defaults and no image.
				if(head!=null){
					tv_phone_count.setText("所有照片共"+head.photo_count+"张");
					bitmapUtils.display(iv_head_pic, head.img1);
				}
				
				rl_head.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						intent = new Intent(getApplicationContext(), BabyCloudPhotosDetail.class);
						intent.putExtra("deviceId", deviceId);
						intent.putExtra("babyid", babyid);
						// The header passes time "0", whereas a year row passes the tapped entry's
						// own date.
						intent.putExtra("time", "0");
						intent.putExtra("muser_id", muser_id);
						intent.putExtra("type", type);
						startActivity(intent);
					}
				});
			}else{
				/**按年份分组*/
				view = View.inflate(getApplicationContext(),
						R.layout.zwh_cloudphone_listview_listview, null);
				tv_year = (TextView) view.findViewById(R.id.tv_year);
				tv_year.setText(dataList.get(position-1).content);
				listView1 = (MyListView) view.findViewById(R.id.listView1);
				// The nested adapter gets this year's entry count and list; its size is fixed when
				// it is built.
				Myadapter1 adapter1 = new Myadapter1(dataList.get(position-1).list.size(),dataList.get(position1-1).list);
				listView1.setAdapter(adapter1);
				adapter1.notifyDataSetChanged();
				// val is the index within this year's list, so the tapped entry's date becomes the
				// "time" extra.
				listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int val,
							long id) {
						intent = new Intent(getApplicationContext(), BabyCloudPhotosDetail.class);
						intent.putExtra("time", dataList.get(position1-1).list.get(val).date);
						System.out.println(dataList.get(position1-1).list.get(val).date);
						intent.putExtra("deviceId", deviceId);
						intent.putExtra("babyid", babyid);
						intent.putExtra("muser_id", muser_id);
						intent.putExtra("type", type);
						startActivity(intent);
					}
				});
			}
		
			return view;
		}		
	}
	/**
	 * Inner list for one year. Each row shows an entry's image, content, photo count and age.
	 * getCount returns the size given to the constructor, so the list must hold at least that many
	 * entries.
	 */
	class Myadapter1 extends BaseAdapter {

		public Myadapter1(int size,
				List<BabyCloudPhotoListInfo.CloudPhotoYear.CloudPhoto> list) {
			super();
			this.size = size;
			this.list = list;

		}

		private ListView listView1;
		private TextView tv_month;
		private View view;
		private ImageView iv_photo;
		private TextView tv_count;
		private TextView tv_age;
		private TextView tv_year;
		private int size;
		private List<BabyCloudPhotoListInfo.CloudPhotoYear.CloudPhoto> list;

		@Override
		public int getCount() {

			return size;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call, and convertView is ignored.
			view = View.inflate(getApplicationContext(),
					R.layout.zwh_cloudphone_listview_listview_item, null);

			iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
			tv_month = (TextView) view.findViewById(R.id.tv_month);
			tv_count = (TextView) view.findViewById(R.id.tv_count);
			tv_age = (TextView) view.findViewById(R.id.tv_age);
			
			bitmapUtils.display(iv_photo, list.get(position).img1);
			tv_month.setText(list.get(position).content);
			// Example: an entry whose photo_count is 12 reads "共12张照片".
			tv_count.setText("共"+list.get(position).photo_count+"张照片");
			tv_age.setText(list.get(position).age);

			return view;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking uses the same page name that onPause ends, so start and end stay
		// paired per visit.
		MobclickAgent.onPageStart("宝宝云相册");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("宝宝云相册");
		MobclickAgent.onPause(this);
	}

}
