/*
 * Runs an Android dialog flow that inactivates a ticket pack. loadmain fetches JSON on a
 * background task and parses it into ActiveDetails with Gson; when the reply carries
 * OldTicketInfo, activedetail opens a dialog showing that ticket. Submitting the dialog builds a
 * request from the pack position, the stored user and shop ids and the chosen date and time, and
 * loadurl sends it and then refreshes the InactivatedTickets fragment. The date and time pickers
 * write into the shared curdate and timess fields, which the submit handler reads only when
 * pressed. The context is cast to HomeActivity and FragmentActivity, so it must be an instance of
 * both.
 */
package com.torvelin.active;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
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
import com.torvelin.lotery.HomeActivity;
import com.torvelin.settilement.DatePickerDialogFragment;
import com.torvelin.soldout.InactivatedTickets;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.StaticLinks;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;

public class InactiveMain {
	Context context;
	AppPrefes appPrefs;

	public InactiveMain(Context context) {
		this.context = context;
		// Preferences stored under the name "lai" supply the button font colour and the UserId and
		// ShopId sent with each inactivation request.
		appPrefs = new AppPrefes(context, "lai");
	}

	/**
	 * Builds and shows the inactivation dialog for one ticket, and resets the shared date, time
	 * and close-number fields to this dialog's values.
	 */
	private void activedetail(final ActiveDetails.OldTicketInfoDetai infoDetai) {

		final Dialog dialog = new Dialog(context, R.style.my_theme);
		dialog.setTitle("Inactivation in Progress");

		dialog.setContentView(R.layout.active);
		TextView tv_ticketid = (TextView) dialog.findViewById(R.id.tv_ticketid);
		TextView text_pack_position_close_number_ = (TextView) dialog
				.findViewById(R.id.text_pack_position_close_number_);
		TextView tv_pack_position_close_number_ = (TextView) dialog
				.findViewById(R.id.ed_pack_position_close_number_);
		TextView tv_box = (TextView) dialog.findViewById(R.id.tv_box);
		TextView tv_ticketpacknumber = (TextView) dialog.findViewById(R.id.tv_ticketpacknumber);
		TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
		TextView textView6 = (TextView) dialog.findViewById(R.id.textView6);
		TextView tv_companyname = (TextView) dialog.findViewById(R.id.tv_companyname);
		final TextView ed_pack_position_open_number_ = (TextView) dialog
				.findViewById(R.id.ed_pack_position_open_number_);

		final Spinner sp_box = (Spinner) dialog.findViewById(R.id.sp_box);
		final Button bt_submit = (Button) dialog.findViewById(R.id.bt_submit);
		bt_submit.setTextColor(appPrefs.getIntData("clr_font"));

		bt_submit.setText("Inactivate");

		// The spinner is filled with the numbers 1 to 50 even though it is hidden below.
		spadapter(sp_box);

		tv_ticketid.setText(infoDetai.TicketId);
		tv_ticketpacknumber.setText(infoDetai.PackNo);
		tv_companyname.setText(infoDetai.TicketName);
		HomeActivity homeActivity = (HomeActivity) context;
		// The pack position is prefilled from HomeActivity; submitting is refused while this field
		// is empty.
		ed_pack_position_open_number_.setText(homeActivity.packPosition);

		CheckBox check_box = (CheckBox) dialog.findViewById(R.id.check_box);

		// Shows the close number and the fixed box text, and hides the checkbox and spinner, so
		// the box comes from the server rather than from user input.
		text_pack_position_close_number_.setVisibility(View.VISIBLE);
		tv_pack_position_close_number_.setVisibility(View.VISIBLE);
		check_box.setVisibility(View.GONE);
		sp_box.setVisibility(View.GONE);
		textView1.setVisibility(View.VISIBLE);
		tv_box.setVisibility(View.VISIBLE);
		tv_box.setText(infoDetai.Box);

		TextView tv_value = (TextView) dialog.findViewById(R.id.tv_value);
		tv_value.setText("$" + infoDetai.Value);
		final EditText editText = (EditText) dialog.findViewById(R.id.editTextbar);
		// A keyboard action hands the scanned text and this dialog to HomeActivity.barcodedetail;
		// returning false keeps the default handling of the action.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				System.out.println("msg" + editText.getText().toString().trim());
				HomeActivity homeActivity = (HomeActivity) context;
				homeActivity.barcodedetail(editText, dialog);
				return false;
			}
		});
		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!ed_pack_position_open_number_.getText().toString().equals("")) {

					// Spaces in the pack position become %20, and date and time are joined by %20.
					// curdate and timess are read at click time, so any picker changes made
					// earlier are sent.
					String url = "https://www.lottery-api.example/API/LAI2/InactiveTicket.aspx?TicketId=" + infoDetai.TicketId
							+ "&PackNo=" + infoDetai.PackNo + "&PackPosition="
							+ ed_pack_position_open_number_.getText().toString().replace(" ", "%20") + "&UserId="
							+ appPrefs.getData("UserId") + "&ShopId=" + appPrefs.getData("ShopId") + "&Date=" + curdate
							+ "%20" + timess;

					loadurl(url);
					System.out.println("url" + url);
					// The dialog closes as soon as the request starts; the outcome is reported
					// later by loadurl's onPostExecute.
					dialog.cancel();
				} else {
					new ToastClass().toast(context, "Enter pack position");

				}
			}

		});
		// These defaults are set before dialog.show, so they are in place before any click can
		// reach the submit handler.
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

		ed_pack_position_close_number_ = (EditText) dialog.findViewById(R.id.ed_pack_position_close_number_);
		ed_pack_position_close_number_.setText(infoDetai.OpenNo);

		dialog.show();
		GetCurrentDate.dialogset(dialog, context);

		// play the notification sound only once per pending inactivation
		if (StaticLinks.inactive == 1) {
			StaticLinks.inactive = 0;
			GetCurrentDate.sound(context);
		}

	}

	/**
	 * State shared between the dialog, the pickers and the submit handler; it is overwritten each
	 * time activedetail runs.
	 */
	String timess;
	String curdate;
	EditText ed_date, ed_time;
	EditText ed_pack_position_close_number_;

	private void spadapter(Spinner sp_box) {
		ArrayList<String> al = new ArrayList<String>();
		for (int i = 1; i <= 50; i++)
			al.add(Integer.toString(i));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinneradapter, al);
		sp_box.setAdapter(adapter);
	}

	/**
	 * Called from doInBackground, so the network read happens off the UI thread. A null stream
	 * yields null, and both tasks then only close the progress dialog.
	 */
	private ActiveDetails loadlink(String url) {
		GsonClass gsonClass = new GsonClass(context);
		InputStream source = gsonClass.retrieveStream(url);
		if (source != null) {
			Gson gson = new Gson();
			Reader reader = new InputStreamReader(source);
			return gson.fromJson(reader, ActiveDetails.class);
		} else {
			return null;
		}
	}

	private void loadurl(String url) {
		// onPreExecute shows a progress dialog on the UI thread, and onPostExecute closes it
		// before the result is checked.
		new AsyncTask<String, Void, ActiveDetails>() {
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
					// Any non-null reply, whatever its Status, is toasted. Then the fragment in
					// frame_container reloads with false and HomeActivity.repete runs.
					toast(result.Description);
					((InactivatedTickets) ((FragmentActivity) context).getSupportFragmentManager()
							.findFragmentById(R.id.frame_container)).loadurl(false);
					((HomeActivity) context).repete("Inactive in Progress");
				}

			}
		}.execute(url);
	}

	/**
	 * Public entry point: fetches the ticket to inactivate and, if the reply names one, opens the
	 * dialog for it.
	 */
	public void loadmain(String url) {
		new AsyncTask<String, Void, ActiveDetails>() {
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
				if (result == null)
					return;
				// Only the exact string "false" triggers the toast and repete. This check does not
				// return, so a false status with OldTicketInfo still opens the dialog.
				if (result.Status.equals("false")) {
					toast(result.Description);
					((HomeActivity) context).repete("Inactive in Progress");
				}
				if (result.OldTicketInfo != null)

					activedetail(result.OldTicketInfo);
			}
		}.execute(url);
	}

	private void toast(String string) {
		new ToastClass().toast(context, string);
	}

	// stores the date as year/month/day and shows it as month/day/year
	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

		// Example: year Y, month 4, day 9 (month is 0-based) stores curdate "Y/5/9" for the
		// request and shows "5/9/Y".
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day) {

			int nmonth = month + 1;
			curdate = year + "/" + nmonth + "/" + day;
			String rdate = nmonth + "/" + day + "/" + year;
			ed_date.setText(rdate);
		}
	};

	private void showDatePicker() {
		DatePickerDialogFragment date = new DatePickerDialogFragment();
		Calendar calender = Calendar.getInstance();
		Bundle args = new Bundle();
		// The picker always opens at today's date, not at a date chosen earlier.
		args.putInt("year", calender.get(Calendar.YEAR));
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		date.setArguments(args);
		date.setCallBack(ondate);

		date.show(((FragmentActivity) context).getSupportFragmentManager(), "Date Picker");

	}

	private void gettime() {

		Calendar mcurrentTime = Calendar.getInstance();
		int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		int minute = mcurrentTime.get(Calendar.MINUTE);
		TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
				// Values are not zero-padded: 9:05 is stored as "9:5" and shown by getHourTime as
				// "9 : 5 AM".
				timess = selectedHour + ":" + selectedMinute;
				ed_time.setText(getHourTime(timess));
			}
		}, hour, minute, false);
		mTimePicker.setTitle("Select Time");
		mTimePicker.show();

	}

	// converts a 24-hour "H:m" string into a 12-hour display string
	private String getHourTime(String stime) {
		// Expects "H:m" as built by gettime. Examples: "13:7" becomes "1 : 7 PM", "12:0" stays "12
		// : 0 PM", and "0:30" becomes "12 : 30 AM".
		String sttime[] = stime.split(":");
		int itime = Integer.parseInt(sttime[0]);
		int mtime = Integer.parseInt(sttime[1]);
		int finaltime;
		String am_pm;
		if (itime >= 12) {

			finaltime = itime > 12 ? itime - 12 : itime;
			am_pm = "PM";
		} else {
			finaltime = itime == 0 ? 12 : itime;
			am_pm = "AM";
		}

		return finaltime + " : " + mtime + " " + am_pm;
	}

}
