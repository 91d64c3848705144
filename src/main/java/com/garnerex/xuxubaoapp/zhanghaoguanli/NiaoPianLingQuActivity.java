/*
 * Lets the user claim one pack of diapers in small, medium or large size against a diaper count,
 * and submit a recipient name, phone and address. On creation it shows the count from the "diaper"
 * extra, builds the count request from the stored muser_id and deviceId, and calls getHttpData.
 * getHttpData passes the reply to ProcessData, which fills in the pack sizes and refreshes the
 * count. The size rows set tag, and the claim button checks the data before calling
 * uploadNiaoPian. The reply is shown in the dialog built by TiXingDialog; on result "1" the new
 * count goes back to the caller with result code 109.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.NiaoPianXingHaoInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 尿片领取界面
 */
public class NiaoPianLingQuActivity extends Activity {

	private RelativeLayout rl_rota;
	private LinearLayout ll_middle;
	private LinearLayout ll_small;
	private LinearLayout ll_big;
	private ImageView iv_small;
	private ImageView iv_middle;
	private ImageView iv_big;
	private EditText et_name;
	private EditText et_tel;
	private EditText et_address;
	private TextView tv_lingqu;
	private LinearLayout ll_lingqujilu;
	private LinearLayout login_back;
	/**
	 * Selected size: "1" small, "2" medium, "3" large. It starts at "1", so a claim with no row
	 * tapped uses the small pack size.
	 */
	private String tag = "1";
	/**
	 * Set from the "diaper" extra and refreshed by the server count. All stock checks compare
	 * against this value.
	 */
	private String diaper;
	private TextView how_much_money;
	private String muser_id;
	private String deviceId;
	private String path;
	/**
	 * Progress dialog shown while a claim is being posted; every branch of the upload callback
	 * dismisses it.
	 */
	private Dialog dialog;
	private RelativeLayout rl_load_fail;
	private TextView tv_small;
	private TextView tv_middle;
	private TextView tv_big;
	/**
	 * Pieces per pack for each size, as strings from the server. They are null until ProcessData
	 * runs, and the claim button checks that first so parseInt never sees them null.
	 */
	private String small;
	private String middle;
	private String big;
	private NiaoPianXingHaoInfo niaoPianXingHaoInfo;
	private TextView tv_dabao_detail;
	private String content;
	private String name;
	private String address;
	private Dialog tXdialog;
	private Window window;
	private TextView title;
	private TextView message;
	private TextView button;
	/**
	 * Both are set by each upload reply: TiXingDialog reads message2 while building, and its
	 * button reads result1 when clicked.
	 */
	private String message2;
	private String result1;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zwh_niaopian_activity);
		// Order matters: initView builds path and the progress dialog, which initData and the
		// click handlers then use.
		initView();
		initData();
		initClick();
	}

	private void initView() {
		login_back = (LinearLayout) findViewById(R.id.login_back);
		ll_lingqujilu = (LinearLayout) findViewById(R.id.ll_lingqujilu);
		ll_small = (LinearLayout) findViewById(R.id.ll_small);
		ll_middle = (LinearLayout) findViewById(R.id.ll_middle);
		ll_big = (LinearLayout) findViewById(R.id.ll_big);

		iv_small = (ImageView) findViewById(R.id.iv_small);
		iv_middle = (ImageView) findViewById(R.id.iv_middle);
		iv_big = (ImageView) findViewById(R.id.iv_big);

		tv_lingqu = (TextView) findViewById(R.id.tv_lingqu);
		et_name = (EditText) findViewById(R.id.et_name);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_address = (EditText) findViewById(R.id.et_address);
		rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
		rl_load_fail = (RelativeLayout) findViewById(R.id.rl_load_fail);
		tv_small = (TextView) findViewById(R.id.tv_small);
		tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_big = (TextView) findViewById(R.id.tv_big);
		tv_dabao_detail = (TextView) findViewById(R.id.tv_dabao_detail);
		how_much_money = (TextView) findViewById(R.id.how_much_money);
		// The starting Intent must carry a "diaper" extra, and it must be a decimal integer
		// string, because every stock check parses it with Integer.parseInt.
		diaper = getIntent().getExtras().getString("diaper");
		how_much_money.setText(diaper);
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		path = ZwhHttpUtils.getDataBabything(deviceId, "", muser_id, "xty.getdiapcount.get");
		dialog = new Dialog(NiaoPianLingQuActivity.this, R.style.add_dialog);
		dialog.getWindow().setContentView(R.layout.progress_bg2);
	}
	private void initData() {
		getHttpData(path);
	}

	private void initClick() {
		rl_load_fail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getHttpData(path);
				// A retry hides the failure view and shows the spinner again; the request
				// callbacks hide the spinner once it answers.
				rl_load_fail.setVisibility(View.INVISIBLE);
				rl_rota.setVisibility(View.VISIBLE);
			}
		});
		tv_lingqu.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				name = et_name.getText().toString();
				String tel = et_tel.getText().toString();
				address = et_address.getText().toString();
				// Checks run in order, and the first failing one shows its toast and stops.
				// Example: diaper "20", tag "2", middle "30": 20 < 30, so a shortage toast is
				// shown and nothing is sent.
				if (small == null || middle == null || big == null) {
					Toast.makeText(getApplicationContext(), "尿片信息未加载，请稍后再试", 0).show();
				} else if (Integer.parseInt(tag) == 1 && Integer.parseInt(diaper) < Integer.parseInt(small)) {
					Toast.makeText(getApplicationContext(), "您的尿片数不足", 0).show();
				} else if (Integer.parseInt(tag) == 2 && Integer.parseInt(diaper) < Integer.parseInt(middle)) {
					Toast.makeText(getApplicationContext(), "您的尿片数不足", 0).show();
				} else if (Integer.parseInt(tag) == 3 && Integer.parseInt(diaper) < Integer.parseInt(big)) {
					Toast.makeText(getApplicationContext(), "您的尿片数不足", 0).show();
				} else if ("".equals(name)) {
					Toast.makeText(getApplicationContext(), "收件人不能为空", 0).show();
				} else if ("".equals(tel)) {
					Toast.makeText(getApplicationContext(), "电话不能为空", 0).show();
				} else if ("".equals(address)) {
					Toast.makeText(getApplicationContext(), "地址不能为空", 0).show();
				} else if (tel.length() != 11) {
					Toast.makeText(getApplicationContext(), "收货电话需填写您手机号", 0).show();
				} else {
					dialog.show();
					// This local path shadows the field, so a later retry of the count request
					// still uses the field's URL. Phone and size travel in the URL, while name and
					// address go in the POST body.
					String path = ZwhHttpUtils.getNiapPianLingQu(deviceId, muser_id, "xty.getdiaper.get", tel, tag);
					uploadNiaoPian(path);
				}
			}
		});

		ll_small.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping a size only warns about a shortage; it still selects the size. The claim
				// button is what blocks the request.
				if (small != null && Integer.parseInt(diaper) < Integer.parseInt(small)) {
					Toast.makeText(getApplicationContext(), "您的尿片数不足", 0).show();
				}
				tag = "1";
				iv_small.setBackgroundResource(R.drawable.zwh_radiobutton_true);
				iv_middle.setBackgroundResource(R.drawable.zwh_radiobutton_false);
				iv_big.setBackgroundResource(R.drawable.zwh_radiobutton_false);
			}
		});

		ll_middle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (middle != null && Integer.parseInt(diaper) < Integer.parseInt(middle)) {
					Toast.makeText(getApplicationContext(), "您的尿片数不足", 0).show();
				}
				tag = "2";
				iv_small.setBackgroundResource(R.drawable.zwh_radiobutton_false);
				iv_middle.setBackgroundResource(R.drawable.zwh_radiobutton_true);
				iv_big.setBackgroundResource(R.drawable.zwh_radiobutton_false);
			}

		});
		ll_big.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (big != null && Integer.parseInt(diaper) < Integer.parseInt(big)) {
					Toast.makeText(getApplicationContext(), "您的尿片数不足", 0).show();
				}
				tag = "3";
				iv_small.setBackgroundResource(R.drawable.zwh_radiobutton_false);
				iv_middle.setBackgroundResource(R.drawable.zwh_radiobutton_false);
				iv_big.setBackgroundResource(R.drawable.zwh_radiobutton_true);
			}
		});
		ll_lingqujilu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), GetTheRecordActivity.class);
				startActivity(intent);

			}
		});

		login_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Posts the name and address that the claim click stored in fields just before. The reply JSON
	 * must hold "result" and "message", and also "diaper" when result is "1".
	 */
	protected void uploadNiaoPian(String path) {
		// Built with 8000, as the count request is. On failure the user is asked to resubmit.
		HttpUtils httpUtils = new HttpUtils(8000);
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("postname", name);
		params.addBodyParameter("postvalue", address);
		httpUtils.send(HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "提交超时，请重新提交", 0).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException if a key is missing, which lands in the catch
					// and shows a failure toast instead of the dialog.
					result1 = jsonObject.getString("result");
					message2 = jsonObject.getString("message");
					System.out.println(result);
					// The dialog is built before branching, so both outcomes show the server's
					// message.
					TiXingDialog();
					if ("1".equals(result1)) {
						// The new count goes into a local that shadows the field; only the label
						// and the "diaper1" extra get it.
						String diaper = jsonObject.getString("diaper");
						dialog.dismiss();
						how_much_money.setText(diaper);
						Intent data = new Intent();
						data.putExtra("diaper1", diaper);
						// The caller receives code 109 and "diaper1" only once this activity
						// finishes, which the dialog's button does on success.
						setResult(109, data);
						tXdialog.show();
					} else {
						dialog.dismiss();
						tXdialog.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					Toast.makeText(getApplicationContext(), "提交失败，请重新提交", 0).show();
				}

			}
		});
	}

	/**
	 * 获取尿片型号和数量
	 */
	public void getHttpData(final String path) {
		// Fetches pack sizes, description and the current count.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils(8000);
				httpUtils.send(HttpMethod.GET, path, null, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println(result);
						// Spinner hides on every answer. An empty body shows the retry view, as a
						// failed request does, and ProcessData ignores it.
						rl_rota.setVisibility(View.GONE);
						if ("".equals(result)) {
							rl_load_fail.setVisibility(View.VISIBLE);
						}
						// Runs for every successful reply, including an empty one, which
						// ProcessData skips.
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

	/**
	 * Parses the reply with GsonUtils into NiaoPianXingHaoInfo and shows it. Example: small "20"
	 * gives the label " 小号/S码(每包20片)".
	 */
	private void ProcessData(String result) {
		if (result != null && !"".equals(result)) {
			niaoPianXingHaoInfo = GsonUtils.json2Bean(result, NiaoPianXingHaoInfo.class);
			small = niaoPianXingHaoInfo.small;
			middle = niaoPianXingHaoInfo.middle;
			big = niaoPianXingHaoInfo.big;
			content = niaoPianXingHaoInfo.content;
			tv_dabao_detail.setText(content);
			tv_small.setText(" 小号/S码" + "(每包" + small + "片)");
			tv_middle.setText(" 中号/M码" + "(每包" + middle + "片)");
			tv_big.setText(" 大号/L码" + "(每包" + big + "片)");
			// The label is set even when the server sends no count. The field is only replaced
			// when a count is present, so the stock checks keep the extra's value.
			how_much_money.setText(niaoPianXingHaoInfo.diaper);
			if (niaoPianXingHaoInfo.diaper != null) {
				diaper = niaoPianXingHaoInfo.diaper;
			}
		}

	}
	/**
	 * Builds a new reminder dialog on each call; touching outside it does not close it. Its width
	 * is the display width minus 50 px, for example 1080 gives 1030.
	 */
	public void TiXingDialog() {
		tXdialog = new Dialog(NiaoPianLingQuActivity.this);
		tXdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		tXdialog.setContentView(R.layout.dialog_tixing_layout);
		tXdialog.setCanceledOnTouchOutside(false);
		window = tXdialog.getWindow();
		title = (TextView) window.findViewById(R.id.dialog_tx_title);
		message = (TextView) window.findViewById(R.id.dialog_tx_message);
		button = (TextView) window.findViewById(R.id.dialog_tx_btn_true);
		title.setText("温馨提示");
		message.setText(message2);
		button.setText("确定");
		LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		WindowManager m = window.getWindowManager();
		Display d = m.getDefaultDisplay();
		params.width = d.getWidth() - 50;
		window.setAttributes(params);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On success the dialog closes this screen and opens the claim records. Otherwise
				// it only closes itself, so the user can edit the form and submit again.
				if ("1".equals(result1)) {
					tXdialog.dismiss();
					finish();
					Intent intent = new Intent(getApplicationContext(), GetTheRecordActivity.class);
					startActivity(intent);
				} else {
					tXdialog.dismiss();
				}
			}
		});
	}
}
