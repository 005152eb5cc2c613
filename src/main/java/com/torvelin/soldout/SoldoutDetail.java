/*
 * Shows and drives the sold-out dialog for one ticket pack and fetches the ticket data that opens
 * it. loadmain fetches JSON on a background AsyncTask through loadlink, parses it into
 * ActiveDetails, and on the main thread either reports a ticket that is already sold out or opens
 * activedetail with its OldTicketInfo. activedetail fills the dialog and wires its buttons, which
 * confirm through AlertConfirmation and then post the sale either through HomeActivity.soldout or
 * through a full-pack URL sent with Soldout. The date and time pickers overwrite the shared
 * curdate and timess fields, which those buttons read when they build the sale timestamp. The
 * context must be a HomeActivity, and a FragmentActivity for the date picker.
 */
package com.torvelin.soldout;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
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
import com.torvelin.active.Soldout;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.settilement.DatePickerDialogFragment;
import com.torvelin.utils.AlertConfirmation;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.StaticLinks;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;

public class SoldoutDetail {
	
	Context context;
	AppPrefes appPrefs;
	/**
	 * Kept as fields so the ondate listener and the time picker callback can update the dialog's
	 * text boxes after activedetail has returned.
	 */
	EditText ed_date,ed_time;
	/**
	 * Sent in each sale request as curdate + "%20" + timess. activedetail seeds them from
	 * GetCurrentDate, and the pickers replace them with year/month/day and unpadded H:m text.
	 */
	String curdate,timess;
	public SoldoutDetail(Context context) {
		this.context = context;
		appPrefs = new AppPrefes(context, "lai");
	}
	
	/**
	 * fsout picks the dialog's mode: true shows the box number as text and hides the box spinner,
	 * while false shows the full-pack button in place of the plain Sold Out button.
	 */
	@SuppressWarnings("deprecation")
	public void activedetail(final ActiveDetails.OldTicketInfoDetai infoDetai,Boolean fsout) {

		final Dialog dialog = new Dialog(context, R.style.my_theme);
		dialog.setTitle("Soldout in Progress");
		dialog.setContentView(R.layout.active);
		TextView tv_ticketid = (TextView) dialog.findViewById(R.id.tv_ticketid);
		TextView text_pack_position_close_number_ =(TextView) dialog.findViewById(R.id.text_pack_position_close_number_);
		TextView tv_pack_position_close_number_ =(TextView) dialog.findViewById(R.id.ed_pack_position_close_number_);
		TextView tv_box = (TextView) dialog.findViewById(R.id.tv_box);
		TextView tv_ticketpacknumber = (TextView) dialog
				.findViewById(R.id.tv_ticketpacknumber);
		TextView textView1= (TextView)dialog.findViewById(R.id.textView1);
		TextView textView6= (TextView)dialog.findViewById(R.id.textView6);
		 ed_date = (EditText)dialog.findViewById(R.id.ed_date);
		 TextView tv_companyname = (TextView) dialog.findViewById(R.id.tv_companyname);
		 TextView ed_pack_position_open_number_ = (TextView)dialog.findViewById(R.id.ed_pack_position_open_number_);
		 final Spinner sp_box = (Spinner)dialog.findViewById(R.id.sp_box);
		 Button bt_submit = (Button)dialog.findViewById(R.id.bt_submit);
		 Button bt_full_sold_out = (Button) dialog.findViewById(R.id.bt_full_sold_out);
		 
		 bt_full_sold_out.setTextColor(appPrefs.getIntData("clr_font"));
		 bt_submit.setTextColor(appPrefs.getIntData("clr_font"));
		 bt_submit.setText("Sold Out");
		 
		 spadapter(sp_box);
		 ed_pack_position_open_number_.setBackgroundColor(Color.TRANSPARENT);
		 
		 
		 CheckBox check_box = (CheckBox)dialog.findViewById(R.id.check_box);
		 
			text_pack_position_close_number_.setVisibility(View.VISIBLE);
			tv_pack_position_close_number_.setVisibility(View.VISIBLE);
			tv_pack_position_close_number_.setText(infoDetai.OpenNo);
			check_box.setVisibility(View.GONE);
			textView1.setVisibility(View.VISIBLE);
			
			TextView tv_value = (TextView) dialog.findViewById(R.id.tv_value);

			// The cast throws ClassCastException unless the context is a HomeActivity. The
			// full-pack listener reads ticketId and packNo from this reference when its confirm
			// button is tapped, not when the dialog opens.
			final HomeActivity homeActivity = (HomeActivity) context;

			tv_ticketid.setText(infoDetai.TicketId);
			tv_ticketpacknumber.setText(infoDetai.PackNo);
			tv_companyname.setText(infoDetai.TicketName);
			tv_ticketpacknumber.setText(infoDetai.PackNo);
			ed_pack_position_open_number_.setText(infoDetai.MaxNo);
			tv_box.setText(infoDetai.Box);
			tv_value.setText("$" + infoDetai.Value);

			if(fsout){
				
				tv_box.setVisibility(View.VISIBLE);
				sp_box.setVisibility(View.GONE);
				
			}else{
				
				bt_full_sold_out.setVisibility(View.VISIBLE);
				bt_submit.setVisibility(View.GONE);
				
			}

		 final EditText editText = (EditText) dialog.findViewById(R.id.editTextbar);
			// A barcode typed or scanned into this field is handed with the dialog to
			// HomeActivity.barcodedetail. Returning false leaves the editor action unconsumed, so
			// the default IME handling still runs.
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					System.out
							.println("msg" + editText.getText().toString().trim());
					HomeActivity homeActivity = (HomeActivity) context;
					homeActivity.barcodedetail(editText, dialog);
					return false;
				}
			});
		 
		 // A sale takes two taps: this opens the confirmation, and only the confirmation's button
		 // posts it. %20 is the URL-encoded space between the date and the time.
		 bt_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final AlertConfirmation alertConfirmation= new AlertConfirmation(context);
				Button alertbt = alertConfirmation.alertconfirm("Sold Out", infoDetai.TicketName, infoDetai.Box.toString(), "$"+infoDetai.Value, "Sold Out");
				alertbt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alertConfirmation.dialog.cancel();
						HomeActivity homeActivity = (HomeActivity)context;
						homeActivity.soldout(curdate+"%20"+timess);
						dialog.dismiss();
					}
				});
			}
		 });
		 
		 bt_full_sold_out.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			final AlertConfirmation alertConfirmation= new AlertConfirmation(context);
			// The box sent here is the spinner's selected item, one of "1" to "50", while the
			// plain Sold Out path shows infoDetai.Box.
			Button alertbt = alertConfirmation.alertconfirm("Sold Out", infoDetai.TicketName, sp_box.getSelectedItem().toString(), "$"+infoDetai.Value, "Sold Out full pack");
			alertbt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					alertConfirmation.dialog.cancel();
					// TicketId and PackNo come from the activity's ticketId/packNo, not from
					// infoDetai.
					String url = "https://api.lottery.example/API/LAI2/FullPackSoldout.aspx?TicketId="+homeActivity.ticketId+"&PackNo="+homeActivity.packNo+"&Date="+curdate+"%20"+timess+"&Box="+sp_box.getSelectedItem().toString()+"&UserId="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId");
					System.out.println(url);
					Soldout soldout = new Soldout(context);
					soldout.soldout(url);
					dialog.dismiss();
					
				}
			});
				
				
			}
		});
		 
		 // CloseNo must be integer text, or parseInt throws NumberFormatException before the
		 // dialog is shown.
		 int close_no = Integer.parseInt(infoDetai.CloseNo);
		 ed_pack_position_open_number_.setText(infoDetai.OpenNo);
		 if (close_no != 0) {
				ed_pack_position_open_number_.setText(infoDetai.CloseNo);
			}
		 
		 ed_pack_position_open_number_.setText(infoDetai.MaxNo);
		 ed_pack_position_open_number_.setPadding(0, 0, 0, 0);
		 
		 // Seeding both values here means a sale submitted without touching the pickers still
		 // carries the current date and time. The date field shows the getcurrentshow text, while
		 // curdate holds the getcurrent text that is sent.
		 timess = GetCurrentDate.gettime();
			curdate = GetCurrentDate.getcurrent();
			 ed_date = (EditText)dialog.findViewById(R.id.ed_date);
			 ed_time = (EditText)dialog.findViewById(R.id.ed_time);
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
		// Called after show(), once the dialog window exists.
		GetCurrentDate.dialogset(dialog, context);
		// The flag is reset to 0 before the sound plays, so the sound plays only for the first
		// dialog opened after the flag was set to 1.
		if(StaticLinks.soldout==1){
			StaticLinks.soldout=0;
		GetCurrentDate.sound(context);
		}
	}
	
	/**
	 * Fills the spinner with the strings "1" to "50". Position 0 is "1", so
	 * getSelectedItem().toString() gives the box number directly.
	 */
	private void spadapter(Spinner sp_box) {
		
		ArrayList<String> al=new ArrayList<String>();
		for (int i = 1; i <= 50; i++) {
			al.add(Integer.toString(i));
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinneradapter, al);
		sp_box.setAdapter(adapter);
	}

	/**
	 * Makes a blocking network read, so it runs only inside doInBackground. It returns null when
	 * retrieveStream gives no stream. A failure to close the reader is ignored once the object has
	 * been parsed.
	 */
	private  ActiveDetails loadlink(String url) {
		ActiveDetails details = null;
		GsonClass gsonClass = new GsonClass(context);
		InputStream source = gsonClass.retrieveStream(url);

		if (source != null) {
			Gson gson = new Gson();

			Reader reader = new InputStreamReader(source);

			details = gson.fromJson(reader, ActiveDetails.class);
			try { reader.close(); } catch (IOException e) { }
		}
		return details;
	}
	/**
	 * For any non-null result it toasts Description and asks HomeActivity to repeat "Inactive in
	 * Progress". The progress dialog is cancelled even when the result is null.
	 */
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
				return loadlink(params[0]);
			}

			@Override
			protected void onPostExecute(ActiveDetails result) {
				super.onPostExecute(result);
				main.Diacancel();
				if (result != null) {
					System.out.println("status" + result.Status);
					System.out.println("Description" + result.Description);
					
					toast(result.Description);
					HomeActivity homeActivity = (HomeActivity) context;
					homeActivity.repete("Inactive in Progress");
				}
			}
		}.execute(url);
	}
	
	/**
	 * When the result is not null, Description must not be null either, or equals throws. "Ticket
	 * is Soldout/Returned" only toasts and asks HomeActivity to repeat "Soldout in Progress". Any
	 * other description opens the dialog when OldTicketInfo exists: in box-text mode for
	 * "Success", otherwise in full-pack mode.
	 */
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
				return loadlink(params[0]);
			}

			@Override
			protected void onPostExecute(ActiveDetails result) {
				super.onPostExecute(result);
				main.Diacancel();
				if (result != null) {
					
					System.out.println("result.Description"+result.Description);
					if(result.Description.equals("Ticket is Soldout/Returned")){
					toast(result.Description);
					
					HomeActivity homeActivity = (HomeActivity) context;
					homeActivity.repete("Soldout in Progress");
					}else{
						if(result.OldTicketInfo!=null){
							if(result.Description.equals("Success")){
								
								 activedetail(result.OldTicketInfo, true);
								
							}else{
								
								activedetail(result.OldTicketInfo, false);
							}
						}
					}
				}
			}
		}.execute(url);
	}
	
	private void toast(String msg) {
		new ToastClass().toast(context, msg);
	}
	
	/**
	 * Opens the picker on today's date. The month is zero-based, as Calendar returns it, and the
	 * picked date comes back through ondate.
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
		date.show(((FragmentActivity)context).getSupportFragmentManager(), "Date Picker");

	}

	/**
	 * monthOfYear is zero-based, so index 2 and day 9 give sdate Y/3/9 for the request and rdate
	 * 3/9/Y for display. Neither is zero-padded.
	 */
	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			String sdate = (year) + "/" + (monthOfYear + 1) + "/" + (dayOfMonth);
			String rdate = (monthOfYear + 1) + "/" + (dayOfMonth) + "/" + (year);
			
			curdate = sdate;
			ed_date.setText(rdate);
		}
	};
	
	/**
	 * Opens a 12-hour time picker at the current time. The choice is stored unpadded, so 9:05
	 * becomes timess "9:5" and is shown as "9 : 5 AM".
	 */
	private void gettime(){
		
		Calendar mcurrentTime = Calendar.getInstance();
		int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		int minute = mcurrentTime.get(Calendar.MINUTE);
		TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
		    
			@Override
			public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
				
				timess = selectedHour+":"+selectedMinute;
				ed_time.setText(getHourTime(timess));
			}
		}, hour, minute, false);
		mTimePicker.setTitle("Select Time");
		mTimePicker.show();
		
	}

	// Converts "H:m" (24-hour) into a 12-hour display string with AM/PM
	private String getHourTime(String stime){
		String[] sttime = stime.split(":");
		int Hour = Integer.parseInt(sttime[0]);
		int minute = Integer.parseInt(sttime[1]);
		int hour;
		String am_pm;
       
		// Hour 12 stays 12 PM and 13 becomes 1 PM. In the morning branch, 0 becomes 12 AM. Minutes
		// are printed as integers, so 7 stays "7".
		if(Hour>=12){
		
			hour = Hour > 12 ? Hour - 12 : Hour;
			am_pm="PM";
			
		}else{
			
			hour  = Hour == 0 ? 12 : Hour;
			am_pm="AM";
		}
		return hour+" : "+minute+" "+am_pm;
	}
	
	
}
