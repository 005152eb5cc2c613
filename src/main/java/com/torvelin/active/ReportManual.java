/*
 * Shows a dialog for adding a ticket pack to the report named by the stored "ReportId" and sends
 * it to a report-fix web endpoint. Typing a ticket id looks the ticket up in the background, and
 * the result is held in ticketDetails and shown as name and value. Submitting needs a found
 * ticket, a confirmation, four filled fields and the ticked box, in that order. After a reply that
 * is not the pack-position error, the visible DailyReport is reloaded and the dialog closes. A
 * static ChangeName reference to the latest instance lets UpdateInventory push a ticket name and
 * value into the open dialog.
 */
package com.torvelin.active;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.luttu.AppPrefes;
import com.torvelin.report.DailyReport;
import com.torvelin.report.DatePickerDialogFragmentReport;
import com.torvelin.updateinventory.CheckInventry;
import com.torvelin.updateinventory.CheckInventryDetail;
import com.torvelin.updateinventory.UpdateInventory;
import com.torvelin.utils.AlertConfirmation;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GlobalFunctions;
import com.torvelin.utils.StaticLinks;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReportManual implements UpdateInventory.ChangeName {

	Context context;

	private AppPrefes appPrefs;

	TextView tv_ticketname, tv_pack_position_act, tv_value;
	/**
	 * Overwritten by each new instance, so only the most recently constructed ReportManual
	 * receives changename callbacks.
	 */
	public static UpdateInventory.ChangeName changeName;

	EditText ed_time, ed_date;

	RadioButton radio_ascending, radio_decending;

	/**
	 * Date part of the submit URL; it starts as today and is replaced in year/month/day form when
	 * a date is picked.
	 */
	String curdate = GetCurrentDate.getcurrent();

	TextView tv_valid;

	public ReportManual(Context context) {
		this.context = context;
		appPrefs = new AppPrefes(context, "lai");
		changeName = this;
	}

	/**
	 * Builds and shows a new dialog each call, rebinding the shared view fields to it, so the
	 * callbacks below always update the latest dialog.
	 */
	public void manualdetail() {

		final Dialog dialog = new Dialog(context, R.style.my_theme);
		dialog.setTitle("Report Edit in Progress");

		dialog.setContentView(R.layout.reportmanual);

		CheckBox check_box = (CheckBox) dialog.findViewById(R.id.check_box);

		tv_ticketname = (TextView) dialog.findViewById(R.id.tv_ticketname);
		tv_pack_position_act = (TextView) dialog.findViewById(R.id.tv_pack_position_act);

		final EditText edticketpacknumber = (EditText) dialog.findViewById(R.id.edticketpacknumber);

		ed_date = (EditText) dialog.findViewById(R.id.ed_date);
		ed_time = (EditText) dialog.findViewById(R.id.ed_time);

		radio_ascending = (RadioButton) dialog.findViewById(R.id.radio_ascending);
		radio_decending = (RadioButton) dialog.findViewById(R.id.radio_decending);

		final EditText edticketpackposition = (EditText) dialog.findViewById(R.id.edpack_position);
		final EditText edpack_positionclose = (EditText) dialog.findViewById(R.id.edpack_positionclose);

		// Open position starts at "000", so only the pack number, ticket id and close position
		// must be typed before nullcheck passes.
		edticketpackposition.setText("000");

		final String ReportId = appPrefs.getData("ReportId");

		tv_valid = (TextView) dialog.findViewById(R.id.tv_valid);

		final EditText edticketid = (EditText) dialog.findViewById(R.id.edticketid);

		final Spinner sp_box = (Spinner) dialog.findViewById(R.id.sp_box);
		Button bt_submit = (Button) dialog.findViewById(R.id.bt_submit);
		bt_submit.setTextColor(appPrefs.getIntData("clr_font"));

		spadapter(sp_box);

		// Runs after spadapter so the adapter exists when the remembered box index is selected.
		setsection(sp_box);

		tv_value = (TextView) dialog.findViewById(R.id.tv_value);

		ed_date.setText(GetCurrentDate.getcurrentshow());

		// Seeds timess with the current time so the submit URL has a time even if the picker is
		// never opened.
		timess = GetCurrentDate.gettime();
		ed_time.setText(GetCurrentDate.gettime());

		tv_pack_position_act.setText("Pack Position(Open)");

		Button bt_full_sold_out = (Button) dialog.findViewById(R.id.bt_full_sold_out);
		bt_full_sold_out.setTextColor(appPrefs.getIntData("clr_font"));
		bt_full_sold_out.setVisibility(View.GONE);

		// Finishing the ticket id from the keyboard runs a lookup, but only in "Manual" scanning
		// mode; returning false leaves the default editor action in place.
		edticketid.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (appPrefs.getData("scaningmode").equals("Manual")) {
					String url = "https://api.lottery.example/API/LAI2/GetTicketInfo.aspx?TicketId="
							+ edticketid.getText().toString() + "&UserId=" + appPrefs.getData("UserId") + "&ShopId=" + (appPrefs.getData("ShopId"));

					checkinventry(url, tv_ticketname, tv_value);
				}

				return false;
			}
		});

		edticketid.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (appPrefs.getData("scaningmode").equals("Manual")) {
					// Each change once four or more characters are present starts another lookup,
					// so typing an eight-character id fires five requests, and the last to return
					// sets ticketDetails.
					if (s.toString().length() >= 4) {
						String url = "https://api.lottery.example/API/LAI2/GetTicketInfo.aspx?TicketId=" + s.toString() + "&UserId="
								+ (appPrefs.getData("UserId")) + "&ShopId=" + appPrefs.getData("ShopId");

						checkinventry(url, tv_ticketname, tv_value);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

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

		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Null until a lookup has finished; empty when it found no ticket.
				if (ticketDetails == null || ticketDetails.size() == 0) {
					toast("Complete all fields");
					return;
				}

				final AlertConfirmation alert = new AlertConfirmation(context);

				// The confirmation shows the name and value from the first lookup result and the
				// selected box number.
				Button alertbt = alert.alertconfirm("Edit Report", ticketDetails.get(0).TicketName, sp_box.getSelectedItem().toString(), "$" + ticketDetails.get(0).Value, "Edit Report");

				alertbt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The alert is closed before the checks below, so a failed check leaves
						// only the main dialog open.
						alert.dialog.cancel();

						if (nullcheck(edticketpacknumber, edticketid, edticketpackposition,edpack_positionclose)) {
							
							
							if(check_box.isChecked()){
								
							
							String url = "https://api.lottery.example/API/LAI2/ReportFixAddTicket.aspx?TicketId=" + ticketDetails.get(0).TicketId + "&PackNo="
									+ gettext(edticketpacknumber) + "&PackPositionOpen=" + gettext(edticketpackposition) + "&PackPositionClose=" + gettext(edpack_positionclose)
									+ "&Box=" + sp_box.getSelectedItem().toString() + "&Date=" + curdate + "%20" + timess + "&UserId="
									+ appPrefs.getData("UserId") + "&ShopId=" + appPrefs.getData("ShopId") + "&ScanOrder=" + getOrder()
									+ "&ReportId=" + ReportId;

							// Stores the next box index before the request is sent, so it advances
							// even if the server later rejects the pack position.
							activeitemposition(sp_box);

							AsyncHttpClient client = new AsyncHttpClient();

							new GlobalFunctions().getApiCall(context, url, client, new GlobalFunctions.HttpResponseHandler() {

								@Override
								public void handle(String response) {

									if ((response != null) && !response.trim().isEmpty() && (context != null)) {
										Gson gson = new Gson();
										ActiveDetails active = gson.fromJson(response, ActiveDetails.class);

										toast(active.Description);

										// This exact text marks a pack-position error; the dialog
										// stays open then so the user can correct the positions.
										if (!active.Description.equals("Please check the pack position")) {

											FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();

											// If the container holds no fragment or one that is
											// not a DailyReport, the exceptions are swallowed and
											// the dialog still closes.
											try {
												DailyReport frag = (DailyReport) fm.findFragmentById(R.id.frame_container);
												frag.loadurl();
											} catch (ClassCastException e) {
											} catch (NullPointerException e) {
											}

											dialog.cancel();
										}

									}
								}
							});

							System.out.println("url" + url);

							
							
						}else{
							
							
							
							 toast("Please check the Box to confirm");
						}
							

						} else {
							new ToastClass().toast(context, "Enter pack position");
						}
					}

				});

			}
		});

		dialog.show();

		GetCurrentDate.dialogset(dialog, context);
		// One-shot flag: the sound plays once and the flag is cleared so later dialogs stay silent
		// until it is set again.
		if (StaticLinks.active == 1) {
			StaticLinks.active = 0;
			GetCurrentDate.sound(context);
		}

	}

	private void toast(String msg) {
		new ToastClass().toast(context, msg);
	}

	/**
	 * Maps the radio choice to the ScanOrder parameter: 0 for ascending, 1 for anything else,
	 * including neither button checked.
	 */
	public int getOrder() {

		int order;

		if (radio_ascending.isChecked()) {
			order = 0;
		} else {
			order = 1;
		}

		return order;
	}

	/**
	 * Time part of the submit URL in unpadded 24-hour "H:M" form, such as "9:5" for 09:05.
	 */
	String timess;

	private void gettime() {

		Calendar mcurrentTime = Calendar.getInstance();
		int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		int minute = mcurrentTime.get(Calendar.MINUTE);
		TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
				// Kept in 24-hour form for the URL, while the field shows the 12-hour version.
				timess = selectedHour + ":" + selectedMinute;

				ed_time.setText(getHourTime(timess));

			}
		}, hour, minute, false);
		mTimePicker.setTitle("Select Time");
		mTimePicker.show();
	}

	/**
	 * Turns "H:M" into a 12-hour label. For example, "13:5" becomes "1 : 5 PM", "0:30" becomes "12
	 * : 30 AM" and "12:0" stays "12 : 0 PM". Minutes are not zero-padded.
	 */
	private String getHourTime(String stime) {

		String[] sttime = stime.split(":");
		int hourOfDay = Integer.parseInt(sttime[0]);
		int minute = Integer.parseInt(sttime[1]);

		int hour;
		String am_pm;

		if (hourOfDay >= 12) {
			hour = hourOfDay > 12 ? hourOfDay - 12 : hourOfDay;
			am_pm = "PM";
		} else {
			am_pm = "AM";
			hour = hourOfDay == 0 ? 12 : hourOfDay;
		}

		return hour + " : " + minute + " " + am_pm;
	}

	/**
	 * Restores the box chosen on the last submit. For example, with BoxCount 5, a saved position
	 * of 3 selects box "4", but a saved 5 is out of range and leaves the default first item.
	 */
	private void setsection(Spinner sp_box) {

		String BoxCount = appPrefs.getData("BoxCount");
		int boxcoun = Integer.parseInt(BoxCount);

		int position = appPrefs.getIntData("active_position");

		if (boxcoun > position) {
			sp_box.setSelection(position);
		}

	}

	/**
	 * Saves the selected index plus one. For example, submitting from box "3" (index 2) saves 3,
	 * so the next dialog opens on box "4".
	 */
	private void activeitemposition(Spinner sp_box) {
		String BoxCount = appPrefs.getData("BoxCount");
		int boxcoun = Integer.parseInt(BoxCount);
		int position = sp_box.getSelectedItemPosition();

		if (boxcoun >= position) {
			position += 1;
			appPrefs.SaveIntData("active_position", position);
		}
	}

	/**
	 * The picker always opens on today's date, not on a date picked earlier.
	 */
	private void showDatePicker() {

		DatePickerDialogFragmentReport date = new DatePickerDialogFragmentReport();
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

	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			// DatePicker months are zero-based, so index 2 is sent and shown as month 3.
			monthOfYear = monthOfYear + 1;

			curdate = year + "/" + monthOfYear + "/" + dayOfMonth;

			// Shown as month/day/year, while curdate keeps year/month/day for the URL.
			String rdate = monthOfYear + "/" + dayOfMonth + "/" + year;

			ed_date.setText(rdate);
		}
	};

	/**
	 * Returns false at the first field whose text is empty; text of only spaces counts as filled,
	 * and no arguments gives true.
	 */
	private boolean nullcheck(EditText... editTexts) {

		boolean valid = true;

		for (int i = 0; i < editTexts.length; i++) {
			if (editTexts[i].getText().toString().equals("")) {
				valid = false;
				break;
			}
		}

		return valid;
	}

	private String gettext(EditText editTexts) {
		// Escapes spaces as %20 so typed values with spaces do not break the query string.
		return editTexts.getText().toString().replace(" ", "%20");
	}

	/**
	 * Fills the spinner with the labels "1" through BoxCount, so the item at index i is box i+1; a
	 * count of 0 leaves it empty.
	 */
	private void spadapter(Spinner sp_box) {

		String BoxCount = appPrefs.getData("BoxCount");

		int boxcoun = Integer.parseInt(BoxCount);

		ArrayList<String> al = new ArrayList<String>();

		for (int i = 1; i <= boxcoun; i++) {

			al.add(Integer.toString(i));

		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinneradapter, al);
		sp_box.setAdapter(adapter);

	}

	/**
	 * Null until the first lookup of this instance finishes.
	 */
	List<CheckInventryDetail.InventryDetail> ticketDetails;

	/**
	 * Runs CheckInventry with the given URL and shows the first result's name and value, or clears
	 * both fields when nothing is found.
	 */
	private void checkinventry(String url, final TextView edticketname, final TextView tv_value) {

		CheckInventry check = new CheckInventry(context, url, new CheckInventry.InventryCheck() {

			@Override
			public void inventrycheck(List<CheckInventryDetail.InventryDetail> bdetails) {

				System.out.println("result  " + bdetails.size());

				// Replaced on every lookup, even with an empty list. Submit reads the first
				// element of the latest result, and refuses an empty one.
				ticketDetails = bdetails;

				if (bdetails.size() != 0) {
					edticketname.setText(bdetails.get(0).TicketName);
					tv_value.setText("$" + bdetails.get(0).Value);

				} else {
					edticketname.setText("");
					tv_value.setText("");
				}

			}
		});
		check.execute();
	}

	@Override
	public void changename(String name, String value) {
		if (tv_ticketname != null) {
			tv_ticketname.setText(name);
			tv_value.setText("$" + value);
		}

	}

}
