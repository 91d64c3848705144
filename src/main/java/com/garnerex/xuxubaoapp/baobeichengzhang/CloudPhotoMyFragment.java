/*
 * Shows the user's cloud photo album as a scrolling list, with a summary header followed by one
 * row per year-like group. initView reads the stored user and device ids, builds the request URL
 * once, and inflates the layout. initData then clears the lists and starts the fetch. A successful
 * response with "result" equal to "1" is parsed with Gson into BabyCloudPhotoListInfo, and
 * Myadapter renders it. Each year row embeds a MyListView driven by Myadapter1. Tapping the header
 * or a photo entry opens BabyCloudPhotosDetail with a "time" extra that chooses what to show.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.BasePager;
import com.garnerex.xuxubaoapp.bean.BabyCloudPhotoListInfo;
import com.garnerex.xuxubaoapp.bean.BabyCloudPhotoListInfo.CloudPhotoYear;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @TODO 我的云相册
 */
public class CloudPhotoMyFragment extends BasePager {

	private String deviceId;
	private String path;
	private String muser_id;
	private Myadapter adapter;
	private ListView pf_lv_yuerzhuanti_news;
	private View view;
	/**
	 * dataList holds the groups, one per outer row. dataList1 holds every photo entry from all
	 * groups, flattened.
	 */
	private List<CloudPhotoYear> dataList;
	private List<CloudPhotoYear.CloudPhoto> dataList1;
	private BabyCloudPhotoListInfo babyCloudPhotoListInfo;
	private BitmapUtils bitmapUtils;
	private RelativeLayout rl_rota;
	private RelativeLayout rl_load_fail;
	private BabyCloudPhotoListInfo.head head;
	private String babyid;
	/**
	 * Fixed at "1" and passed as the "type" extra to every BabyCloudPhotosDetail launch.
	 */
	private String type = "1";
	private RelativeLayout rl_no_picture;

	public CloudPhotoMyFragment(Context ct, String titleId) {
		super(ct, titleId);
	}

	@Override
	public View initView() {
		bitmapUtils = new BitmapUtils(ct);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);

		dataList = new ArrayList<BabyCloudPhotoListInfo.CloudPhotoYear>();
		dataList1 = new ArrayList<BabyCloudPhotoListInfo.CloudPhotoYear.CloudPhoto>();
		muser_id = SharedPreferencesUitls
				.getString(ct, "muser_id", "");
		deviceId = SharedPreferencesUitls.getString(ct,
				"deviceId", "");
		// The URL is built once from the ids read above, so both the first load and any retry use
		// the same request.
		path = ZwhHttpUtils.getDataBabything(deviceId,"",muser_id,"xty.getcloudalbum.get");
		view = View.inflate(ct,R.layout.cloudphotos_activity, null);
		pf_lv_yuerzhuanti_news = (ListView) view
				.findViewById(R.id.pf_lv_yuerzhuanti_news);
		rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);
		rl_load_fail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
		rl_no_picture = (RelativeLayout) view.findViewById(R.id.rl_no_picture);
		// The retry tap swaps the failure panel for the spinner and sends the same request again.
		rl_load_fail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_rota.setVisibility(View.VISIBLE);
				rl_load_fail.setVisibility(View.GONE);
				getHttpData(path);
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// Both lists are emptied first, so a repeated initData does not append the flattened
		// photos a second time.
		dataList1.clear();
		dataList.clear();
		getHttpData(path);
	}

	private void getHttpData(final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// The spinner is replaced by the failure panel, whose click
								// handler in initView retries the request.
								rl_rota.setVisibility(View.GONE);
								rl_load_fail.setVisibility(View.VISIBLE);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								final String result = responseInfo.result;
								rl_rota.setVisibility(View.GONE);
								System.out.println(result);
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									jsonObject.getString("message");
									String msg2 = jsonObject.getString("result");
									// A result other than "1" stops here. The spinner is already
									// hidden, and the failure panel is shown so the user can retry.
									// A body that fails to parse does the same.
									if (!"1".equals(msg2)) {
										rl_load_fail.setVisibility(View.VISIBLE);
										return;
									}
								} catch (JSONException e) {
									rl_load_fail.setVisibility(View.VISIBLE);
									return;
								}
								// The raw body, not the parsed JSONObject, is handed on, because
								// ProcessData parses it again with Gson.
								ProcessData(result);

							}
						});
			}
		}).start();
	}

	private void ProcessData(String result) {
		// The empty check comes first, and a null result simply fails that test without error
		// before the null test returns.
		if ("".equals(result) || result == null) {
			return;
		}
		babyCloudPhotoListInfo = GsonUtils.json2Bean(result,
				BabyCloudPhotoListInfo.class);
		// dataList now points at the parsed list rather than the one created in initView, and the
		// adapter reads this new reference.
		dataList = babyCloudPhotoListInfo.dataList;
		head = babyCloudPhotoListInfo.head;
		// Example: groups holding 3 and 2 photos add 5 entries to dataList1.
		for (int i = 0; i < dataList.size(); i++) {
			dataList1.addAll(dataList.get(i).list);
		}
		// With no groups, the "no picture" panel is shown and no adapter is set, so the list stays
		// empty.
		if (dataList.size() == 0) {
			rl_no_picture.setVisibility(View.VISIBLE);
		} else {
			adapter = new Myadapter();
			pf_lv_yuerzhuanti_news.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Outer list adapter. Row 0 is the summary header, and row n shows group n-1.
	 */
	class Myadapter extends BaseAdapter {
		private MyListView listView1;
		private TextView tv_year;
		private View view;
		private ImageView iv_head_pic;
		private TextView tv_phone_count;
		private Intent intent;
		private RelativeLayout rl_head;

		@Override
		public int getCount() {
			// One extra row for the header. For example, 3 groups give 4 rows.
			return dataList.size() + 1;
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
			// A copy of the outer position, because the item listener's own position parameter
			// hides it. Inside that listener, position1 picks the group and position picks the
			// photo.
			final int position1 = position;
			if (position1 == 0) {
				// Each call inflates a fresh view and ignores convertView. The header and group
				// rows use different layouts, so this avoids reusing a header as a group row.
				view = View.inflate(ct, R.layout.zwh_baobeicloudphotos_head, null);
				rl_head = (RelativeLayout) view.findViewById(R.id.rl_head);
				iv_head_pic = (ImageView) view.findViewById(R.id.iv_head_pic);
				tv_phone_count = (TextView) view
						.findViewById(R.id.tv_phone_count);
				// Without a parsed head, the header keeps its layout defaults but still opens the
				// detail screen when tapped.
				if (head != null) {
					tv_phone_count.setText("所有照片共" + head.photo_count + "张");
					bitmapUtils.display(iv_head_pic, head.img1);
				}
				rl_head.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A "time" of "0" is what the header sends, while photo taps send a
						// photo's date instead.
						intent = new Intent(ct, BabyCloudPhotosDetail.class);
						intent.putExtra("deviceId", deviceId);
						intent.putExtra("babyid", babyid);
						intent.putExtra("time", "0");
						intent.putExtra("muser_id", muser_id);
						intent.putExtra("type", type);
						// ct is a plain Context, and this flag lets startActivity launch from a
						// context that is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ct.startActivity(intent);
					}
				});
			} else {
				view = View.inflate(ct,
						R.layout.zwh_cloudphone_listview_listview, null);
				tv_year = (TextView) view.findViewById(R.id.tv_year);
				tv_year.setText(dataList.get(position - 1).content);
				listView1 = (MyListView) view.findViewById(R.id.listView1);
				// Each group row gets its own inner adapter over that group's photo list, sized by
				// the list's length.
				Myadapter1 adapter = new Myadapter1(
						dataList.get(position - 1).list.size(),
						dataList.get(position - 1).list);
				listView1.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				listView1.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						intent = new Intent(ct,
								BabyCloudPhotosDetail.class);
						// The tapped photo's date becomes the "time" extra. For example, the
						// second entry of row 2 uses dataList.get(1).list.get(1).date.
						intent.putExtra("time",
								dataList.get(position1 - 1).list.get(position).date);
						System.out.println(dataList.get(position1 - 1).list
								.get(position).date);
						intent.putExtra("deviceId", deviceId);
						intent.putExtra("babyid", babyid);
						intent.putExtra("muser_id", muser_id);
						intent.putExtra("type", type);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ct.startActivity(intent);
					}
				});
			}
			return view;
		}
	}

	/**
	 * Inner list adapter. It shows one entry per item of the list it was given, and its count is
	 * the size passed to the constructor.
	 */
	class Myadapter1 extends BaseAdapter {

		private int size;
		private TextView tv_age;
		private ImageView iv_photo;
		private ListView listView1;
		private TextView tv_year;
		private TextView tv_month;
		private TextView tv_count;
		private View view;
		private List<CloudPhotoYear.CloudPhoto> list;

		public Myadapter1(int size, List<CloudPhotoYear.CloudPhoto> list) {
			this.size = size;
			this.list = list;
		}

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
			// Each entry shows its image, text, age and photo count, inflated fresh on every call.
			view = View.inflate(ct,
					R.layout.zwh_cloudphone_listview_listview_item, null);
			iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
			tv_month = (TextView) view.findViewById(R.id.tv_month);
			tv_count = (TextView) view.findViewById(R.id.tv_count);
			tv_age = (TextView) view.findViewById(R.id.tv_age);
			bitmapUtils.display(iv_photo, list.get(position).img1);
			tv_month.setText(list.get(position).content);
			tv_count.setText("共" + list.get(position).photo_count + "张照片");
			tv_age.setText(list.get(position).age);
			return view;
		}

	}
}
