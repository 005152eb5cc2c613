/*
 * Shows a dialog for editing one pack entry of a report and sends the edit as an HTTP GET query
 * built from the dialog's fields. activedetail inflates the layout, fills it from the first detail
 * record and the stored preferences, and wires the handlers. The date and time pickers write
 * curdate and timess, and the radio buttons set the scan order through getOrder. The confirm
 * button of a second confirmation dialog builds the request and hands it to ActiveUrl. The chosen
 * box is remembered across dialogs through the stored active_position, which activeitemposition
 * writes and setsection reads. The Context is cast to HomeActivity for barcode input and to
 * FragmentActivity for the date picker, so it must work as both.
 */
package com.torvelin.report;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.luttu.AppPrefes;
import com.torvelin.active.ActiveUrl;
import com.torvelin.active.FullPackSoldout;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.settilement.DatePickerDialogFragment;
import com.torvelin.updateinventory.CheckInventryDetail;
import com.torvelin.utils.AlertConfirmation;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReportEdit implements View.OnClickListener {
		RadioButton radio_ascending, radio_decending;
		RadioGroup radioGroup1;
		/**
		 * curdate and timess hold the date and time that go into the request. They start as the
		 * current values and are replaced only by the pickers, separately from the text shown in
		 * ed_date and ed_time.
		 */
		String timess, curdate;
		Context context;
		EditText ed_date, ed_time;
		/**
		 * getOrder overwrites the open-position field when a radio button is clicked and each time
		 * a request is built.
		 */
		EditText ed_pack_position_open_number_, ed_pack_position_close_number_;
		AppPrefes appPrefs;

		public ReportEdit(Context context) {
			this.context = context;
			appPrefs = new AppPrefes(context, "lai");
		}


		/**
		 * details must have at least one element, because its first entry supplies the ticket name
		 * and value that are shown and confirmed. Each call makes a new dialog and rebinds the
		 * shared view fields, so those fields point at the dialog opened last.
		 */
		public void activedetail(final List<CheckInventryDetail.InventryDetail> details,
				final String PackNumber, final String TicketId, final String PackPosition) {
			curdate =GetCurrentDate.getcurrent();
			final Dialog dialog = new Dialog(context, R.style.my_theme);
			dialog.setTitle("Report Edit in Progress");
			dialog.setContentView(R.layout.active);
			final CheckBox check_box = (CheckBox) dialog
					.findViewById(R.id.check_box);

			TextView text_pack_position_close_number_ = (TextView) dialog
					.findViewById(R.id.text_pack_position_close_number_);
			text_pack_position_close_number_.setVisibility(View.VISIBLE);

			TextView tv_ticketid = (TextView) dialog
					.findViewById(R.id.tv_ticketid);
			radioGroup1 = (RadioGroup) dialog.findViewById(R.id.radioGroup1);
			radioGroup1.setVisibility(View.VISIBLE);
			radio_ascending = (RadioButton) dialog
					.findViewById(R.id.radio_ascending);
			radio_decending = (RadioButton) dialog
					.findViewById(R.id.radio_decending);
			radio_ascending.setOnClickListener(this);
			radio_decending.setOnClickListener(this);

			TextView tv_ticketpacknumber = (TextView) dialog
					.findViewById(R.id.tv_ticketpacknumber);
			TextView tv_companyname = (TextView) dialog
					.findViewById(R.id.tv_companyname);
			TextView textView7 = (TextView) dialog.findViewById(R.id.textView7);
			textView7.setVisibility(View.VISIBLE);
			ed_pack_position_open_number_ = (EditText) dialog
					.findViewById(R.id.ed_pack_position_open_number_);
			ed_pack_position_close_number_ = (EditText) dialog
					.findViewById(R.id.ed_pack_position_close_number_);
			ed_pack_position_close_number_.setVisibility(View.VISIBLE);
			ed_pack_position_close_number_.setBackgroundResource(R.drawable.editbox_background_focus_yellow);
			ed_pack_position_close_number_.setFocusable(true);
			ed_pack_position_close_number_.setFocusableInTouchMode(true);
			ed_pack_position_close_number_.setPadding(5, 0, 0, 0);
			ed_date = (EditText) dialog.findViewById(R.id.ed_date);
			ed_time = (EditText) dialog.findViewById(R.id.ed_time);
			ed_time.setVisibility(View.VISIBLE);
			final Spinner sp_box = (Spinner) dialog.findViewById(R.id.sp_box);
			Button bt_submit = (Button) dialog.findViewById(R.id.bt_submit);
			Button bt_full_sold_out = (Button) dialog.findViewById(R.id.bt_full_sold_out);
			bt_submit.setTextColor(appPrefs.getIntData("clr_font"));
			bt_full_sold_out.setTextColor(appPrefs.getIntData("clr_font"));
			bt_full_sold_out.setVisibility(View.GONE);
			// setsection selects an index among the items that spadapter adds, so it has to run
			// second.
			spadapter(sp_box);
			setsection(sp_box);
			tv_ticketid.setText(TicketId);
			tv_ticketpacknumber.setText(PackNumber);
			tv_companyname.setText(details.get(0).TicketName);
			TextView tv_value = (TextView) dialog.findViewById(R.id.tv_value);
			tv_value.setText("$" + details.get(0).Value);
			// The report id is read once, when the dialog opens, and not again at submit.
			final String ReportId = appPrefs.getData("ReportId");

			// The default open position matches ascending order, which is the order getOrder
			// assumes when the ascending button is checked.
			ed_pack_position_open_number_.setText("000");
			ed_pack_position_close_number_.setText(PackPosition);
			ed_date.setText(GetCurrentDate.getcurrentshow());
			// The time picker later replaces timess with an unpadded H:M value, while ed_time
			// shows the 12-hour text.
			timess =GetCurrentDate.gettime();
			ed_time.setText(GetCurrentDate.gettime());
			final EditText editText = (EditText) dialog
					.findViewById(R.id.editTextbar);
			// Any editor action on the barcode field passes the field and the dialog to
			// HomeActivity.barcodedetail. Returning false leaves the action unconsumed, so the
			// default handling still runs.
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId,
											  KeyEvent event) {
					System.out.println("msg"
							+ editText.getText().toString().trim());
					HomeActivity homeActivity = (HomeActivity) context;
					homeActivity.barcodedetail(editText, dialog);
					return false;
				}
			});

			// Submit only opens a confirmation dialog. The request is built when that dialog's
			// button is pressed, so all field values are read at that moment.
			bt_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final AlertConfirmation alertConfirmation = new AlertConfirmation(context);
					Button alertbt =alertConfirmation.alertconfirm("Edit Report",
							details.get(0).TicketName, sp_box.getSelectedItem().toString(),
							"$" + details.get(0).Value,"Edit Report");
					alertbt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The confirmation closes first, whatever the validation result below.
							alertConfirmation.dialog.cancel();

						// Nothing is sent unless the open position is non-empty and the box is
						// checked; otherwise a toast explains why.
						if (!ed_pack_position_open_number_.getText().toString()
								.equals("")) {

							if (check_box.isChecked()) {
								// Spaces in the positions become %20, and the date and time are
								// joined with %20. The concatenation is evaluated left to right,
								// so the open position is read before getOrder runs and resets
								// that field to 000 or 299. ScanOrder is 0 for ascending and 1
								// otherwise.
								String url = "https://www.lottery-service.example/API/LAI2/ReportFixAddTicket.aspx?TicketId="
										+ TicketId
										+ "&PackNo="
										+ PackNumber
										+ "&PackPositionOpen="
										+ ed_pack_position_open_number_
												.getText().toString().replace(
														" ", "%20")
										+ "&PackPositionClose="
										+ ed_pack_position_close_number_
												.getText().toString().replace(
														" ", "%20")
										+ "&Box="
										+ sp_box.getSelectedItem().toString()
										+ "&Date="
										+ curdate
										+ "%20"
										+ timess
										+ "&UserId="
										+ appPrefs.getData("UserId")
										+ "&ShopId="
										+ appPrefs.getData("ShopId")
										+ "&ScanOrder="
										+ getOrder() + "&ReportId=" + ReportId;
								// The position is saved before the request, so the next dialog
								// preselects the following box.
								activeitemposition(sp_box);
								ActiveUrl activeUrl = new ActiveUrl(context);
								activeUrl.loadurl(url, details, dialog);
								System.out.println("url" + url);
							} else {
								toast("Please check the Box to confirm");
							}
						} else {
							new ToastClass().toast(context, "Enter pack position");
						}
						}
					});
				}
			});




			// Builds a full-pack sold-out request with no positions or scan order, and passes it
			// to FullPackSoldout with -1.
			bt_full_sold_out.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String url = "https://www.lottery-service.example/API/LAI2/FullPackSoldout.aspx?TicketId=" +
							TicketId
							+ "&PackNo="
							+ PackNumber
							+ "&Date="
							+ curdate
							+ "%20"
							+ timess
							+ "&Box="
							+ sp_box.getSelectedItem().toString()
							+ "&UserId="
							+ appPrefs.getData("UserId")
							+ "&ShopId="
							+ appPrefs.getData("ShopId");
					System.out.println(url);
					new FullPackSoldout(context).soldout(url,-1);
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

			dialog.show();
			GetCurrentDate.dialogset(dialog, context);

		}

		private void toast(String msg) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

		/**
		 * Restores the remembered box. The stored value is a 0-based spinner index and is applied
		 * only when it is below the box count; with 5 boxes and a stored 5, the first item stays
		 * selected. A BoxCount that is not an integer throws NumberFormatException.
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
		 * Returns 0 when ascending is checked and 1 otherwise. It also resets the open position to
		 * 000 or 299, so a radio click overwrites any open position that was typed.
		 */
		public int getOrder() {
			if (radio_ascending.isChecked()) {
				ed_pack_position_open_number_.setText("000");
				return 0;
			} else {
				ed_pack_position_open_number_.setText("299");
				return 1;
			}
		}

		/**
		 * Both radio buttons route here only for getOrder's effect on the open field; the returned
		 * order is dropped.
		 */
		@Override
		public void onClick(View v) {
			getOrder();

		}

		/**
		 * Stores the chosen index plus one. Choosing box 3 (index 2) stores 3, so the next dialog
		 * selects box 4. Choosing the last of 5 boxes stores 5, which setsection ignores, leaving
		 * box 1.
		 */
		private void activeitemposition(Spinner sp_box) {

			String BoxCount = appPrefs.getData("BoxCount");
			int boxcoun = Integer.parseInt(BoxCount);

			int position = sp_box.getSelectedItemPosition();
			if (boxcoun >= position) {
				appPrefs.SaveIntData("active_position", position + 1);

			}
		}

		/**
		 * The picker always opens on today's date, not on the date chosen before.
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
			date.show(((FragmentActivity) context).getSupportFragmentManager(),
					"Date Picker");
		}

		/**
		 * Calendar months are 0-based, hence the +1. Year Y, month index 2 and day 7 give curdate
		 * Y/3/7 for the request and 3/7/Y on screen, neither zero-padded.
		 */
		DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				monthOfYear = monthOfYear + 1;
				curdate = year + "/" + monthOfYear + "/" + dayOfMonth;
				String rdate = monthOfYear + "/" + dayOfMonth + "/" + year;
				ed_date.setText(rdate);
			}
		};

		/**
		 * Opens in 12-hour mode at the current time. The choice is stored unpadded in timess, so
		 * 9:05 becomes "9:5", and is displayed through getHourTime.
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
					}, hour, minute, false);// 12 hour picker
			mTimePicker.setTitle("Select Time");
			mTimePicker.show();

		}

		/**
		 * Converts 24-hour H:M to 12-hour text: 0 becomes 12 AM, 12 stays 12 PM and 13 becomes 1
		 * PM. Minutes are not padded, so "13:5" gives "1 : 5 PM".
		 */
		private String getHourTime(String stime) {
			String AM_PM ;
			String[] sttime = stime.split(":");
			int Hour = Integer.parseInt(sttime[0]);
			int minute = Integer.parseInt(sttime[1]);

			if (Hour >= 12) {
				if (Hour > 12) {
					Hour = Hour - 12;
				}
				AM_PM = "PM";
			} else
			{
				if (Hour == 0) {
					Hour = 12;
				}
                AM_PM = "AM";
            }

			return Hour + " : " + minute + " " + AM_PM;
		}

		/**
		 * Labels run from 1 to BoxCount, so spinner index i shows box i+1. A BoxCount of 0 leaves
		 * the spinner with no items.
		 */
		private void spadapter(Spinner sp_box) {

			String BoxCount = appPrefs.getData("BoxCount");
			int boxcoun = Integer.parseInt(BoxCount);

			ArrayList<String> al = new ArrayList<>();
			for (int i = 1; i <= boxcoun; i++) {
				al.add(Integer.toString(i));
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					R.layout.spinneradapter, al);
			sp_box.setAdapter(adapter);

		}

	}
