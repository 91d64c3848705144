/*
 * Builds a title-less dialog with three NumberPickers for year, month and day, started at today,
 * and keeps the chosen values as strings in instance fields mirrored into three labels. Each
 * picker's listener rewrites its field and label. The year and month listeners also reset the day
 * picker's upper bound to that month's length, using the Gregorian leap-year rule for February,
 * then reread the day. rl_yes and rl_no both dismiss the dialog, and the chosen date is read
 * afterwards through getDateTime.
 */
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
	/**
	 * Kept as strings so they drop straight into labels and the result; month is 1-based and
	 * unpadded, so March is "3". The month checks below compare against these exact strings.
	 */
	private String year, month, day;
	private TextView tv_year, tv_month, tv_day;
	private NumberPicker np1, np2, np3;

	@SuppressWarnings("deprecation")
	public Dialog initDateTime(Activity context) {
		Calendar calendar = Calendar.getInstance();

		year = calendar.get(Calendar.YEAR) + "";
		// Calendar.MONTH counts from 0. The int addition happens before the string join, so
		// January gives 0 + 1, then "1".
		month = calendar.get(Calendar.MONTH) + 1 + "";
		day = calendar.get(Calendar.DAY_OF_MONTH) + "";
		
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
		
		tv_year.setText(year + "年");
		tv_month.setText(month + "月");
		tv_day.setText(day + "日");
		
		// The year picker spans 1900 to 2099.
		np1.setMaxValue(2099);
		np1.setMinValue(1900);
		// The stored strings come from Calendar ints, so parseInt cannot fail here.
		np1.setValue(Integer.parseInt(year));

		np2.setMaxValue(12);
		np2.setMinValue(1);
		np2.setValue(Integer.parseInt(month));

		// The first day bound is the current month's real length, taken from the Calendar.
		np3.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		np3.setMinValue(1);
		np3.setValue(Integer.parseInt(day));

		rl_yes.setOnClickListener(new View.OnClickListener() {
			private TextView tv_jilu_time;
			private String time2;

			@Override
			public void onClick(View v) {
				
				System.out.println(year + "年" + month + "月" + day + "日");
				time2=year + "-" + month + "-" + day;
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
				year = np1.getValue() + "";
				tv_year.setText(year + "年");
				// A year is a leap year when it is divisible by 4 but not by 100, or divisible by
				// 400. So 2000 is leap through the 400 rule, while 1900 is not because of the 100
				// rule.
				if (Integer.parseInt(year) % 4 == 0
						&& Integer.parseInt(year) % 100 != 0
						|| Integer.parseInt(year) % 400 == 0) { // 闰年的2月份29天
					if (month.equals("1") || month.equals("3") || month.equals("5")
							|| month.equals("7") || month.equals("8")
							|| month.equals("10") || month.equals("12")) { // 七个大月
						np3.setMaxValue(31);
						np3.setMinValue(1);
					} else {
						if (month.equals("4") || month.equals("6")
								|| month.equals("9") || month.equals("11")) { // 四个小月
							np3.setMaxValue(30);
							np3.setMinValue(1);
						} else { // 2月份
							np3.setMaxValue(29);
							np3.setMinValue(1);
						}
					}
				} else { // 非闰年
					if (month.equals("1") || month.equals("3") || month.equals("5")
							|| month.equals("7") || month.equals("8")
							|| month.equals("10") || month.equals("12")) { // 七个大月
						np3.setMaxValue(31);
						np3.setMinValue(1);
					} else {
						if (month.equals("4") || month.equals("6")
								|| month.equals("9") || month.equals("11")) { // 四个小月
							np3.setMaxValue(30);
							np3.setMinValue(1);
						} else { // 2月份
							np3.setMaxValue(28);
							np3.setMinValue(1);
						}
					}
				}
				// NumberPicker pulls its current value inside a lowered maximum, so day 31 becomes
				// 28 when the year changes while February is selected. Rereading keeps the field
				// and label in step with that clamped value.
				day = np3.getValue() + "";
				tv_day.setText(day + "日");
			}

		});
		
		// This repeats the 1 to 12 range set above; what matters is the listener attached next.
		np2.setMaxValue(12);
		np2.setMinValue(1);
		np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				month = np2.getValue() + "";
				tv_month.setText(month + "月");

				if (month.equals("1") || month.equals("3") || month.equals("5")
						|| month.equals("7") || month.equals("8")
						|| month.equals("10") || month.equals("12")) {
					np3.setMaxValue(31);
					np3.setMinValue(1);
				} else if (month.equals("4") || month.equals("6")
						|| month.equals("9") || month.equals("11")) {

					np3.setMaxValue(30);
					np3.setMinValue(1);
				} else { // 2月份
					// The year field holds the last value from the year picker, so February's
					// length follows whatever year is selected.
					if (Integer.parseInt(year) % 4 == 0
							&& Integer.parseInt(year) % 100 != 0
							|| Integer.parseInt(year) % 400 == 0) { // 闰年2月份29天
						np3.setMaxValue(29);
						np3.setMinValue(1);
					} else {
						np3.setMaxValue(28); // 平年2月份28天
						np3.setMinValue(1);
					}
				}
				// The day is reread after the bound changes, so a day clamped by the shorter month
				// is what gets stored.
				day = np3.getValue() + "";
				tv_day.setText(day + "日");
			}

		});
		
		// The range is re-applied before the day listener is attached; the bound still matches
		// today's month at this point.
		np3.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		np3.setMinValue(1);
		np3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				day = np3.getValue() + "";
				tv_day.setText(day + "日");

			}

		});

		return mdialog;
	}
	
	/**
	 * Only the fields change; pickers and labels keep their display. initDateTime resets all three
	 * to today, so this must run after it to affect getDateTime.
	 */
	public void setDateTime(String year,String month,String day){
		this.year=year;
		this.month=month;
		this.day=day;
	}
	
	/**
	 * The parts are joined with hyphens and no zero padding, so month 3 and day 7 end in -3-7.
	 */
	public String getDateTime(){
		
		return year+"-"+month+"-"+day;
	}
}
