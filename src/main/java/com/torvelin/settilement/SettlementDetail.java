/*
 * Builds and drives the settlement dialog for one ticket. loadmain fetches the ticket details and,
 * unless the reply's Status is "false", opens activedetail with them. The dialog shows the ticket
 * fields and lets the user pick a date and time; on submit it sends the settlement request through
 * loadurl. The pickers and the submit handler share curdate and timess, so the request carries the
 * last picked values or the defaults set when the dialog opened. The context must be both a
 * HomeActivity and a FragmentActivity, because the casts in the listeners and in loadurl depend on
 * it.
 */
package com.torvelin.settilement;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.torvelin.active.ActiveDetails;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.StaticLinks;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Calendar;

public class SettlementDetail {
	AppPrefes appPrefs;

	Context context;

	/**
	 * These hold the date and time parts of the settlement request; activedetail seeds them from
	 * GetCurrentDate, and the date and time pickers overwrite them.
	 */
	String curdate, timess;

	public SettlementDetail(Context context) {
		this.context = context;
		appPrefs = new AppPrefes(context, "lai");
	}

	public void activedetail(final ActiveDetails.OldTicketInfoDetai infoDetai) {
		final Dialog dialog = new Dialog(context, R.style.my_theme);
		dialog.setTitle("Settlement in Progress");
		dialog.setContentView(R.layout.active);
		TextView tv_ticketid = (TextView) dialog.findViewById(R.id.tv_ticketid);
		TextView tv_ticketpacknumber = (TextView) dialog
				.findViewById(R.id.tv_ticketpacknumber);
		TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
		ed_date = (EditText) dialog.findViewById(R.id.ed_date);
		TextView tv_companyname = (TextView) dialog
				.findViewById(R.id.tv_companyname);
		TextView ed_pack_position_open_number_ = (TextView) dialog
				.findViewById(R.id.ed_pack_position_open_number_);
		Spinner sp_box = (Spinner) dialog.findViewById(R.id.sp_box);
		Button bt_submit = (Button) dialog.findViewById(R.id.bt_submit);
		bt_submit.setTextColor(appPrefs.getIntData("clr_font"));
		tv_ticketid.setText(infoDetai.TicketId);
		tv_ticketpacknumber.setText(infoDetai.PackNo);
		tv_companyname.setText(infoDetai.TicketName);
		ed_pack_position_open_number_.setText("000");
		ed_pack_position_open_number_.setText(infoDetai.OpenNo);
		CheckBox check_box = (CheckBox) dialog.findViewById(R.id.check_box);
		check_box.setVisibility(View.GONE);
		sp_box.setVisibility(View.GONE);
		textView1.setVisibility(View.GONE);
		TextView tv_value = (TextView) dialog.findViewById(R.id.tv_value);
		tv_value.setText("$" + infoDetai.Value);
		((TextView) dialog.findViewById(R.id.text_pack_position_open_number_))
				.setVisibility(View.GONE);
		ed_pack_position_open_number_.setVisibility(View.GONE);
		tv_ticketpacknumber.setText(infoDetai.PackNo);
		ed_pack_position_open_number_.setText("000");
		final EditText editText = (EditText) dialog
				.findViewById(R.id.editTextbar);
		// Pressing the keyboard action passes the barcode field and this dialog to
		// HomeActivity.barcodedetail; returning false leaves the event unconsumed.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				System.out.println("msg" + editText.getText().toString().trim());
				HomeActivity homeActivity = (HomeActivity) context;
				homeActivity.barcodedetail(editText, dialog);
				return false;
			}
		});
		bt_submit.setText("Settlement");
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// %20 is an encoded space, so Date is sent as curdate, a space, then timess. The
				// values are read at click time, after any picker changes.
				String url = "https://www.lotteryhub.example/API/LAI2/TicketSettlement.aspx?TicketId="
						+ infoDetai.TicketId + "&PackNo=" + infoDetai.PackNo
						+ "&Date=" + curdate + "%20" + timess + "&UserId="
						+ appPrefs.getData("UserId") + "&ShopId="
						+ appPrefs.getData("ShopId");
				loadurl(url);
				System.out.println(url);
				// The request runs asynchronously, so the dialog closes before the reply arrives;
				// loadurl's onPostExecute handles the reply.
				dialog.cancel();
			}
		});
		// These are seeded after the listeners are set but before show, so a submit without
		// picking anything uses the current date and time.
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
		// The settlement flag makes the sound play once. It is then cleared, so the next dialog is
		// silent unless something sets it again.
		if (StaticLinks.settlement == 1) {
			StaticLinks.settlement = 0;
			GetCurrentDate.sound(context);
		}
	}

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
				return loadlinkact(params[0]);
			}

			@Override
			protected void onPostExecute(ActiveDetails result) {
				super.onPostExecute(result);
				main.Diacancel();
				// Status "false" means a rejection, and its Description is shown. Any other status
				// opens the dialog, and a null result does nothing.
				if (result != null && result.Status.equals("false")) {
					toast(result.Description);
				} else if (result != null) {
					activedetail(result.OldTicketInfo);
				}
			}
		}.execute(url);
	}

	/**
	 * loadmain and loadurl both use this. It returns null when no stream is available, and
	 * otherwise whatever Gson maps from the body.
	 */
	private ActiveDetails loadlinkact(String url) {
		GsonClass gsonClass = new GsonClass(context);
		InputStream source = gsonClass.retrieveStream(url);
		if (source == null) {
			return null;
		}
		Gson gson = new Gson();
		Reader reader = new InputStreamReader(source);
		return gson.fromJson(reader, ActiveDetails.class);
	}

	private void loadurl(String url) {
		new AsyncTask<String, Void, ActiveDetails>() {
			Main main = new Main(context);

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				main.Diashow();
			}

			@Override
			protected ActiveDetails doInBackground(String... params) {
				return loadlinkact(params[0]);
			}

			@Override
			protected void onPostExecute(ActiveDetails result) {
				super.onPostExecute(result);
				main.Diacancel();
				// When a reply arrives, its message is shown, the SettilmentDate fragment in
				// frame_container reloads with loadurl(false), and HomeActivity.repete runs with
				// the dialog title. That fragment must be the one currently in frame_container, or
				// the cast fails.
				if (result != null) {
					System.out.println("status" + result.Status);
					System.out.println("Description" + result.Description);
					toast(result.Description);
					SettilmentDate fragment = (SettilmentDate) ((FragmentActivity) context)
							.getSupportFragmentManager().findFragmentById(
									R.id.frame_container);
					fragment.loadurl(false);
					((HomeActivity) context).repete("Settlement in Progress");
				}
			}
		}.execute(url);
	}

	private void toast(String msg) {
		new ToastClass().toast(context, msg);
	}

	/**
	 * The picker opens at today's date, and the chosen date arrives through ondate.
	 */
	private void showDatePicker() {
		DatePickerDialogFragment date = new DatePickerDialogFragment();
		Calendar calender = Calendar.getInstance();
		Bundle args = new Bundle();
		args.putInt("year", calender.get(Calendar.YEAR));
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));

		date.setArguments(args);
		date.setCallBack(ondate);
		date.show(((FragmentActivity) context).getSupportFragmentManager(),
				"Date Picker");
	}

	/**
	 * DatePicker months are zero-based, so one is added: month index 2 becomes 3. The request
	 * keeps year/month/day in curdate, while the field shows month/day/year.
	 */
	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			monthOfYear = monthOfYear + 1;
			curdate = year + "/" + monthOfYear + "/" + dayOfMonth;
			String rdate = monthOfYear + "/" + dayOfMonth + "/" + year;
			ed_date.setText(rdate);
		}
	};

	/**
	 * ed_date and ed_time are assigned in activedetail and written by the picker callbacks.
	 */
	EditText ed_date, ed_pack_position_close_number_, ed_time;

	private void gettime() {
		Calendar mcurrentTime = Calendar.getInstance();
		int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		int minute = mcurrentTime.get(Calendar.MINUTE);
		// false selects the 12-hour picker mode. The picked value is stored in 24-hour form in
		// timess for the request, and only the field shows the 12-hour text.
		TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker,
							int selectedHour, int selectedMinute) {
						timess = selectedHour + ":" + selectedMinute;
						ed_time.setText(getHourTime(timess));
					}
				}, hour, minute, false);

		mTimePicker.setTitle("Select Time");
		mTimePicker.show();
	}

	// Turns a 24-hour "H:m" string into a 12-hour display text
	private String getHourTime(String stime) {
		int hour;
		String[] sttime = stime.split(":");
		int Hour = Integer.parseInt(sttime[0]);
		int minute = Integer.parseInt(sttime[1]);
		String am_pm = "AM";

		if (Hour >= 12) {
			hour = Hour > 12 ? Hour - 12 : Hour;
			am_pm = "PM";
		} else {
			hour = Hour == 0 ? 12 : Hour;
			am_pm = "AM";
		}
		return hour + " : " + minute + " " + am_pm;
	}
}
