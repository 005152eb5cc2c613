/*
 * Lists sold-out tickets for a date range in a pull-to-refresh list. It first loads with fromdate
 * set to seven days back and todate set to today, builds the ViewSoldoutTicket URL in loadurl, and
 * lets InactiveValues fetch it. That task's callback ends the refresh animation and installs an
 * InactiveAdapterAct. The two date buttons open a shared picker, pickingFromDate tells its
 * listener which bound to replace, and every pick reloads. Tapping the header row passes the last
 * built url to Common.commonlist.
 */
package com.torvelin.soldout;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.luttu.AppPrefes;
import com.torvelin.report.DatePickerDialogFragmentReport;
import com.torvelin.utils.Common;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

import java.util.Calendar;
import java.util.List;

public class SoldoutTickets extends Fragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView mPullRefreshListView;

	ListView list_data;

	AppPrefes appPrefs;
	/**
	 * These hold the year/month/day text sent to the server, while the text views show a separate
	 * month/day/year form.
	 */
	String fromdate = GetCurrentDate.beforesevencurrent(),
			todate = GetCurrentDate.getcurrent(), url;

	TextView tv_fromdate, tv_todate;
	Button bt_todate, bt_fromdate;
	/**
	 * Set by onClick before the picker opens and read by ondate when a date is chosen.
	 */
	boolean pickingFromDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.inactivedetails, container,
				false);
		appPrefs = new AppPrefes(getActivity(), "lai");
		LinearLayout liinventry = (LinearLayout) view
				.findViewById(R.id.lv_active_tickets);
		TextView tv_box = (TextView) view.findViewById(R.id.tv_box);

		bt_fromdate = (Button) view.findViewById(R.id.bt_fromdate);
		bt_todate = (Button) view.findViewById(R.id.bt_todate);

		tv_fromdate = (TextView) view.findViewById(R.id.tv_fromdate);
		tv_todate = (TextView) view.findViewById(R.id.tv_todate);

		bt_fromdate.setOnClickListener(this);
		bt_todate.setOnClickListener(this);

		TextView tv_activedate = (TextView) view
				.findViewById(R.id.tv_activedate);

		tv_box.setVisibility(View.GONE);
		tv_activedate.setText("Date");
		liinventry.setBackgroundColor(appPrefs.getIntData("clr_tab"));
		liinventry.setOnClickListener(this);
		GetCurrentDate.fontsecond(liinventry, appPrefs);
		
		loadurl(false);
		GetCurrentDate.changefont(view, getActivity());
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("Sold Out Tickets");

		tv_fromdate.setText(GetCurrentDate.beforeseven());
		tv_todate.setText(GetCurrentDate.getcurrentshow());

		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);

		list_data = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);

		clr();

		return view;
	}

	private void clr() {
		bt_fromdate.setTextColor(appPrefs.getIntData("clr_font"));
		bt_todate.setTextColor(appPrefs.getIntData("clr_font"));
		tv_fromdate.setTextColor(appPrefs.getIntData("clr_font"));
		tv_todate.setTextColor(appPrefs.getIntData("clr_font"));
	}
	/**
	 * Stores the URL in the url field so a tap on the header row reuses the last query.
	 */
	public void loadurl(boolean hideProgress)
	{
		url="https://api.lottery.example/API/LAI2/ViewSoldoutTicket.aspx?UserID=" + appPrefs.getData("UserId")
				+ "&ShopId=" + appPrefs.getData("ShopId") + "&FromDate="
				+ fromdate + "&ToDate=" + todate;
		System.out.println("url"+url);
		// hideProgress is true only for pull-to-refresh and false for the first load and date changes.
		new InactiveValues(getActivity(),url, new InactiveValues.InActDetails() {
			@Override
			public void details(List<InactivatedTicketsDetail> tickets) {
				mPullRefreshListView.onRefreshComplete();
				setadapter(tickets);
			}
		},hideProgress).execute();
	}
	private void setadapter(List<InactivatedTicketsDetail> tickets) {
		// The fragment may be detached by the time results arrive, so getActivity() can be null. A
		// null list leaves the current adapter in place.
		if (getActivity()!=null&&tickets!=null) {
			GetCurrentDate.changefont(getView(), getActivity());
			InactiveAdapterAct adapter = new InactiveAdapterAct(getActivity(),tickets, 2);
			list_data.setAdapter(adapter);
		}
	}
	@Override
	public void onClick(View v) {

		// pickingFromDate tells ondate which date to set. Any click other than bt_fromdate or the header row
		// edits the to-date.
		if (v.getId() == R.id.bt_fromdate) {

			pickingFromDate = true;
			showDatePicker();

		} else if (v.getId() == R.id.lv_active_tickets) {

			new Common().commonlist(getActivity(), "inactivedetail", url);

		} else {

			pickingFromDate = false;
			showDatePicker();

		}

	}

	private void showDatePicker() {
		DatePickerDialogFragmentReport date = new DatePickerDialogFragmentReport();
		Calendar calender = Calendar.getInstance();
		Bundle args = new Bundle();
		args.putInt("year", calender.get(Calendar.YEAR));
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		date.setArguments(args);
		date.setCallBack(ondate);
		date.show(getActivity().getSupportFragmentManager(), "Date Picker");

	}

	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// Both dates are built the same way: month index 0 gives 1/day/year on screen and
			// year/1/day in the request.
			String sdate = (year) + "/" + (monthOfYear + 1) + "/" + (dayOfMonth);
			String rdate = (monthOfYear + 1) + "/" + (dayOfMonth) + "/" + (year);
			if (pickingFromDate) {
				fromdate = sdate;
				tv_fromdate.setText(rdate);
			
			} else {
				todate = sdate;
				tv_todate.setText(rdate);
			}
			// Each date pick reloads at once, with the progress indicator shown.
			loadurl(false);
		}
	};
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Passes true to hide the progress dialog, since the pull-to-refresh header already shows
		// progress.
		loadurl(true);
	}
}
