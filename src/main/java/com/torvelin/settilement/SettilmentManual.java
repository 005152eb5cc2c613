/*
 * Builds the manual entry dialog for settling or selling out a ticket pack and sends the result to
 * the ticket web API. manualdetail inflates one of two layouts. In sold-out mode, findViews wires
 * the date, time and pack number fields. Pressing the keyboard action on the pack number looks the
 * ticket up through checkinventry, which stores the reply in old and chooses between the submit
 * and full pack buttons. The submit handlers build a query URL from the entered ids, the user and
 * shop ids in preferences, and the curdate and timess fields that the pickers overwrite;
 * settlement and single sold-out requests go through SettilmentUrl, full pack requests through
 * FullPackSoldout.
 */
package com.torvelin.settilement;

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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.luttu.AppPrefes;
import com.torvelin.active.ActiveDetails;
import com.torvelin.active.FullPackSoldout;
import com.torvelin.report.DatePickerDialogFragmentReport;
import com.torvelin.utils.AlertConfirmation;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GlobalFunctions;
import com.torvelin.utils.StaticLinks;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.util.ArrayList;
import java.util.Calendar;

public class SettilmentManual {
	Context context;
	AppPrefes appPrefs;
	/**
	 * curdate starts as today from GetCurrentDate and the date picker replaces it with
	 * year/month/day. timess is set in findViews and the time picker replaces it with 24-hour H:M.
	 * Only the sold-out URLs use these two values.
	 */
	String curdate = GetCurrentDate.getcurrent(), timess;
	private TextView tvBox, edticketname,
			edticketvalue, edticketopen, edticketclose, edticketbox;
	/**
	 * These fields are filled only by findViews, so they stay null in settlement mode; the click
	 * handlers in manualdetail read same-named local views instead.
	 */
	private EditText edticketpacknumber, edticketdate, edtickettime, edticketid;
	TextView tv_box;
	Spinner sp_box;
	Button bt_full_sold_out, bt_submit;
	/**
	 * Ticket details from the last lookup in checkinventry. The sold-out submit waits until this
	 * is non-null, and the confirmation dialogs show its name, box and value.
	 */
	ActiveDetails.OldTicketInfoDetai old;
	
	public SettilmentManual(Context context) {
		this.context = context;
		// The "lai" preferences hold every setting read here: UserId, ShopId, BoxCount, options,
		// scaningmode and clr_font.
		appPrefs = new AppPrefes(context, "lai");
	}

	/**
	 * A true settlement flag selects settlement mode with the TicketSettlement endpoint. False selects
	 * sold-out mode, where a ticket lookup comes before submitting.
	 */
	public void manualdetail(final boolean settlement) {
		final Dialog dialog = new Dialog(context, R.style.my_theme);
		dialog.setTitle(settlement ? "Settlement in Progress" : "Sold Out in Progress");
		dialog.setContentView(settlement ?  R.layout.settlementmanual : R.layout.soldoutmanual);
		final EditText edticketpacknumber = (EditText) dialog.findViewById(R.id.edticketpacknumber);
		final EditText edticketid = (EditText) dialog.findViewById(R.id.edticketid);
		tv_box = (TextView) dialog.findViewById(R.id.tv_box);
		sp_box = (Spinner) dialog.findViewById(R.id.sp_box);
		// The box picker is filled before any lookup, so it is ready when a ticket turns out to
		// have Box "0".
		spadapter(sp_box);
		bt_submit = (Button) dialog.findViewById(R.id.bt_submit);
		bt_submit.setTextColor(appPrefs.getIntData("clr_font"));
		bt_submit.setText(settlement ? "Settlement" : "Sold Out");
		bt_full_sold_out= (Button) dialog.findViewById(R.id.bt_full_sold_out);
		bt_full_sold_out.setTextColor(appPrefs.getIntData("clr_font"));	
		if(!settlement)
		{
			// Only the sold-out layout has the date, time and ticket detail views, so their
			// lookups and listeners are set up only in this mode.
			findViews(dialog);
			tv_box.setVisibility(View.VISIBLE);
			bt_full_sold_out.setVisibility(View.VISIBLE);
			sp_box.setVisibility(View.VISIBLE);
		}
		// box picker and full pack button stay hidden until a ticket lookup needs them
		sp_box.setVisibility(View.GONE);
		bt_full_sold_out.setVisibility(View.GONE);
		
		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String page = settlement ? "TicketSettlement" : "SoldoutTicket";
				if(!settlement)
				{
					// Both fields must be non-empty and a lookup must have stored old; otherwise
					// the same toast shows as for empty fields.
					if(nullcheck(edticketpacknumber,edticketid)&&old!=null)
					{
						final AlertConfirmation alertConfirmation =new AlertConfirmation(context); 
							Button alertbt =alertConfirmation.alertconfirm("Sold Out", old.TicketName, old.Box, "$"+old.Value, "Sold Out");
							alertbt.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {								
									// The request starts only after the user confirms, and the
									// entry dialog and the confirmation both close first.
									dialog.cancel();
									alertConfirmation.dialog.cancel();
									// The dialog's date and time, joined by "%20" in one query value.
									String url = "https://www.ticketservice.example/API/LAI2/"
						    				   + page
						    				   + ".aspx?TicketId="
						    				   + gettext(edticketid)
						    				   + "&PackNo="
						    				   + gettext(edticketpacknumber)
						    				   + "&Date="+curdate+"%20"+timess
						    				   + "&UserId="
						    				   + appPrefs.getData("UserId")
						    				   + "&ShopId=" +
						    				   appPrefs.getData("ShopId");
											SettilmentUrl settilmentUrl=new SettilmentUrl(context);
											settilmentUrl.loadurl(url);
											System.out.println("url"+url);
								}
							});
					}else{
						toast("Complete all fields");
					}
				}else{
					if (nullcheck(edticketpacknumber, edticketid)) {				
						// Settlement sends at once with no confirmation, stamps the request with
						// the current date and time rather than picker values, then clears both
						// inputs for the next pack.
						String url = "https://www.ticketservice.example/API/LAI2/"
			    				   + page
			    				   + ".aspx?TicketId="
			    				   + gettext(edticketid)
			    				   + "&PackNo="
			    				   + gettext(edticketpacknumber)
			    				   + "&Date="+GetCurrentDate.getcurrent()+"%20"+GetCurrentDate.gettime()
			    				   + "&UserId="
			    				   + appPrefs.getData("UserId")
			    				   + "&ShopId=" +
			    				   appPrefs.getData("ShopId");
								SettilmentUrl settilmentUrl=new SettilmentUrl(context);
								settilmentUrl.loadurl(url);
								edticketid.setText("");
								edticketpacknumber.setText("");
							System.out.println("url"+url);
					}else{
						toast("Complete all fields");
					}
				}
				
				
			}
		});
		bt_full_sold_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(nullcheck(edticketpacknumber,edticketid))
				{	final AlertConfirmation alertConfirmation =new AlertConfirmation(context); 
					// This button becomes visible only when checkinventry finds Box "0", and old
					// is assigned there before that check.
					Button alertbt =alertConfirmation.alertconfirm("Sold Out", old.TicketName, old.Box, "$"+old.Value, "Sold Out full pack");
					alertbt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertConfirmation.dialog.cancel();
							// The box comes from the spinner, which lists 1 to BoxCount, because
							// the looked-up ticket reported Box "0".
							String url = "https://www.ticketservice.example/API/LAI2/FullPackSoldout.aspx?TicketId="
				    				   + gettext(edticketid)
				    				   + "&PackNo="
				    				   + gettext(edticketpacknumber)
				    				   + "&Date="+curdate+"%20"+timess
				    				   + "&Box="
				    				   + sp_box.getSelectedItem().toString()
				    				   + "&UserId="
				    				   + appPrefs.getData("UserId")
				    				   + "&ShopId=" +
				    				   appPrefs.getData("ShopId");
							
							System.out.println(url);
							new FullPackSoldout(context).soldout(url, -1);
							edticketid.setText("");
							edticketpacknumber.setText("");
							edticketname.setText("");
							edticketvalue.setText("");
							edticketopen.setText("");
							edticketclose.setText("");
						}
					});
				}else{
					toast("Complete all fields");
				}
			}
		});
		dialog.show();
		GetCurrentDate.dialogset(dialog, context);
		// The options preference picks which one-shot flag to check. A flag of 1 plays the sound
		// once and is reset to 0, so reopening the dialog stays silent until something sets the
		// flag again.
		if (appPrefs.getData("options").equals("settlement")) {
			if (StaticLinks.settlement == 1) {
				StaticLinks.settlement = 0;
				GetCurrentDate.sound(context);
			}
		} else {
			if (StaticLinks.soldout == 1) {
				StaticLinks.soldout = 0;
				GetCurrentDate.sound(context);
			}
		}
		
	}

	private void toast(String msg) {
		ToastClass toastClass = new ToastClass();
		toastClass.toast(context, msg);
		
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
	 * Builds the entries "1" to BoxCount from preferences, e.g. BoxCount "3" gives 1, 2, 3. "0"
	 * gives an empty picker, and a non-numeric value makes parseInt throw NumberFormatException.
	 */
	private void spadapter(Spinner sp_box) {
		String BoxCount = appPrefs.getData("BoxCount");
		int boxcoun = Integer.parseInt(BoxCount);
		ArrayList<String> al = new ArrayList<String>();
		for (int i = 1; i <= boxcoun; i++) {
			al.add(Integer.toString(i));
		}
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(context, R.layout.spinneradapter,al);
		sp_box.setAdapter(adapter);

	}

	private String gettext(EditText editTexts) {
		// Spaces become %20 so a value such as "A 12" goes into the query string as "A%2012"; no
		// other character is encoded.
		return editTexts.getText().toString().replace(" ", "%20");
	}

	private void findViews(Dialog dialog) {
		tvBox = (TextView) dialog.findViewById(R.id.tv_box);
		edticketid = (EditText) dialog.findViewById(R.id.edticketid);
		edticketpacknumber = (EditText) dialog
				.findViewById(R.id.edticketpacknumber);
		edticketname = (TextView) dialog.findViewById(R.id.edticketname);
		edticketvalue = (TextView) dialog.findViewById(R.id.edticketvalue);
		edticketopen = (TextView) dialog.findViewById(R.id.edticketopen);
		edticketclose = (TextView) dialog.findViewById(R.id.edticketclose);
		edticketbox = (TextView) dialog.findViewById(R.id.edticketbox);
		edticketdate = (EditText) dialog.findViewById(R.id.edticketdate);
		edtickettime = (EditText) dialog.findViewById(R.id.edtickettime);
		// Seeds the fields with the current date and time. timess keeps its own copy because that
		// value goes into the URL while the field shows display text.
		edticketdate.setText(GetCurrentDate.getcurrentshow());
		timess=GetCurrentDate.gettime();
		edtickettime.setText(GetCurrentDate.gettime());

		edticketdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});

		edtickettime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gettime();

			}
		});
		edticketpacknumber
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The lookup runs only when the scanning mode preference is "Manual",
						// always for pack position 1. Returning false leaves the key event to the
						// default handling.
						if (appPrefs.getData("scaningmode")
								.equals("Manual")) {
							String url = "https://www.ticketservice.example/API/LAI2/GetTicketDetailsForSoldout.aspx?TicketId="
									+ edticketid.getText().toString()
									+ "&PackNo="
									+ edticketpacknumber.getText().toString()
									+ "&PackPosition=1"
									+ "&UserId="
									+ appPrefs.getData("UserId")
									+ "&ShopId=" + appPrefs.getData("ShopId");
							System.out.println(url);
							checkinventry(url);
						}
						return false;
					}
				});

	}

	private void showDatePicker() {
		DatePickerDialogFragmentReport date = new DatePickerDialogFragmentReport();
		/**
		 * Set Up Current Date Into dialog
		 */
		Calendar calender = Calendar.getInstance();
		Bundle args = new Bundle();
		// Opens the picker on today's date; Calendar.MONTH is zero-based, as the date picker
		// expects.
		args.putInt("year", calender.get(Calendar.YEAR));
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		date.setArguments(args);
		/**
		 * Set Call back to capture selected date
		 */
		date.setCallBack(ondate);
		// The context must be a FragmentActivity, or this cast throws.
		date.show(((FragmentActivity)context).getSupportFragmentManager(), "Date Picker");
	}

	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker's month is zero-based, so both strings add one. Month index 0 with day 5
			// shows as 1/5/year and is stored in curdate as year/1/5 for the URL.
			String show = (monthOfYear + 1) + "/"
					+ dayOfMonth + "/" + year;
			monthOfYear = monthOfYear + 1;
			curdate = year + "/" + monthOfYear
					+ "/" + dayOfMonth;
			edticketdate.setText(show);
		}
	};

	private void checkinventry(String url) {
		AsyncHttpClient client = new AsyncHttpClient();
		new GlobalFunctions().getApiCall(context, url, client,
				new GlobalFunctions.HttpResponseHandler() {

					@Override
					public void handle(String res) {
						// A null or blank reply, or a null context, leaves old and the views
						// unchanged.
						if (res != null && !res.trim().isEmpty() && context != null) {
							Gson gson = new Gson();
							ActiveDetails ad = gson.fromJson(res,
									ActiveDetails.class);
							 // old is replaced on every non-empty reply, before the description is
							 // checked.
							 old = ad.OldTicketInfo;
							
							if (ad.Description.equals("Ticket is not in inventory")
									|| ad.Description.equals("Ticket is Soldout/Returned")) {
							toast(ad.Description);	
							} else {
								edticketname.setText(old.TicketName);
								edticketvalue.setText("$" + old.Value);
								edticketopen.setText(old.OpenNo);
								edticketclose.setText(old.CloseNo);
								 // Box "0" swaps the box label and submit button for the box
								 // picker and full pack button. Any other box shows the box label
								 // and the normal submit.
								 if(old.Box.equals("0"))
								 {
									 edticketbox.setVisibility(View.GONE);
									 sp_box.setVisibility(View.VISIBLE);
									 bt_submit.setVisibility(View.GONE);
									 bt_full_sold_out.setVisibility(View.VISIBLE);
								 }else{
								edticketbox.setText(old.Box);
								edticketbox.setVisibility(View.VISIBLE);
								sp_box.setVisibility(View.GONE);
								bt_submit.setVisibility(View.VISIBLE);
								 bt_full_sold_out.setVisibility(View.GONE);
								 }
							}

						}
					}
				});

	}
	
	
	/**
	 * The picker opens at the current time in 12-hour mode. The chosen time is shown and sent with
	 * the sold-out requests.
	 */
	private void gettime() {
		Calendar mcurrentTime = Calendar.getInstance();
	      int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
	      int minute = mcurrentTime.get(Calendar.MINUTE);
	      // The false argument selects 12-hour display in the picker.
	      TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
	          @Override
	          public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
	        	  // timess keeps the 24-hour H:M form without zero padding, so hour 9, minute 5
	        	  // becomes "9:5"; only the field gets the 12-hour text.
	        	  timess = selectedHour + ":" + selectedMinute;
	        	  edtickettime.setText(getHourTime(timess));              
	          }
	      }, hour, minute, false);
	      mTimePicker.setTitle("Select Time");
	      mTimePicker.show();

	}
	
	/**
	 * Converts H:M to 12-hour text: "13:30" gives "1 : 30 PM" and "0:5" gives "12 : 5 AM". Hour 12
	 * stays "12 ... PM" because neither branch changes it.
	 */
	private String getHourTime(String stime) {
		String[] sttime = stime.split(":");
		int Hour = Integer.parseInt(sttime[0]);
		int minute = Integer.parseInt(sttime[1]);
		String am_pm = "PM";
		if (Hour > 12) {
			Hour = Hour - 12;
		} else if (Hour < 12) {
			am_pm = "AM";
			if (Hour == 0) {
				Hour = 12;
			}
		}
		return Hour + " : " + minute
				+ " " + am_pm;
	}
}
