/*
 * Opens a date picker set to today and writes the picked date into an EditText, in the format and
 * year style taken from Const.syspara. The picked values are built into "YYYY-MM-DD", parsed with
 * DataTransactFun and reformatted with the sdatefmt and seratype settings.
 */
package com.zalvilix.app.pub;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.zalvilix.app.util.AppUtil;

import java.sql.Date;
import java.util.Calendar;

public class DateQuickView {
	private EditText desEdit;
	private int mYear;
	private int mMonth;
	private int mDay;
	
	public void showNowDate(Activity activity,EditText desEditArg){
		desEdit = desEditArg;
		getNowTime();
		// The EditText is stored before the dialog opens, because the listener writes into
		// desEdit.
		DatePickerDialog dpd = new DatePickerDialog(activity,mDateSetListener,mYear,mMonth,mDay);
		dpd.show();
	}
	
	private void getNowTime(){
		final Calendar c=Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener =new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
		
	};
	
	 private void updateDateDisplay() {
		 // mMonth comes 0-based from the picker, so March 5, 2024 builds "2024-03-05".
		 String picked = new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay).toString(); 
		 desEdit.setText(getSlipDateFormatString(picked));
	 }
	 
	 private String getSlipDateFormatString(String dt) {
		 String rDt = "";

		 if (!"".equals(dt))
		 {
			 Date date = DataTransactFun.fmtStrToDate("YYYY-MM-DD", dt, true);
			 rDt =  DataTransactFun.fmtDateToStr(AppUtil.getJsonStringValue(Const.syspara, "sdatefmt"), date, AppUtil.getJsonBooleanValue(Const.syspara, "seratype"));
		 }
		 return rDt ;
	 }
}
