/*
 * Runs the inactivation of a ticket that occupies a box, then retries the activation that the
 * occupied box blocked. activedetail() builds the dialog from the old ticket's details and
 * defaults the date and time to now. The pickers can change that date and time, and they share the
 * curdate, timess, ed_date and ed_time fields with the submit handler that builds the
 * InactiveTicket URL. Submit first closes Editmain's dialog and the registered BacktoInventory
 * dialog, so OldTicketInformation.oldticketdetail must already be set. A status other than "false"
 * closes this dialog and requests activelink. The result then refreshes HomeActivity, or AiActive
 * when the context is not a HomeActivity, and also Fragment_Home.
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
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.ai.AiActive;
import com.torvelin.home.Editmain;
import com.torvelin.home.Fragment_Home;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.settilement.DatePickerDialogFragment;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;

public class Inactive {

	Context context;
	AppPrefes appPrefs;
	/**
	 * Set in activedetail() and requested only after the server accepts the inactivation.
	 */
	String activelink;

	Dialog dialog;

	public Inactive(Context c) {
		context = c;
		appPrefs = new AppPrefes(context, "lai");

	}

	public void activedetail(final ActiveDetails.OldTicketInfoDetai activedetail, String activelink) {

		this.activelink = activelink;

		dialog = new Dialog(context, R.style.my_theme);
		dialog.setTitle("Inactivation in Progress");
		dialog.setContentView(R.layout.active);

		TextView tv_ticketid = (TextView) dialog.findViewById(R.id.tv_ticketid);
		TextView tv_ticketpacknumber = (TextView) dialog
				.findViewById(R.id.tv_ticketpacknumber);
		TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
		TextView textView6 = (TextView) dialog.findViewById(R.id.textView6);
		ed_date = (EditText) dialog.findViewById(R.id.ed_date);
		TextView tv_companyname = (TextView) dialog
				.findViewById(R.id.tv_companyname);
		final TextView ed_pack_position_open_number_ = (TextView) dialog
				.findViewById(R.id.ed_pack_position_open_number_);
		TextView ed_pack_position_close_number_ = (TextView) dialog
				.findViewById(R.id.ed_pack_position_close_number_);
		// The close-number view displays OpenNo.
		ed_pack_position_close_number_.setText(activedetail.OpenNo);
		Spinner sp_box = (Spinner) dialog.findViewById(R.id.sp_box);
		Button bt_submit = (Button) dialog.findViewById(R.id.bt_submit);
		bt_submit.setTextColor(appPrefs.getIntData("clr_font"));

		Button bt_back = (Button) dialog.findViewById(R.id.bt_back);
		bt_back.setTextColor(appPrefs.getIntData("clr_font"));

		bt_submit.setText("Inactivate");

		CheckBox check_box = (CheckBox) dialog.findViewById(R.id.check_box);

		// Filled with "1" to "50", but the spinner is hidden below and never read.
		spadapter(sp_box);
		tv_ticketid.setText(activedetail.TicketId);
		tv_ticketpacknumber.setText(activedetail.PackNo);
		tv_companyname.setText(activedetail.TicketName);
		// This placeholder is overwritten twice further down, so only the value chosen after the
		// listeners are set up is shown.
		ed_pack_position_open_number_.setText("000");

		sp_box.setVisibility(View.GONE);
		textView1.setVisibility(View.GONE);
		check_box.setVisibility(View.GONE);

		TextView tv_value = (TextView) dialog.findViewById(R.id.tv_value);
		tv_value.setText("$" + activedetail.Value);

		TextView tv_title = (TextView) dialog.findViewById(R.id.textView1);
		TextView tv_title_value = (TextView) dialog
				.findViewById(R.id.text_pack_position_close_number_);
		TextView tv_value_close = (TextView) dialog
				.findViewById(R.id.ed_pack_position_close_number_);
		TextView tv_box = (TextView) dialog.findViewById(R.id.tv_box);
		tv_title_value.setVisibility(View.VISIBLE);
		tv_value_close.setVisibility(View.VISIBLE);
		tv_box.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);

		ed_pack_position_open_number_.setText(activedetail.CloseNo);
		tv_box.setText(activedetail.Box);
		bt_back.setVisibility(View.VISIBLE);
		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Blocks submit only when the position is empty. Spaces in it are sent as %20.
				if (ed_pack_position_open_number_.getText().toString()
						.equals("")) {

					new ToastClass().toast(context, "Enter pack position");

				} else {
					if (Editmain.dialog != null) {

						Editmain.dialog.cancel();
					}

					// Closes the BacktoInventory dialog through the static field before the
					// request is sent.
					OldTicketInformation.oldticketdetail.oldback();
					// Date is curdate and timess joined by %20. Both default to now, and the
					// pickers replace them without zero padding.
					String url = "https://www.lottery-service.example/API/LAI2/InactiveTicket.aspx" + "?TicketId="
							+ activedetail.TicketId + "&PackNo="
							+ activedetail.PackNo + "&PackPosition="
							+ ed_pack_position_open_number_.getText().toString().replace(" ", "%20") + "&UserId="
							+ appPrefs.getData("UserId") + "&ShopId="
							+ appPrefs.getData("ShopId") + "&Date=" + curdate+"%20"+timess;
					loadurl(url);

				}

			}

		});
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.cancel();
			}

		});
		// CloseNo must be an integer string, or parseInt throws before the dialog is shown.
		// Example: OpenNo "005" with CloseNo "000" shows "005", while CloseNo "012" shows "012".
		int close_no = Integer.parseInt(activedetail.CloseNo);
		ed_pack_position_open_number_.setText(activedetail.OpenNo);
		if (close_no != 0) {
			ed_pack_position_open_number_.setText(activedetail.CloseNo);

		}

		 // Set before show(), so the defaults exist before any submit click can read them.
		 timess = GetCurrentDate.gettime();
		curdate = GetCurrentDate.getcurrent();
		ed_date = (EditText) dialog.findViewById(R.id.ed_date);
		ed_time = (EditText) dialog.findViewById(R.id.ed_time);
		ed_time.setText(GetCurrentDate.gettime());
		ed_date.setText(GetCurrentDate.getcurrentshow());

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
	}

	private void spadapter(Spinner sp_box) {
		ArrayList<String> al = new ArrayList<String>();

		for (int i = 1; i <= 50; i++) {
			al.add(Integer.toString(i));
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.spinneradapter, al);
		sp_box.setAdapter(adapter);

	}

	private ActiveDetails loadlink(String url) {
		GsonClass gsondetail = new GsonClass(context);
		InputStream source = gsondetail.retrieveStream(url);
		if (source == null) {
			return null;
		}
		Gson gson = new Gson();

		Reader reader = new InputStreamReader(source);
		ActiveDetails getResponse = gson.fromJson(reader, ActiveDetails.class);
		try { reader.close(); } catch (IOException e) { }

		return getResponse;
	}

	public interface Oldticketdetail {
		public void oldback();
	}

	/**
	 * A null result does nothing beyond closing the progress display.
	 */
	private void loadurl(String url) {
		new AsyncTask<String, Void, ActiveDetails>() {
			Main main = new Main(context);

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				main.Diashow();

			}

			@Override
			protected ActiveDetails doInBackground(String... param) {
				return loadlink(param[0]);

			}

			@Override
			protected void onPostExecute(final ActiveDetails result) {
				super.onPostExecute(result);
				main.Diacancel();

				if (result != null) {
					System.out.println("status" + result.Status);
					System.out.println("Description" + result.Description);

					// Only the exact status "false" counts as a failure: the dialog stays open and
					// shows the server message. Any other status moves on to the activation.
					if (result.Status.equals("false")) {
						new ToastClass().toast(context, result.Description);

					} else {
						dialog.cancel();
						loadurlactive(activelink);
					}

				}
			}
		}.execute(url);
	}

	private void loadurlactive(String url) {
		new AsyncTask<String, Void, ActiveDetails>() {
			Main main = new Main(context);

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				main.Diashow();

			}

			@Override
			protected ActiveDetails doInBackground(String... param) {
				return loadlink(param[0]);

			}

			@Override
			protected void onPostExecute(final ActiveDetails result) {
				super.onPostExecute(result);
				main.Diacancel();

				if (result != null) {
					System.out.println("status" + result.Status);
					System.out.println("Description" + result.Description);
					toast(result.Description);

					// For a HomeActivity, the "options" preference picks closeshift() when it
					// equals "close_shift" and activerefresh() otherwise. Any other context type
					// falls back to refresh().
					try {
						HomeActivity sh = (HomeActivity) context;
						if (appPrefs.getData("options").equals("close_shift")) {
							sh.closeshift();
						} else {
							sh.activerefresh();
						}

					} catch (ClassCastException e) {
						refresh();

					}

					// Runs after either branch above, so Fragment_Home is reloaded as well when it
					// occupies frame_container.
					FragmentActivity act = (FragmentActivity) context;
					FragmentManager fragmentManager = act
							.getSupportFragmentManager();
					try {
						Fragment_Home fraact = (Fragment_Home) fragmentManager
								.findFragmentById(R.id.frame_container);
						fraact.loadurl(false);
					} catch (ClassCastException e) {

					} catch (NullPointerException e) {

					}

				}
			}

		}.execute(url);
	}

	/**
	 * Looks in R.id.frame, not frame_container, and acts only when an AiActive is there.
	 */
	private void refresh() {
		FragmentActivity act = (FragmentActivity) context;
		FragmentManager fragmentManager = act.getSupportFragmentManager();
		try {
			AiActive ai = (AiActive) fragmentManager
					.findFragmentById(R.id.frame);
			ai.checkmachine("Active in Progress");
		} catch (ClassCastException e) {

		} catch (NullPointerException e) {

		}

	}

	private void toast(String text) {

		ToastClass toast = new ToastClass();
		toast.toast(context, text);
	}

	/**
	 * Start as the current date and time in activedetail(), are replaced by the pickers, and are
	 * read when the submit URL is built.
	 */
	String curdate, timess;

	EditText ed_date, ed_time;

	private void showDatePicker() {

		DatePickerDialogFragment date = new DatePickerDialogFragment();
		/**
		 * Set Up Current Date Into dialog
		 */
		Calendar calender = Calendar.getInstance();
		Bundle args = new Bundle();
		// The picker always opens on today, not on a date chosen earlier.
		args.putInt("year", calender.get(Calendar.YEAR));
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		date.setArguments(args);
		/**
		 * Set Call back to capture selected date
		 */
		date.setCallBack(ondate);
		date.show(((FragmentActivity) context).getSupportFragmentManager(),
				"Date Picker");
	}

	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// monthOfYear is zero-based, so month 0 with day 5 yields "1/5". curdate is ordered
			// year/month/day for the URL, while rdate is month/day/year for display.
			curdate = year + "/" + (monthOfYear + 1) + "/" + (dayOfMonth);
			String rdate = ((monthOfYear + 1) + "/" + (dayOfMonth) + "/" + year);

			ed_date.setText(rdate);

		}
	};

	private void gettime() {

		Calendar mcurrentTime = Calendar.getInstance();
		int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		int minute = mcurrentTime.get(Calendar.MINUTE);
		// The picker opens on the current time in 12-hour mode, as the final false argument sets.
		TimePickerDialog mTimePicker = new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker timePicker,
							int selectedHour, int selectedMinute) {

						// Stored in 24-hour form without padding, so 9:05 becomes "9:5".
						timess = selectedHour + ":" + selectedMinute;
						ed_time.setText(getHourTime(timess));

					}
				}, hour, minute, false);
		mTimePicker.setTitle("Select Time");
		mTimePicker.show();

	}

	/**
	 * Converts an "H:M" 24-hour string to 12-hour display. Hour 0 becomes 12 AM, 12 stays 12 PM,
	 * and "13:7" becomes "1 : 7 PM". Minutes stay unpadded.
	 */
	private String getHourTime(String stime) {

		String am_pm;
		String sttime[] = stime.split(":");
		int Hour = Integer.parseInt(sttime[0]);
		int minute = Integer.parseInt(sttime[1]);
		if (Hour >= 12) {
			if (Hour > 12) {
				Hour = Hour - 12;
			}
			am_pm = "PM";
		} else {
			if (Hour == 0) {
				Hour = 12;
			}
			am_pm = "AM";
		}

		return Hour + " : " + minute + " " + am_pm;

	}

}
