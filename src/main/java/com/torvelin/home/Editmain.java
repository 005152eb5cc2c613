/*
 * A dialog for editing one shift row, whose mode is the "edittitle" preference: "Change Box", "Fix
 * Sold Out Tickets", or another title. edit stores the preferences and the row and reads the
 * title, then builds the dialog and fills it. It shows the dialog only when the row's status flags
 * allow that mode. Submit builds a GET URL for the mode. Change Box is sent through
 * AsyncHttpClient and handled here. The other modes are passed to FullPackSoldout. After a
 * successful box change, whichever list fragment is in the frame container is reloaded.
 */
package com.torvelin.home;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.luttu.AppPrefes;
import com.torvelin.active.ActiveDetails;
import com.torvelin.active.FullPackSoldout;
import com.torvelin.active.OldTicketInformation;
import com.torvelin.report.DailyReport;
import com.torvelin.soldout.SoldoutTickets;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GlobalFunctions;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Editmain implements View.OnClickListener {
	Context context;
	/**
	 * Static, so it is shared by all instances; dismissing it from loadurl or changebox acts on
	 * the dialog the latest edit created.
	 */
	public static Dialog dialog;
	private TextView tvticketId, tvpackNumber, tvbox, tvpackPosition, tvbbox,
			tvticket_name, tvclose_number, tvOpenNumber;
	private EditText edOpenNumber, ed_close_number;
	private Button btSubmit;
	private Spinner sp_box;
	private LinearLayout li_changebox;
	private AppPrefes appPrefs;
	private List<HomeDetails.ShiftData> shiftDatas;
	private String title;
	private TextView tvop_number,tvcl_number;
	private int position;

	public Editmain(Context context) {
		this.context = context;
	}

	public void edit(AppPrefes appPrefes,
			List<HomeDetails.ShiftData> shiftDatas, int position) {
		// appPrefs and title must be set before findViews, because findViews reads the title and
		// spadapter reads BoxCount through appPrefs.
		appPrefs = appPrefes;
		this.shiftDatas = shiftDatas;
		this.position = position;
		title = appPrefes.getData("edittitle");
		System.out.println(title);
		dialog = new Dialog(context, R.style.my_theme);
		dialog.setTitle(title);
		dialog.setContentView(R.layout.editmain);
		findViews(dialog);
		settext(shiftDatas, position);
		// Sold-out fixes open only for rows whose SoldoutStatus is "1". The other modes open only
		// when none of the inactive, sold-out or return flags is "1". Otherwise the dialog is
		// built but never shown.
		if (title.equals("Fix Sold Out Tickets")) {
			if (shiftDatas.get(position).SoldoutStatus.equals("1")) {
				dialog.show();
				GetCurrentDate.dialogset(dialog, context);
			}
		} else {
			if (!shiftDatas.get(position).InactiveStatus.equals("1")
					&& !shiftDatas.get(position).SoldoutStatus.equals("1")
					&& !shiftDatas.get(position).RetuenStatus.equals("1")) {

				dialog.show();
				GetCurrentDate.dialogset(dialog, context);
			}
		}

	}

	private void findViews(Dialog dialog) {
		tvticketId = (TextView) dialog.findViewById(R.id.tvticket_id);
		tvpackNumber = (TextView) dialog.findViewById(R.id.tvpack_number);
		tvbox = (TextView) dialog.findViewById(R.id.tvbox);
		tvbbox = (TextView) dialog.findViewById(R.id.tvbbox);
		tvpackPosition = (TextView) dialog.findViewById(R.id.tvpack_position);
		tvclose_number = (TextView) dialog.findViewById(R.id.tvclose_number);
		tvOpenNumber = (TextView) dialog.findViewById(R.id.tvopen_number);
		tvop_number = (TextView) dialog.findViewById(R.id.tvop_number);
		tvcl_number = (TextView) dialog.findViewById(R.id.tvcl_number);
		tvticket_name = (TextView) dialog.findViewById(R.id.tvticket_name);
		edOpenNumber = (EditText) dialog.findViewById(R.id.ed_open_number);
		ed_close_number = (EditText) dialog.findViewById(R.id.ed_close_number);
		btSubmit = (Button) dialog.findViewById(R.id.bt_submit);
		li_changebox = (LinearLayout) dialog.findViewById(R.id.li_changebox);
		sp_box = (Spinner) dialog.findViewById(R.id.sp_box);
		spadapter(sp_box);
		btSubmit.setOnClickListener(this);

		// Change Box shows the box spinner and an editable close number, and shows the open number
		// as read-only text instead of a field.
		if (title.equals("Change Box")) {
			tvbbox.setText("From Box");
			li_changebox.setVisibility(View.VISIBLE);
			ed_close_number.setVisibility(View.VISIBLE);
			tvclose_number.setVisibility(View.GONE);
			edOpenNumber.setVisibility(View.GONE);
			tvOpenNumber.setVisibility(View.VISIBLE);
		} else {

			li_changebox.setVisibility(View.GONE);
		}

		// Sold-out fixes hide every open and close number view, so the dialog only identifies the
		// ticket.
		if (title.equals("Fix Sold Out Tickets")) {
			
			tvOpenNumber.setVisibility(View.GONE);
			tvop_number.setVisibility(View.GONE);
			tvcl_number.setVisibility(View.GONE);
			edOpenNumber.setVisibility(View.GONE);
			ed_close_number.setVisibility(View.GONE);

			tvclose_number.setVisibility(View.GONE);
		}

	}

	private void settext(List<HomeDetails.ShiftData> shiftDatas, int position) {
		tvticketId.setText(shiftDatas.get(position).TicketId);
		tvpackNumber.setText(shiftDatas.get(position).PackNo);
		tvbox.setText(shiftDatas.get(position).Box);
		tvpackPosition.setText(shiftDatas.get(position).PackNo);
		tvclose_number.setText(shiftDatas.get(position).CloseNo);
		tvticket_name.setText(shiftDatas.get(position).TicketName);

		edOpenNumber.setText(shiftDatas.get(position).OpenNo);
		tvOpenNumber.setText(shiftDatas.get(position).OpenNo);
		ed_close_number.setText(shiftDatas.get(position).CloseNo);
		// In Change Box the editable close field starts with OpenNo, and that field supplies
		// PackPosition in the ChangeBox request.
		if (title.equals("Change Box")) {
			ed_close_number.setText(shiftDatas.get(position).OpenNo);
		}
		// Moves the caret to the end of each prefilled number so typing appends to it.
		ed_close_number.setSelection(ed_close_number.getText().length());
		edOpenNumber.setSelection(edOpenNumber.getText().length());

	}

	@Override
	public void onClick(View v) {
		if (v == btSubmit) {

			loadurl();
		}

	}

	private void spadapter(Spinner sp_box) {
		String BoxCount = appPrefs.getData("BoxCount");
		// BoxCount must parse as an int or NumberFormatException is thrown. A value of "3" lists
		// "1", "2" and "3"; zero or less gives an empty spinner.
		int boxcoun = Integer.parseInt(BoxCount);

		ArrayList<String> al = new ArrayList<String>();
		for (int i = 1; i <= boxcoun; i++) {
			al.add(Integer.toString(i));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.spinneradapter, al);
		sp_box.setAdapter(adapter);

	}

	private void loadurl() {
		String url;
		// Fix Beginning Number dismisses the dialog at once and sends the edited open number as
		// PackPosition.
		if (title.equals("Fix Beginning Number")) {
			dialog.dismiss();
			// The Date parameter is the current date and time joined by "%20", an encoded space.
			url = "https://www.lotteryshop.example/API/LAI2/FixOpeningNo.aspx?";
			url += "TicketId=" + shiftDatas.get(position).TicketId + "&"
					+ "PackNo=" + shiftDatas.get(position).PackNo + "&"
					+ "PackPosition="
					+ edOpenNumber.getText().toString() + "&UserId="
					+ appPrefs.getData("UserId") + "&ShopId="
					+ appPrefs.getData("ShopId") + "&" + "Date="
					+ GetCurrentDate.getcurrent()+"%20"
					+ GetCurrentDate.gettime() ;
		} else if (title.equals("Fix Sold Out Tickets")) {

			// The sold-out fix always sends PackPosition=0, and its dialog stays open here.
			url = "https://www.lotteryshop.example/API/LAI2/FixSoldout_ReturnTicket.aspx?";
			url += "TicketId=" + shiftDatas.get(position).TicketId + "&"
					+ "PackNo=" + shiftDatas.get(position).PackNo + "&"
					+ "PackPosition=0&UserId="
					+ appPrefs.getData("UserId") + "&ShopId="
					+ appPrefs.getData("ShopId") + "&" + "Date="
					+ GetCurrentDate.getcurrent()+"%20"
					+ GetCurrentDate.gettime() ;
		} else {

			// Any title other than the two above builds the ChangeBox request, using the selected
			// spinner box and the close field.
			url = "https://www.lotteryshop.example/API/LAI2/ChangeBox.aspx?";
			url += "NewBox=" + sp_box.getSelectedItem().toString() + "&"
					+ "TicketId=" + shiftDatas.get(position).TicketId + "&"
					+ "PackNo=" + shiftDatas.get(position).PackNo + "&"
					+ "PackPosition="
					+ ed_close_number.getText().toString() + "&UserId="
					+ appPrefs.getData("UserId") + "&ShopId="
					+ appPrefs.getData("ShopId") + "&" + "Date="
					+ GetCurrentDate.getcurrent()+"%20"
					+ GetCurrentDate.gettime() ;

		}
		System.out.println(url);
		FullPackSoldout fullPackSoldout = new FullPackSoldout(context);
		// Only Change Box is handled locally. Sold-out fixes go to FullPackSoldout.loadurl, and
		// every other title goes to FullPackSoldout.soldout with the row position.
		if (title.equals("Change Box")) {
			changebox(url);
		} else if (title.equals("Fix Sold Out Tickets")) {
			fullPackSoldout.loadurl(url);
		} else {
			fullPackSoldout.soldout(url, position);
		}

	}

	private void changebox(final String url) {
		AsyncHttpClient client = new AsyncHttpClient();

		new GlobalFunctions().getApiCall(context, url, client,
				new GlobalFunctions.HttpResponseHandler() {

					@Override
					public void handle(String response) {
						try {
							JSONObject jobjsold = new JSONObject(response);

							String Description = jobjsold
									.getString("Description");
							// When the box is taken, the whole reply is re-read as ActiveDetails
							// and passed to OldTicketInformation along with the same URL, so that
							// step can work with the request.
							if (Description
									.equals("Another Ticket is Activated in this Box")) {
								dialog.dismiss();
								String sjson = jobjsold.toString();
								Gson gson = new Gson();
								ActiveDetails detail = gson.fromJson(sjson,
										ActiveDetails.class);
								OldTicketInformation oldTicketInformation = new OldTicketInformation(
										context);
								oldTicketInformation.oldticketdetail(detail, "0",
										url, "change");

							} else if (Description
									.equals("Please check the pack position")) {

										// On a pack-position complaint the dialog stays open so
										// the number can be corrected and resubmitted.
										toast(Description);
									}							
								
								else {
								toast(Description);
								dialog.dismiss();
								// Any other Description is treated as done: it is shown, the
								// dialog closes and the current list reloads.
								refresh();
							}

						} catch (Exception e) {
						}

					}

				});

	}

	private void toast(String msg) {
		new ToastClass().toast(context, msg);
	}

	/**
	 * The fragment in frame_container is cast to each known list type in turn. A wrong type or a
	 * missing fragment throws and is caught, so only the matching fragment reloads. Fragment_Home
	 * also reselects the edited position.
	 */
	private void refresh() {
		FragmentManager fragmentManager = ((FragmentActivity) context)
				.getSupportFragmentManager();
		try {
			Fragment_Home fragment_Home = (Fragment_Home) fragmentManager
					.findFragmentById(R.id.frame_container);
			fragment_Home.loadurl(false);
			fragment_Home.itemclk(position);
		} catch (ClassCastException | NullPointerException e) {
		}
		try {
			SoldoutTickets soldoutTickets = (SoldoutTickets) fragmentManager
					.findFragmentById(R.id.frame_container);
			soldoutTickets.loadurl(false);
		} catch (ClassCastException | NullPointerException e) {
		}
		try {
			DailyReport dailyReport = (DailyReport) fragmentManager
					.findFragmentById(R.id.frame_container);
			dailyReport.loadurl();

		} catch (ClassCastException | NullPointerException e) {
		}

	}

}
