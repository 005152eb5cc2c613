/*
 * Shows a per-day report for a date range and lets the user change the range, print it or graph
 * it. onCreateView wires the views, applies the stored colours and font size, and fetches the
 * starting range on an AsyncTask. The task parses the JSON reply with Gson into the static data
 * list and a re-serialised string, then builds the footer and the list adapter on the UI thread.
 * Each date pick refetches at once. The PDF and graph buttons reuse the current fromdate/todate
 * and weeklydata fields.
 */
package com.torvelin.report;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.reportgraph.WeeklyGraph;
import com.torvelin.utils.Common;
import com.torvelin.utils.Downloader;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GsonClass;
import com.tortetra.lotery.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

public class WeeklyReport extends Fragment implements View.OnClickListener{

	TextView tv_location_name,tv_legel_name,tv_user_login,textView1,textView2,textView3
	,tv_fromdate,tv_todate;
	Button bt_fromdate,bt_todate,bt_report;
	WeeklyFooter weeklyFooter = new WeeklyFooter();
	View footerView;
	/**
	 * These are the date values put in the query strings. onDateSet overwrites them with the
	 * year/month/day form, while the text the user sees goes to tv_fromdate/tv_todate and to
	 * fd/td.
	 */
	String fromdate=GetCurrentDate.beforesevencurrent(),todate=GetCurrentDate.getcurrent();
	ListView lv_weekly;
	AppPrefes appPrefs;
	boolean pickingFromDate;
	/**
	 * Static, so every instance shares it. Each successful fetch overwrites it, a failed one
	 * clears it, and the list adapter and footer read it.
	 */
	public static List<WeeklyReportDetail> data;
	/**
	 * Gson JSON of the parsed rows, passed to the graph screen. It is null until a fetch succeeds
	 * and again after a failed one.
	 */
	String weeklydata;
	 /**
	  * Both date buttons share this one callback, and the fields the pick goes to depend on
	  * pickingFromDate.
	  */
	 private DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener()
	  {
	   
	   @Override
	   public void onDateSet(DatePicker view, int year, int monthOfYear,
	     int dayOfMonth) {
	    // DatePicker months run from 0, so January arrives as 0 and leaves as 1. Parts are not
	    // zero-padded: month 3, day 5 give "3/5".
	    monthOfYear++;
	    // sdate is sent to the server, rdate is shown to the user
	    String sdate=year+"/"+monthOfYear+"/"+dayOfMonth;
	    String rdate =monthOfYear+"/"+dayOfMonth+"/"+year;
	    
	    // pickingFromDate is set by onClick just before the picker opens. True means the from-date
	    // button was used.
	    if(pickingFromDate){
	     fd=rdate;
	     fromdate=sdate;
	     tv_fromdate.setText(rdate);
	    }
	    else{
	     td=rdate;
	     todate=sdate;
	     tv_todate.setText(rdate);
	    }
		// Same query as loadurl, rebuilt from the updated range. UserId and ShopId are read from
		// the "lai" preferences, and the date slashes go into the query as they are.
		String url="https://www.lottery-service.example/API/LAI2/WeeklyReport.aspx?FromDate="+fromdate+"&ToDate="+todate+"&UserId="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId");
			System.out.println(url);
		   // One request per pick, so changing both ends of the range fetches twice.
		   detailasytask(url);
	   }
	  };
	  
	  TextView tv_day;
	/**
	 * findid must run before loadurl, because the fetch reads appPrefs and its result step writes
	 * to lv_weekly.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.weeklyreport, container, false);
		findid(view);
		loadurl();
		return view;
	}
	
	/**
	 * Builds a new adapter over the static data each time, and is called only after
	 * weeklyFooter.setfoter in onPostExecute.
	 */
	private void setadpter()
	{
		WeeklyAdapter weeklyAdapter = new WeeklyAdapter(getActivity(), data);
		lv_weekly.setAdapter(weeklyAdapter);
		
	}
	
	private void findid(View view){
		// The same "lai" preference file is read by WeeklyGraph for its background colour.
		appPrefs=new AppPrefes(getActivity(),"lai");
		lv_weekly = (ListView) view.findViewById(R.id.lv_weekly);
		// A new list has no footer yet, even when the fragment comes back from the back stack.
		footerView = null;

		tv_location_name = (TextView) view.findViewById(R.id.tv_location_name);
		tv_legel_name = (TextView) view.findViewById(R.id.tv_legel_name);
		tv_user_login = (TextView) view.findViewById(R.id.tv_user_login);
		textView1=(TextView) view.findViewById(R.id.textView1);
		textView2=(TextView) view.findViewById(R.id.textView2);
		textView3=(TextView) view.findViewById(R.id.textView3);

		
		tv_location_name.setText(appPrefs.getData("LocationName"));
		tv_legel_name.setText(appPrefs.getData("LegalName"));
		tv_user_login.setText(appPrefs.getData("UserName"));
		
		tv_day = (TextView) view.findViewById(R.id.tv_day);
		
		LinearLayout liWeeklyData = (LinearLayout) view.findViewById(R.id.lv_weekly_data);
		// The strip takes the stored tab colour, and tapping it opens Common's "weekly" list
		// through onClick.
		liWeeklyData.setBackgroundColor(appPrefs.getIntData("clr_tab"));
		liWeeklyData.setOnClickListener(this);
		GetCurrentDate.fontsecond(liWeeklyData, appPrefs);
		
		
		bt_fromdate=(Button) view.findViewById(R.id.bt_fromdate);
		bt_todate=(Button) view.findViewById(R.id.bt_todate);
		
		tv_fromdate=(TextView) view.findViewById(R.id.tv_fromdate);
		tv_todate=(TextView) view.findViewById(R.id.tv_todate);
		
		bt_report=(Button) view.findViewById(R.id.bt_report);
		bt_report.setOnClickListener(this);
		
		bt_fromdate.setOnClickListener(this);
		bt_todate.setOnClickListener(this);
		
		// Starting display text. It comes from the same GetCurrentDate helpers as fd/td, so the
		// two agree until the first pick.
		tv_fromdate.setText(GetCurrentDate.beforeseven());
		tv_todate.setText(GetCurrentDate.getcurrentshow());
		
		
		Button btn_graph=(Button) view.findViewById(R.id.btn_graph);
		
		 btn_graph.setTextColor(appPrefs.getIntData("clr_font"));
		 bt_fromdate.setTextColor(appPrefs.getIntData("clr_font"));
		 bt_todate.setTextColor(appPrefs.getIntData("clr_font"));
		 bt_report.setTextColor(appPrefs.getIntData("clr_font"));
		 tv_fromdate.setTextColor(appPrefs.getIntData("clr_font"));
		 tv_todate.setTextColor(appPrefs.getIntData("clr_font"));
		btn_graph.setOnClickListener(this);
		
		// changefont runs first, then setfont sets the stored size on the six header texts.
		GetCurrentDate.changefont(view, getActivity());
		setfont();
	}
	
	private void setfont() {
		// setTextSize(float) takes sp units, so the stored int is read as a size in sp.
		tv_location_name.setTextSize(appPrefs.getIntData("fontsize"));
		tv_legel_name.setTextSize(appPrefs.getIntData("fontsize"));
		tv_user_login.setTextSize(appPrefs.getIntData("fontsize"));
		textView1.setTextSize(appPrefs.getIntData("fontsize"));
		textView2.setTextSize(appPrefs.getIntData("fontsize"));
		textView3.setTextSize(appPrefs.getIntData("fontsize"));
	}

	/**
	 * Runs on the background thread. If no stream comes back, it returns null, and data and
	 * weeklydata are cleared, so no screen shows the last range as this one.
	 */
	private List<WeeklyReportDetail> inventrydetail(String url)
	{
		// A null stream is the only failure signal checked here.
		InputStream source = new GsonClass(getActivity()).retrieveStream(url);
		if (source != null) {
			Reader reader = new InputStreamReader(source);
			Type listType = new TypeToken<List<WeeklyReportDetail>>() {
			}.getType();

			Gson gson = new Gson();
			// The reply must be a JSON array of objects whose keys match the WeeklyReportDetail
			// field names. Keys with no matching field are dropped.
			data = gson.fromJson(reader, listType);
			try { reader.close(); } catch (IOException e) { }
			// Re-serialised from the parsed list, so the graph screen gets only the fields
			// WeeklyReportDetail declares.
			weeklydata=new Gson().toJson(data);
		}
		else
		{
			data = null;
			weeklydata = null;
		}
		
		return data;
	}
	
	private void loadurl()
	{
		
		String url="https://www.lottery-service.example/API/LAI2/WeeklyReport.aspx?FromDate="+fromdate+"&ToDate="+todate+"&UserId="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId");
		System.out.println(url);
		System.out.println(url);
		detailasytask(url);
	}
	
	/**
	 * Each call starts a new task with its own progress dialog. The getActivity checks in the
	 * result step skip the view work once the fragment is detached.
	 */
	private void detailasytask(String url)
	{
		new AsyncTask<String, Void, List<WeeklyReportDetail>>() {
			Main main=new Main(getActivity());
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				main.Diashow();
			}
	
			@Override
			protected List<WeeklyReportDetail> doInBackground(String... params) {
				// Runs off the UI thread, so data and weeklydata are written there before
				// onPostExecute reads the result.
				return inventrydetail(params[0]);
			}
	
			@Override
			protected void onPostExecute(List<WeeklyReportDetail> result) {
				super.onPostExecute(result);
				// The dialog is closed before the result is checked, so it also closes when the
				// load fails.
				main.Diacancel();
				if(result!=null)
				{
				if(getActivity()!=null)
				{
				if(footerView==null)
					System.out.println("rootView null");
				// The first call passes a null footerView. The footer view it returns is reused on
				// later loads.
				footerView=weeklyFooter.setfoter(footerView,getActivity(), lv_weekly,appPrefs,result);
				setadpter();
				}
				}
				else if(getActivity()!=null)
				{
				// A failed load takes the last range's rows and totals off the list.
				lv_weekly.removeFooterView(footerView);
				footerView=null;
				lv_weekly.setAdapter(null);
				}
			}
		}.execute(url);
	}
	/**
	 * Display forms of the range, public and static so every instance and any other class see the
	 * same values. onDateSet keeps them in step with each pick.
	 */
	public static String fd=GetCurrentDate.beforeseven(),td=GetCurrentDate.getcurrentshow();
	@Override
	public void onClick(View v) {
		
		if(v.getId()==R.id.lv_weekly_data)
		{
			new Common().commonlist(getActivity(), "weekly", "");
			
		}
		else if(v.getId()==R.id.bt_fromdate){
			 pickingFromDate=true;
			   showDatePicker();
		}
		else if(v.getId()==R.id.bt_todate){
			 pickingFromDate=false;
			   showDatePicker();
		}
		else if(v.getId()==R.id.bt_report)
		{
			// PDF endpoint with print=yes, using the same range and ids as the list fetch. The
			// Downloader gets only the activity and this URL.
			String url="https://www.lottery-service.example/API/LAI2/WeeklyReportPdf.aspx?print=yes&FromDate="+fromdate+"&ToDate="+todate+"&UserId="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId");
			System.out.println(url);
			 Downloader dlDialog = new Downloader(getActivity(), url);
		}
		else
		{
			
			Intent intent=new Intent(getActivity(),WeeklyGraph.class);
			intent.putExtra("weeklydata", weeklydata);
			// With no fragment arguments the graph is labelled "WeeklyReport", and with any
			// arguments "MonthlyReport". This lets the same fragment serve both reports.
			intent.putExtra("report", getArguments()==null?"WeeklyReport":"MonthlyReport");
			startActivity(intent);
		}
		
	
		
		
	}
	
	 /**
	  * The picker always opens on today's date, not on the current range. Its Calendar.MONTH is
	  * 0-based, which matches what onDateSet expects.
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
		  date.show(getActivity().getSupportFragmentManager(), "Date Picker");
	 }
}
