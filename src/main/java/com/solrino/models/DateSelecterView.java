/*
 * Shows a popup date picker made of three grids of buttons for year, month and day, and reports
 * the picked date to a registered listener. show inflates the layout, sets the choice to today's
 * date, builds the grids and opens the popup. It must run before anything else, because it creates
 * the views and lists the other methods use. Each grid click stores its value from the button's
 * tag into the shared choice fields, rebuilds the affected grids to move the highlight, and
 * refreshes the date text. Confirm passes the choice to the listener, if one is set, and closes
 * the popup; cancel only closes it.
 */
package com.solrino.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrino.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateSelecterView {
	private CarTypeView carTypeView;
	private Context context;
	private RelativeLayout _relYear;
	private RelativeLayout _relMonth;
	private RelativeLayout _relDay;

	private List<Button> listYear;
	private List<Button> listMonth;
	private List<Button> listDay;
	
	/**
	 * These hold today's date, fixed when show runs, and the current choice; months run from 1 to
	 * 12, not Calendar's 0 to 11.
	 */
	private int nowYear, yearOfChoice;
	private int nowMonth, monthOfChoice;
	private int nowDay, dayOfChoice;
	
	private TextView tvDateText;
	private Button btSet;
	private Button btCancel;
	
	private View view;
	private PopupWindow pop;
	
	private OnSelectedDateListener onSelectedDateListener;
	public void setOnSelectedDateListener(OnSelectedDateListener _listener) {
		onSelectedDateListener = _listener;
	}
	
	public DateSelecterView(Context _context, CarTypeView _carTypeView) {
		context = _context;
		carTypeView = _carTypeView;
	}
	
	public void show(View container) {
		view = LayoutInflater.from(context).inflate(R.layout.date, null);
		
		
		listYear = new ArrayList<Button>();
		listMonth = new ArrayList<Button>();
		listDay = new ArrayList<Button>();
		
		_relYear = (RelativeLayout)view.findViewById(R.id.relYear);
		_relMonth = (RelativeLayout)view.findViewById(R.id.relMonth);
		_relDay = (RelativeLayout)view.findViewById(R.id.relDay);
		
		btSet = (Button)view.findViewById(R.id.btSet);
		btCancel = (Button)view.findViewById(R.id.btCancel);
		
		//确定
		btSet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports the current choice even if nothing was clicked, in which case it is
				// today's date.
				if(onSelectedDateListener != null) {
					onSelectedDateListener.onSelectedDate(yearOfChoice, monthOfChoice, dayOfChoice);
				}
				
				pop.dismiss();
			}
		});
		
		//取消
		btCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				
			}
		});
		
		tvDateText = (TextView)view.findViewById(R.id.tvDateText);
		// 初始化
		Calendar calendar = Calendar.getInstance();
		nowYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives the 1-12 range that the month grid and
		// the listener use.
		nowMonth = calendar.get(Calendar.MONTH) + 1;
		nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		yearOfChoice = nowYear;
		monthOfChoice = nowMonth;
		dayOfChoice = nowDay;
		
		// The year grid starts two years after the current year and counts down, with the current
		// year highlighted.
		initYear(nowYear, nowYear + 2);
		initMonth(nowMonth);
		initDay(nowDay, nowYear, nowMonth);
		updateShowText();
		// The width is a fixed pixel count, doubled for one device model; the height follows the
		// content.
		pop=new PopupWindow(view, 1150, ViewGroup.LayoutParams.WRAP_CONTENT);
		String deviceModel = Build.MODEL;
		if (deviceModel.equals("SM-P601")) {
			pop=new PopupWindow(view, 2300, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		pop.setOutsideTouchable(true);
		pop.update();
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(container, Gravity.CENTER, 0, 0);
	}
	
	@SuppressLint("ResourceAsColor")
	private void initMonth(int select) {
		_relMonth.removeAllViews();
		int begin = 0;
		// Lays the 12 months out as 3 rows of 4; begin runs from 1 to 12 in row order, so month 6
		// sits at row 1, column 1.
		for (int j = 0; j < 3; j ++) {
			for (int i = 0; i < 4; i++) {
				int width = 65;
				int height = 65;
				
				String deviceModel = Build.MODEL;
				// Cells are 65 px square, or twice that on one device model; the margins use the
				// same size, so the buttons tile without gaps.
				if (deviceModel.equals("SM-P601")) {
					width = 65*2;
					height = 65*2;
				}
				
				begin ++;
				Button _button = new Button(context);
				_button.setWidth(width);
				_button.setHeight(height);
				_button.setTextSize(16);
				_button.setBackgroundResource(R.drawable.date_rect);
				_button.setText(begin + "");
				_button.setTextColor(context.getResources().getColor(R.color.back));
				_button.setTag(begin);
				if (begin == select) {
					_button.setBackgroundResource(R.drawable.date_rect_onfocus);
				}
				_button.setOnClickListener(null);
				int x = i * width;
				int y = j * height;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(x, y, 0, 0);
				_button.setLayoutParams(params);
				_button.setOnClickListener(onMonthClickListener);
				listMonth.add(_button);
				_relMonth.addView(_button);
			}
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void initYear(int select, int paraYear) {
		_relYear.removeAllViews();
		// Builds 25 buttons in 5 rows of 5, each one year lower than the last; started from
		// nowYear + 2, the grid spans that year down to nowYear - 22.
		for (int i = 0; i < 5; i ++) {
			for (int j = 0; j < 5; j++) {
				
				int width = 65;
				int height = 65;
				
				String deviceModel = Build.MODEL;
				if (deviceModel.equals("SM-P601")) {
					width = 65*2;
					height = 65*2;
				}
				
				Button _button = new Button(context);
				_button.setWidth(width);
				_button.setHeight(height);
				_button.setTextSize(16);
				_button.setPadding(0, 20, 0, 20);
				
				_button.setBackgroundResource(R.drawable.date_rect);
				// paraYear is the year this button shows, so only the button equal to select gets
				// the focus background.
				if (paraYear == select) {
					_button.setBackgroundResource(R.drawable.date_rect_onfocus);
				}
				_button.setOnClickListener(null);
				int x = j * width;
				int y = i * height;
				_button.setText("" + paraYear);
				_button.setTextColor(context.getResources().getColor(R.color.back));
				_button.setTag(paraYear);
				paraYear--;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(x, y, 0, 0);
				_button.setLayoutParams(params);
				_button.setOnClickListener(onYearClickListener);
				listYear.add(_button);
				_relYear.addView(_button);
			}
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void initDay(int select, int paraYear, int paraMonth) {
		_relDay.removeAllViews();
		int max = 0;
		// February gets 29 days under the Gregorian leap rule (divisible by 4 but not by 100, or
		// divisible by 400); any value outside 1-12 falls through to 30.
		switch (paraMonth) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			max = 31;
			break;
		case 2:
			max = 28;
			if( ((paraYear % 4 == 0) && (paraYear % 100 != 0)) || (paraYear % 400 == 0)) {
				max = 29;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
		default:
			max = 30;
			break;
		}
		int begin = 0;
		// Rows round up so that a partial week still gets a row: 31 days give 4 full rows plus 1,
		// so 5 rows, while 28 days give exactly 4.
		int rows = max % 7 > 0 ? (max / 7 + 1) : max / 7;
		
		for (int i = 0; i < rows; i ++) {
			for (int j = 0; j < 7; j++) {
				int width = 65;
				int height = 65;
				
				String deviceModel = Build.MODEL;
				if (deviceModel.equals("SM-P601")) {
					width = 65*2;
					height = 65*2;
				}
				
				// Stops once every day has a button; with rows rounded up, this only happens in
				// the last row, so leaving the inner loop ends the grid.
				if (begin == max) break;
				Button _button = new Button(context);
				_button.setWidth(width);
				_button.setHeight(height);
				_button.setTextSize(16);
				_button.setBackgroundResource(R.drawable.date_rect);
				// begin still holds the previous day here, so comparing it with select - 1
				// highlights the button about to be labelled select.
				if (begin == select - 1) {
					_button.setBackgroundResource(R.drawable.date_rect_onfocus);
				}
				_button.setOnClickListener(null);
				int x = j * width;
				int y = i * height;
				// The pre-increment makes labels and tags 1-based, so the first button is day 1.
				_button.setText((++begin) + "");
				_button.setTextColor(context.getResources().getColor(R.color.back));
				_button.setTag(begin);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(x, y, 0, 0);
				_button.setLayoutParams(params);
				_button.setOnClickListener(onDayClickListener);
				listDay.add(_button);
				_relDay.addView(_button);
			}
		}
	}
	
	private OnClickListener onYearClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The init methods stored the tags as boxed ints, so this cast unboxes the value.
			// Changing the year resets the month and day to 1 and rebuilds all three grids.
			yearOfChoice = (Integer)v.getTag();
			dayOfChoice = 1;
			monthOfChoice = 1;
			initYear(yearOfChoice, nowYear + 2);
			initMonth(monthOfChoice);
			initDay(1, yearOfChoice, monthOfChoice);
			updateShowText();
		}
	};
	
	private OnClickListener onMonthClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			monthOfChoice = (Integer)v.getTag();
			// Resetting the day to 1 keeps it valid when the new month is shorter, for example day
			// 31 chosen before switching to month 4, which has 30 days.
			dayOfChoice = 1;
			initMonth(monthOfChoice);
			initDay(1, yearOfChoice, monthOfChoice);
			updateShowText();
		}
	};
	
	private OnClickListener onDayClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dayOfChoice = (Integer)v.getTag();
			// Only the day grid is rebuilt, to move the highlight; the year and month stay as they
			// are.
			initDay(dayOfChoice, yearOfChoice, monthOfChoice);
			updateShowText();
		}
	};
	
	/**
	 * Pads the month and day to two digits, so month 3 and day 7 give the year followed by 03月07日.
	 */
	private void updateShowText() {
		String text = "";
		text += yearOfChoice + "年";
		if (monthOfChoice < 10) {
			text += "0";
		}
		text +=	monthOfChoice + "月";
		if (dayOfChoice < 10) {
			text += "0";
		}
		text += dayOfChoice + "日";
		tvDateText.setText(text);
	}
	
	
	@SuppressWarnings("deprecation")
	public interface OnSelectedDateListener {
		public void onSelectedDate(int YEAR, int MONTH, int DAY);
	}
}
