/*
 * Builds and shows a dialog for inactivating or returning a ticket pack by hand. In "Manual"
 * scanning mode, an editor action on the close-position field, or a user edit that leaves three or
 * more characters there, starts a GetTicketDetails lookup through loadmain, whose result fills the
 * labels. Submit needs all three entry fields and sends InactiveTicket or ReturnTicket with the
 * picked date and time; loadurl then toasts the server's Description and reloads the list
 * fragment. The date and time pickers write the shared fields curdate and timess, which the submit
 * URL reads, and the filling flag ties loadmain's result to the text watcher.
 */
package com.torvelin.active;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.settilement.DatePickerDialogFragment;
import com.torvelin.soldout.InactivatedTickets;
import com.torvelin.soldout.ReturnTickets;
import com.torvelin.updateinventory.CheckInventryDetail;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.StaticLinks;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Calendar;
import java.util.List;

public class InactiveManual {
	List<CheckInventryDetail.InventryDetail> ticketDetails;
	Context context;
	AppPrefes appPrefs;
    /**
     * Kept as fields because the listeners and loadmain's onPostExecute reach them after
     * manualdetail returns.
     */
    EditText ed_date, ed_time,edpack_position_close;
    // true while loadmain's result fills the position field, so the watcher starts no lookup
    boolean filling;
    /**
     * titl picks the submit endpoint; timess is the time part of the Date parameter, set when the
     * dialog opens and replaced by the time picker.
     */
    String titl,timess;
	public InactiveManual(Context context) {
		this.context = context;
		// All preferences read here (UserId, ShopId, scaningmode, options, clr_font) come from the
		// "lai" store.
		appPrefs = new AppPrefes(context, "lai");
	}

	/**
	 * title must be non-null; only the exact text "Inactivation" selects the inactivate path, and
	 * any other title submits a return.
	 */
	public void manualdetail(String title) {
		titl = title;
		final Dialog dialog = new Dialog(context, R.style.my_theme);
		dialog.setTitle(title + " in Progress");
		dialog.setContentView(R.layout.inactive_manual);
		final TextView tv_ticketname = (TextView) dialog
				.findViewById(R.id.tv_ticketname);
		final TextView tv_pack_position_open = (TextView) dialog
				.findViewById(R.id.tv_pack_position_open);
		final TextView tv_box = (TextView) dialog.findViewById(R.id.tv_box);
		final EditText edticketpacknumber = (EditText) dialog
				.findViewById(R.id.edticketpacknumber);
		edpack_position_close = (EditText) dialog
				.findViewById(R.id.edpack_position_close);
		final EditText edticketid = (EditText) dialog.findViewById(R.id.edticketid);
		Button bt_submit = (Button) dialog.findViewById(R.id.bt_submit);
		bt_submit.setTextColor(appPrefs.getIntData("clr_font"));
		if (titl.equals("Inactivation")) {
			bt_submit.setText("Inactivate");
		} else {
			bt_submit.setText("Return");
		}

		final TextView tv_value = (TextView) dialog.findViewById(R.id.tv_value);
		edpack_position_close.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Returning false lets the editor's default action still run after the lookup
					// starts; outside "Manual" mode nothing is fetched.
					if (appPrefs.getData("scaningmode").equals("Manual")) {
						// gettext escapes only spaces in the typed values; UserId and ShopId are
						// inserted as stored.
						String url = "https://www.ticketservice.example/API/LAI2/GetTicketDetails.aspx?TicketId="
								+ gettext(edticketid) + "&PackNo="
								+ gettext(edticketpacknumber) + "&PackPosition="
								+ gettext(edpack_position_close) + "&UserId="
								+ appPrefs.getData("UserId") + "&ShopId="
								+ appPrefs.getData("ShopId");
						loadmain(url, tv_pack_position_open, tv_ticketname, tv_value,
								tv_box);
						System.out.println(url);
					}
				return false;
			}
		});

		edpack_position_close.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!filling && appPrefs.getData("scaningmode").equals("Manual")) {

					// Each change by the user that leaves three or more characters starts a new
					// lookup. Text set by loadmain's result is skipped.
					if (s.toString().length() >= 3) {
						String url = "https://www.ticketservice.example/API/LAI2/GetTicketDetails.aspx?TicketId="
								+ gettext(edticketid) + "&PackNo="
								+ gettext(edticketpacknumber) + "&PackPosition="
								+ gettext(edpack_position_close) + "&UserId="
								+ appPrefs.getData("UserId") + "&ShopId="
								+ appPrefs.getData("ShopId");
						loadmain(url, tv_pack_position_open, tv_ticketname, tv_value,
								tv_box);
						System.out.println(url);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the three entry fields are checked; date and time always hold a value
				// because they are prefilled.
				if (nullcheck(edticketpacknumber, edticketid,edpack_position_close)) {

					if (titl.equals("Inactivation")) {
						// Date joins curdate and timess with an encoded space, e.g. a time picked
						// as 9:05 is sent as "9:5".
						String url = "https://www.ticketservice.example/API/LAI2/InactiveTicket.aspx?TicketId="
								+ gettext(edticketid) + "&PackNo="
								+ gettext(edticketpacknumber) + "&PackPosition="
								+ gettext(edpack_position_close) + "&UserId="
								+ appPrefs.getData("UserId") + "&ShopId="
								+ appPrefs.getData("ShopId") + "&Date=" + curdate+"%20"+timess;
						System.out.println("inactive"+url);
						loadurl(url);

					} else {

						String url = "https://www.ticketservice.example/API/LAI2/ReturnTicket.aspx?TicketId="
								+ gettext(edticketid) + "&PackNo="
								+ gettext(edticketpacknumber) + "&PackPosition="
								+ gettext(edpack_position_close) + "&UserId="
								+ appPrefs.getData("UserId") + "&ShopId="
								+ appPrefs.getData("ShopId") + "&Date=" + curdate+"%20"+timess;
						loadurl(url);
					}
					// The dialog closes as soon as the request starts; the outcome is shown later
					// by loadurl's toast.
					dialog.cancel();
				} else {
					toast("Complete all fields");
				}
			}
		});

		ed_date = (EditText) dialog.findViewById(R.id.ed_date);
		ed_time = (EditText) dialog.findViewById(R.id.ed_time);
		// The field shows today's date, but curdate keeps whatever value this instance last held.
		ed_date.setText(GetCurrentDate.getcurrentshow());
		timess=GetCurrentDate.gettime();
		ed_time.setText(GetCurrentDate.gettime());
		ed_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});

		ed_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gettime();
			}
		});
		dialog.show();
		GetCurrentDate.dialogset(dialog, context);

		// Plays the sound once per raised flag: the StaticLinks flag matching the "options" mode
		// is cleared when it is 1.
		if (appPrefs.getData("options").equals("returns")) {
			if (StaticLinks.returns == 1) {
				StaticLinks.returns = 0;
				GetCurrentDate.sound(context);
			}
		} else {
			if (StaticLinks.inactive == 1) {
				StaticLinks.inactive = 0;
				GetCurrentDate.sound(context);
			}
		}

	}

	private void toast(String msg) {
		new ToastClass().toast(context, msg);
	}

	/**
	 * Returns false at the first empty field; a field holding only spaces counts as filled, and no
	 * arguments gives true.
	 */
	private boolean nullcheck(EditText... editTexts) {
		boolean result = true;
		for (int i = 0; i < editTexts.length; i++) {
			if (editTexts[i].getText().toString().equals("")) {
				result = false;
				break;

			}
		}
		return result;
	}

	/**
	 * Only spaces become %20; other reserved URL characters pass unchanged.
	 */
	private String gettext(EditText editTexts) {
		return editTexts.getText().toString().replace(" ", "%20");

	}

	/**
	 * Looks up the pack off the UI thread and fills the labels, and the close-position field when
	 * it is empty. A progress dialog is shown meanwhile.
	 */
	public void loadmain(String url, final TextView tv_pack_position_open,
			final TextView tv_ticketname, final TextView tv_value,
			final TextView tv_box) {
		AsyncTask<String, Void, ActiveDetails> loaddata = new AsyncTask<String, Void, ActiveDetails>() {
			Main main = new Main(context);

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				main.Diashow();
			}

			@Override
			protected ActiveDetails doInBackground(String... params) {
				return loadlink(params[0]);
			}

			@Override
			protected void onPostExecute(ActiveDetails result) {
				super.onPostExecute(result);
				main.Diacancel();
				// A null result or one without OldTicketInfo leaves every label as it was; the
				// progress dialog is dismissed either way.
				if (result != null && result.OldTicketInfo != null) {
					tv_pack_position_open.setText(result.OldTicketInfo.OpenNo);
					tv_ticketname.setText(result.OldTicketInfo.TicketName);
					tv_value.setText("$" + result.OldTicketInfo.Value);
					tv_box.setText(result.OldTicketInfo.Box);
					// CloseNo must parse as an int or this throws. Only an empty field is filled, so a
					// typed position stays: it gets OpenNo, then CloseNo replaces it only when
					// non-zero, e.g. OpenNo "5", CloseNo "0" shows "5".
					int close_no=Integer.parseInt(result.OldTicketInfo.CloseNo);
					if (edpack_position_close.getText().length() == 0) {
					// Set around both setText calls so neither one makes the watcher start another
					// lookup.
					filling = true;
					edpack_position_close.setText(result.OldTicketInfo.OpenNo);
					if(close_no!=0){
					edpack_position_close.setText(result.OldTicketInfo.CloseNo);}
					filling = false;
					}
				}

			}
		};
		loaddata.execute(url);
	}

	/**
	 * Sends the inactivate or return request off the UI thread; only a non-null response produces
	 * a toast and a refresh.
	 */
	private void loadurl(String url) {
		AsyncTask<String, Void, ActiveDetails> loaddata = new AsyncTask<String, Void, ActiveDetails>() {
			Main main = new Main(context);

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				main.Diashow();
			}

			@Override
			protected ActiveDetails doInBackground(String... params) {
				return loadlink(params[0]);
			}

			@Override
			protected void onPostExecute(ActiveDetails result) {
				super.onPostExecute(result);
				main.Diacancel();
				if (result != null) {

					System.out.println("status" + result.Status);
					System.out.println("Description" + result.Description);
					toast(result.Description);
					// context must be a FragmentActivity; this cast sits outside the try blocks,
					// so another type throws here.
					FragmentManager fragmentManager = ((FragmentActivity) context)
							.getSupportFragmentManager();
					// The fragment in frame_container is tried as each list type; a wrong type
					// throws ClassCastException and an empty container gives NullPointerException,
					// both ignored, so only a matching fragment reloads.
					try {
						InactivatedTickets ina = (InactivatedTickets) fragmentManager
								.findFragmentById(R.id.frame_container);
						ina.loadurl(false);
					} catch (ClassCastException | NullPointerException e) {
					}
					try {
						ReturnTickets ret = (ReturnTickets) fragmentManager
								.findFragmentById(R.id.frame_container);
						ret.loadurl(false);
					} catch (ClassCastException | NullPointerException e) {
					}
				}

			}
		};
		loaddata.execute(url);
	}

	/**
	 * Runs on the worker thread for both tasks; returns null when no stream is obtained, and Gson
	 * returns null for an empty body.
	 */
	private ActiveDetails loadlink(String url) {
		GsonClass gsonClass = new GsonClass(context);
		InputStream source = gsonClass.retrieveStream(url);
		if (source == null) {
			return null;
		}
		Gson gson = new Gson();
		Reader reader = new InputStreamReader(source);
		return gson.fromJson(reader, ActiveDetails.class);
	}
	 /**
	  * Set once when the instance is created; only the date picker changes it, so a date picked
	  * earlier is sent again by later dialogs from the same instance.
	  */
	 String curdate = GetCurrentDate.getcurrent();
	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
         public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	 // DatePicker months start at 0, hence the +1; curdate is year/month/day for the URL
        	 // while the field shows month/day/year, neither zero-padded.
        	 monthOfYear=monthOfYear+1;
        	 curdate=year+"/"+monthOfYear+"/"+dayOfMonth;
        	 String rdate=monthOfYear+"/"+dayOfMonth+"/"+year;
        	 ed_date.setText(rdate);
         }
    };
    /**
     * The picker always opens at today, not at a date picked before.
     */
    private void showDatePicker() {
        DatePickerDialogFragment date = new DatePickerDialogFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(ondate);
        date.show(((FragmentActivity) context).getSupportFragmentManager(), "Date Picker");
    }
    /**
     * Opens in 12-hour mode at the current time; timess keeps the 24-hour H:M form for the URL
     * while the field gets the 12-hour form.
     */
    private void gettime(){
    	 Calendar mcurrentTime = Calendar.getInstance();
 	    int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
 	    int minute = mcurrentTime.get(Calendar.MINUTE);
 	    TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
 	        @Override
 	        public void onTimeSet(TimePicker timePicker, 
 	          int selectedHour, int selectedMinute) {
 	        	timess=selectedHour+":"+selectedMinute;
 	            ed_time.setText(getHourTime(timess));
 	        }
 	    }, hour, minute,false);
 	  
 	    mTimePicker.setTitle("Select Time");
 	    mTimePicker.show();
    }
    
    /**
     * stime must be "H:M" with integer parts; e.g. "0:5" gives "12 : 5 AM", "12:30" gives "12 : 30
     * PM" and "15:7" gives "3 : 7 PM", with minutes not padded.
     */
    private String getHourTime(String stime){
		String[] sttime=stime.split(":");
		int Hour=Integer.parseInt(sttime[0]);
		int minute=Integer.parseInt(sttime[1]);
		String am_pm="AM";
		if(Hour>=12){
			if(Hour>12){
				Hour=Hour-12;
			}
			am_pm="PM";
		} else if(Hour==0){
			Hour=12;
		}
		return Hour+" : "+minute+" "+am_pm;
	}
}
