/*
 * Shows settlements for a chosen date range in a pull-to-refresh list. findid wires the views and
 * listeners; loadurl then builds the ViewsettlementByDate request from fromdate, todate and the
 * stored UserId and ShopId. An AsyncTask fetches and parses the reply with Gson off the main
 * thread, and on success a new SettilmentAdapter is set on the list. The date buttons open a
 * picker whose listener changes one bound and reloads at once; the weekly button swaps in
 * SettilmentWeekly, and tapping the header sends the last parsed response, as JSON, to
 * Common.commonlist.
 */
package com.torvelin.settilement;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.utils.Common;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GsonClass;
import com.tortetra.lotery.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Calendar;
import java.util.List;

public class SettilmentDate extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView> {

	Settl settl;
	ListView list_data;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Bounds in the format sent to the server, kept apart from the display text that findid puts
	 * on tv_fromdate and tv_todate.
	 */
	String fromdate = GetCurrentDate.beforesevencurrent(), todate = GetCurrentDate
			.getcurrent();
	Button btsettilweekly;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settilment, container, false);
		// Must run before loadurl, which reads the appPrefs created here.
		findid(view);
		loadurl(false);
		return view;
	}

	Button bt_fromdate, bt_todate;
	TextView tv_fromdate, tv_todate;

	AppPrefes appPrefs;
	private void findid(View view) {
		appPrefs = new AppPrefes(getActivity(), "lai");
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);

		list_data = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		bt_fromdate = (Button) view.findViewById(R.id.bt_fromdate);
		bt_todate = (Button) view.findViewById(R.id.bt_todate);
		tv_fromdate = (TextView) view.findViewById(R.id.tv_fromdate);
		tv_todate = (TextView) view.findViewById(R.id.tv_todate);
		btsettilweekly=(Button)view.findViewById(R.id.btsettilweekly);
		bt_fromdate.setOnClickListener(this);
		bt_todate.setOnClickListener(this);
		btsettilweekly.setOnClickListener(this);
		tv_fromdate.setText(GetCurrentDate.beforeseven());
		tv_todate.setText(GetCurrentDate.getcurrentshow());
		GetCurrentDate.changefont(view, getActivity());
		LinearLayout li_settlement=(LinearLayout)view.findViewById(R.id.li_settlement);
		li_settlement.setBackgroundColor(appPrefs.getIntData("clr_tab"));
		li_settlement.setOnClickListener(this);
		// clr reads every colour from appPrefs, so it has to come after appPrefs is created at the
		// top of this method.
		clr();
		GetCurrentDate.fontsecond((ViewGroup)li_settlement, appPrefs);
	}

	private void clr() {
		bt_fromdate.setTextColor(appPrefs.getIntData("clr_font"));
		bt_todate.setTextColor(appPrefs.getIntData("clr_font"));
		tv_fromdate.setTextColor(appPrefs.getIntData("clr_font"));
		tv_todate.setTextColor(appPrefs.getIntData("clr_font"));
		btsettilweekly.setTextColor(appPrefs.getIntData("clr_font"));
	}

	/**
	 * hideProgress is true for pull-to-refresh, which skips the progress dialog because the list shows
	 * its own indicator.
	 */
	public void loadurl(boolean hideProgress) {
		String url = "https://www.lottery-api.example/API/LAI2/ViewsettlementByDate.aspx?FromDate="
				+ fromdate
				+ "&ToDate="
				+ todate
				+ "&UserId="
				+ appPrefs.getData("UserId") + "&ShopId="
				+ appPrefs.getData("ShopId");
		inventrydetailasytask(url,hideProgress);
		System.out.println("url" + url);
	}



	/**
	 * Runs on the background thread. Returns null when no stream or an empty body comes back;
	 * otherwise it also stores the whole response in settl, which the li_settlement click serializes.
	 */
	private List<Settl.SettlementTicket> inventrydetail(String url) {

		GsonClass gsonClass=new GsonClass(getActivity());
		InputStream source = gsonClass.retrieveStream(url);

		// Stays null when no stream arrives or Gson yields null, so onPostExecute leaves the
		// current adapter in place.
		List<Settl.SettlementTicket> listinventory = null;
		if (source != null) {
			Gson gson = new Gson();
			Reader reader = new InputStreamReader(source);
			settl = gson.fromJson(reader, Settl.class);
			if (settl != null) {
				listinventory = settl.SettlementTicket;
			}
		}
		return listinventory;
	}

	private void listadapter(List<Settl.SettlementTicket> listinventory) {
		// getActivity is null once the fragment has been detached while the request ran; each
		// successful load replaces the old adapter with a new one.
		if (listinventory != null && getActivity() != null&&list_data!=null) {
			SettilmentAdapter adapter = new SettilmentAdapter(getActivity(),
					listinventory);
			list_data.setAdapter(adapter);
		}

	}

	private void inventrydetailasytask(String url, final boolean hideProgress) {

		new AsyncTask<String, Void, List<Settl.SettlementTicket>>() {
			// Built along with the task object on the calling thread, so the dialog shown in
			// onPreExecute is the same one cancelled in onPostExecute.
			Main main = new Main(getActivity());

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (!hideProgress) {
					main.Diashow();
				}
			}

			@Override
			protected List<Settl.SettlementTicket> doInBackground(String... params) {
				return inventrydetail(params[0]);
			}

			@Override
			protected void onPostExecute(List<Settl.SettlementTicket> result) {
				super.onPostExecute(result);
				if (!hideProgress) {
					main.Diacancel();
				}
				// Runs for every load, not only pulls, and ends any refresh indicator that a pull
				// started.
				mPullRefreshListView.onRefreshComplete();
				if (result != null) {
					listadapter(result);
				}

			}
		}.execute(url);

	}

	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			// DatePicker months are zero-based, so January arrives as 0 and is shown and sent as
			// 1.
			monthOfYear = monthOfYear + 1;
			// The display text is month/day/year and the query text is year/month/day; neither
			// pads single digits with a zero.
			String displaydate = monthOfYear + "/" + dayOfMonth + "/" + year;
			String selecteddate = year + "/" + monthOfYear + "/" + dayOfMonth;
			// pickingFromDate is set in onClick just before the picker opens: true edits the start date,
			// false the end date.
			if (pickingFromDate) {
				fromdate = selecteddate;
				tv_fromdate.setText(displaydate);
			} else {
				todate = selecteddate;
				tv_todate.setText(displaydate);
			}
			String url = "https://www.lottery-api.example/API/LAI2/ViewsettlementByDate.aspx?FromDate="
					+ fromdate
					+ "&ToDate="
					+ todate
					+ "&UserId="
					+ appPrefs.getData("UserId") + "&ShopId="
					+ appPrefs.getData("ShopId");
			System.out.println("--url--" + url);
			// A picker change always shows the progress dialog, unlike pull-to-refresh.
			inventrydetailasytask(url, false);
		}
	};

	boolean pickingFromDate;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_fromdate:
			pickingFromDate = true;
			showDatePicker();
			break;
		case R.id.btsettilweekly:
			replace(new SettilmentWeekly());
			break;
		case R.id.li_settlement:
			// Before the first successful load, or after an empty reply, settl is null, and Gson
			// then writes the text "null".
			String commonjason=new Gson().toJson(settl);
			new Common().commonlist(getActivity(),"settlement",commonjason);
			break;
		// Of the views registered in findid, only bt_todate reaches this branch, so the picker
		// then sets the end date.
		default:
			pickingFromDate = false;
			showDatePicker();
			break;

		}

	}

	private void showDatePicker() {
		DatePickerDialogFragment date = new DatePickerDialogFragment();
		/*** Setting Condition to Date Picker ***/
		Calendar calender = Calendar.getInstance();
		// The picker always opens on today's date, not on the bound currently selected.
		Bundle args = new Bundle();
		args.putInt("year", calender.get(Calendar.YEAR));
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		date.setArguments(args);
		/*** Set Call back to capture selected date ***/
		date.setCallBack(ondate);
		date.show(getActivity().getSupportFragmentManager(), "Date Picker");
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull reloads with the current fromdate and todate, including any bounds picked
		// earlier.
		loadurl(true);
		
	}
	
	private void replace(Fragment fragment) {
		// Each swap goes on the back stack, so Back returns to this date-range view.
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.addToBackStack(fragment.getClass().toString())
				.replace(R.id.frame_container, fragment).commit();
	}
}
