/*
 * Shows one shift report. On view creation it looks up the widgets and applies the colors and font
 * sizes stored in the "lai" preferences. It then requests the report for the stored user, shop and
 * report id. When the HomeValues callback delivers a non-null HomeDetails, it is cached in
 * homeDetailss and fed to the header texts, the five ticket lists and the money totals. The
 * section headers, the buttons and the shift rows all read that cached report, so they act on the
 * last one loaded, or on null before the first response arrives.
 */
package com.torvelin.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luttu.AppPrefes;
import com.torvelin.common.CommonList;
import com.torvelin.home.ActiveAdapter;
import com.torvelin.home.HomeDetails;
import com.torvelin.home.HomeValues;
import com.torvelin.home.InactiveAdapter;
import com.torvelin.home.ReturnAdapter;
import com.torvelin.home.Shift_Data_Adapter;
import com.torvelin.home.SoldOutAdapter;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.utils.Common;
import com.torvelin.utils.Downloader;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is the click listener for the section headers and buttons and the item listener for
 * the shift list, so onClick and onItemClick tell the sources apart by view id and row position.
 */
public class DailyReport extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	List<String> BoxList;
	AppPrefes appPrefs;
	Button bt_report, bt_add, bt_delete;
	TextView textView1, textView2, textView3, textView4, textView5;
	private TextView tvInstantTotal;
	private TextView tvInstantCashout;
	private TextView tvOnlineSale;
	private TextView tvOnlineCashout;
	private TextView tvDebit;
	private TextView tvCredit;
	private TextView tvTopup;
	private TextView tvTopupcancel;
	TextView tv_homepage;
	TextView tv_active_tickets, tv_inactive_tickets, tv_return_ticket,
			tv_sold_out_tickets;
	TextView tv_location_name, tv_legel_name, tv_user_login, tv_opendate,
			tv_close_date, tv_total_instant_sales, text_total_instant_sales;
	ListView list_shift_data, list_active_tickets, list_inactive_tickets,
			list_return_ticket, list_sold_out_tickets;
	LinearLayout daily_btm;
	LinearLayout li_shift_data;
	LinearLayout li_active;
	LinearLayout li_in_active;
	LinearLayout li_return;
	LinearLayout li_soldout;
	int position;
	/**
	 * Holds the last report delivered to loadurl's callback. It stays null until the first
	 * delivery and is replaced on each later one.
	 */
	HomeDetails homeDetailss;
	private Button bt_edit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dailyreport, container, false);
		// DailyReportDate uses the same preference store name and writes the ReportId read here
		// before it opens this fragment.
		appPrefs = new AppPrefes(getActivity(), "lai");

		// Order matters: findid fills the fields that setfont and loadurl's callback write to.
		findid(view);
		loadurl();
		setfont();
		return view;
	}

	private void findid(View view) {
		// The eight money fields are found first, because changefontcolor at the end of findid
		// colors them.
		findViews(view);
		
		bt_report = (Button) view.findViewById(R.id.bt_report);
		bt_report.setOnClickListener(this);

		bt_add = (Button) view.findViewById(R.id.bt_add);
		bt_edit = (Button) view.findViewById(R.id.bt_edit);
		bt_add.setOnClickListener(this);
		bt_edit.setOnClickListener(this);
		bt_delete = (Button) view.findViewById(R.id.bt_delete);
		bt_add.setTextColor(appPrefs.getIntData("clr_font"));
		bt_report.setTextColor(appPrefs.getIntData("clr_font"));
		bt_delete.setTextColor(appPrefs.getIntData("clr_font"));
		textView1 = (TextView) view.findViewById(R.id.textView1);
		textView2 = (TextView) view.findViewById(R.id.textView2);
		textView3 = (TextView) view.findViewById(R.id.textView3);
		textView4 = (TextView) view.findViewById(R.id.textView4);
		textView5 = (TextView) view.findViewById(R.id.textView5);
		tv_location_name = (TextView) view.findViewById(R.id.tv_location_name);
		tv_legel_name = (TextView) view.findViewById(R.id.tv_legel_name);
		tv_user_login = (TextView) view.findViewById(R.id.tv_user_login);
		tv_opendate = (TextView) view.findViewById(R.id.tv_opendate);
		tv_close_date = (TextView) view.findViewById(R.id.tv_close_date);
		tv_total_instant_sales = (TextView) view
				.findViewById(R.id.tv_total_instant_sales);
		text_total_instant_sales = (TextView) view
				.findViewById(R.id.text_total_instant_sales);
		tv_active_tickets = (TextView) view
				.findViewById(R.id.tv_active_tickets);
		tv_homepage = (TextView) view.findViewById(R.id.tv_homepage);
		tv_inactive_tickets = (TextView) view
				.findViewById(R.id.tv_inactive_tickets);
		tv_return_ticket = (TextView) view
				.findViewById(R.id.tv_return_ticket);
		tv_sold_out_tickets = (TextView) view
				.findViewById(R.id.tv_sold_out_tickets);
		list_shift_data = (ListView) view.findViewById(R.id.list_shift_data);
		list_active_tickets = (ListView) view
				.findViewById(R.id.list_active_tickets);
		list_inactive_tickets = (ListView) view
				.findViewById(R.id.list_inactive_tickets);
		list_return_ticket = (ListView) view
				.findViewById(R.id.list_return_ticket);
		list_sold_out_tickets = (ListView) view
				.findViewById(R.id.list_sold_out_tickets);

		// Tapping a row goes to onItemClick, which opens the delete flow for that shift entry.
		list_shift_data
				.setOnItemClickListener(this);

		// The header fields come straight from preferences. The open date is blanked here until
		// settext fills it from the report.
		tv_location_name.setText(appPrefs.getData("LocationName"));
		tv_legel_name.setText(appPrefs.getData("LegalName"));
		tv_user_login.setText(appPrefs.getData("UserName"));
		tv_opendate.setText("");

		li_shift_data = (LinearLayout) view.findViewById(R.id.li_shift_data);
		li_active = (LinearLayout) view.findViewById(R.id.li_active);
		li_in_active = (LinearLayout) view.findViewById(R.id.li_in_active);
		li_return = (LinearLayout) view.findViewById(R.id.li_return);
		li_soldout = (LinearLayout) view.findViewById(R.id.li_soldout);

		daily_btm = (LinearLayout) view.findViewById(R.id.daily_btm);

		
		// These styling calls need every layout and TextView looked up above, so they stay at the
		// end of findid.
		GetCurrentDate.changefont(view, getActivity());
		changemenucolor();
		changefontcolor();
		settextcolor();

	}

	/**
	 * Each ticket section title gets its own stored color key, and the home page label gets
	 * "clr_seven".
	 */
	private void settextcolor() {
		tv_active_tickets.setBackgroundColor(appPrefs.getIntData("clr_active"));
		tv_inactive_tickets.setBackgroundColor(appPrefs
				.getIntData("clr_inactive"));
		tv_return_ticket.setBackgroundColor(appPrefs.getIntData("clr_return"));
		tv_sold_out_tickets.setBackgroundColor(appPrefs
				.getIntData("clr_soldout"));
		tv_homepage.setBackgroundColor(appPrefs.getIntData("clr_seven"));
	}

	/**
	 * Gives all five section headers the same tab color and registers them with onClick, which
	 * maps each header to a list kind.
	 */
	public void changemenucolor() {

		li_shift_data.setBackgroundColor(appPrefs.getIntData("clr_tab"));
		li_active.setBackgroundColor(appPrefs.getIntData("clr_tab"));
		li_in_active.setBackgroundColor(appPrefs.getIntData("clr_tab"));
		li_return.setBackgroundColor(appPrefs.getIntData("clr_tab"));
		li_soldout.setBackgroundColor(appPrefs.getIntData("clr_tab"));

		li_shift_data.setOnClickListener(this);
		li_active.setOnClickListener(this);
		li_in_active.setOnClickListener(this);
		li_return.setOnClickListener(this);
		li_soldout.setOnClickListener(this);
	}

	/**
	 * Every label here uses the single "clr_font" color. tvInstantCashout and the other money
	 * fields must already be set by findViews.
	 */
	public void changefontcolor() {

		tv_close_date.setTextColor(appPrefs.getIntData("clr_font"));
		tv_location_name.setTextColor(appPrefs.getIntData("clr_font"));
		tv_legel_name.setTextColor(appPrefs.getIntData("clr_font"));
		tv_user_login.setTextColor(appPrefs.getIntData("clr_font"));
		tv_total_instant_sales.setTextColor(appPrefs.getIntData("clr_font"));
		tv_opendate.setTextColor(appPrefs.getIntData("clr_font"));
		tvInstantCashout.setTextColor(appPrefs.getIntData("clr_font"));
		tvInstantTotal.setTextColor(appPrefs.getIntData("clr_font"));
		tvOnlineCashout.setTextColor(appPrefs.getIntData("clr_font"));
		tvOnlineSale.setTextColor(appPrefs.getIntData("clr_font"));
		tvDebit.setTextColor(appPrefs.getIntData("clr_font"));
		tvCredit.setTextColor(appPrefs.getIntData("clr_font"));
		tvTopup.setTextColor(appPrefs.getIntData("clr_font"));
		tvTopupcancel.setTextColor(appPrefs.getIntData("clr_font"));

	}

	/**
	 * Builds the shift-report query from the stored UserId, ShopId and ReportId, plus the current
	 * date and time. The request runs through HomeValues, and all screen updates happen in its
	 * callback.
	 */
	public void loadurl() {
		String url = "https://api.shopreports.example/API/LAI2/GetShiftReport.aspx?"
				+ "UserId="
				+ appPrefs.getData("UserId")
				+ "&ShopId="
				+ appPrefs.getData("ShopId")
				+ "&Date="
				+ GetCurrentDate.getcurrent()
				+ "&Time="
				+ GetCurrentDate.gettime()
				+ "&ReportId="
				+ appPrefs.getData("ReportId");
		System.out.println("url" + url);

		new HomeValues(getActivity(), url, new HomeValues.Details() {

			@Override
			public void details(HomeDetails homeDetails) {
				// A null result leaves the screen and homeDetailss as they were. Otherwise texts,
				// lists and totals are filled in that order from the same object.
				if (homeDetails != null) {
					homeDetailss = homeDetails;
					settext(homeDetails);
					setadapter(homeDetails);
					gettotal(homeDetails);
				}
			}
		}, false).execute();

	}

	private void settext(HomeDetails homeDetails) {
		// The response can arrive after the view is gone, so the dates are only written while
		// getView() still returns a view.
		if (homeDetails != null && getView() != null) {
			tv_opendate.setText(homeDetails.StartDate);
			tv_close_date.setText(homeDetails.CloseDate);
		}
	}

	/**
	 * The shift Totals are summed as whole numbers, so "40" and "25" give "$65.00". A Total such
	 * as "12.5" makes parseInt throw NumberFormatException. Each money field is then parsed as a
	 * double, and parseDouble throws on a null or non-numeric value.
	 */
	private void gettotal(HomeDetails homeDetails) {

		int total = 0;
		for (int i = 0; i < homeDetails.ShiftData.size(); i++) {
			total += Integer
					.parseInt(homeDetails.ShiftData.get(i).Total);

		}

		// Because total is an int, the cents are always the literal ".00" rather than formatted.
		tv_total_instant_sales.setText("$" + Integer.toString(total) + ".00");
		
		// Each amount is shown to the cent, so "12.5" is shown as "$12.50" and "30" as "$30.00".
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		tvInstantTotal.setText("$" + df.format(Double.parseDouble(homeDetails.InstantSales)));
		tvInstantCashout.setText("$" + df.format(Double.parseDouble(homeDetails.InstantCashout)));
		tvOnlineSale.setText("$" + df.format(Double.parseDouble(homeDetails.OnlineSales)));
		tvOnlineCashout.setText("$" + df.format(Double.parseDouble(homeDetails.OnlineCashout)));
		tvDebit.setText("$" + df.format(Double.parseDouble(homeDetails.Debit)));
		tvCredit.setText("$" + df.format(Double.parseDouble(homeDetails.Credit)));
		tvTopup.setText("$" + df.format(Double.parseDouble(homeDetails.Topup)));
		tvTopupcancel.setText("$" + df.format(Double.parseDouble(homeDetails.TopUpCancel)));
		int ins=(int) (Float.parseFloat(homeDetails.InstantSales)+Float.parseFloat(homeDetails.OnlineSales));
		
		

	}

	/**
	 * The host activity must be a HomeActivity, because the report is passed up to it before the
	 * lists are bound. Each list gets its own adapter over the matching part of the report.
	 */
	private void setadapter(HomeDetails homeDetails) {

		if (homeDetails != null && getActivity() != null) {

			HomeActivity homeActivity = (HomeActivity) getActivity();
			homeActivity.gethomedetail(homeDetails);
			Shift_Data_Adapter shift_Data_Adapter = new Shift_Data_Adapter(
					getActivity(), homeDetails.ShiftData);
			ActiveAdapter activeAdapter = new ActiveAdapter(getActivity(),
					homeDetails.ActiveData);
			InactiveAdapter inactiveAdapter = new InactiveAdapter(
					getActivity(), homeDetails.InactiveData);
			ReturnAdapter returnAdapter = new ReturnAdapter(getActivity(),
					homeDetails.ReturnData);
			SoldOutAdapter soldOutAdapter = new SoldOutAdapter(getActivity(),
					homeDetails.SoldOutData);
			list_shift_data.setAdapter(shift_Data_Adapter);
			list_active_tickets.setAdapter(activeAdapter);
			list_inactive_tickets.setAdapter(inactiveAdapter);
			list_return_ticket.setAdapter(returnAdapter);
			list_sold_out_tickets.setAdapter(soldOutAdapter);
			// The height helpers run after setAdapter, so each list is measured with its rows in
			// place.
			GetCurrentDate.setListViewHeightBasedOnChildren(list_shift_data);
			GetCurrentDate.setListViewHeightBasedOnChildren(list_active_tickets);
			GetCurrentDate.setListViewHeightBasedOnChildren(list_inactive_tickets);
			GetCurrentDate.setListViewHeightBasedOnChildren(list_return_ticket);
			GetCurrentDate.setListViewHeightBasedOnChildren(list_sold_out_tickets);

		}

	}

	@Override
	public void onClick(View v) {

		// Each section header serializes the cached report to JSON and hands it to
		// Common.commonlist with a kind string naming which list to show. Before any report
		// arrives, Gson writes the JSON text null.
		switch (v.getId()) {
		case R.id.li_shift_data:
			new Common().commonlist(getActivity(), "shiftdata", new Gson().toJson(homeDetailss));
			break;
			
		case R.id.li_active:
			new Common().commonlist(getActivity(), "active", new Gson().toJson(homeDetailss));
			break;
			
		case R.id.li_in_active:
			new Common().commonlist(getActivity(), "inactive", new Gson().toJson(homeDetailss));
			break;
			
		case R.id.li_soldout:
			new Common().commonlist(getActivity(), "soldout", new Gson().toJson(homeDetailss));
			break;
			
		case R.id.li_return:
			new Common().commonlist(getActivity(), "return", new Gson().toJson(homeDetailss));
			break;
			
		case R.id.bt_add:
			// The "reportedit" option is saved before checkmachine is called, so it is already
			// stored when that call runs.
			appPrefs.SaveData("options", "reportedit");
			((HomeActivity) getActivity()).checkmachine("Report Edit in Progress");

			break;
			
		case R.id.bt_report:
			// Requests the PDF of the same stored report, user and shop as loadurl, with
			// Print=yes, and leaves fetching it to Downloader.
			String url = "https://api.shopreports.example/API/LAI2/GetShiftReportPDF.aspx?" + "Print=yes" + "&ReportId="
					+ appPrefs.getData("ReportId") + "&UserId=" + appPrefs.getData("UserId")
					+ "&ShopId=" + appPrefs.getData("ShopId");
			System.out.println(url);
			new Downloader(getActivity(), url);
			break;
			
		case R.id.bt_edit:
			// EditReport receives the stored ReportId together with the cached report whose shift
			// data it edits.
			EditReport editReport=new EditReport(getActivity(),appPrefs.getData("ReportId"));
			editReport.editshift(homeDetailss);
			break;
		}

	}

	/**
	 * Applies the stored font size to the five section headers, the bottom block and the header
	 * labels. Single-line mode keeps the two total labels from wrapping.
	 */
	public void setfont() {
		GetCurrentDate.fontmain(li_shift_data, appPrefs);
		GetCurrentDate.fontmain(li_active, appPrefs);
		GetCurrentDate.fontmain(li_in_active, appPrefs);
		GetCurrentDate.fontmain(li_return, appPrefs);
		GetCurrentDate.fontmain(li_soldout, appPrefs);
		fonttt(daily_btm, appPrefs);
		tv_location_name.setTextSize(appPrefs.getIntData("fontsize"));
		tv_legel_name.setTextSize(appPrefs.getIntData("fontsize"));
		tv_opendate.setTextSize(appPrefs.getIntData("fontsize"));
		tv_close_date.setTextSize(appPrefs.getIntData("fontsize"));
		tv_user_login.setTextSize(appPrefs.getIntData("fontsize"));
		textView1.setTextSize(appPrefs.getIntData("fontsize"));
		textView2.setTextSize(appPrefs.getIntData("fontsize"));
		textView3.setTextSize(appPrefs.getIntData("fontsize"));
		textView4.setTextSize(appPrefs.getIntData("fontsize"));
		textView5.setTextSize(appPrefs.getIntData("fontsize"));
		textView5.setTextSize(appPrefs.getIntData("fontsize"));
		textView5.setTextSize(appPrefs.getIntData("fontsize"));
		tv_total_instant_sales.setTextSize(appPrefs.getIntData("fontsize"));
		text_total_instant_sales.setTextSize(appPrefs.getIntData("fontsize"));
		tv_total_instant_sales.setSingleLine(true);
		text_total_instant_sales.setSingleLine(true);
		
		
		
	}

	/**
	 * Walks the first four children of viewgroup, which must each be a ViewGroup. In each one it
	 * scans as many children as the first group has. When a later group has fewer children,
	 * getChildAt returns null and the instanceof test skips it. Any children beyond that count are
	 * left unstyled.
	 */
	private void fonttt(ViewGroup viewgroup, AppPrefes appPrefs2) {
		int z = ((ViewGroup) viewgroup.getChildAt(0)).getChildCount();
		for (int i = 0; i < 4; i++) {
			ViewGroup work = (ViewGroup) viewgroup.getChildAt(i);
			for (int j = 0; j < z; j++) {
				if (work.getChildAt(j) instanceof TextView) {
					((TextView) work.getChildAt(j))
							.setTextSize(appPrefs2.getIntData("fontsize"));
					((TextView) work.getChildAt(j)).setSingleLine(true);
				}
			}
		}

	}

	/**
	 * Opens CommonList directly with the "shiftdata" kind and the cached report as JSON, the same
	 * pair the shift header passes to Common.commonlist.
	 */
	private void commonlist() {

		String hdetails = new Gson().toJson(homeDetailss);
		Intent intent = new Intent(getActivity(), CommonList.class);
		intent.putExtra("adapter", "shiftdata");
		intent.putExtra("detail", hdetails);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position is the tapped row's index in the shift list. That list is built from
		// homeDetailss.ShiftData, so the index refers to the same entry in the cached report.
		DeleteReport deleteReport = new DeleteReport(getActivity());
		deleteReport.deletedetail(homeDetailss, position);
		
	}

	/**
	 * Looks up the eight money fields that gettotal writes and changefontcolor colors.
	 */
	private void findViews(View rootView) {
		tvInstantTotal = (TextView) rootView
				.findViewById(R.id.tv_instant_total);
		tvInstantCashout = (TextView) rootView
				.findViewById(R.id.tv_instant_cashout_);
		tvOnlineSale = (TextView) rootView.findViewById(R.id.tv_online_sale);
		tvOnlineCashout = (TextView) rootView
				.findViewById(R.id.tv_online_cashout_);
		tvCredit = (TextView) rootView.findViewById(R.id.tv_credit);
		tvDebit = (TextView) rootView.findViewById(R.id.tv_debit);
		tvTopup = (TextView) rootView.findViewById(R.id.tv_topup);
		tvTopupcancel = (TextView) rootView.findViewById(R.id.tv_topupcancel);
	}
}
