/*
 * Lets the user pick one of six fixed reasons and send it for one image chosen by the caller.
 * onCreate runs initView, which reads the intent extras, before initClick and initData, which
 * depend on those fields and on contents. Tapping a row records its index and text and redraws the
 * list so that only that row shows the select mark. Send builds the request path from deviceId,
 * muser_id and the image id at index mImageNum in imgId. getHttpData1 then posts the chosen text
 * and ends the screen once the server answers with valid JSON.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoJubaoActivity extends Activity {

	private String[] contents;
	private LinearLayout login_back;
	private LinearLayout ll_send;
	private ListView lv_jubao;

	/**
	 * -1 means no row has been chosen yet, so no row shows the select mark.
	 */
	private int curPosition = -1;

	private TextView tv_jubao_content;

	private MyJuBaoAdapter adapter;
	private String jubaoContent;
	private String mImageNum;
	/**
	 * Index into imgId of the image being sent, parsed once from the mImageNum extra.
	 */
	private int mImageNum1;
	private String muser_id;
	private String deviceId;
	private List<String> imgId;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zwh_jubao_dialog);
		initView();
		initClick();
		initData();
	}

	private void initClick() {
		login_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv_jubao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				curPosition = position;
				jubaoContent = contents[position];
				adapter.notifyDataSetChanged();
			}
		});

		ll_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (jubaoContent == null || "".equals(jubaoContent)) {
					Toast.makeText(getApplicationContext(), "请选择举报原因",
							Toast.LENGTH_SHORT).show();
				} else {
					// Without an imgId list the tap does nothing; otherwise mImageNum1 must be a
					// valid index into that list.
					if (imgId == null || "".equals(imgId)) {

					} else {
						// The progress bar stays visible until the request callback hides it.
						progressBar.setVisibility(View.VISIBLE);

						String path = ZwhHttpUtils.getPhotoCollect(deviceId,
								muser_id, "xty.photoreport.get", imgId.get(mImageNum1));
						getHttpData1(path);
					}

				}
			}
		});
	}

	private void initView() {
		// Each index in this array equals a list row position, so the item click reads the chosen
		// text by position.
		contents = new String[] { "色情低俗", "广告骚扰", "政治敏感", "违法", "侵权", "其他" };

		login_back = (LinearLayout) findViewById(R.id.login_back);
		ll_send = (LinearLayout) findViewById(R.id.ll_send);
		lv_jubao = (ListView) findViewById(R.id.lv_jubao);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		Intent intent = getIntent();
		mImageNum = intent.getStringExtra("mImageNum");
		// The caller must pass mImageNum as decimal text; null or non-numeric text makes parseInt
		// throw, and onCreate fails.
		mImageNum1 = Integer.parseInt(mImageNum);
		muser_id = intent.getStringExtra("muser_id");
		deviceId = intent.getStringExtra("deviceId");
		 imgId = (ArrayList) intent.getSerializableExtra("imgId");
	}

	private void initData() {
		adapter = new MyJuBaoAdapter(contents);
		lv_jubao.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	class MyJuBaoAdapter extends BaseAdapter {

		private String[] contents;
		private View view;
		private ImageView iv_jubao_select;

		public MyJuBaoAdapter(String[] contents) {
			this.contents = contents;
		}

		@Override
		public int getCount() {
			return contents.length;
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

			// A fresh row is inflated on every call, so the select mark starts from the layout's
			// state and only the row at curPosition is made visible.
			view = View.inflate(getApplicationContext(),
					R.layout.zwh_jubao_dialog_listview_item, null);
			iv_jubao_select = (ImageView) view
					.findViewById(R.id.iv_jubao_select);
			// Writes into the activity's field, which ends up pointing at whichever row was bound
			// last.
			tv_jubao_content = (TextView) view
					.findViewById(R.id.tv_jubao_content);

			tv_jubao_content.setText(contents[position]);

			if (curPosition == position) {
				iv_jubao_select.setVisibility(View.VISIBLE);
			}

			return view;
		}

	}

	public void getHttpData1(final String path) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				// 8000 ms timeout; a failure hides the progress bar and shows a short toast
				// (duration 0 is Toast.LENGTH_SHORT).
				HttpUtils httpUtils = new HttpUtils(8 * 1000);
				RequestParams params = new RequestParams("UTF-8");
				// The chosen reason text travels as the UTF-8 form field postvalue; the image and
				// user ids are already in path.
				params.addBodyParameter(
						"postvalue", jubaoContent);
				httpUtils.send(HttpRequest.HttpMethod.POST, path, params,
						new RequestCallBack<String>() {
							
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								progressBar.setVisibility(View.GONE);
								Toast.makeText(getApplicationContext(), "网络拥挤", 0).show();;
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									// getString throws JSONException when result or message is
									// missing, and that reply goes to the catch branch.
									String msg = jsonObject
											.getString("result");
									String msg2 = jsonObject
											.getString("message");
									// Both outcomes hide the progress bar, show the server's
									// message and close the screen. A reply that is not valid JSON
									// hides the bar, shows a notice and leaves the screen open.
									if ("1".equals(msg)) {
										progressBar.setVisibility(View.GONE);
										Toast.makeText(getApplicationContext(), msg2, 0).show();
										finish();
									} else {
										progressBar.setVisibility(View.GONE);
										Toast.makeText(getApplicationContext(), msg2, 0).show();
										finish();
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
									progressBar.setVisibility(View.GONE);
									Toast.makeText(getApplicationContext(), "网络拥挤", 0).show();
								}
							}
						});

			}
		}).start();
	}
}
