/*
 * Shows an editable dialog for a shift report's amounts, ticket counts and close date, then sends
 * the edited values to the reports API through Closefinishurl. editshift inflates the layout,
 * wires dollar-formatting listeners, prefills every field from HomeDetails, and gives both buttons
 * the same save handler. Most field values are read back by position through the editid list, and
 * gettext strips the "$" and ".00" formatting before they go into the URL. The class is its own
 * TextWatcher so the total field tracks active plus inventory, and a date picker updates curdate,
 * which supplies the CloseDate parameter.
 */
package com.torvelin.report;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.torvelin.closeshift.Closefinishurl;
import com.torvelin.home.HomeDetails;
import com.torvelin.settilement.DatePickerDialogFragment;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Registering this object on the active and inventory fields is what keeps the total field current
 * as either one is typed in.
 */
public class EditReport implements TextWatcher {
	private EditText editonlinesale;
	private EditText editonlinecashout;
	private EditText editcashout;
	private EditText edcredit;
	private EditText eddebit;
	private EditText edtopup;
	private EditText edtopupcancel;
	private EditText edinventory;
	private EditText edactive;
	private EditText edtotal;
	private EditText editshift_date;

	AppPrefes appPrefs;
	private EditText editcash_in_hand;
	private Context context;
	/**
	 * Maps a position to a view id: 0 online sale, 1 online cashout, 2 cashout, 3 credit, 4 debit,
	 * 5 topup, 6 topup cancel, 7 cash in hand; edcredit appears again at 8.
	 */
	private List<Integer> editid = new ArrayList<Integer>(Arrays.asList(
			R.id.editonlinesale, R.id.editonlinecashout, R.id.editcashout,
			R.id.edcredit, R.id.eddebit, R.id.edtopup, R.id.edtopupcancel,
			R.id.editcash_in_hand, R.id.edcredit));

	private Dialog dialog;
	private String ReportId;

	public EditReport(final Context context, final String mReportId) {
		this.context = context;
		this.ReportId = mReportId;
		appPrefs = new AppPrefes(context, "lai");
	}

	public void editshift(HomeDetails homeDetailss) {
		dialog = new Dialog(context, R.style.my_theme);
		dialog.setTitle("Edit Shift");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.editshift);

		// Runs after setContentView because it looks views up by id; it fills its own argument
		// array by editid position, and findid assigns the fields on the next line.
		edit(editonlinesale, editonlinecashout, editcashout, edcredit, eddebit,
				edtopup, edtopupcancel, editcash_in_hand, edcredit);
		findid();
		// setText, each amount to the cent
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		editonlinesale.setText("$" + df.format(Double.parseDouble(homeDetailss.OnlineSales)));
		editonlinecashout.setText("$" + df.format(Double.parseDouble(homeDetailss.InstantCashout)));
		editcashout.setText("$" + df.format(Double.parseDouble(homeDetailss.OnlineCashout)));
		edcredit.setText("$" + df.format(Double.parseDouble(homeDetailss.Credit)));
		eddebit.setText("$" + df.format(Double.parseDouble(homeDetailss.Debit)));
		edtopup.setText("$" + df.format(Double.parseDouble(homeDetailss.Topup)));
		edtopupcancel.setText("$" + df.format(Double.parseDouble(homeDetailss.TopUpCancel)));
		// Drops a single trailing ".0": "150.0" becomes "150", while "150.50" is left as it is.
		editcash_in_hand
				.setText(homeDetailss.CashInHand.replaceAll("\\.0$", ""));
		editshift_date
				.setText(homeDetailss.StartDate.split(" ")[0]);
		// Until a date is picked, the report keeps the day shown (M/d/yyyy), sent as the picker sends it.
		String[] shown = homeDetailss.StartDate.split(" ")[0].split("/");
		// Reorders month/day/year into year/month/day, the order onDateSet also uses, so an
		// unchanged date is still sent in a consistent form.
		curdate = shown[2] + "/" + shown[0] + "/" + shown[1];
		edactive.setText("" + homeDetailss.ActiveTicketNo);
		edinventory.setText("" + homeDetailss.InventoryTicketNo);
		int tot = (homeDetailss.ActiveTicketNo + homeDetailss.InventoryTicketNo);
		edtotal.setText("" + tot);
		Button bt_submit = (Button) dialog.findViewById(R.id.bt_submit);
		Button bt_finish_close_shift = (Button) dialog
				.findViewById(R.id.bt_finish_close_shift);

		bt_submit.setTextColor(appPrefs.getIntData("clr_font"));
		bt_finish_close_shift.setTextColor(appPrefs.getIntData("clr_font"));

		final LinearLayout li_advanced = (LinearLayout) dialog
				.findViewById(R.id.li_advanced);
		li_advanced.setVisibility(View.GONE);
		CheckBox ck_advanced_options = (CheckBox) dialog
				.findViewById(R.id.ck_advanced_options);
		ck_advanced_options
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						// Toggles on the current visibility rather than the checked flag, so each
						// change flips the panel.
						if (li_advanced.getVisibility() == View.VISIBLE) {
							li_advanced.setVisibility(View.GONE);
						} else {
							li_advanced.setVisibility(View.VISIBLE);
						}
					}
				});
		// One handler serves both buttons, so submit and finish-close-shift send the same request.
		View.OnClickListener save = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// nullcheck ignores the values passed in and only checks the views at editid
				// positions 0 to 2, stopping at the first empty one.
				if (nullcheck(editonlinesale, editonlinecashout, editcashout)) {
					Closefinishurl closefinishurl = new Closefinishurl(
							context);
					closefinishurl.loadurl(editreporturl());
					dialog.cancel();
				} else {
					toast("Complete all fields");
				}
			}

		};
		bt_submit.setOnClickListener(save);
		bt_finish_close_shift.setOnClickListener(save);

		dialog.show();
		GetCurrentDate.dialogset(dialog, context);
	}

	private void findid() {
		editcash_in_hand = (EditText) dialog
				.findViewById(R.id.editcash_in_hand);
		editcashout = (EditText) dialog.findViewById(R.id.editcashout);
		editonlinecashout = (EditText) dialog
				.findViewById(R.id.editonlinecashout);
		editonlinesale = (EditText) dialog.findViewById(R.id.editonlinesale);
		edcredit = (EditText) dialog.findViewById(R.id.edcredit);
		eddebit = (EditText) dialog.findViewById(R.id.eddebit);
		edtopup = (EditText) dialog.findViewById(R.id.edtopup);
		edtopupcancel = (EditText) dialog.findViewById(R.id.edtopupcancel);
		edinventory = (EditText) dialog.findViewById(R.id.edinventory);
		editshift_date = (EditText) dialog.findViewById(R.id.editshift_date);
		edactive = (EditText) dialog.findViewById(R.id.edactive);
		edtotal = (EditText) dialog.findViewById(R.id.edtotal);
		edactive.addTextChangedListener(this);
		edinventory.addTextChangedListener(this);
		editshift_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDatePicker();
			}
		});
	}

	private void edit(final EditText... editTexts) {
		for (int i = 0; i < editTexts.length; i++) {
			// p is the index of the previous field; the first field has none, so it is -1 there.
			final int p = i - 1;
			editTexts[i] = (EditText) dialog.findViewById(editid.get(i));
			// touching a field formats the previous one as a dollar amount
			editTexts[i].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Any text lacking "$" or ".00" gets them added: "12" becomes "$12.00", and
					// "12.5" becomes "$12.5.00", which gettext turns back into "12.5".
					if (p != -1) {
						if (!editTexts[p].getText().toString().contains("$")) {
							editTexts[p].setText("$"
									+ editTexts[p].getText().toString());

						}
						if (!editTexts[p].getText().toString().contains(".00")) {
							editTexts[p].setText(editTexts[p].getText()
									.toString() + ".00");

						}
					}
					// Returning false lets the touch go on to the view's own handling, so focus
					// and cursor placement still happen.
					return false;
				}
			});

			editTexts[i].setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int arg1,
						KeyEvent event) {
					// Applies the same "$" and ".00" formatting to the field whose keyboard action
					// fired.
					if (!((EditText) v).getText().toString().contains("$")) {
						((EditText) v).setText("$"
								+ ((EditText) v).getText().toString());

					}
					if (!((EditText) v).getText().toString().contains(".00")) {
						((EditText) v).setText(((EditText) v).getText()
								.toString() + ".00");

					}
					// False keeps the keyboard's default action, such as moving to the next field.
					return false;
				}
			});
		}

	}

	private boolean nullcheck(final EditText... editTexts) {
		boolean filled = true;
		for (int i = 0; i < editTexts.length; i++) {
			editTexts[i] = (EditText) dialog.findViewById(editid.get(i));
			if (editTexts[i].getText().toString().equals("")) {
				filled = false;
				break;
			}
		}
		return filled;
	}

	private String gettext(final int i) {
		EditText editTexts = (EditText) dialog.findViewById(editid.get(i));
		// Spaces become %20 and every "$" and ".00" is removed: "$12.00" gives "12"; empty text
		// after stripping gives "0".
		String value = editTexts.getText().toString().replace(" ", "%20")
				.replace("$", "").replace(".00", "");
		if (value.equals(""))
			value = "0";
		return value;
	}

	private String gettext(final EditText editTexts) {
		// The empty check runs before stripping, so text of just "$" returns an empty string
		// rather than "0".
		if (editTexts.getText().toString().equals(""))
			return "0";
		return editTexts.getText().toString().replace(" ", "%20")
				.replace("$", "").replace(".00", "");
	}

	private void toast(String msg) {
		new ToastClass().toast(context, msg);
	}

	private String editreporturl() {
		// InstantCashOut is read from position 1 and OnlineSale from 0; Date and Time are the
		// moment of saving, while CloseDate is curdate.
		String url = "https://www.lotteryreports.example/API/LAI2/EditReportData.aspx?" +

		"InstantCashOut=" + gettext(1) + "&OnlineSale=" + gettext(0)
				+ "&OnlineCashOut=" + gettext(2) + "&Credit=" + gettext(3)
				+ "&Debit=" + gettext(4) + "&TopUp=" + gettext(5)
				+ "&TopUpCancel=" + gettext(6) + "&Date="
				+ GetCurrentDate.getcurrent() + "&Time="
				+ GetCurrentDate.gettime() + "&UserId="
				+ appPrefs.getData("UserId") + "&ShopId="
				+ appPrefs.getData("ShopId") + "&CashInHand=" + gettext(7)
				+ "&CloseDate=" + curdate + "&ActiveTicketNo=" + gettext(edactive)
				+ "&InventoryTicketNo=" + gettext(edinventory)+ "&ReportId="
				+ ReportId;
		System.out.println("url" + url);
		return url;
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// With active "5" and inventory empty, gettext yields "0" and the total is 5; text that is
		// not an integer, such as "5.5", makes parseInt throw NumberFormatException.
		int tot = (Integer.parseInt(gettext(edactive)) + Integer
				.parseInt(gettext(edinventory)));
		System.out.println("tot" + tot);
		edtotal.setText("" + tot);
	}

	/**
	 * Set to the current day when the object is built; editshift then overwrites it from
	 * StartDate, and a picked date overwrites it again.
	 */
	String curdate = GetCurrentDate.getcurrent();

	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months start at 0, so adding 1 gives the calendar month; curdate is
			// year/month/day for the URL, while the field shows month/day/year.
			monthOfYear = monthOfYear + 1;
			curdate = year + "/" + monthOfYear + "/" + dayOfMonth;
			String rdate = monthOfYear + "/" + dayOfMonth + "/" + year;
			editshift_date.setText(rdate);

		}
	};

	/**
	 * The picker opens on today's date, not on the shift date already shown in the field.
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
		// The cast means context must be a FragmentActivity, otherwise it throws
		// ClassCastException.
		date.show(((FragmentActivity) context).getSupportFragmentManager(),
				"Date Picker");
	}
}
