/*
 * Compose screen for a growth record, or a topic when type is huati: text, images, date, milestone
 * and visibility, submitted through DataCommitUtils. The form state lives in fields seeded from
 * the starting Intent, which may also carry text, a camera photo and a files list. Each time
 * images are added, all of these values go to the image picker, and new picks come back through
 * onActivityResult with result 1000. listfile is the shared image list: initView and addPictures
 * fill it, the grid draws it plus one add cell, and commit uploads it.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.logic.ImgFileListActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.MilePost;
import com.garnerex.xuxubaoapp.utils.BitMapUtil;
import com.garnerex.xuxubaoapp.utils.DataCommitUtils;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.ProcessPictureUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.roamer.ui.view.SquareCenterImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 发布成长记录 / 宝宝大事记: 文字和图片, 时间, 里程碑, 可见范围; 发布成功返回900
 */
public class AddBabyChangeActivity extends Activity {

	private LinearLayout back;
	private TextView title;
	private Button commit;
	private EditText content;
	private GridView imgGrid;
	private RelativeLayout timeRl, milepostRl, canseeRl;
	private TextView timeTv, milepostTv, canseeTv;
	/**
	 * Image paths in display order; a grid index equals a list index.
	 */
	private ArrayList<String> listfile = new ArrayList<String>();
	private ImgAdapter imgAdapter;
	private String type;
	private String babyid;
	/**
	 * The date is held as year-month-day with no zero padding, which the date dialog splits on
	 * hyphens to read back.
	 */
	private String time2;
	/**
	 * permissions is the code sent with the upload and permissions_text is the label shown; each
	 * change sets both.
	 */
	private String permissions;
	private String permissions_text;
	private String milepost;
	private String milepost_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_baby_change_activity);
		initView();
		initListener();
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.add_change_back);
		title = (TextView) findViewById(R.id.add_change_title);
		commit = (Button) findViewById(R.id.add_change_commit);
		content = (EditText) findViewById(R.id.add_change_content);
		imgGrid = (GridView) findViewById(R.id.add_change_img_grid);
		timeRl = (RelativeLayout) findViewById(R.id.add_change_time_rl);
		milepostRl = (RelativeLayout) findViewById(R.id.add_change_milepost_rl);
		canseeRl = (RelativeLayout) findViewById(R.id.add_change_cansee_rl);
		timeTv = (TextView) findViewById(R.id.add_change_time_tv);
		milepostTv = (TextView) findViewById(R.id.add_change_milepost_tv);
		canseeTv = (TextView) findViewById(R.id.add_change_cansee_tv);

		//上个页面(或选图页面带回来)的内容
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		babyid = intent.getStringExtra("babyid");
		time2 = intent.getStringExtra("time2");
		permissions = intent.getStringExtra("permissions");
		permissions_text = intent.getStringExtra("permissions_text");
		milepost = intent.getStringExtra("milepost");
		milepost_text = intent.getStringExtra("milepost_text");
		// With no date passed in, today is used. Calendar months are 0-based, hence the +1.
		if (time2 == null) {
			Calendar c = Calendar.getInstance();
			time2 = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
		}
		// The default visibility is code 2, labelled 公开.
		if (permissions == null) {
			permissions = "2";
			permissions_text = "公开";
		}
		// Empty strings rather than null, so the upload and the picker extras get a value when no
		// milestone is chosen.
		if (milepost == null) {
			milepost = "";
			milepost_text = "";
		}
		String capturePath = intent.getStringExtra("capturePath");
		// A camera photo is added first and as given, without the processing that addPictures
		// applies.
		if (capturePath != null && !"".equals(capturePath)) {
			listfile.add(capturePath);
		}
		ArrayList<String> files = intent.getStringArrayListExtra("files");
		if (files != null) {
			addPictures(files);
		}
		if (intent.getStringExtra("content") != null) {
			content.setText(intent.getStringExtra("content"));
		}
		//话题不选时间和里程碑
		if ("huati".equals(type)) {
			title.setText("发布话题");
			timeRl.setVisibility(View.GONE);
			milepostRl.setVisibility(View.GONE);
		}
		timeTv.setText(time2);
		milepostTv.setText(milepost_text);
		canseeTv.setText(permissions_text);
		imgAdapter = new ImgAdapter();
		imgGrid.setAdapter(imgAdapter);
	}

	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格是添加图片, 点图片删除该图片
				if (position == listfile.size()) {
					// Every form value and the current listfile go to the picker. Only the result
					// code is checked on return, not request code 55551.
					Intent intent = new Intent(getApplicationContext(), ImgFileListActivity.class);
					intent.putExtra("content", content.getText().toString());
					intent.putExtra("type", type);
					intent.putExtra("babyid", babyid);
					intent.putExtra("time2", time2);
					intent.putExtra("permissions", permissions);
					intent.putExtra("permissions_text", permissions_text);
					intent.putExtra("milepost", milepost);
					intent.putExtra("milepost_text", milepost_text);
					intent.putStringArrayListExtra("listfile", listfile);
					startActivityForResult(intent, 55551);
				} else {
					// Removing by position works because cell n shows listfile[n]; the add cell
					// sits at size() and never reaches this branch.
					listfile.remove(position);
					imgAdapter.notifyDataSetChanged();
				}
			}
		});
		timeRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expects three hyphen-separated numbers, which both the default and onDateSet
				// produce. The month is shifted back to 0-based for the dialog.
				String[] ymd = time2.split("-");
				new DatePickerDialog(AddBabyChangeActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// The dialog's month is 0-based, so index 0 is stored as 1.
						time2 = year + "-" + (month + 1) + "-" + day;
						timeTv.setText(time2);
					}
				}, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
			}
		});
		milepostRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMilePost();
			}
		});
		canseeRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CanSeeAreaActivity.class);
				intent.putExtra("permissions", permissions);
				// The picker gets the current code, and a reply with result 105 is handled in
				// onActivityResult.
				startActivityForResult(intent, 104);
			}
		});
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = content.getText().toString().trim();
				// At least one image or some non-blank text is required; trimming makes
				// whitespace-only text count as empty.
				if (listfile.size() < 1 && "".equals(text)) {
					Toast tost = Toast.makeText(getApplicationContext(), "请添加图片或编辑内容后再提交！", Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
					return;
				}
				// The timestamp is 14 digits, down to the second.
				String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				String uid = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
				// The fifth argument is 1 when listfile has images and 0 otherwise. The same list,
				// the user id, the visibility code, the milestone id and the date go with it.
				DataCommitUtils.uploadFile(listfile, uid, timestamp, "", listfile.size() > 0 ? "1" : "0", text, "",
						permissions, milepost, time2, AddBabyChangeActivity.this);
				// DataCommitUtils closes this page once the upload has answered, so 900 comes back then
				setResult(900);
			}
		});
	}

	//里程碑列表, 选一个
	private void getMilePost() {
		// Builds the milestone-list GET request with the stored device id.
		String path = MyHttpUtils.updateUrl2(MyHttpConfig.HttpGet, SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "4545"),
				MyHttpConfig.getmilepost, "", "");
		new HttpUtils().send(HttpRequest.HttpMethod.GET, path, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MilePost milePost = GsonUtils.json2Bean(responseInfo.result, MilePost.class);
				// Any result other than 1, or a null list, ends without showing a dialog.
				if (!"1".equals(milePost.result) || milePost.dataList == null) {
					return;
				}
				final List<MilePost.Info> infos = milePost.dataList;
				// Labels are built in the same order as infos, so which indexes both.
				String[] items = new String[infos.size()];
				for (int i = 0; i < infos.size(); i++) {
					items[i] = infos.get(i).content;
				}
				new AlertDialog.Builder(AddBabyChangeActivity.this).setTitle("选择里程碑")
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// milepost keeps the id for the upload; milepost_text keeps the
								// label that is shown and passed to the picker.
								milepost = infos.get(which).milepost_id;
								milepost_text = infos.get(which).content;
								milepostTv.setText(milepost_text);
							}
						}).show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络拥挤", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. Result 105 carries the code under permissions and the
		// label under cansee.
		if (resultCode == 105) {
			permissions = data.getStringExtra("permissions");
			permissions_text = data.getStringExtra("cansee");
			canseeTv.setText(permissions_text);
		} else if (resultCode == 1000) {
			//选图页面交回新选的图片, 同打开时一样压缩后加入
			addPictures(data.getStringArrayListExtra("files"));
			// Notifying after the add moves the grid's add cell to the new end.
			imgAdapter.notifyDataSetChanged();
		}
	}

	//压缩选中的图片, 读不出的略过
	private void addPictures(List<String> files) {
		// Processing happens as images arrive, so listfile holds the returned paths, which the
		// grid shows and the upload sends. Null results are dropped.
		for (String file : files) {
			String path = ProcessPictureUtils.processPicture(file);
			if (path != null) {
				listfile.add(path);
			}
		}
	}

	private class ImgAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One cell more than there are images: the last position is the add button.
			return listfile.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The add cell is inflated fresh and convertView is never reused, so the two cell
			// kinds are never swapped.
			if (position == listfile.size()) {
				return View.inflate(getApplicationContext(), R.layout.bt_tianjia1, null);
			}
			SquareCenterImageView imageView = new SquareCenterImageView(getApplicationContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Image cells are rebuilt on every call through BitMapUtil.getBitmap, with bounds of
			// 150 by 150.
			imageView.setImageBitmap(BitMapUtil.getBitmap(listfile.get(position), 150, 150));
			return imageView;
		}
	}
}
