/*
 * Fetches one ticket record and runs a return dialog for it. loadmain requests the record on a
 * worker thread. A "false" Status reports the error through HomeActivity; otherwise activedetail
 * opens the dialog. The dialog forwards barcode entry to HomeActivity. Its submit button closes
 * the dialog at once and calls loadurl to send the return request, built from the ticket, the
 * stored user and shop ids, and the date and time held in curdate and timess. Any response is
 * toasted, then the ReturnTickets list reloads and HomeActivity.repete runs.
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
import android.view.KeyEvent;
import android.view.View;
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
import com.torvelin.soldout.ReturnTickets;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.StaticLinks;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Calendar;

public class ReturnMain {
	Context context;

	/**
	 * timess and curdate are the time and date sent with the return request; they are set to now
	 * when the dialog opens and replaced by the pickers.
	 */
	String timess, curdate;
	EditText ed_date, ed_time, ed_pack_position_close_number_;
	AppPrefes appPrefs;

	public ReturnMain(Context context) {
		this.context = context;
		appPrefs=new AppPrefes(context, "lai");
	
		
	}

	/**
	 * Shows the return dialog for one ticket record. It assigns ed_date, ed_time, timess and
	 * curdate, which the pickers and the submit handler read, so it must run before them.
	 */
	public void activedetail(final ActiveDetails.OldTicketInfoDetai detai) {
		final Dialog dialog = new Dialog(context, R.style.my_theme);
		dialog.setTitle("Return in Progress");
		dialog.setContentView(R.layout.active);

		TextView tv_ticketid = (TextView) dialog.findViewById(R.id.tv_ticketid);
		TextView tv_ticketpacknumber = (TextView) dialog
				.findViewById(R.id.tv_ticketpacknumber);
		TextView textView1 = (TextView) dialog
				.findViewById(R.id.textView1);

		TextView textView6 = (TextView) dialog
				.findViewById(R.id.textView6);
		ed_date = (EditText) dialog.findViewById(R.id.ed_date);

		TextView tv_companyname = (TextView) dialog
				.findViewById(R.id.tv_companyname);
		final TextView ed_pack_position_open_number_ = (TextView) dialog
				.findViewById(R.id.ed_pack_position_open_number_);

		Spinner sp_box = (Spinner) dialog.findViewById(R.id.sp_box);
		Button bt_submit = (Button) dialog.findViewById(R.id.bt_submit);
		bt_submit.setText("Return");
		bt_submit.setTextColor(appPrefs.getIntData("clr_font"));

		tv_ticketid.setText(detai.TicketId);
		tv_ticketpacknumber.setText(detai.PackNo);

		tv_companyname.setText(detai.TicketName);
		// The open-number view ends up holding CloseNo, because the writes of "000" and OpenNo
		// here are overwritten further down.
		ed_pack_position_open_number_.setText("000");
		ed_pack_position_open_number_.setText(detai.OpenNo);

		CheckBox check_box = (CheckBox) dialog.findViewById(R.id.check_box);
		check_box.setVisibility(View.GONE);
		sp_box.setVisibility(View.GONE);
		textView1.setVisibility(View.GONE);
		TextView tv_value = (TextView) dialog.findViewById(R.id.tv_value);
		tv_value.setText("$"+ detai.Value);

		TextView tv_close_number = (TextView) dialog
				.findViewById(R.id.text_pack_position_close_number_);
		TextView tv_value_close = (TextView) dialog
				.findViewById(R.id.ed_pack_position_close_number_);
		TextView tv_box = (TextView) dialog.findViewById(R.id.tv_box);

		tv_close_number.setVisibility(View.VISIBLE);
		tv_value_close.setVisibility(View.VISIBLE);
		tv_ticketpacknumber.setText(detai.PackNo);
		ed_pack_position_open_number_.setText(detai.CloseNo);

		final EditText editText = (EditText) dialog.findViewById(R.id.editTextbar);

		// Any editor action on the barcode field hands the field and this dialog to
		// HomeActivity.barcodedetail, so the context must be a HomeActivity. Returning false
		// leaves the action unconsumed, so the default handling still runs.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				System.out.println("msg" + editText.getText().toString().trim());
				HomeActivity homeact = (HomeActivity) context;
				homeact.barcodedetail(editText, dialog);
				return false;
			}
		});

		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty pack position is rejected. Spaces become %20, and curdate and
				// timess are joined with %20, so a picked 9:07 is sent as "9:7".
				if (!ed_pack_position_open_number_.getText().toString()
						.equals("")) {

					String url = "https://www.ticketservice.example/API/LAI2/ReturnTicket.aspx?TicketId="
							+ detai.TicketId
							+ "&PackNo="
							+ detai.PackNo
							+ "&PackPosition="
							+ ed_pack_position_open_number_.getText()
									.toString().replace(" ", "%20")
							+ "&UserId="
							+ appPrefs.getData("UserId")
							+ "&ShopId="
							+ appPrefs.getData("ShopId")
							+ "&Date="
							+ curdate + "%20" + timess;
					
					loadurl(url);
					System.out.println(url);
					// The dialog closes at once, without waiting for the response; loadurl's
					// result handling does not use it.
					dialog.cancel();
					
				} else {
					new ToastClass().toast(context, "Enter pack position");
				}

			}
		});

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
			public void onClick(View arg0) {
				gettime();
			}
		});

		// The close-number view is fetched here as an EditText and shows OpenNo.
		ed_pack_position_close_number_ = (EditText) dialog
				.findViewById(R.id.ed_pack_position_close_number_);

		ed_pack_position_close_number_.setText(detai.OpenNo);

		dialog.show();

		GetCurrentDate.dialogset(dialog, context);

		// StaticLinks.returns acts as a one-shot flag: when it is 1 it is reset to 0 before the
		// sound plays, so later dialogs stay silent until it is set to 1 again.
		if (StaticLinks.returns == 1) {
			StaticLinks.returns=0;
			GetCurrentDate.sound(context);
		}

	}

	/**
	 * Entry point: fetches the ticket at url and opens the return dialog. A Status of "false"
	 * calls repete and shows Description instead, and a null result does nothing beyond ending the
	 * progress display.
	 */
	public void loadmain(String url) {
		new AsyncTask<String, Void, ActiveDetails>() {

			Main main = new Main(context);

			protected void onPreExecute() {
				super.onPreExecute();
				main.Diashow();

			}

			@Override
			protected ActiveDetails doInBackground(String... params) {
				return loadlinkact(params[0]);
			}

			protected void onPostExecute(ActiveDetails result) {
				super.onPostExecute(result);
				main.Diacancel();
				if (result != null && result.Status.equals("false")) {
					HomeActivity homeact = (HomeActivity) context;
					homeact.repete("Return in Progress");
					toast(result.Description);
				} else {
					if (result != null) {
						activedetail(result.OldTicketInfo);
					}
				}
			}

		}.execute(url);

	}

	/**
	 * Runs on the worker thread. It returns null when no stream comes back, and otherwise the
	 * Gson-parsed body; close errors are ignored.
	 */
	private ActiveDetails loadlinkact(String url) {
		GsonClass gsonClass = new GsonClass(context);
		InputStream source = gsonClass.retrieveStream(url);
		if (source == null) {
			return null;
		}
		Gson gson = new Gson();
		Reader reader = new InputStreamReader(source);
		ActiveDetails detail = gson.fromJson(reader, ActiveDetails.class);
		try { reader.close(); } catch (IOException e) { }
		return detail;
	}

	/**
	 * Sends the return request. Any non-null response, whatever its Status, is shown as a toast
	 * and triggers the reloads.
	 */
	private void loadurl(String url) {

		new AsyncTask<String, Void, ActiveDetails>() {

			Main main = new Main(context);

			protected void onPreExecute() {
				super.onPreExecute();
				main.Diashow();

			}

			@Override
			protected ActiveDetails doInBackground(String... params) {
				return loadlinkact(params[0]);
			}

			protected void onPostExecute(ActiveDetails result) {
				super.onPostExecute(result);
				main.Diacancel();

				if (result != null) {
					System.out.println("status" + result.Status);
					System.out.println("Description" + result.Description);
					toast(result.Description);

					FragmentManager fm = ((FragmentActivity) context)
							.getSupportFragmentManager();
					// The fragment in frame_container is cast to ReturnTickets without a catch, so
					// that screen must be showing when the response arrives.
					ReturnTickets returnTickets = (ReturnTickets) fm
							.findFragmentById(R.id.frame_container);
					returnTickets.loadurl(false);
					HomeActivity homeact = (HomeActivity) context;
					homeact.repete("Return in Progress");

				}
			}

		}.execute(url);
	}

	private void toast(String msg) {
		new ToastClass().toast(context, msg);
	}

	/**
	 * Opens the date picker at today's date, using Calendar's zero-based month.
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
		date.show(
				((FragmentActivity) context).getSupportFragmentManager(),
				"Date Picker");
	}

	/**
	 * Adds 1 to the zero-based month. curdate gets year/month/day for the request and the field
	 * shows month/day/year, both unpadded.
	 */
	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			curdate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
			String rdate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
			ed_date.setText(rdate);
		}
	};

	/**
	 * Opens a 12-hour time picker at the current time. The callback keeps the 24-hour "H:m" form
	 * in timess, so 14 and 5 give "14:5", and shows the 12-hour text.
	 */
	private void gettime() {
		Calendar mcurrentTime = Calendar.getInstance();
		int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		int minute = mcurrentTime.get(Calendar.MINUTE);
		TimePickerDialog mTimePicker = new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker,
							int selectedHour, int selectedMinute) {
						timess = selectedHour + ":" + selectedMinute;
						ed_time.setText(getHourTime(timess));
					}
				}, hour, minute, false);// No 24 hour time

		mTimePicker.setTitle("Select Time");
		mTimePicker.show();
	}

	/**
	 * Turns "H:m" into 12-hour text: "14:5" gives "2 : 5 PM", "12:30" gives "12 : 30 PM", and
	 * "0:15" gives "0 : 15 AM". Minutes stay unpadded.
	 */
	private String getHourTime(String stime) {
		String[] sttime = stime.split(":");
		int Hour = Integer.parseInt(sttime[0]);
		int minute = Integer.parseInt(sttime[1]);
		String time;

		if (Hour >= 12) {
			if (Hour > 12) {
				Hour = Hour - 12;
			}
			time = Hour + " : " + minute + " " + "PM";
		} else {
			time = Hour + " : " + minute + " " + "AM";
		}
		return time;
	}

}
