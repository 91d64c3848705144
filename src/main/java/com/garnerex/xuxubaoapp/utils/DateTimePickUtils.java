package com.garnerex.xuxubaoapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;

import java.util.Calendar;

/**
 * 选择日期工具类
 * 
 */
public class DateTimePickUtils {

	private RelativeLayout rl_yes, rl_no;
	private Dialog mdialog;
	private String str1, str2, str3;
	private TextView tv_year, tv_month, tv_day;
	private NumberPicker np1, np2, np3;

	@SuppressWarnings("deprecation")
	public Dialog initDateTime(Activity context) {
		Calendar calendar = Calendar.getInstance();

		str1 = calendar.get(Calendar.YEAR) + "";
		str2 = calendar.get(Calendar.MONTH) + 1 + "";
		str3 = calendar.get(Calendar.DAY_OF_MONTH) + "";
		
		mdialog = new Dialog(context);
		mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = mdialog.getWindow();
		window.setContentView(R.layout.zwh_date_dialog);
		
		tv_year = (TextView) window.findViewById(R.id.tv_year);
		tv_month = (TextView) window.findViewById(R.id.tv_month);
		tv_day = (TextView) window.findViewById(R.id.tv_day);

		rl_yes = (RelativeLayout) window.findViewById(R.id.rl_yes);
		rl_no = (RelativeLayout) window.findViewById(R.id.rl_no);
		np1 = (NumberPicker) window.findViewById(R.id.np1);
		np2 = (NumberPicker) window.findViewById(R.id.np2);
		np3 = (NumberPicker) window.findViewById(R.id.np3);
		
		tv_year.setText(str1 + "年");
		tv_month.setText(str2 + "月");
		tv_day.setText(str3 + "日");
		
		np1.setMaxValue(2099);
		np1.setMinValue(1900);
		np1.setValue(Integer.parseInt(str1));

		np2.setMaxValue(12);
		np2.setMinValue(1);
		np2.setValue(Integer.parseInt(str2));

		np3.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		np3.setMinValue(1);
		np3.setValue(Integer.parseInt(str3));

		rl_yes.setOnClickListener(new View.OnClickListener() {
			private TextView tv_jilu_time;
			private String time2;

			@Override
			public void onClick(View v) {
				
				System.out.println(str1 + "年" + str2 + "月" + str3 + "日");
				time2=str1 + "-" + str2 + "-" + str3;
				if (tv_jilu_time != null) {
					tv_jilu_time.setText(time2);
				}

				mdialog.dismiss();
			}
		});
		rl_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mdialog.dismiss();
			}
		});
		np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				str1 = np1.getValue() + "";
				tv_year.setText(str1 + "年");
				if (Integer.parseInt(str1) % 4 == 0
						&& Integer.parseInt(str1) % 100 != 0
						|| Integer.parseInt(str1) % 400 == 0) { // 闰年的2月份29天
					if (str2.equals("1") || str2.equals("3") || str2.equals("5")
							|| str2.equals("7") || str2.equals("8")
							|| str2.equals("10") || str2.equals("12")) { // 七个大月
						np3.setMaxValue(31);
						np3.setMinValue(1);
					} else {
						if (str2.equals("4") || str2.equals("6")
								|| str2.equals("9") || str2.equals("11")) { // 四个小月
							np3.setMaxValue(30);
							np3.setMinValue(1);
						} else { // 2月份
							np3.setMaxValue(29);
							np3.setMinValue(1);
						}
					}
				} else { // 非闰年
					if (str2.equals("1") || str2.equals("3") || str2.equals("5")
							|| str2.equals("7") || str2.equals("8")
							|| str2.equals("10") || str2.equals("12")) { // 七个大月
						np3.setMaxValue(31);
						np3.setMinValue(1);
					} else {
						if (str2.equals("4") || str2.equals("6")
								|| str2.equals("9") || str2.equals("11")) { // 四个小月
							np3.setMaxValue(30);
							np3.setMinValue(1);
						} else { // 2月份
							np3.setMaxValue(28);
							np3.setMinValue(1);
						}
					}
				}
				str3 = np3.getValue() + "";
				tv_day.setText(str3 + "日");
			}

		});
		
		np2.setMaxValue(12);
		np2.setMinValue(1);
		np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				str2 = np2.getValue() + "";
				tv_month.setText(str2 + "月");

				if (str2.equals("1") || str2.equals("3") || str2.equals("5")
						|| str2.equals("7") || str2.equals("8")
						|| str2.equals("10") || str2.equals("12")) {
					np3.setMaxValue(31);
					np3.setMinValue(1);
				} else if (str2.equals("4") || str2.equals("6")
						|| str2.equals("9") || str2.equals("11")) {

					np3.setMaxValue(30);
					np3.setMinValue(1);
				} else { // 2月份
					if (Integer.parseInt(str1) % 4 == 0
							&& Integer.parseInt(str1) % 100 != 0
							|| Integer.parseInt(str1) % 400 == 0) { // 闰年2月份29天
						np3.setMaxValue(29);
						np3.setMinValue(1);
					} else {
						np3.setMaxValue(28); // 平年2月份28天
						np3.setMinValue(1);
					}
				}
				str3 = np3.getValue() + "";
				tv_day.setText(str3 + "日");
			}

		});
		
		np3.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		np3.setMinValue(1);
		np3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				str3 = np3.getValue() + "";
				tv_day.setText(str3 + "日");

			}

		});

		return mdialog;
	}
	
	public void setDateTime(String year,String month,String day){
		str1=year;
		str2=month;
		str3=day;
	}
	
	public String getDateTime(){
		
		return str1+"-"+str2+"-"+str3;
	}
}
