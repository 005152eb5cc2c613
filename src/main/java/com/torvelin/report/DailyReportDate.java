/*
 * Lists the shifts recorded for one day and opens the one the user picks. On creation it asks the
 * server for today's report ids. The date button opens a picker that repeats the request for
 * another day. An AsyncTask fetches and parses the JSON into the shared data field off the main
 * thread, then shows each entry's shift name in lv_shift. Tapping a row stores that entry's
 * ReportId and swaps in a DailyReport, which reads it.
 */
package com.torvelin.report;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GsonClass;
import com.tortetra.lotery.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DailyReportDate extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	TextView tv_day;
	ListView lv_shift;
	AppPrefes appPrefs;
	/**
	 * Row positions in lv_shift index into this list, because the adapter is built from it in the
	 * same order.
	 */
	List<ReportDate> data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dailyreportlist, container, false);
		findid(view);
		loadurl();
		return view;

	}

	private void findid(View view) {
		// appPrefs is set here, before loadurl reads UserId and ShopId from it.
		appPrefs = new AppPrefes(getActivity(), "lai");
		lv_shift = (ListView) view.findViewById(R.id.lv_shift);
		tv_day = (TextView) view.findViewById(R.id.tv_day);
		tv_day.setText(GetCurrentDate.getcurrentshow());
		tv_day.setTextColor(appPrefs.getIntData("clr_font"));
		Button selectdate = (Button) view.findViewById(R.id.btn_ok);
		selectdate.setTextColor(appPrefs.getIntData("clr_font"));
		selectdate.setOnClickListener(this);
		lv_shift.setOnItemClickListener(this);
		GetCurrentDate.changefont(view, getActivity());

	}

	private void showDatePicker() {
		DatePickerDialogFragmentReport date = new DatePickerDialogFragmentReport();
		/**
		 * Set Up Current Date Into dialog
		 */
		Calendar calender = Calendar.getInstance();
		Bundle args = new Bundle();
		args.putInt("year", calender.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, matching what DatePicker expects and returns.
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		date.setArguments(args);
		/**
		 * Set Call back to capture selected date
		 */
		date.setCallBack(ondate);
		date.show(getActivity().getSupportFragmentManager(), "Date Picker");
	}

	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener()

	{

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker month is zero-based, hence the +1. For monthOfYear 2 and dayOfMonth 5,
			// the query gets year/3/5 and the label shows 3/5/year, with no zero padding.
			String sdate=year+"/"+(monthOfYear+1)+"/"+dayOfMonth;
			String rdate=(monthOfYear+1)+"/"+dayOfMonth+"/"+year;
			
			tv_day.setText(rdate);
			
			String url = "https://api.shopreports.example/API/LAI2/GetReportIdsByDate.aspx?Date="
					+ sdate + "&UserId=" + appPrefs.getData("UserId")
					+ "&ShopId=" + appPrefs.getData("ShopId");
			System.out.println("--url--"+url);
			detailasytask(url);
		}
	};

	/**
	 * This runs on the background thread and writes the shared "data" field. If the stream is
	 * null, it returns null and "data" keeps the previous list.
	 */
	private List<ReportDate> inventrydetail(String url) {
		GsonClass gsonClass = new GsonClass(getActivity());

		InputStream is = gsonClass.retrieveStream(url);

		if (is != null) {
			Reader reader = new InputStreamReader(is);
			Type listtype = new TypeToken<List<ReportDate>>() {
			}.getType();
			Gson gson = new Gson();
			data = gson.fromJson(reader, listtype);
			try { reader.close(); } catch (IOException e) { }

		}
		return is != null ? data : null;
	}

	private void detailasytask(String url) {
		new AsyncTask<String, Void, List<ReportDate>>() {
			Main main = new Main(getActivity());

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
				// A progress dialog is shown before the request and cancelled in onPostExecute,
				// whatever the result.
				main.Diashow();
			}

			@Override
			protected List<ReportDate> doInBackground(String... params) {
				return inventrydetail(params[0]);

			}

			@Override
			protected void onPostExecute(List<ReportDate> result) {

				super.onPostExecute(result);
				main.Diacancel();
				// Once the fragment is detached nothing changes. A null result takes the last
				// day's shifts off the list.
				if (result != null && getActivity() != null) {

					ArrayAdapter<String> adpt = new ArrayAdapter<String>(getActivity(), R.layout.spinneradapter,
							getarray(result));
					lv_shift.setAdapter(adpt);
				}
				else if (getActivity() != null)
					lv_shift.setAdapter(null);

			}
		}.execute(url);
	}

	/**
	 * Keeps the shift names in result order, so a row index matches the same entry in data.
	 */
	private ArrayList<String> getarray(List<ReportDate> result) {
		ArrayList<String> al = new ArrayList<String>();
		for (int i = 0; i < result.size(); i++) {
			
			al.add(result.get(i).shift);
		}
		return al;
	}

	private void replace(Fragment fragment) {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();

		// The transaction is added to the back stack, so Back returns to this list.
		fragmentManager.beginTransaction()
				.addToBackStack(fragment.getClass().toString())
				.replace(R.id.frame_container, fragment).commit();
	}

	private void loadurl() {
		// Runs the same query as ondate, using GetCurrentDate.getcurrent() as the date.
		String url = "https://api.shopreports.example/API/LAI2/GetReportIdsByDate.aspx?Date="
				+ GetCurrentDate.getcurrent()
				+ "&UserId="
				+ appPrefs.getData("UserId")
				+ "&ShopId=" + appPrefs.getData("ShopId");
		System.out.println("--url--"+url);
		detailasytask(url);
	}

	@Override
	public void onClick(View v) {

		showDatePicker();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// ReportId is saved before the new DailyReport is created, because its onCreateView reads
		// it when building the report request.
		appPrefs.SaveData("ReportId", data.get(position).ReportId);
		replace(new DailyReport());
	}
}
