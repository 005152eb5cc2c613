/*
 * Runs the manual activation dialog for a ticket pack. `manualdetail` builds the dialog and wires
 * its listeners. Typing a ticket id starts an asynchronous lookup whose result is stored in
 * `ticketDetails` and shown as name and value. `submit` and the sold-out button both need that
 * result before they build a request URL from the fields, the spinner box, `curdate` and `timess`.
 * Activation is handed to `ActiveUrl`, which shares the saved `active_position` preference with
 * this class. `manualdetail` must run before `submit`, `applyOrder` or `getOrder`, because those
 * fields are assigned only there.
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

import com.luttu.AppPrefes;
import com.torvelin.ai.AiActive;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.report.DatePickerDialogFragmentReport;
import com.torvelin.updateinventory.CheckInventry;
import com.torvelin.updateinventory.CheckInventryDetail;
import com.torvelin.updateinventory.UpdateInventory;
import com.torvelin.utils.AlertConfirmation;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.StaticLinks;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements `ChangeName` so other screens can push a name and value into this dialog, and
 * `OnClickListener` so both radio buttons re-run `applyOrder`.
 */
public class ActiveManual implements UpdateInventory.ChangeName, View.OnClickListener {
	private Dialog dialog;
	Context context;
	private CheckBox check_box;
	static ActiveManual activeManual;
	AppPrefes appPrefs;
	private EditText  edticketid, edticketpacknumber;
	private Spinner sp_box;
	EditText edticketpackposition;
	TextView tv_ticketname, tv_valid, tv_pack_position_act, tv_value;
	RadioButton radio_decending, radio_ascending;
	public static UpdateInventory.ChangeName changeName;
	EditText ed_date,ed_time;
	/**
	 * This is the date part of the Date parameter in both the activation and sold-out URLs; it
	 * starts as today's value and is replaced only when the user picks a date.
	 */
	String curdate = GetCurrentDate.getcurrent();
	List<CheckInventryDetail.InventryDetail> ticketDetails;
	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(android.widget.DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			// The picker's month is zero-based, so the first month arrives as 0 and is sent as 1.
			int month = monthOfYear + 1;
			// curdate is sent to the server, rdate is shown to the user
			curdate = year + "/" + month + "/" + dayOfMonth;
			String rdate = month + "/" + dayOfMonth + "/" + year;
			ed_date.setText(rdate);
		}
	};
	

	public ActiveManual(Context context) {
		this.context = context;
		appPrefs = new AppPrefes(context, "lai");
		// Static fields point at the newest instance, so changeName always refers to the most
		// recently created dialog; Active's is cleared, so UpdateForActive retries this one.
		changeName = this;
		activeManual = this;
		Active.active = null;
		
	}

	public void manualdetail() {
		dialog = new Dialog(context, R.style.my_theme);
		dialog.setTitle("Activation in Progress");
		dialog.setContentView(R.layout.activemanual);
		check_box = (CheckBox) dialog.findViewById(R.id.check_box);
		tv_ticketname = (TextView) dialog.findViewById(R.id.tv_ticketname);
		tv_pack_position_act = (TextView) dialog
				.findViewById(R.id.tv_pack_position_act);
		edticketpacknumber = (EditText) dialog
				.findViewById(R.id.edticketpacknumber);
		ed_date = (EditText) dialog
				.findViewById(R.id.ed_date);
		ed_time = (EditText) dialog
				.findViewById(R.id.ed_time);
		radio_ascending = (RadioButton) dialog
				.findViewById(R.id.radio_ascending);
		radio_decending = (RadioButton) dialog
				.findViewById(R.id.radio_decending);
		radio_ascending.setOnClickListener(this);
		radio_decending.setOnClickListener(this);
		edticketpackposition = (EditText) dialog
				.findViewById(R.id.edpack_position);
		// Matches the ascending default; applyOrder rewrites it when the order changes.
		edticketpackposition.setText("000");
		tv_valid = (TextView) dialog.findViewById(R.id.tv_valid);
		edticketid = (EditText) dialog.findViewById(R.id.edticketid);
		sp_box = (Spinner) dialog.findViewById(R.id.sp_box);
		Button bt_submit = (Button) dialog.findViewById(R.id.bt_submit);
		// Both buttons take their text colour from the saved `clr_font` preference.
		bt_submit.setTextColor(appPrefs.getIntData("clr_font"));
		bt_submit.setText("Activate");
		Button bt_full_sold_out = (Button) dialog
				.findViewById(R.id.bt_full_sold_out);
		bt_full_sold_out.setTextColor(appPrefs.getIntData("clr_font"));
		bt_full_sold_out.setVisibility(View.VISIBLE);
		// The adapter must be set before `setsection`, so the saved index can refer to an existing
		// item; the labels are 1 up to `BoxCount`.
		spadapter(sp_box);
		setsection(sp_box);
		tv_value = (TextView) dialog.findViewById(R.id.tv_value);
		ed_date.setText(GetCurrentDate.getcurrentshow());
		// `timess` starts in whatever form `GetCurrentDate.gettime` returns, and the time picker
		// later replaces it with an unpadded "H:m" value; either form goes into the URLs after
		// "%20".
		timess=GetCurrentDate.gettime();
		ed_time.setText(GetCurrentDate.gettime());
		tv_pack_position_act.setText("Pack Position(Open)");
		// Only the exact value "Dsc" selects descending. Its start, MaxNo, is set once a lookup
		// finds the ticket (checkinventry).
		if (appPrefs.getData("activorder").equals("Dsc")) {
			radio_decending.setChecked(true);
		}
		if (appPrefs.getData("check").equals("check")) {
			check_box.setChecked(true);
		}
		// Returning false leaves the keyboard's own handling of the action in place after the
		// lookup is started.
		edticketid.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (appPrefs.getData("scaningmode").equals("Manual")) {
					String url = "https://www.lottery-service.example/API/LAI2/GetTicketInfo.aspx?TicketId="
							+edticketid.getText().toString()+"&UserId="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId");
					checkinventry(url, tv_ticketname, tv_value);
				}
				return false;
			}
		});
		
		edticketid.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Queries on every change once the id has 4 or more characters, so typing 6
				// characters sends 3 lookups; ticketDetails holds whichever callback ran last.
				if (appPrefs.getData("scaningmode").equals("Manual")) {
					if(s.toString().length()>=4)
					{
					String url = "https://www.lottery-service.example/API/LAI2/GetTicketInfo.aspx?TicketId="
							+s.toString()+"&UserId="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId");
					checkinventry(url, tv_ticketname, tv_value);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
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
		bt_full_sold_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null list means no lookup has finished yet, while an empty list means the
				// lookup found no such ticket; these two cases get different messages.
				if (ticketDetails == null) {
					new ToastClass().toast(context,
							"Complete all fields");
					return;
				}
				if (ticketDetails.size() == 0) {
					new ToastClass().toast(context,
							"Ticket is not in inventory");
					return;
				}
				// Nothing is sent until the confirmation button is pressed; the alert only shows
				// the ticket name, box and value from the first lookup result.
				final AlertConfirmation alertConfirmation = new AlertConfirmation(
						context);
				Button alertbt = alertConfirmation.alertconfirm("Sold Out",
						ticketDetails.get(0).TicketName, sp_box.getSelectedItem()
								.toString(), "$" + ticketDetails.get(0).Value,"Sold Out full pack");
				alertbt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertConfirmation.dialog.cancel();
						// `gettext` turns spaces into %20, and the date and time are joined with
						// %20, so the Date parameter reads as date, space, time.
						String url = "https://www.lottery-service.example/API/LAI2/FullPackSoldout.aspx?TicketId="
								+ gettext(edticketid)
								+ "&PackNo="
								+ gettext(edticketpacknumber) + "&Date="
								+ curdate + "%20" + timess + "&Box="
								+ sp_box.getSelectedItem().toString()
								+ "&UserId="
								+ appPrefs.getData("UserId")
								+ "&ShopId="
								+ appPrefs.getData("ShopId");
						System.out.println(url);
						new FullPackSoldout(context).soldout(url, -1);
						// Any exception, including a failed cast when the host is not
						// `HomeActivity`, is swallowed, so `refresh` and the dialog close still
						// run. The `options` preference picks close-shift refresh over active
						// refresh.
						try {
							HomeActivity homeActivity=(HomeActivity) context;
							if(appPrefs.getData("options").equals("close_shift"))
							{
								homeActivity.closeshift();
							}
							else
							{
								homeActivity.activerefresh();
							}
						} catch (Exception e) {
							// not hosted in HomeActivity
						}
					
						refresh();
						dialog.cancel();
					}
				});
			}
		});
		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});

		dialog.show();
		// The sound plays only when `StaticLinks.active` is 1, and the flag is reset to 0 first,
		// so one setting of the flag gives one sound.
		GetCurrentDate.dialogset(dialog, context);
		if (StaticLinks.active == 1) {
			StaticLinks.active = 0;
			GetCurrentDate.sound(context);
		}

	}
	/**
	 * Time part of the Date parameter, shared by the time picker and both request builders.
	 */
	String timess;
	
	/**
	 * Checks run in this order: the three text fields are non-empty and a lookup has finished, the
	 * lookup found the ticket, and the confirm box is ticked. Each failure shows a toast, and an
	 * unticked box also shows `tv_valid`.
	 */
	void submit() {
		if (nullcheck(edticketpacknumber, edticketid, edticketpackposition)&&ticketDetails!=null) {
			if (ticketDetails.size() != 0) {
				if (check_box.isChecked()) {
					tv_valid.setVisibility(TextView.GONE);
					final AlertConfirmation alertConfirmation = new AlertConfirmation(
							context);
					Button alertbt = alertConfirmation.alertconfirm(
							"Activation", ticketDetails.get(0).TicketName,
							sp_box.getSelectedItem().toString(),
							"$" + ticketDetails.get(0).Value,"Activate");
					alertbt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertConfirmation.dialog.cancel();
							String url = "https://www.lottery-service.example/API/LAI2/ActiveTicket.aspx?TicketId="
									+ gettext(edticketid) + "&PackNo="
									+ gettext(edticketpacknumber)
									+ "&PackPosition="
									+ gettext(edticketpackposition)
									+ "&Box="
									+ sp_box.getSelectedItem().toString()
									+ "&Date="+curdate+"%20"+timess
									+ "&UserId="
									+ appPrefs.getData("UserId")
									+ "&ShopId="
									+ appPrefs.getData("ShopId")
									+ "&ScanOrder=" + getOrder();
							// The saved box index is advanced before the request is sent;
							// `ActiveUrl.minuspack` steps it back for every reply except success
							// and "another ticket" replies.
							activeitemposition(sp_box);
							ActiveUrl activeUrl=new ActiveUrl(context);
							// This dialog is passed on so `ActiveUrl` can close it, depending on
							// the server's reply.
							activeUrl.loadurl(url,ticketDetails,dialog);
							System.out.println("url" + url);
						}
					});
				} else {
					tv_valid.setVisibility(TextView.VISIBLE);
					new ToastClass().toast(context,
							"Please check the Box to confirm");
				}
			} else {
				new ToastClass().toast(context, "Complete all fields");
			}

		} else {
			new ToastClass().toast(context, "Complete all fields");
		}

	}

	/**
	 * Asks the `AiActive` fragment in the main frame to re-check its state. The context must be a
	 * `FragmentActivity`, since that cast sits outside the try.
	 */
	private void refresh() {
		FragmentManager fm = ((FragmentActivity) context)
				.getSupportFragmentManager();
		try {
			AiActive fragment = ((AiActive) fm
					.findFragmentById(R.id.frame));
			fragment.checkmachine("Active in Progress");
		} catch (ClassCastException cc) {
			// current fragment is not AiActive
		}catch(NullPointerException n)
		{
			// no fragment in the frame
		}
		
	}

	private void toast(String message) {
		new ToastClass().toast(context, message);
	}

	/**
	 * ScanOrder value: 0 when ascending is checked, and 1 otherwise.
	 */
	public int getOrder() {

		return radio_ascending.isChecked() ? 0 : 1;
	}

	/**
	 * The picker opens at the current time in 12-hour mode; the stored value stays 24-hour and
	 * unpadded, for example 9 and 5 give "9:5".
	 */
	private void gettime() {
		Calendar mcurrentTime = Calendar.getInstance();
		int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		int minute = mcurrentTime.get(Calendar.MINUTE);
		TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
		    @Override
		    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
		       timess=selectedHour+":"+selectedMinute;
		      ed_time.setText(getHourTime(timess));
		    }
		}, hour, minute, false);
		mTimePicker.setTitle("Select Time");
		mTimePicker.show();
	}

	// converts "H:m" in 24-hour form to a 12-hour display string
	private String getHourTime(String stime) {
		String[] sttime = stime.split(":");
		int Hour= Integer.parseInt(sttime[0]);
		int minute=Integer.parseInt(sttime[1]);
		int hour ;
		String am_pm;
		if(Hour >= 12) 
		{
		  hour=(Hour > 12 ? Hour-12 : Hour);
		  am_pm="PM";
		} 
		else
		{
		  hour=Hour;
		  am_pm="AM";
		}
		return hour +" : "+minute+" "+am_pm;
	}

	/**
	 * The saved index is applied only while it is below the box count. With 5 boxes, index 4 is
	 * applied, but index 5 leaves the spinner on its first item.
	 */
	private void setsection(Spinner spinner) {
		String BoxCount = appPrefs.getData("BoxCount");
		int boxcoun = Integer.parseInt(BoxCount);
		int position = appPrefs.getIntData("active_position");
		if (boxcoun > position) {
			spinner.setSelection(position);
		}
	}

	// remembers the next box so the spinner preselects it next time
	private void activeitemposition(Spinner spinner) {
		String BoxCount = appPrefs.getData("BoxCount");
		int boxcoun = Integer.parseInt(BoxCount);
		int position = spinner.getSelectedItemPosition();
		if (boxcoun >= position) {
			++position;
			appPrefs.SaveIntData("active_position", position);
		}

	}

	/**
	 * The picker opens on today's date, and its result reaches `ondate`, which updates both
	 * `curdate` and the shown date.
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
	 * Returns false at the first field whose text is exactly empty; a field holding only spaces
	 * counts as filled.
	 */
	private boolean nullcheck(EditText... editTexts) {

		for (int i = 0; i < editTexts.length; i++) {
			if (editTexts[i].getText().toString().equals("")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only spaces are percent-encoded; every other character goes into the URL as typed.
	 */
	private String gettext(EditText editTexts) {
		return editTexts.getText().toString().replace(" ", "%20");
	}

	/**
	 * `BoxCount` must hold an integer string, or `parseInt` throws; a count of 0 leaves the
	 * spinner with no items.
	 */
	private void spadapter(Spinner spinner) {
		String BoxCount = appPrefs.getData("BoxCount");
		int boxcoun = Integer.parseInt(BoxCount);
		ArrayList<String> al = new ArrayList<String>();
		for (int i = 1; i <= boxcoun; i++) {
			al.add(Integer.toString(i));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.spinneradapter, al);
		spinner.setAdapter(adapter);
	}

	/**
	 * The lookup runs asynchronously. Its callback replaces `ticketDetails` and reads
	 * `bdetails.size()` directly, so it relies on `CheckInventry` passing a list rather than null.
	 * When descending is checked, it fills the pack position with the pack's `MaxNo`.
	 */
	private void checkinventry(String url, final TextView edticketname,
			final TextView tv_value) {
		new CheckInventry(context, url, new CheckInventry.InventryCheck() {

			@Override
			public void inventrycheck(List<CheckInventryDetail.InventryDetail> bdetails) {
				System.out.println("result  " + bdetails.size());
				ticketDetails = bdetails;
				if (bdetails.size() != 0) {
					edticketname.setText(bdetails.get(0).TicketName);
					tv_value.setText("$" + bdetails.get(0).Value);
					if (radio_decending.isChecked())
						applyOrder();
				} else {
					edticketname.setText("");
					tv_value.setText("");
				}

			}
		}).execute();
	}

	@Override
	public void changename(String name, String value) {
		if (tv_ticketname != null) {
			tv_ticketname.setText(name);
			tv_value.setText("$" + value);
		}
	}

	// ascending starts the pack at 000, descending at its highest number
	public int applyOrder() {
		int order = 0;

		if (ticketDetails != null && ticketDetails.size() != 0) {
			if (radio_ascending.isChecked()) {
				 edticketpackposition.setText("000");
				order= 0;
			} else {
				 edticketpackposition.setText(ticketDetails.get(0).MaxNo);
				order= 1;
			}

		}
		return order;
	}

	@Override
	public void onClick(View v) {
		applyOrder();

	}
}
