/*
 * Shows the inactive tickets for a from/to date range, loaded from a web service whose query
 * carries the stored user and shop ids. onCreateView wires the views and starts the first load.
 * loadurl builds the query into the url field and runs InactiveValues, whose callback ends any
 * pull-to-refresh and hands the list to setadapter. The date buttons set pickingFromDate and open
 * a picker, and ondate reads that flag to decide which date to replace before reloading. Tapping
 * the header row passes the last built url to Common.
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

public class InactivatedTickets extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>{
	ListView list_data;

	Button bt_fromdate,bt_todate;
	TextView tv_fromdate,tv_todate;
	// true while the date picker is choosing the from-date
	boolean pickingFromDate;
	AppPrefes appPrefs;
	/**
	 * fromdate and todate are the query forms of the range and start from GetCurrentDate helpers.
	 * The labels are filled from other helpers in onCreateView, so each picked date must update
	 * both the field and its label.
	 */
	String url,fromdate=GetCurrentDate.beforesevencurrent(),todate=GetCurrentDate.getcurrent();
	private PullToRefreshListView mPullRefreshListView;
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
		// The load starts before mPullRefreshListView is looked up below. Its callback runs on the
		// main thread after onCreateView returns, so the field is set by then.
		loadurl(false);
		GetCurrentDate.changefont(view,getActivity());
	
		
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
	/**
	 * hideProgress true skips the progress dialog, as for pull-to-refresh, which has its own indicator.
	 */
	public void loadurl(boolean hideProgress){
		 // Rebuilt on every load so it carries the current fromdate and todate; onClick reuses
		 // this last value for the header tap.
		 url="https://lottery-service.example/API/LAI2/ViewInactiveTickets.aspx?UserID="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId")+"&FromDate="+fromdate+"&ToDate="+todate;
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
		// A null list, from a failed or empty fetch, leaves the current adapter in place. The
		// activity check skips the update if the fragment was detached while the request ran.
		if(getActivity()!=null&&tickets!=null) {
			GetCurrentDate.changefont(getView(),getActivity());
			InactiveAdapterAct adapter=new InactiveAdapterAct(getActivity(),tickets,0);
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
			// Only bt_fromdate, bt_todate and the header register this listener, so this branch
			// handles bt_todate.
			pickingFromDate=false;
			showDatePicker();
		}
	}


	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based, hence the +1: year Y, monthOfYear 2, day 5 gives Y/3/5
			// for the query and 3/5/Y for the label.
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
			// Either date change reloads at once, with the progress dialog shown.
			loadurl(false);
		}
	};

	/**
	 * The picker always opens on today, not on the date already chosen. pickingFromDate decides which field
	 * the result fills.
	 */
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
		// The callback in loadurl calls onRefreshComplete, which ends the pull indicator.
		loadurl(true);
	}
}
