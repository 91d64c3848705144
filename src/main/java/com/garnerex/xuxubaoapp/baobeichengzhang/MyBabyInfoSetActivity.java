/*
 * Collects a baby's nickname, birthday, sex and the user's relation to the baby, and sends them to
 * the server as a GET request, closing the screen when the server reports success. onCreate sets
 * the date fields to today and builds the loading dialog and a ten-second timeout runnable. It
 * then calls initView, which also builds the date dialog, and initListener, which wires the
 * buttons. The relation id comes back through onActivityResult from a second screen, the sex code
 * lives in sext, and the birthday is read back from the birthday button's text. Both HTTP
 * callbacks cancel the pending timeout before they dismiss the shared loading dialog.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.SuccessInfo;
import com.garnerex.xuxubaoapp.utils.ToastUtils;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 我的宝贝信息设置
 * */
public class MyBabyInfoSetActivity extends Activity {
	
	/**
	 * Intent extra "flag"; when it equals "list", a successful save returns result code 123654
	 * instead of 123.
	 */
	private String flag;
	private EditText input_nickname;
	private LinearLayout login_back;
	private Button add_birthday;
	private Button complement;
	private Button xiaowangzi;
	private Button xiaogongzhu;
	private String nickname;
	private String birthday;
	private String sex;
	/**
	 * Sex code sent with the request: "1" for the xiaowangzi button, "2" for xiaogongzhu; starts
	 * as "1".
	 */
	private String sext="1";
	private String muser_id;
	/**
	 * Non-cancelable loading dialog, shown while the request runs.
	 */
	private Dialog mypDialog;
	/**
	 * Timeout action posted when a request starts; it shows a busy-network toast and closes the
	 * loading dialog.
	 */
	private Runnable runnable;
	private Handler hand;
	
	private LinearLayout relationLL;
	private String type; // 关系的id
	private TextView relationName;
	
	/**选择日期*/
	private Dialog dialog;
	private View timePicker1;
	private RelativeLayout rl_yes;
	private RelativeLayout rl_no;
	private TextView tv_year;
	private TextView tv_day;
	private TextView tv_month;
	private NumberPicker np1;
	private NumberPicker np2;
	private NumberPicker np3;
	/**
	 * Birthday as year-month-day without zero padding, e.g. 2015-3-7; written into the birthday
	 * button on confirm.
	 */
	private String time2;
	/**
	 * year, month and day hold the pickers' current selection as decimal strings; the picker
	 * listeners keep them in step.
	 */
	private String year;
	private String month;
	private String day;
	private Calendar calendar;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private SuccessInfo successInfo; 
	
	 boolean hasTime = true;//是否显示时分
	static final int DEFAULTDATESELECTOR_ID = 0; //默认时间控件id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_my_baby_info_activity);
		flag = this.getIntent().getStringExtra("flag");
		/**初始化日期*/
        calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR) + "";
		// Calendar months are zero-based, so one is added; e.g. MONTH 2 gives "3".
		month=(calendar.get(Calendar.MONTH)+1)+"";
		day=(calendar.get(Calendar.DAY_OF_MONTH)+"");
		time2=year+"-"+month+"-"+day;
		
		//初始化LoadingDiaLog
		mypDialog = new Dialog(MyBabyInfoSetActivity.this,R.style.add_dialog);
		mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mypDialog.getWindow().setContentView(R.layout.progress_bg);
		mypDialog.setCancelable(false);
		
		runnable = new Runnable() {
			
			@Override
			public void run() {
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast tost = Toast.makeText(getApplicationContext(), "网络拥挤", 0);
				tost.setGravity(Gravity.TOP, 0, 200);
				tost.show();
				mypDialog.dismiss();
			}
		};
		// Created in onCreate on the main thread, so it posts the timeout to the main looper.
		hand = new Handler();
		
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
		
		
		// initView must run first, since initListener attaches listeners to the views and the date
		// dialog it creates.
		initView();
		initListener();
	}
	
	
	public void initView(){
		relationLL = (LinearLayout) findViewById(R.id.baby_set_relation_ll);
		relationName = (TextView) findViewById(R.id.relation_tv);
		
		initDateTime();
		
		
		login_back = (LinearLayout) findViewById(R.id.login_back);
		input_nickname = (EditText) findViewById(R.id.input_nickname);
		input_nickname.setText(nickname);
		// Puts the cursor after the pre-filled text; skipped on null so length is never called on
		// null.
		if(nickname!=null){
			input_nickname.setSelection(nickname.length());
		}
		xiaowangzi = (Button) findViewById(R.id.xiaowangzi);
		xiaogongzhu = (Button) findViewById(R.id.xiaogongzhu);
		add_birthday = (Button) findViewById(R.id.add_birthday);
		if(birthday!=null&&!"".equals(birthday)){
			add_birthday.setText(birthday);
		}
		complement = (Button) findViewById(R.id.complement);
	}
	private void initListener(){
		relationLL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(MyBabyInfoSetActivity.this,RelationWithBabyActivity.class);
				intent1.putExtra("type", "set");
				// Request code 111; the chosen relation comes back in onActivityResult under
				// result code 222.
				startActivityForResult(intent1, 111);
			}
		});
		
		
		login_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/**
		 * 完成
		 */
		complement.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String nickname = input_nickname.getText().toString();
				final String birthday = add_birthday.getText().toString();
				//判断昵称是否为空
				if(nickname!=null&&!"".equals(nickname)){
					if(birthday!=null&&!"".equals(birthday)){
						if(type!=null&&!"".equals(type)){
							
							//调用设置宝贝信息的接口
							hand.postDelayed(runnable, 10 * 1000);
							//进入loading状态
							mypDialog.show();
							//开启线程
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									//接口名
									String method = "xty.addbaby.get";
									// Defaults "4545" and "1.0" are used when nothing is stored.
									String deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "4545");
									String versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "1.0");
									String userId = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
									// sext and type are read when this thread runs, so a later tap
									// on a sex button before that point still changes the request.
									String url = MyGetDataHttpUtils.AddBabyInfoUrl(method, versionName, deviceId, userId, nickname, birthday, sext, type, "", "");
									HttpUtils utils = new HttpUtils();
									utils.send(HttpMethod.GET, url, null, new RequestCallBack<String>() {
										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											// Removing the timeout first keeps it from showing the
											// busy toast after a reply has arrived.
											hand.removeCallbacks(runnable);
											String result = responseInfo.result;
											mypDialog.dismiss();
											// setData parses the reply and may finish the
											// activity.
											MyBabyInfoSetActivity.this.setData(result);
										}
										@Override
										public void onFailure(HttpException error, String msg) {
											// A failed request closes the dialog and shows a
											// busy-network message.
											hand.removeCallbacks(runnable);
											mypDialog.dismiss();
											ToastUtils.makeTextTop(getApplicationContext(), "网络拥挤");
										}
									});
								}
							}).start();
						}else{
							Toast tost = Toast.makeText(getApplicationContext(), "请选择与宝宝的关系!", 0);
							tost.setGravity(Gravity.TOP, 0, 200);
							tost.show();
						}
					}else{
						Toast tost = Toast.makeText(getApplicationContext(), "请选择生日!", 0);
						tost.setGravity(Gravity.TOP, 0, 200);
						tost.show();
					}
				}else{
					Toast tost = Toast.makeText(getApplicationContext(), "请填写昵称!", 0);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
				}
			}
		});
		
		add_birthday.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
		
		// Applies a preset sex: "男" highlights the first button with code "1", "女" the second with
		// "2"; any other value leaves sext at "1" and the layout's backgrounds.
		if("男".equals(sex)){
			xiaowangzi.setBackgroundResource(R.drawable.my_sharpe);
			xiaogongzhu.setBackgroundResource(R.drawable.my_sharpe3);
			sext = "1";
		}else if("女".equals(sex)){
			xiaowangzi.setBackgroundResource(R.drawable.my_sharpe3);
			xiaogongzhu.setBackgroundResource(R.drawable.my_sharpe2);
			sext = "2";
		}
		xiaowangzi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each sex button swaps the two backgrounds and sets the code sent on submit.
				xiaowangzi.setBackgroundResource(R.drawable.my_sharpe);
				xiaogongzhu.setBackgroundResource(R.drawable.my_sharpe3);
				sext = "1";
			}
		});
		xiaogongzhu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				xiaowangzi.setBackgroundResource(R.drawable.my_sharpe3);
				xiaogongzhu.setBackgroundResource(R.drawable.my_sharpe2);
				sext = "2";
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 222 carries a relation, and data must then be non-null; the request
		// code is not checked.
		if(resultCode==222){
			type = data.getStringExtra("relationId");
			relationName.setText(data.getStringExtra("relation"));
		}
		
	}
	
	/**
	 * 设置接口请求回来的数据
	 * */
	private void setData(String result) {
		// A null or empty reply is ignored and the screen stays open.
		if(result!=null&&!"".equals(result)){
			successInfo = GsonUtils.json2Bean(result, SuccessInfo.class);
			int res = successInfo.result;
			// The server's message is shown whether or not the save succeeded.
			Toast.makeText(getApplicationContext(), successInfo.message, 0).show();
			// result 1 means success: the cached "BabyListResult" string is emptied, a result code
			// is set and the screen closes.
			if(res==1){
				System.out.println("！！！！！！！！！成功啦！！！！！！！！！！！！");
				//清空宝贝列表缓存数据
				SharedPreferencesUitls.saveString(getApplicationContext(), "BabyListResult", "");
				if("list".equals(flag)){
					this.setResult(123654);  //设置成功后返回的结果码
				}else{
					this.setResult(123);  //设置成功后返回的结果码
				}
				finish();
			}else{
				System.out.println("！！！！！！！！！失败啦！！！！！！！！！！！！");
			}
		}
		
	}
	
	/**初始化日期*/
	private void initDateTime(){
		// Builds the date dialog once; its three pickers start at today's date.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.zwh_date_dialog);
		
		tv_year = (TextView) window.findViewById(R.id.tv_year);
		tv_day = (TextView) window.findViewById(R.id.tv_day);
		tv_month = (TextView) window.findViewById(R.id.tv_month);
		rl_yes = (RelativeLayout) window.findViewById(R.id.rl_yes);
		rl_no = (RelativeLayout) window.findViewById(R.id.rl_no);
		np1 = (NumberPicker) window.findViewById(R.id.np1);
		np2 = (NumberPicker) window.findViewById(R.id.np2);
		np3 = (NumberPicker) window.findViewById(R.id.np3);
		

		tv_year.setText(year+"年");
		tv_month.setText(month+"月");
		tv_day.setText(day+"日");
		
		np1.setMaxValue(2099);
		np1.setMinValue(1900);
		np1.setValue(Integer.parseInt(year));
		np2.setMaxValue(12);
		np2.setMinValue(1);
		np2.setValue(Integer.parseInt(month));
		// The day range starts at the current month's length, e.g. 30 when today is in April.
		np3.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		np3.setMinValue(1);
		np3.setValue(Integer.parseInt(day));

		rl_yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				day = np3.getValue()+"";
				System.out.println(year+"年"+month+"月"+day+"日");
				// E.g. year "2016", month "2" and day 29 give the text 2016-2-29 on the birthday
				// button.
				time2=year+"-"+month+"-"+day;
				add_birthday.setText(time2);
				dialog.dismiss();
			}
		});
		rl_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 选择年份后，按闰年平年确定当月天数
		np1.setOnValueChangedListener(new OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {

				year = np1.getValue()+"";
				tv_year.setText(year+"年");
				// && binds tighter than ||, so this reads (divisible by 4 and not by 100) or
				// divisible by 400; e.g. 1900 is a common year and 2000 a leap year.
				if ((Integer.parseInt(year) % 4 == 0)
						&& (Integer.parseInt(year) % 100 != 0)
						|| (Integer.parseInt(year) % 400 == 0)) {
					// 闰年的情况（2月29天）
					if(month.equals("1")||month.equals("3")||month.equals("5")||month.equals("7")||month.equals("8")||month.equals("10")||month.equals("12")){
						// Only February depends on the year, but the day range is recomputed from
						// the stored month string for every month.
						np3.setMaxValue(31);
						np3.setMinValue(1);
						}else if(month.equals("4")||month.equals("6")||month.equals("9")||month.equals("11")){
							np3.setMaxValue(30);
							np3.setMinValue(1);
							}else{
								np3.setMaxValue(29);
								np3.setMinValue(1);
							}
				} else {
					// 平年的情况（2月28天）
					if(month.equals("1")||month.equals("3")||month.equals("5")||month.equals("7")||month.equals("8")||month.equals("10")||month.equals("12")){
						np3.setMaxValue(31);
						np3.setMinValue(1);
						}else if(month.equals("4")||month.equals("6")||month.equals("9")||month.equals("11")){
							np3.setMaxValue(30);
							np3.setMinValue(1);
							}else{
								np3.setMaxValue(28);
								np3.setMinValue(1);
							}
				}
			}
		});
		np2.setMaxValue(12);
		np2.setMinValue(1);
		//  判断选择的月份，确定每月多少天（不能让2月有30天）
		np2.setOnValueChangedListener(new OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
				month = np2.getValue()+"";
				tv_month.setText(month+"月");
				// 31 days for months 1, 3, 5, 7, 8, 10 and 12, 30 for 4, 6, 9 and 11; February
				// falls to the else branch and uses the leap rule on the stored year.
				if(month.equals("1")||month.equals("3")||month.equals("5")||month.equals("7")||month.equals("8")||month.equals("10")||month.equals("12")){
					np3.setMaxValue(31);
					np3.setMinValue(1);
					}else if(month.equals("4")||month.equals("6")||month.equals("9")||month.equals("11")){
						np3.setMaxValue(30);
						np3.setMinValue(1);
						}else{
							if ((Integer.parseInt(year) % 4 == 0)
									&& (Integer.parseInt(year) % 100 != 0)
									|| (Integer.parseInt(year) % 400 == 0)) {
								// 闰年的情况（2月29天）
									np3.setMaxValue(29);
									np3.setMinValue(1);
							} else {
								// 平年的情况（2月28天）
									np3.setMaxValue(28);
									np3.setMinValue(1);
							}
								
						}
				
			}
		});
		np3.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		np3.setMinValue(1);
		np3.setOnValueChangedListener(new OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
				// This listener updates day. The confirm button reads year and month, and takes
				// day from the day picker.
				day = np3.getValue()+"";
				tv_day.setText(day+"日");
			}
		});
	}
	
	
}
