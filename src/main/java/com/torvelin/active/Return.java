/*
 * Shows a return dialog for one ticket and sends a return request built from the ticket's fields,
 * the entered pack position, the stored user and shop ids, and a chosen date and time.
 * activedetail fills the dialog and saves the follow-up link. The submit button calls loadurl,
 * which runs loadlink on a worker thread. On success the dialog closes and loadurlactive requests
 * the saved link, then refreshes whichever HomeActivity, Fragment_Home and AiActive screens are
 * present. The date and time pickers overwrite curdate and timess, which the submit handler reads
 * when it builds the request.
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
import java.util.Calendar;

public class Return {
	Context context;
	Dialog dialog;
	/**
	 * timess and curdate hold the time and date sent with the return request; activedetail sets
	 * them to now, and the pickers' callbacks replace them. activelink is the second URL requested
	 * once a return succeeds.
	 */
	String timess, curdate, activelink;
	EditText ed_date, ed_time;
	AppPrefes appPrefs;

	public Return(Context context) {
		this.context = context;
		appPrefs = new AppPrefes(context, "lai");
	}

	/**
	 * Builds and shows the return dialog for one ticket. It must run before any listener or picker
	 * below, because it assigns dialog, ed_date, ed_time, timess, curdate and activelink, which
	 * they read.
	 */
	public void activedetail(final ActiveDetails.OldTicketInfoDetai detai, String link) {
		activelink = link;

		dialog = new Dialog(context, R.style.my_theme);
		dialog.setTitle("Return in Progress");
		dialog.setContentView(R.layout.active);

		TextView tv_ticketid = (TextView) dialog.findViewById(R.id.tv_ticketid);
		TextView tv_ticketpacknumber = (TextView) dialog.findViewById(R.id.tv_ticketpacknumber);
		TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
		TextView textView6 = (TextView) dialog.findViewById(R.id.textView6);
		ed_date = (EditText) dialog.findViewById(R.id.ed_date);
		TextView tv_companyname = (TextView) dialog.findViewById(R.id.tv_companyname);
		final TextView ed_pack_position_open_number_ = (TextView) dialog.findViewById(R.id.ed_pack_position_open_number_);
		TextView ed_pack_position_close_number_ = (TextView) dialog.findViewById(R.id.ed_pack_position_close_number_);
		// The close-number view shows the ticket's OpenNo.
		ed_pack_position_close_number_.setText(detai.OpenNo);
		Spinner sp_box = (Spinner) dialog.findViewById(R.id.sp_box);
		Button bt_submit = (Button) dialog.findViewById(R.id.bt_submit);
		bt_submit.setTextColor(appPrefs.getIntData("clr_font"));
		bt_submit.setText("Return");
		Button bt_back = (Button) dialog.findViewById(R.id.bt_back);
		bt_back.setTextColor(appPrefs.getIntData("clr_font"));
		tv_ticketid.setText(detai.TicketId);
		tv_ticketpacknumber.setText(detai.PackNo);
		tv_companyname.setText(detai.TicketName);
		ed_pack_position_open_number_.setText("000");

		CheckBox check_box = (CheckBox) dialog.findViewById(R.id.check_box);

		check_box.setVisibility(View.GONE);
		sp_box.setVisibility(View.GONE);
		textView1.setVisibility(View.GONE);

		TextView tv_value = (TextView) dialog.findViewById(R.id.tv_value);
		tv_value.setText("$" + detai.Value);

		TextView tv_title = (TextView) dialog.findViewById(R.id.textView1);
		TextView tv_close_number = (TextView) dialog.findViewById(R.id.text_pack_position_close_number_);
		TextView tv_value_close = (TextView) dialog.findViewById(R.id.ed_pack_position_close_number_);
		TextView tv_box = (TextView) dialog.findViewById(R.id.tv_box);

		tv_close_number.setVisibility(View.VISIBLE);
		tv_value_close.setVisibility(View.VISIBLE);
		tv_box.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);

		ed_pack_position_open_number_.setText(detai.CloseNo);
		tv_box.setText(detai.Box);

		bt_back.setVisibility(View.VISIBLE);
		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ed_pack_position_open_number_.getText().toString().equals("")) {
					// Called before the request is sent, whatever the request's outcome.
					OldTicketInformation.oldticketdetail.oldback();
					// Only an empty pack position is rejected. Spaces in it become %20, and
					// curdate and timess are joined with %20 exactly as stored, so a picked 14:05
					// is sent as "14:5".
					String url = "https://www.ticketservice.example/API/LAI2/ReturnTicket.aspx?TicketId=" + detai.TicketId + "&PackNo=" + detai.PackNo + "&PackPosition=" + ed_pack_position_open_number_.getText().toString().replace(" ", "%20") + "&UserId=" + appPrefs.getData("UserId") + "&ShopId=" + appPrefs.getData("ShopId") + "&Date=" + curdate + "%20" + timess;
					System.out.println(url);
					// The dialog stays open here; loadurl closes it only on a successful response.
					loadurl(url);
				} else {
					new ToastClass().toast(context, "Enter pack position");
				}

			}
		});

		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// The open-number view is written several times and only the last write counts. It ends as
		// OpenNo unless CloseNo parses to a non-zero number, in which case it shows CloseNo. For
		// example, CloseNo "000" gives 0 and the view keeps OpenNo, while "045" gives 45 and the
		// view shows "045". CloseNo must be an integer string, or parseInt throws before the
		// dialog is shown.
		int close_no = Integer.parseInt(detai.CloseNo);

		ed_pack_position_open_number_.setText(detai.OpenNo);

		if (close_no != 0) {
			ed_pack_position_open_number_.setText(detai.CloseNo);
		}

		// These values, not the text in ed_date and ed_time, go into the request URL; the fields
		// show differently formatted text.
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

		dialog.show();
		GetCurrentDate.dialogset(dialog, context);

	}

	/**
	 * Runs on the AsyncTask worker thread. It returns null when GsonClass gives no stream;
	 * otherwise it parses the whole body into ActiveDetails with Gson. The reader is closed after
	 * parsing, and any close error is ignored.
	 */
	private ActiveDetails loadlink(String url) {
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
	 * Sends the return request. doInBackground runs off the main thread, while onPreExecute and
	 * onPostExecute run on it, so the dialog and toasts are touched only there.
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
				return loadlink(params[0]);
			}

			protected void onPostExecute(ActiveDetails result) {
				super.onPostExecute(result);
				main.Diacancel();
				// A null result only ends the progress display. A Status equal to the string
				// "false" keeps the dialog open and shows the server's Description. Any other
				// Status closes the dialog and requests activelink.
				if (result != null) {
					System.out.println("status" + result.Status);
					System.out.println("Description" + result.Description);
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

	/**
	 * Requests the link passed to activedetail after a successful return, then refreshes whichever
	 * screens are present.
	 */
	private void loadurlactive(String url) {

		new AsyncTask<String, Void, ActiveDetails>() {

			Main main = new Main(context);

			protected void onPreExecute() {
				super.onPreExecute();
				main.Diashow();

			}

			@Override
			protected ActiveDetails doInBackground(String... params) {
				return loadlink(params[0]);
			}

			protected void onPostExecute(ActiveDetails result) {
				super.onPostExecute(result);
				main.Diacancel();

				if (result != null) {
					System.out.println("status" + result.Status);
					System.out.println("Description" + result.Description);
					toast(result.Description);
					try {
						// If the context is not a HomeActivity, or a value here is null, the
						// exception is swallowed and the fragment refresh below still runs. The
						// "options" preference chooses between closeshift and activerefresh.
						HomeActivity homeact = (HomeActivity) context;
						if (appPrefs.getData("options").equals("close_shift")) {
							homeact.closeshift();
						} else {
							homeact.activerefresh();
						}

					} catch (ClassCastException e) {

					} catch (NullPointerException e) {
					}
					// This cast is outside the try blocks, so the context must be a
					// FragmentActivity.
					FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
					try {
						// Reloads only when the fragment in frame_container is a Fragment_Home;
						// otherwise the ClassCastException or NullPointerException is swallowed.
						Fragment_Home fragment_home = (Fragment_Home) fm.findFragmentById(R.id.frame_container);
						fragment_home.loadurl(false);
					} catch (ClassCastException e) {

					} catch (NullPointerException e) {
					}
					refresh();
				}
			}

		}.execute(url);
	}

	/**
	 * Calls checkmachine with "Active in Progress" on the fragment in R.id.frame when it is an
	 * AiActive; any other fragment, or none, is skipped silently.
	 */
	private void refresh() {
		FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
		try {
			AiActive activef = (AiActive) fm.findFragmentById(R.id.frame);
			activef.checkmachine("Active in Progress");
		} catch (ClassCastException e) {

		} catch (NullPointerException e) {
		}

	}

	private void toast(String msg) {
		new ToastClass().toast(context, msg);
	}

	/**
	 * Opens the date picker at today's date, passing Calendar's zero-based month.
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
	 * The month arrives zero-based, so 1 is added. curdate gets year/month/day for the request and
	 * the field gets month/day/year, both without zero padding: monthOfYear 0 and dayOfMonth 9
	 * give "…/1/9" and "1/9/…".
	 */
	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			curdate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
			String rdate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
			ed_date.setText(rdate);
		}
	};

	/**
	 * Opens a 12-hour time picker at the current time. The callback stores the 24-hour hour and
	 * minute unpadded in timess, so 14 and 5 give "14:5", and shows the 12-hour form in ed_time.
	 */
	private void gettime() {
		Calendar mcurrentTime = Calendar.getInstance();
		int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		int minute = mcurrentTime.get(Calendar.MINUTE);
		TimePickerDialog mTimePicker = new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
						timess = selectedHour + ":" + selectedMinute;
						ed_time.setText(getHourTime(timess));
					}
				}, hour, minute, false);// No 24 hour time

		mTimePicker.setTitle("Select Time");
		mTimePicker.show();
	}

	/**
	 * Converts a 24-hour "H:m" string to 12-hour text. "14:5" becomes "2 : 5 PM", "12:30" stays
	 * "12 : 30 PM", and "0:15" gives "0 : 15 AM", since hour 0 is left unchanged. Minutes are not
	 * padded. The input needs a colon with integers on both sides, or split and parseInt throw.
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
