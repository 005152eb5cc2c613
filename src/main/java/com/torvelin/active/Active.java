/*
 * Builds and drives the dialog that activates a ticket pack. activedetail fills its views from the
 * first InventryDetail entry and stored preferences, wires the buttons and shows it. Activate goes
 * through submit: it pads the open number and requires the checkbox, then asks for a second
 * confirmation before ActiveUrl sends the request. The full-pack sold-out button uses the same
 * kind of confirmation before calling FullPackSoldout. The date, time, box, order and pack
 * position live in instance fields that both request URLs read, so activedetail must run before
 * submit, getOrder or applyOrder.
 */
package com.torvelin.active;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.luttu.AppPrefes;
import com.torvelin.ai.AiActive;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.report.DatePickerDialogFragmentReport;
import com.torvelin.updateinventory.CheckInventryDetail;
import com.torvelin.utils.AlertConfirmation;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.StaticLinks;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Active implements View.OnClickListener {
	private Dialog dialog;
	private String PackNumber;

	/**
	 * Date part of both request URLs. It starts from GetCurrentDate.getcurrent() and is replaced
	 * by ondate in year/month/day form.
	 */
	String curdate;
	Context context;
	/**
	 * Only the first entry is read, so building the dialog or either URL needs this list
	 * non-empty.
	 */
	List<CheckInventryDetail.InventryDetail> detail;
	EditText ed_date, ed_time, ed_pack_position_open_number_;
	private Spinner sp_box;
	TextView tv_valid;

	private String TicketId;
	AppPrefes appPrefs;
	private CheckBox check_box;

	/**
	 * DatePicker months count from zero, so monthOfYear 0 becomes month 1. The field shows
	 * month/day/year, while curdate keeps year/month/day for the server.
	 */
	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			int month = monthOfYear + 1;
			curdate = year + "/" + month + "/" + dayOfMonth;
			String rdate = month + "/" + dayOfMonth + "/" + year;
			ed_date.setText(rdate);

		}

	};
	RadioGroup radioGroup1;
	RadioButton radio_ascending;
	RadioButton radio_decending;
	/**
	 * Time part of both URLs, kept as 24-hour hour:minute even while the field shows 12-hour text.
	 */
	String timess;
	/**
	 * Holds the most recently constructed instance; each new Active overwrites it.
	 */
	static Active active;
	/**
	 * Open number that came with the scan; applyOrder puts it back when the packposition setting
	 * is scan_no.
	 */
	String PackPos;

	public Active(Context context) {
		this.context = context;
		appPrefs = new AppPrefes(context, "lai");
		
		active = this;
	}

	/** shows the activation dialog for a scanned pack **/
	public void activedetail(List<CheckInventryDetail.InventryDetail> detail,
			String packnumber, String ticketid, String packposition) {

		// Stored before any view is built, because the performClick further down runs applyOrder,
		// which reads PackPos and detail.
		PackPos = packposition;
		this.detail = detail;
		this.TicketId = ticketid;
		this.PackNumber = packnumber;

		// Reset on every call, so a date picked in an earlier dialog is not carried over.
		curdate = GetCurrentDate.getcurrent();

		dialog = new Dialog(context, R.style.my_theme);
		dialog.setTitle("Activation in Progress");
		dialog.setContentView(R.layout.active);

		check_box = (CheckBox) dialog.findViewById(R.id.check_box);

		TextView packititon = (TextView) dialog
				.findViewById(R.id.text_pack_position_open_number_);
		packititon.setText("Pack Position\n(Open number)");

		TextView tv_ticketid = (TextView) dialog.findViewById(R.id.tv_ticketid);

		radioGroup1 = (RadioGroup) dialog.findViewById(R.id.radioGroup1);
		radioGroup1.setVisibility(View.VISIBLE);

		radio_ascending = (RadioButton) dialog
				.findViewById(R.id.radio_ascending);
		radio_decending = (RadioButton) dialog
				.findViewById(R.id.radio_decending);

		// Both buttons share this class's onClick, which refills the open number for the chosen
		// order.
		radio_ascending.setOnClickListener(this);
		radio_decending.setOnClickListener(this);

		TextView tv_ticketpacknumber = (TextView) dialog
				.findViewById(R.id.tv_ticketpacknumber);

		TextView tv_companyname = (TextView) dialog
				.findViewById(R.id.tv_companyname);
		TextView textView7 = (TextView) dialog.findViewById(R.id.textView7);
		tv_valid = (TextView) dialog.findViewById(R.id.tv_valid);

		textView7.setVisibility(View.VISIBLE);

		ed_pack_position_open_number_ = (EditText) dialog
				.findViewById(R.id.ed_pack_position_open_number_);
		ed_date = ((EditText) dialog.findViewById(R.id.ed_date));
		ed_time = ((EditText) dialog.findViewById(R.id.ed_time));
		ed_time.setVisibility(View.VISIBLE);
		sp_box = ((Spinner) dialog.findViewById(R.id.sp_box));

		final Button bt_submit = (Button) dialog.findViewById(R.id.bt_submit);
		bt_submit.setText("Activate");
		Button bt_full_sold_out = (Button) dialog
				.findViewById(R.id.bt_full_sold_out);

		bt_submit.setTextColor(appPrefs.getIntData("clr_font"));
		bt_full_sold_out.setTextColor(appPrefs.getIntData("clr_font"));

		bt_full_sold_out.setVisibility(View.VISIBLE);

		spadapter(sp_box);
		setsection(sp_box);

		tv_ticketid.setText(ticketid);
		tv_ticketpacknumber.setText(packnumber);
		tv_companyname.setText(detail.get(0).TicketName);
		TextView tv_value = (TextView) dialog.findViewById(R.id.tv_value);
		tv_value.setText("$" + detail.get(0).Value);

		String packposition1 = appPrefs.getData("packposition");

		// 000 is the ascending default. The scan_no setting replaces it with the scanned position,
		// and a restored descending order later replaces it with MaxNo, so this default must come
		// before the performClick.
		ed_pack_position_open_number_.setText("000");

		if (packposition1.equals("scan_no")) {
			ed_pack_position_open_number_.setText(packposition);
		}

		// The field shows getcurrentshow's text, but the URLs send curdate; the two are brought
		// together only when ondate runs.
		ed_date.setText(GetCurrentDate.getcurrentshow());
		timess = GetCurrentDate.gettime();
		ed_time.setText(GetCurrentDate.gettime());

		final EditText editText = (EditText) dialog
				.findViewById(R.id.editTextbar);

		// Restores the last scan order and confirmation state; other stored values leave the
		// layout's defaults. A click, so that descending also starts the open number at MaxNo.
		if (appPrefs.getData("activorder").equals("Dsc")) {
			radio_decending.performClick();
		}

		if (appPrefs.getData("check").equals("check")) {
			check_box.setChecked(true);
		}

		// An editor action in the barcode field passes the field and this dialog to HomeActivity
		// when that is the host, and otherwise to the AiActive fragment through refresh. Returning
		// false lets the keyboard's default action run as well.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, int actionId,
					KeyEvent event) {
				System.out.println("msg" + editText.getText().toString().trim());

				try {

					HomeActivity homeActivity = (HomeActivity) context;
					homeActivity.barcodedetail(editText, dialog);

				} catch (ClassCastException e) {
					refresh(editText, dialog);
				}

				return false;
			}
		});

		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				submit();
			}
		});

		bt_full_sold_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The request is sent only when the alert's own button is pressed.
				final AlertConfirmation alertConfirmation = new AlertConfirmation(
						context);
				final Button alertbt = alertConfirmation.alertconfirm(
						"Sold Out",
						detail.get(0).TicketName,
						sp_box.getSelectedItem().toString(),
						"$" + detail.get(0).Value,
						"Sold Out full pack");
				alertbt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						alertConfirmation.dialog.cancel();

						// Date and time are joined by %20, an encoded space, for example curdate
						// then %20 then 14:5. Box is the spinner text, which is the 1-based box
						// number rather than the index.
						String url = "https://www.lottery-api.example/API/LAI2/FullPackSoldout.aspx?TicketId=" + TicketId
								+ "&PackNo=" + PackNumber + "&Date=" + curdate
								+ "%20" + timess + "&Box="
								+ sp_box.getSelectedItem().toString()
								+ "&UserId=" + appPrefs.getData("UserId")
								+ "&ShopId=" + appPrefs.getData("ShopId");
						System.out.println(url);
						new FullPackSoldout(context).soldout(url, -1);

						// Under any host other than HomeActivity the cast throws, the exception is
						// swallowed, and the dialog still closes below.
						try {
							HomeActivity homeActivity = (HomeActivity) context;
							if (appPrefs.getData("options")
									.equals("close_shift")) {
								homeActivity.closeshift();
							} else {
								homeActivity.activerefresh();
							}
						} catch (ClassCastException e) {
							// not hosted in HomeActivity
						}
						dialog.cancel();
					}
				});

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
		// Any change, checked or not, hides the warning that submit shows.
		check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				tv_valid.setVisibility(View.GONE);
			}
		});

		dialog.show();
		GetCurrentDate.dialogset(dialog, context);

		if (StaticLinks.active == 1) {
			GetCurrentDate.sound(context);
		}
	}

	/**
	 * Pads the open number to three digits in the field itself: empty becomes 000, 7 becomes 007
	 * and 42 becomes 042, while three or more characters stay as typed. The padding happens before
	 * the checkbox test, so even a rejected submit rewrites the field. With the box checked it
	 * opens a confirmation whose button sends the activation through ActiveUrl; unchecked, it
	 * shows tv_valid and a toast.
	 */
	public void submit() {

		String s_pack_position_open_number_ = ed_pack_position_open_number_
				.getText().toString();

		if (s_pack_position_open_number_.length() == 0) {
			ed_pack_position_open_number_.setText("000");
		} else if (s_pack_position_open_number_.length() == 1) {
			ed_pack_position_open_number_.setText("00"
					+ s_pack_position_open_number_);
		} else if (s_pack_position_open_number_.length() == 2) {
			ed_pack_position_open_number_.setText("0"
					+ s_pack_position_open_number_);
		}

		if (check_box.isChecked()) {
			tv_valid.setVisibility(View.GONE);

			final AlertConfirmation alertConfirmation = new AlertConfirmation(
					context);
			final Button alertbt = alertConfirmation.alertconfirm(
					"Activation",
					detail.get(0).TicketName,
					sp_box.getSelectedItem().toString(),
					"$" + detail.get(0).Value, "Activate");
			alertbt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					alertConfirmation.dialog.cancel();

					if (!ed_pack_position_open_number_.getText().toString()
							.equals("")) {

						// Spaces in the open number become %20, and ScanOrder comes from getOrder
						// as 0 or 1.
						String url = "https://www.lottery-api.example/API/LAI2/ActiveTicket.aspx?TicketId=" + TicketId
								+ "&PackNo=" + PackNumber
								+ "&PackPosition="
								+ ed_pack_position_open_number_.getText()
										.toString().replace(" ", "%20")
								+ "&Box=" + sp_box.getSelectedItem().toString()
								+ "&Date=" + curdate + "%20" + timess
								+ "&UserId=" + appPrefs.getData("UserId")
								+ "&ShopId=" + appPrefs.getData("ShopId")
								+ "&ScanOrder=" + getOrder();

						// Saved before the request is made, so the next dialog preselects the
						// following box whatever the request does.
						activeitemposition(sp_box);

						ActiveUrl activeUrl = new ActiveUrl(context);
						activeUrl.loadurl(url, detail, dialog);

						System.out.println("url" + url);
					} else {
						new ToastClass().toast(context,
								"Enter pack position");
					}

				}
			});
		} else {
			tv_valid.setVisibility(View.VISIBLE);
			new ToastClass().toast(context,"Please check the Box to confirm");
		}
	}

	private void toast(String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Looks for an AiActive fragment in R.id.frame and passes it the barcode field. If a different
	 * fragment or none is there, the caught exceptions end the call quietly.
	 */
	private void refresh(EditText editText, Dialog dialog) {

		FragmentManager fragmentManager = ((FragmentActivity) context)
				.getSupportFragmentManager();

		try {
			AiActive aiActive = (AiActive) fragmentManager
					.findFragmentById(R.id.frame);
			aiActive.barcodedetail(editText, dialog);
		} catch (ClassCastException e) {

		} catch (NullPointerException e) {

		}
	}

	/**
	 * Restores the box saved by activeitemposition; BoxCount must be an integer string, or
	 * parseInt throws. The spinner holds BoxCount entries at indexes 0 to BoxCount-1, so a saved
	 * index equal to BoxCount (10 with 10 boxes) is skipped and the first entry stays selected.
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
	 * Only reads the radio state; unlike applyOrder it leaves the open number alone.
	 */
	public int getOrder() {

		int order = 0;

		if (radio_ascending.isChecked()) {
			// ascending
			order = 0;
		} else {
			order = 1;
		}

		return order;
	}

	/**
	 * With the scan_no setting the scanned position is used for either order. Otherwise ascending
	 * starts at 000 and descending at the first entry's MaxNo. It returns 0 or 1 as getOrder does.
	 */
	public int applyOrder() {

		int order = 0;

		String packposition1 = appPrefs.getData("packposition");

		if (radio_ascending.isChecked()) {
			// ascending

			if (packposition1.equals("scan_no")) {
				ed_pack_position_open_number_.setText(PackPos);
			} else {
				ed_pack_position_open_number_.setText("000");
			}
			order = 0;
		} else {

			if (packposition1.equals("scan_no")) {
				ed_pack_position_open_number_.setText(PackPos);
			} else {
				ed_pack_position_open_number_.setText(detail.get(0).MaxNo);
			}

			order = 1;
		}

		return order;
	}

	/**
	 * Stores the index after the selected box. Selecting box 3 (index 2) saves 3, so the next
	 * dialog opens on box 4. Selecting the last of 10 boxes saves 10, which setsection ignores.
	 */
	private void activeitemposition(Spinner sp_box) {

		String BoxCount = appPrefs.getData("BoxCount");
		int boxcoun = Integer.parseInt(BoxCount);
		int position = sp_box.getSelectedItemPosition();

		if (boxcoun >= position) {
			position++;
			appPrefs.SaveIntData("active_position", position);
		}
	}

	/**
	 * Opens the picker on today's date; the choice comes back through ondate. The context must be
	 * a FragmentActivity for the cast below.
	 */
	private void showDatePicker() {
		DatePickerDialogFragmentReport date = new DatePickerDialogFragmentReport();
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
	 * The picker opens on the current time in 12-hour mode. On selection, timess keeps the 24-hour
	 * value without zero padding, such as 14:5, and the field shows getHourTime's text.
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
				}, hour, minute, false);
		mTimePicker.setTitle("Select Time");

		mTimePicker.show();

	}

	/** returns time in hour:minute am/pm format **/
	private String getHourTime(String stime) {

		// Hours above 12 drop by 12 and 12 itself is kept, with PM from 12 upward. So 14:5 gives 2
		// : 5 PM, 12:30 gives 12 : 30 PM and 9:5 gives 9 : 5 AM; minutes are not zero-padded.
		String[] sttime = stime.split(":");
		int Hour = Integer.parseInt(sttime[0]);
		int minute = Integer.parseInt(sttime[1]);

		String am_pm;
		if (Hour >= 12) {
			if (Hour > 12) {
				Hour = Hour - 12;
			}
			am_pm = "PM";
		} else {
			am_pm = "AM";
		}

		return Hour + " : " + minute + " " + am_pm;
	}

	/**
	 * Entries are the strings 1 to BoxCount, so index i shows box i+1; a BoxCount of 0 leaves the
	 * spinner empty.
	 */
	private void spadapter(Spinner sp_box) {

		String BoxCount = appPrefs.getData("BoxCount");
		int boxcoun = Integer.parseInt(BoxCount);

		ArrayList<String> al = new ArrayList<String>();

		for (int i = 1; i <= boxcoun; i++) {
			al.add(Integer.toString(i));
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.spinneradapter, al);
		sp_box.setAdapter(adapter);
	}

	/**
	 * Called by both radio buttons, including the performClick in activedetail; applyOrder's
	 * return value is dropped.
	 */
	@Override
	public void onClick(View v) {
		applyOrder();
	}

}
