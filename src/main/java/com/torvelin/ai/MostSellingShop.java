/*
 * Shows the most selling ticket values of one shop, requested through AIGetData with a date and a
 * period type of Daily, Weekly or Monthly. Each response arrives in aidata, which rebuilds the
 * ticket list for the chosen value index and refills the value spinner. The period spinner changes
 * the type and requests again, and the value spinner only rebuilds the list from the JSON already
 * held. The date picker changes the date and requests again, and the PDF button passes the same
 * query for the chosen value to Downloader. The fields day, week, rdate, month_name and year carry
 * the current query and labels between these callbacks.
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

/**
 * Displays the most selling ticket values of the shop for a day, week or month
 */

public class MostSellingShop extends Fragment implements AIGetData.AIData, AdapterView.OnItemSelectedListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * JSON from the last response, kept so that a new value choice can rebuild the list without a
     * request.
     */
    ArrayList<JSONArray> jsonArray;
    TextView tv_day;
    String week, day, rdate;
    private ListView lv_most_ticket;
    private Spinner sp_week, sp_value;
    /**
     * Position in the value spinner used for the list. It is set to the last entry on the first
     * response and after that is only changed by the user.
     */
    private int index;
    private Ticketadapter ticketadapter;
    private boolean firsttime = true;
    int weeklypos, monthlypos, daylypos;
    String month_name, year;
    AppPrefes appPrefs;
    private PullToRefreshListView mPullRefreshListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mostsellingstate, container, false);
        findid(view);
        // day is the form sent to the server and rdate the form shown in tv_day.
        day = GetCurrentDate.getcurrent();
        rdate = GetCurrentDate.getcurrentshow();
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        // Stores the current month name and year for the Monthly label. The local year here is an
        // int, not the String field.
        getweek(month, year);
        week = "Weekly";
        getlink();

        return view;
    }

    //to find the layout id
    private void findid(View view) {
        appPrefs = new AppPrefes(getActivity(), "lai");
        sp_week = (Spinner) view.findViewById(R.id.sp_week);
        sp_value = (Spinner) view.findViewById(R.id.sp_value);

        sp_week.setOnItemSelectedListener(this);
        sp_value.setOnItemSelectedListener(this);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        lv_most_ticket = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(this);


        tv_day = (TextView) view.findViewById(R.id.tv_day);
        tv_day.setText(GetCurrentDate.getcurrentshow());
        tv_day.setTextColor(appPrefs.getIntData("clr_font"));
        tv_day.setTextSize(11);
        Button selectdate = (Button) view.findViewById(R.id.btn_ok);
        selectdate.setTextColor(appPrefs.getIntData("clr_font"));

        Button btn_pdf = (Button) view.findViewById(R.id.btn_pdf);
        btn_pdf.setTextColor(appPrefs.getIntData("clr_font"));
        btn_pdf.setOnClickListener(this);
        selectdate.setOnClickListener(this);
        LinearLayout li_most_ticket = (LinearLayout) view.findViewById(R.id.lv_most_ticket);
        li_most_ticket.setBackgroundColor(appPrefs.getIntData("clr_tab"));
        GetCurrentDate.fontsecond(li_most_ticket, appPrefs);
        setadat();
    }

    //task of getting data from server according to different means like daily,weekly,monthly.
    private void getlink() {
        AIGetData aiGetData = new AIGetData(getActivity(), this);
        String url = "https://api.ticketstats.example/API/LAI2/GetMostSellingTicketValue.aspx?Date=" + day + "&Type=" + week + "&State_Shop=Shop&UserId=" + appPrefs.getData("UserId") + "&ShopId=" + appPrefs.getData("ShopId");
        aiGetData.aigetdata(url);
    }

    // set the list value into value spinner
    private void setadapter(ArrayList<String> allistvalue) {
        // The spinner gets the list with "$" on every entry but the last. It must be built before
        // the last entry is removed below.
        ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, getalllistvalue(allistvalue));
        sp_value.setAdapter(adp);
        sp_value.setSelection(index);
        // Pichart.allistvalue becomes the same list object, so removing its last entry also
        // shortens the caller's list.
        Pichart.allistvalue = allistvalue;
        Pichart.allistvalue.remove(Pichart.allistvalue.size() - 1);
    }

    /**
     * For ["5", "10", "T"] this gives ["$5", "$10", "T"]: every entry is prefixed, then the last
     * prefixed entry is swapped for the plain one.
     */
    private ArrayList<String> getalllistvalue(ArrayList<String> allistvalue) {
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < allistvalue.size(); i++) {
            arrayList.add("$" + allistvalue.get(i));
        }
        arrayList.remove(arrayList.size() - 1);
        arrayList.add(allistvalue.get(allistvalue.size() - 1));
        return arrayList;
    }

    //to set data in week spinner
    private void setadat() {
        ArrayList<String> al = new ArrayList<String>(Arrays.asList(new String[]{"Daily", "Weekly", "Monthly"}));
        ArrayAdapter<String> adpt = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, al);
        sp_week.setAdapter(adpt);
        // Position 1 is Weekly, the same type as the first request sent from onCreateView.
        sp_week.setSelection(1);
    }

    @Override
    public void aidata(ArrayList<String> allistvalue, ArrayList<HashMap<String, HashMap<String, String>>> valus, ArrayList<JSONArray> jsonArray) {
        // The refresh indicator is closed on every response, even one that fails the check below.
        mPullRefreshListView.onRefreshComplete();
        if (allistvalue != null && valus != null && allistvalue.size() != 0) {
            this.jsonArray = jsonArray;
            if (firsttime) {
                // On the first response the last entry is selected; later responses keep the
                // user's index.
                index = allistvalue.size() - 1;
                firsttime = false;
            }
            ticketadapter = new Ticketadapter(getActivity(), index, jsonArray);
            lv_most_ticket.setAdapter(ticketadapter);
            setadapter(allistvalue);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_week:
                System.out.println("weeeeeeeeeeeeek");
                // Selections made before a response has built ticketadapter are ignored and start
                // no request.
                if (ticketadapter != null) {
                    if (position == 0) {
                        tv_day.setText(rdate);
                        week = "Daily";
                        getlink();
                    } else if (position == 1) {
                        tv_day.setText(GetCurrentDate.beforeseven() + "-" + rdate);
                        week = "Weekly";
                        getlink();
                    } else {
                        // month_name and year come from the last getweek call, which covers the
                        // current month or the month of the last picked date.
                        tv_day.setText(month_name + " " + year);
                        week = "Monthly";
                        getlink();
                    }
                }
                break;
            case R.id.sp_value:
                if (ticketadapter != null) {
                    index = position;
                    // Builds the list from the stored JSON for the new position; no request is
                    // sent.
                    ticketadapter = new Ticketadapter(getActivity(), position, jsonArray);
                    lv_most_ticket.setAdapter(ticketadapter);
                    if (week.equals("Daily")) {
                        daylypos = sp_value.getSelectedItemPosition();
                    } else if (week.equals("Weekly")) {
                        weeklypos = sp_value.getSelectedItemPosition();
                    } else if (week.equals("Monthly")) {
                        monthlypos = sp_value.getSelectedItemPosition();
                    }
                }
                break;

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pdf) {
            // The "$" is stripped so the raw value is sent. Before any values have arrived the
            // value spinner has no selection, and the tap does nothing.
            if (sp_value.getSelectedItem() == null)
                return;
            String url = "https://api.ticketstats.example/API/LAI2/GetMostSellingTicketValuePDF.aspx?Date=" + day + "&Type=" + week + "&State_Shop=Shop&UserId=" + appPrefs.getData("UserId") + "&ShopId=" + appPrefs.getData("ShopId") + "&Value=" + sp_value.getSelectedItem().toString().replace("$", "") + "&print=yes";
            System.out.println(url);
            new Downloader(getActivity(), url);
        } else {
            // Any other clicked view, which here is the date button, opens the date picker.
            showDatePicker();
        }
    }

    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // getweek takes the zero-based month, so it runs before the increment; month 0 is
            // stored as 1 in day and rdate.
            getweek(monthOfYear, year);
            monthOfYear = monthOfYear + 1;
            // There is no zero padding: day is year/month/day for the server and rdate is
            // month/day/year for the label.
            day = year + "/" + (monthOfYear) + "/" + dayOfMonth;
            rdate = monthOfYear + "/" + dayOfMonth + "/" + year;
            tv_day.setText(rdate);
            // The request keeps the current type in week and uses the new date.
            getlink();
        }
    };

    private void showDatePicker() {
        DatePickerDialogFragmentReport date = new DatePickerDialogFragmentReport();
		/**
		 * Set Up Current Date Into dialog
		 */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        // The dialog opens on today's date, not on the date picked last.
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(ondate);
        date.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        timer();

    }

    private void timer() {
        // Lasts one second with a two-second tick interval. onFinish only closes the refresh
        // indicator, so pulling to refresh requests no new data.
        CountDownTimer downTimer = new CountDownTimer(1000, 2000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mPullRefreshListView.onRefreshComplete();

            }
        };
        downTimer.start();

    }

    /**
     * Sets the fields year and month_name from the given zero-based month and year; callers ignore
     * the returned name.
     */
    private String getweek(int month_number, int year) {

        TimeZone MyTimezone = TimeZone.getDefault();
        Calendar calendar = new GregorianCalendar(MyTimezone);
        // The day of month and time are fixed here; the month name depends only on the month and
        // year.
        calendar.set(year, month_number, 5, 10, 10, 10);

        System.out.println("month_name " + year);
        System.out.println("month_name " + month_number);
        this.year = year + "";

        month_name = calendar.getDisplayName(Calendar.MONTH,
                Calendar.LONG, Locale.getDefault());
        String day_name = calendar.getDisplayName(Calendar.DAY_OF_WEEK,
                Calendar.LONG, Locale.getDefault());
        System.out.println("month_name " + month_name);
        System.out.println("day_name " + day_name);
        return month_name;

    }
}
