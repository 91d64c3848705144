package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.BabyAllInfo;
import com.garnerex.xuxubaoapp.bean.SuccessInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 宝宝信息: 查看宝宝信息, 创建者可以修改
 */
public class MyBabyInfoActivity extends Activity {

	private String babyid;
	private String is_creator;
	private String type;
	private LinearLayout back;
	private CircleImageView face;
	private EditText nicknameEdt;
	private Button birthdayBtn;
	private Button boyBtn;
	private Button girlBtn;
	private EditText heightEdt;
	private EditText weightEdt;
	private TextView ageTv;
	private Button saveBtn;
	private String sext = "1";
	private String deviceId;
	private String versionName;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_baby_info_activity);
		babyid = getIntent().getStringExtra("babyid");
		is_creator = getIntent().getStringExtra("is_creator");
		type = getIntent().getStringExtra("type");
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "4545");
		versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "1.0");
		userId = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
		initView();
		initListener();
		getHttpData();
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.baby_info_back);
		face = (CircleImageView) findViewById(R.id.baby_info_face);
		nicknameEdt = (EditText) findViewById(R.id.baby_info_nickname);
		birthdayBtn = (Button) findViewById(R.id.baby_info_birthday);
		boyBtn = (Button) findViewById(R.id.baby_info_boy);
		girlBtn = (Button) findViewById(R.id.baby_info_girl);
		heightEdt = (EditText) findViewById(R.id.baby_info_height);
		weightEdt = (EditText) findViewById(R.id.baby_info_weight);
		ageTv = (TextView) findViewById(R.id.baby_info_age);
		saveBtn = (Button) findViewById(R.id.baby_info_save);
		setEditable();
	}

	//只有宝宝的创建者可以修改
	private void setEditable() {
		boolean creator = "1".equals(is_creator);
		nicknameEdt.setEnabled(creator);
		birthdayBtn.setEnabled(creator);
		boyBtn.setEnabled(creator);
		girlBtn.setEnabled(creator);
		heightEdt.setEnabled(creator);
		weightEdt.setEnabled(creator);
		saveBtn.setVisibility(creator ? View.VISIBLE : View.GONE);
	}

	private void setSex(String sex) {
		sext = sex;
		boyBtn.setBackgroundResource("1".equals(sex) ? R.drawable.my_sharpe : R.drawable.my_sharpe3);
		girlBtn.setBackgroundResource("2".equals(sex) ? R.drawable.my_sharpe2 : R.drawable.my_sharpe3);
	}

	private void initListener() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		boyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSex("1");
			}
		});
		girlBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSex("2");
			}
		});
		birthdayBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//生日格式 2015-3-7
				String[] ymd = birthdayBtn.getText().toString().split("-");
				int y = 2015, m = 1, d = 1;
				if (ymd.length == 3) {
					y = Integer.parseInt(ymd[0]);
					m = Integer.parseInt(ymd[1]);
					d = Integer.parseInt(ymd[2]);
				}
				new DatePickerDialog(MyBabyInfoActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						birthdayBtn.setText(year + "-" + (month + 1) + "-" + day);
					}
				}, y, m - 1, d).show();
			}
		});
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String nickname = nicknameEdt.getText().toString().trim();
				if ("".equals(nickname)) {
					Toast tost = Toast.makeText(getApplicationContext(), "请填写昵称!", 0);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
					return;
				}
				String url = MyGetDataHttpUtils.updateBabyInfoUrl(MyHttpConfig.updatebabyinfo, versionName, deviceId, babyid, userId, nickname,
						birthdayBtn.getText().toString(), sext, heightEdt.getText().toString().trim(), weightEdt.getText().toString().trim());
				new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES).send(HttpMethod.GET, url, null, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						SuccessInfo successInfo = GsonUtils.json2Bean(responseInfo.result, SuccessInfo.class);
						Toast.makeText(getApplicationContext(), successInfo.message, 0).show();
						if (successInfo.result == 1) {
							SharedPreferencesUitls.saveString(getApplicationContext(), "BabyListResult", "");
							// 宝宝列表修改完孩子信息后返回223, 其他页面返回900
							setResult("list".equals(type) ? 223 : 900);
							finish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "网络拥挤", 0).show();
					}
				});
			}
		});
	}

	//获取宝宝信息
	private void getHttpData() {
		String url = MyGetDataHttpUtils.GetBabyAllInfoUrl("xty.getbabyinfo.get", versionName, deviceId, userId, babyid);
		new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES).send(HttpMethod.GET, url, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BabyAllInfo babyAllInfo = GsonUtils.json2Bean(responseInfo.result, BabyAllInfo.class);
				if (babyAllInfo.result != 1 || babyAllInfo.babyinfo == null) {
					Toast.makeText(getApplicationContext(), babyAllInfo.message, 0).show();
					return;
				}
				BabyAllInfo.BabyInfo info = babyAllInfo.babyinfo;
				nicknameEdt.setText(info.nickname);
				birthdayBtn.setText(info.birthday);
				setSex("女".equals(info.sex) || "2".equals(info.sex) ? "2" : "1");
				heightEdt.setText(info.height);
				weightEdt.setText(info.weight);
				ageTv.setText(info.age);
				if (info.is_creator != null) {
					is_creator = info.is_creator;
					setEditable();
				}
				if (info.face != null && !"".equals(info.face)) {
					new BitmapUtils(getApplicationContext()).display(face, info.face);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络拥挤", 0).show();
			}
		});
	}
}
