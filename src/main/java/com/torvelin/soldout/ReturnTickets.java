/*
 * Shows the returned tickets for a from/to date range, with the same flow as the inactive-ticket
 * screen. onCreateView wires the views and starts a load. loadurl builds the query url from the
 * stored user and shop ids plus fromdate and todate, then runs InactiveValues, whose callback ends
 * any pull-to-refresh and fills the list. The date buttons set pickingFromDate before opening a
 * picker that starts on today, and ondate uses the flag to pick which date to replace. The adapter
 * is built with code 1, which selects the return colour.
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

public class ReturnTickets extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>{
	ListView list_data;

	Button bt_fromdate,bt_todate;
	TextView tv_fromdate,tv_todate;
	// true while the date picker is choosing the from-date
	boolean pickingFromDate;
	AppPrefes appPrefs;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * These are the query forms of the range bounds; the labels show them in another form, set in
	 * onCreateView and ondate.
	 */
	String url,fromdate=GetCurrentDate.beforesevencurrent(),todate=GetCurrentDate.getcurrent();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view=inflater.inflate(R.layout.inactivedetails, container, false);
		appPrefs=new AppPrefes(getActivity(),"lai");
		
		LinearLayout liinventry=(LinearLayout)view.findViewById(R.id.lv_active_tickets);
		TextView tv_box=(TextView)view.findViewById(R.id.tv_box);
		bt_fromdate=(Button)view.findViewById(R.id.bt_fromdate);
		bt_todate=(Button)view.findViewById(R.id.bt_todate);
		tv_fromdate=(TextView)view.findViewById(R.id.tv_fromdate);
		tv_todate=(TextView)view.findViewById(R.id.tv_todate);
		bt_fromdate.setOnClickListener(this);
		bt_todate.setOnClickListener(this);
		TextView tv_activedate=(TextView)view.findViewById(R.id.tv_activedate);
		tv_box.setVisibility(View.GONE);
		tv_activedate.setText("Date");

		liinventry.setBackgroundColor(appPrefs.getIntData("clr_tab"));
		liinventry.setOnClickListener(this);

		GetCurrentDate.fontsecond(liinventry,appPrefs);
		// Started before mPullRefreshListView is found below. The callback runs on the main thread
		// after this method returns, so the field is set by then.
		loadurl(false);
		GetCurrentDate.changefont(view,getActivity());
	
		TextView title=(TextView)view.findViewById(R.id.title);
		// Shares the inactive-details layout, so only this title marks the screen as returns.
		title.setText("Return Tickets");
		tv_fromdate.setText(GetCurrentDate.beforeseven());
		tv_todate.setText(GetCurrentDate.getcurrentshow());
		mPullRefreshListView=(PullToRefreshListView)view.findViewById(R.id.pull_refresh_list);
		list_data=mPullRefreshListView.getRefreshableView();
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
	public void loadurl(boolean hideProgress){
		 // Rebuilt on each load with the current range; the header tap in onClick passes this last
		 // value to Common.
		 url="https://lottery-service.example/API/LAI2/ViewReturnTicket.aspx?UserID="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId")+"&FromDate="+fromdate+"&ToDate="+todate;
		 System.out.println("url"+url);
		 new InactiveValues(getActivity(),url,new InactiveValues.InActDetails() {

			@Override
			public void details(List<InactivatedTicketsDetail> tickets) {
				mPullRefreshListView.onRefreshComplete();
				setadapter(tickets);
			
			}
		},hideProgress).execute();
	}

	private void setadapter(List<InactivatedTicketsDetail> tickets) {
		// The getView check also skips the update when the view was destroyed before the fetch
		// finished. A null list keeps the current rows.
		if(getActivity()!=null&&getView()!=null&&tickets!=null){
			GetCurrentDate.changefont(getView(),getActivity());
			InactiveAdapterAct adapter=new InactiveAdapterAct(getActivity(),tickets,1);
			list_data.setAdapter(adapter);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.bt_fromdate){
			pickingFromDate=true;
			showDatePicker();
		}
		else if(v.getId()==R.id.lv_active_tickets){
			new Common().commonlist(getActivity(), "inactivedetail",url);
		}
		else{
			// Only the two date buttons and the header use this listener, so this branch is the
			// to-date button.
			pickingFromDate=false;
			showDatePicker();
		}
	}

	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear starts at zero: year Y, monthOfYear 11, day 2 gives Y/12/2 for the query
			// and 12/2/Y for the label.
			String sdate=year+"/"+(monthOfYear+1)+"/"+dayOfMonth;
			String rdate=(monthOfYear+1)+"/"+dayOfMonth+"/"+year;
			if(pickingFromDate){
				fromdate=sdate;
				tv_fromdate.setText(rdate);
			}
			else{
				todate=sdate;
				tv_todate.setText(rdate);
			}
			// Reloads with hideProgress true, so no dialog is shown after a date change.
			loadurl(true);
		}
	};

	private void showDatePicker() {
		DatePickerDialogFragmentReport date = new DatePickerDialogFragmentReport();
		Calendar calender = Calendar.getInstance();
		Bundle args = new Bundle();
		args.putInt("year", calender.get(Calendar.YEAR));
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		date.setArguments(args);
		date.setCallBack(ondate);
		date.show(getActivity().getSupportFragmentManager(),"Date Picker");
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Passes false, so the progress dialog shows alongside the pull indicator until the fetch
		// ends.
		loadurl(false);
	}
}
