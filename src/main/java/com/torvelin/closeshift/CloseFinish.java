/*
 * Runs the final shift-close dialog. It collects amount fields, active and inventory ticket counts
 * and a close date, then builds a CloseShift query URL and hands it to Closefinishurl. Amount
 * fields are looked up by position in editid, so edit, nullcheck and the gettext(int) overload all
 * share that ordering. The active and inventory counts feed a live total through this class's
 * TextWatcher methods. A date picker replaces the stored close date, while the Date and Time
 * parameters use the moment of submission.
 */
package com.torvelin.closeshift;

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
import com.torvelin.settilement.DatePickerDialogFragment;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CloseFinish implements TextWatcher {

	private Context context;

	private Dialog dialog;

	private EditText edactive, edinventory, edtotal, edcredit, eddebit,
			edtopup, edtopupcancel, editcash_in_hand, editonlinesale,
			editonlinecashout, editcashout, editshift_date;

	/**
	 * Order matters: index 0 is online sale, 1 online cash-out, 2 cash-out, and so on;
	 * closeshifturl and nullcheck read fields by these indexes, and edcredit appears at both 3 and
	 * 8.
	 */
	private List<Integer> editid = new ArrayList<Integer>(Arrays.asList(
			R.id.editonlinesale, R.id.editonlinecashout, R.id.editcashout,
			R.id.edcredit, R.id.eddebit, R.id.edtopup, R.id.edtopupcancel,
			R.id.editcash_in_hand, R.id.edcredit));

	/**
	 * Holds GetCurrentDate.getcurrent's value until a date is picked, and is sent as CloseDate.
	 */
	String curdate = GetCurrentDate.getcurrent();

	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months start at 0, so picking the first month yields 1 here.
			monthOfYear = monthOfYear + 1;
			// The stored value is year/month/day for the URL, while the field shows
			// month/day/year.
			curdate = year + "/" + monthOfYear + "/" + dayOfMonth;
			String rdate = monthOfYear + "/" + dayOfMonth + "/" + year;
			editshift_date.setText(rdate);
		}
	};
	
	AppPrefes appPrefs;
	public CloseFinish(Context context) {
		this.context = context;
		appPrefs	= new AppPrefes(context, "lai");
	}

	public void closefinish() {
		dialog = new Dialog(context, R.style.my_theme);
		dialog.setTitle("Shift Closing in Progress");
		// Touching outside does not close the dialog; only the buttons do.
		dialog.setCanceledOnTouchOutside(false);

		dialog.setContentView(R.layout.closefinish);
		final LinearLayout li_advanced = (LinearLayout) dialog
				.findViewById(R.id.li_advanced);
		CheckBox ck_advanced_options = (CheckBox) dialog
				.findViewById(R.id.ck_advanced_options);

		// Each view is fetched by its editid position and stored in the varargs array that the
		// listeners capture; the named fields themselves are not assigned by this call.
		edit(editonlinesale, editonlinecashout, editcashout, edcredit,
				eddebit, edtopup, edtopupcancel, editcash_in_hand, edcredit);

		// findid must run after setContentView, since it looks views up in the dialog and fills
		// the shift date with today.
		findid();
		Button bt_submit = (Button) dialog.findViewById(R.id.bt_submit);
		Button bt_finish_close_shift = (Button) dialog
				.findViewById(R.id.bt_finish_close_shift);
		
		bt_submit.setTextColor(appPrefs.getIntData("clr_font"));
		bt_finish_close_shift.setTextColor(appPrefs.getIntData("clr_font"));
		
		li_advanced.setVisibility(View.GONE);

		ck_advanced_options
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Toggles on the current visibility rather than isChecked, so the panel
						// starts hidden and flips on each change.
						if (li_advanced.getVisibility() == View.VISIBLE) {
							li_advanced.setVisibility(View.GONE);
						} else {
							li_advanced.setVisibility(View.VISIBLE);
						}

					}
				});

		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submit reports option 0 only if a scanning callback is registered, then closes
				// the dialog.
				if (CloseBarcodeDetails.continuescaning != null) {
					CloseBarcodeDetails.continuescaning.continuescaning(0);
				}
				dialog.cancel();
			}
		});

		bt_finish_close_shift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first three editid fields must be non-empty; the rest are sent as "0"
				// when blank.
				if (nullcheck(editonlinesale, editonlinecashout, editcashout)) {
					Closefinishurl closefinishurl = new Closefinishurl(context);
					closefinishurl.loadurl(closeshifturl());
					dialog.cancel();
				} else {
					toast("Complete all fields");
				}
			}
		});
		dialog.show();
		GetCurrentDate.dialogset(dialog, context);
	}

	private void findid() {
		editshift_date = (EditText) dialog.findViewById(R.id.editshift_date);

		edactive = (EditText) dialog.findViewById(R.id.edactive);
		edinventory = (EditText) dialog.findViewById(R.id.edinventory);
		edtotal = (EditText) dialog.findViewById(R.id.edtotal);

		edactive.addTextChangedListener(this);
		edinventory.addTextChangedListener(this);

		editshift_date.setText(GetCurrentDate.getcurrentshow());

		editshift_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
	}

	// Formats the previous amount field as "$x.00" when the next one is touched
	private void edit(final EditText... editTexts) {

		for (int i = 0; i < editTexts.length; i++) {

			// p indexes the field before this one; the first field gets -1 and formats nothing on
			// touch.
			final int p = i - 1;
			editTexts[i] = (EditText) dialog.findViewById(editid.get(i));

			editTexts[i].setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (p != -1) {
						// e.g. "12" becomes "$12" and then "$12.00", while "12.5" becomes "$12.5"
						// because it already has a dot.
						if (!editTexts[p].getText().toString().contains("$")) {
							editTexts[p].setText("$"
									+ editTexts[p].getText().toString());
						}
						if (!editTexts[p].getText().toString().contains(".")) {
							editTexts[p].setText(editTexts[p].getText()
									.toString() + ".00");
						}
					}
					return false;
				}
			});
			editTexts[i]
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (!((EditText) v).getText().toString()
									.contains("$")) {
								((EditText) v).setText("$"
										+ ((EditText) v).getText().toString());
							}
							if (!((EditText) v).getText().toString()
									.contains(".")) {
								((EditText) v).setText(((EditText) v).getText()
										.toString() + ".00");
							}

							return false;
						}
					});
		}

	}

	private boolean nullcheck(EditText... editTexts) {

		for (int i = 0; i < editTexts.length; i++) {
			// Looks each field up again by editid index i, so only the first editTexts.length
			// entries are checked.
			editTexts[i] = (EditText) dialog.findViewById(editid.get(i));
			if (editTexts[i].getText().toString().equals("")) {
				return false;
			}
		}

		return true;
	}

	private String gettext(int i) {
		EditText editTexts = (EditText) dialog.findViewById(editid.get(i));
		// Strips formatting for the URL: "$100.00" gives "100", "$12.50" stays "12.50", spaces
		// become %20, and text that strips to nothing gives "0".
		return editTexts.getText().toString().replace(" ", "%20")
				.replace("$", "").replace(".00", "").equals("") ? "0"
				: editTexts.getText().toString().replace(" ", "%20")
						.replace("$", "").replace(".00", "");
	}

	private String gettext(EditText editTexts) {
		// Only raw empty text becomes "0", because the check runs before stripping, unlike in the
		// index overload.
		return editTexts.getText().toString().equals("") ? "0" : editTexts
				.getText().toString().replace(" ", "%20").replace("$", "")
				.replace(".00", "");
	}

	private void toast(String msg) {
		new ToastClass().toast(context, msg);
	}

	private String closeshifturl() {
		// InstantCashOut takes editid index 1 and OnlineCashOut index 2; amounts are sent as
		// stripped text, not as parsed numbers.
		String url = "https://www.api-host.example/API/LAI2/CloseShift.aspx?" + "InstantCashOut=" + gettext(1)
				+ "&OnlineSale=" + gettext(0) 
				+ "&OnlineCashOut=" + gettext(2) 
				+ "&Credit=" + gettext(3)
				+ "&Debit=" + gettext(4) 
				+ "&TopUp=" + gettext(5)
				+ "&TopUpCancel=" + gettext(6) 
				+ "&Date="	+ GetCurrentDate.getcurrent() 
				+ "&Time=" + GetCurrentDate.gettime() 
				+ "&UserId=" + appPrefs.getData("UserId") 
				+ "&ShopId=" + appPrefs.getData("ShopId")
				+ "&CashInHand=" + gettext(7) 
				+ "&CloseDate=" + curdate
				+ "&ActiveTicketNo=" + gettext(edactive)
				+ "&InventoryTicketNo=" + gettext(edinventory);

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
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Both counts pass through gettext, so blanks count as 0; e.g. active 3 and inventory 5
		// show 8. Integer.parseInt throws on any other non-digit text.
		int tot = Integer.parseInt(gettext(edactive))
				+ Integer.parseInt(gettext(edinventory));
		System.out.println("tot" + tot);
		edtotal.setText("" + tot);
	}

	private void showDatePicker() {
		DatePickerDialogFragment date = new DatePickerDialogFragment();
		/**
		 * Set Up Current Date Into dialog
		 */
		Calendar calender = Calendar.getInstance();
		Bundle args = new Bundle();
		// Calendar.MONTH is zero-based, matching the +1 in ondate.
		args.putInt("year", calender.get(Calendar.YEAR));
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		date.setArguments(args);

		/**
		 * Set Call back to capture selected date
		 */
		date.setCallBack(ondate);
		// The context must be a FragmentActivity, or this cast throws ClassCastException.
		date.show(((FragmentActivity) context).getSupportFragmentManager(),
				"Date Picker");
	}

}
