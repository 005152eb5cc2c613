/*
 * Shows the most-selling ticket values at state level for the user and shop stored in preferences,
 * for a chosen date and period. Creation builds the views, sets today's date and the month label,
 * then requests the weekly report. The response arrives in aidata, which fills the value spinner
 * and the ticket list for the selected value index. Changing the period or picking a date sends a
 * new request with the stored day and week; changing the value only rebuilds the list from the
 * stored JSON. The PDF button requests the same report as a download.
 */
package com.torvelin.ai;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.luttu.AppPrefes;
import com.torvelin.report.DatePickerDialogFragmentReport;
import com.torvelin.utils.Downloader;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

public class MostSellingState extends Fragment implements AIGetData.AIData,
		AdapterView.OnItemSelectedListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private Spinner sp_value, sp_week;
	private ListView lv_most_ticket;
	private Ticketadapter ticketadapter;
	private PullToRefreshListView mPullRefreshListView;

	String day, rdate, month_name, year;
	AppPrefes appPrefs;
	ArrayList<JSONArray> jsonArray;
	String week;
	TextView tv_day;
	/**
	 * Only the first response moves index to the last value; later responses keep the position the
	 * user chose on the value spinner.
	 */
	boolean firsttime=true;
	/**
	 * Position shared by aidata, setadapter and the value spinner listener, so a new response
	 * keeps showing the value picked before it.
	 */
	private int index;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.mostsellingstate, container,
				false);

		findid(view);
		day = GetCurrentDate.getcurrent();
		rdate = GetCurrentDate.getcurrentshow();
		// This local year hides the String field of the same name; getweek writes the field that
		// the monthly label reads.
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		getweek(month, year);

		// Matches the default selection at position 1 set in setadat, so the label, spinner and
		// request agree before any user choice.
		week = "Weekly";
		getlink();
		return view;
	}

	private void findid(View view) {
		appPrefs = new AppPrefes(getActivity(), "lai");
		sp_week = (Spinner) view.findViewById(R.id.sp_week);
		sp_value = (Spinner) view.findViewById(R.id.sp_value);
		sp_week.setOnItemSelectedListener(this);
		sp_value.setOnItemSelectedListener(this);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		lv_most_ticket = mPullRefreshListView.getRefreshableView();

		mPullRefreshListView.setOnRefreshListener(this);

		tv_day = (TextView) view.findViewById(R.id.tv_day);

		tv_day.setText(GetCurrentDate.getcurrentshow());
		tv_day.setTextSize(11f);
		tv_day.setTextColor(appPrefs.getIntData("clr_font"));

		Button selectdate = (Button) view.findViewById(R.id.btn_ok);
		selectdate.setTextColor(appPrefs.getIntData("clr_font"));
		Button btn_pdf = (Button) view.findViewById(R.id.btn_pdf);
		btn_pdf.setTextColor(appPrefs.getIntData("clr_font"));
		btn_pdf.setOnClickListener(this);
		selectdate.setOnClickListener(this);
		LinearLayout li_most_ticket = (LinearLayout) view
				.findViewById(R.id.lv_most_ticket);
		li_most_ticket.setBackgroundColor(appPrefs
				.getIntData("clr_tab"));
		GetCurrentDate.fontsecond(li_most_ticket, appPrefs);

		// setadat's setSelection(1) may fire onItemSelected before data arrives; the null
		// ticketadapter guard ignores it, so onCreateView's own getlink is the only first request.
		setadat();
	}

	private void getlink() {

		AIGetData aiGetData = new AIGetData(getActivity(), this);
		// This fragment is passed as the AIData listener, so the response comes back through
		// aidata.
		String url = "https://www.lottery-api.example/API/LAI2/GetMostSellingTicketValue.aspx?Date="
				+ day
				+ "&Type="
				+ week
				+ "&State_Shop=State&UserId="
				+ appPrefs.getData("UserId") + "&ShopId=" + appPrefs.getData("ShopId");
		aiGetData.aigetdata(url);

	}

	private void setadapter(ArrayList<String> allistvalue) {
		ArrayAdapter<String> adp=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, getalllistvalue(allistvalue));
		sp_value.setAdapter(adp);
		
		// Selecting a position can fire onItemSelected for sp_value, which rebuilds the list with
		// the same index.
		sp_value.setSelection(index);
		
	}

	// Prefixes every value with "$" except the last one, which is kept as is
	private ArrayList<String> getalllistvalue(ArrayList<String> allistvalue) {
		ArrayList<String> arrayList = new ArrayList<String>();

		for (int i = 0; i < allistvalue.size(); i++) {
			arrayList.add("$" + allistvalue.get(i));
		}
		// Needs a non-empty list, since remove(-1) would throw; aidata calls this only when
		// allistvalue is non-empty. With input ["5","10","20"], the loop gives ["$5","$10","$20"]
		// and these two steps make it ["$5","$10","20"].
		arrayList.remove(arrayList.size() - 1);
		arrayList.add(allistvalue.get(allistvalue.size() - 1));

		return arrayList;
	}

	private void setadat() {
		ArrayList<String> al = new ArrayList<String>(Arrays.asList("Daily",
				"Weekly", "Monthly"));
		ArrayAdapter<String> adpt = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1, al );
		sp_week.setAdapter(adpt);
		sp_week.setSelection(1);

	}

	@Override
	public void aidata(ArrayList<String> allistvalue, ArrayList<HashMap<String, HashMap<String, String>>> valus, ArrayList<JSONArray> jsonArray) {

		// Runs before the checks, so the pull indicator stops even when the response is null or
		// empty.
		mPullRefreshListView.onRefreshComplete();
		if(allistvalue!=null&&valus!=null)
		{
			if (allistvalue.size()!=0) {
				this.jsonArray = jsonArray;
				if(firsttime)
				{
				index=allistvalue.size()-1;firsttime=false;
				}
				ticketadapter = new Ticketadapter(getActivity(),index, jsonArray);
				lv_most_ticket.setAdapter(ticketadapter);
				setadapter(allistvalue);
	
	
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

		switch (parent.getId()) {
		case R.id.sp_week:
			System.out.println("weeeeeeeeeeeeek");
			// Ignores period changes until the first response has built an adapter.
			if (ticketadapter != null) {
				if (pos == 0) {
					tv_day.setText(rdate);
					week = "Daily";

					getlink();
				} else if (pos == 1) {

					// The weekly label spans from GetCurrentDate.beforeseven() to the shown date.
					tv_day.setText(GetCurrentDate.beforeseven() + "-" + rdate);
					week = "Weekly";
					getlink();
				} else {

					tv_day.setText(month_name + " " + year);
					week = "Monthly";
					getlink();
				}
			}
			break;
		case R.id.sp_value:
			if (ticketadapter != null) {
				
				// Uses the JSON kept by the last aidata call; no new request is made.
				index=pos;
				ticketadapter = new Ticketadapter(getActivity(), pos,jsonArray);
				lv_most_ticket.setAdapter(ticketadapter);
				
			}
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_pdf) {
			// Before any values have arrived the value spinner has no selection; the tap does nothing.
			if (sp_value.getSelectedItem() == null)
				return;
			String url = "https://www.lottery-api.example/API/LAI2/GetMostSellingTicketValuePDF.aspx?Date="
					+ day
					+ "&Type="
					+ week
					+ "&State_Shop=State&UserId="+appPrefs.getData("UserId") +"&ShopId="+appPrefs.getData("ShopId")
					+ "&Value="
					+ sp_value.getSelectedItem().toString().replace("$", "")
					+ "&print=yes";

			System.out.println(url);
			new Downloader(getActivity(), url);
		} else {

			// btn_ok is the only other view that uses this listener, so every other click opens
			// the date picker.
			showDatePicker();

		}

	}

	private void showDatePicker() {

		DatePickerDialogFragmentReport date = new DatePickerDialogFragmentReport();

		Calendar calender = Calendar.getInstance();
		Bundle args = new Bundle();
		args.putInt("year", calender.get(Calendar.YEAR));
		// Calendar months start at 0, the same as the monthOfYear the picker passes back to
		// ondate.
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		date.setArguments(args);
		date.setCallBack(ondate);
		date.show(getActivity().getSupportFragmentManager(), "Date Picker");

	}

	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			getweek(monthOfYear, year);

			// monthOfYear is 0-based, so picking monthOfYear 2 and dayOfMonth 7 gives day ending
			// "/3/7" for the request and rdate starting "3/7/" for the label.
			day = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
			rdate = ((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
			// The label shows this single date whatever the period, and the request keeps the
			// current week type.
			tv_day.setText(rdate);
			getlink();
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		timer();
	}

	private void timer() {
		// Pull-to-refresh does not fetch again; the timer finishes after 1000 ms and only stops
		// the indicator, and onTick does nothing.
		new CountDownTimer(1000, 2000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				mPullRefreshListView.onRefreshComplete();
			}
		}.start();
	}

	// First argument is the month, second the year; stores the month name and
	// year used for the monthly label
	private String getweek(int month_number, int year) {

		TimeZone MyTimezone = TimeZone.getDefault();
		Calendar calendar = new GregorianCalendar(MyTimezone);
		// Day 5 exists in every month, so setting it cannot roll the date into the next month the
		// way day 31 could.
		calendar.set(year, month_number, 5, 10, 10, 10);
		this.year = "" + (year);
		month_name = calendar.getDisplayName(Calendar.MONTH,
				Calendar.LONG, Locale.getDefault());
		String day_name = calendar.getDisplayName(Calendar.DAY_OF_WEEK,
				Calendar.LONG, Locale.getDefault());
		System.out.println("month_name " + month_name);
		System.out.println("day_name " + day_name);

		return month_name;
	}

}
