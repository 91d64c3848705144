package com.garnerex.xuxubaoapp.vaccination;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.SuccessInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Calendar;

/**
 * 添加疫苗：给当前宝宝添加一条疫苗记录（名称、备注、接种时间、是否已接种），成功后以110返回疫苗列表
 */
public class AddVaccineActivity extends Activity {

	private LinearLayout back;
	private EditText nameEt;
	private EditText noteEt;
	private TextView dateTv;
	private CheckBox doneCb;
	private Button saveBtn;
	private String time = "";
	private String method = "xty.adduservaccine.get";
	private String deviceId;
	private String versionName;
	private String babyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_vaccine_activity);
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "1.0");
		babyid = SharedPreferencesUitls.getString(getApplicationContext(), "item_babyid", "");
		back = (LinearLayout) findViewById(R.id.add_vaccine_back);
		nameEt = (EditText) findViewById(R.id.add_vaccine_name);
		noteEt = (EditText) findViewById(R.id.add_vaccine_note);
		dateTv = (TextView) findViewById(R.id.add_vaccine_date);
		doneCb = (CheckBox) findViewById(R.id.add_vaccine_done);
		saveBtn = (Button) findViewById(R.id.add_vaccine_save);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dateTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(AddVaccineActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						time = year + "-" + (month + 1) + "-" + day;
						dateTv.setText("接种时间：" + time);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
			}
		});
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String name = nameEt.getText().toString().trim();
		String note = noteEt.getText().toString().trim();
		if ("".equals(name)) {
			nameEt.setError("请输入疫苗名称");
			return;
		}
		if ("".equals(time)) {
			Toast.makeText(this, "请选择接种时间", Toast.LENGTH_SHORT).show();
			return;
		}
		String type = doneCb.isChecked() ? "1" : "0";
		String url = MyGetDataHttpUtils.addVaccinationByUrl(method, versionName, deviceId, babyid, type, time, note, name);
		// 名称和备注放在请求体里提交
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("postname", name);
		params.addBodyParameter("postvalue", note);
		new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES).send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SuccessInfo info = GsonUtils.json2Bean(responseInfo.result, SuccessInfo.class);
				if (info != null && info.result == 1) {
					Toast.makeText(AddVaccineActivity.this, info.message, Toast.LENGTH_SHORT).show();
					// 110：疫苗列表重新加载
					setResult(110);
					finish();
				} else {
					Toast.makeText(AddVaccineActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(AddVaccineActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
