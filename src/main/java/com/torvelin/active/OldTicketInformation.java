/*
 * Shows the details of a pack already placed in a box, taken from an ActiveDetails response, with
 * three actions. Sold-out sends a SoldoutUrl request stamped with the current date and time and
 * closes the dialog. Inactivate and return pass OldTicketInfo and activelink to Inactive or Return
 * and leave this dialog open. The constructor puts itself in the static oldticketdetail, so other
 * code can call oldback to cancel the dialog this instance last showed.
 */
package com.torvelin.active;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.torvelin.soldout.SoldoutUrl;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

public class OldTicketInformation implements Inactive.Oldticketdetail {

	Context context;
	/**
	 * Holds the most recently constructed instance; oldback through it needs oldticketdetail to
	 * have run first, since dialog is null until then.
	 */
	public static Inactive.Oldticketdetail oldticketdetail;
	AppPrefes appPrefs;
	Dialog dialog;
	public OldTicketInformation(Context context) {
		this.context = context;
		appPrefs = new AppPrefes(context, "lai");
		oldticketdetail=this;
	}

	/**
	 * activeDetails.OldTicketInfo must be non-null; a title of "change" replaces the dialog title,
	 * and any other value keeps "Active in Progress".
	 */
	public void oldticketdetail(final ActiveDetails activeDetails,
			String Packposition, final String activelink, String title) {
		dialog = new Dialog(context, R.style.my_theme);
		dialog.setTitle("Active in Progress");
		if (title.equals("change")) {
			dialog.setTitle("Change box in Progress");
		}
		

		dialog.setContentView(R.layout.oldboxdetails);
		TextView tv_box = (TextView) dialog.findViewById(R.id.tv_box);
		TextView tv_position = (TextView) dialog
				.findViewById(R.id.tv_position);
		TextView tv_ticket_name = (TextView) dialog
				.findViewById(R.id.tv_ticket_name);
		TextView tv_ticket_id = (TextView) dialog
				.findViewById(R.id.tv_ticket_id);
		TextView tv_ticket_packno = (TextView) dialog
				.findViewById(R.id.tv_ticket_packno);
		TextView tv_value = (TextView) dialog.findViewById(R.id.tv_value);
		Button bt_ticket_soldout = (Button) dialog
				.findViewById(R.id.bt_ticket_soldout);
		Button bt_inactive = (Button) dialog.findViewById(R.id.bt_inactive);
		Button bt_returns = (Button) dialog.findViewById(R.id.bt_returns);
		bt_ticket_soldout.setTextColor(appPrefs.getIntData("clr_font"));
		bt_inactive.setTextColor(appPrefs.getIntData("clr_font"));
		bt_returns.setTextColor(appPrefs.getIntData("clr_font"));
		tv_box.setText(activeDetails.OldTicketInfo.Box);
		tv_position.setText(Packposition);
		// Replaces the Packposition text set just above, so the shown position is always OpenNo.
		tv_position.setText(activeDetails.OldTicketInfo.OpenNo);
		tv_ticket_name.setText(activeDetails.OldTicketInfo.TicketName);
		tv_ticket_id.setText(activeDetails.OldTicketInfo.TicketId);
		tv_ticket_packno.setText(activeDetails.OldTicketInfo.PackNo);
		tv_value.setText("$" + activeDetails.OldTicketInfo.Value);
		bt_ticket_soldout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoldoutUrl soldoutUrl = new SoldoutUrl(context);
				// The Date is taken at click time from the current clock, not from any picker.
				String url = "https://www.ticketservice.example/API/LAI2/SoldoutTicket.aspx?TicketId="
						+ activeDetails.OldTicketInfo.TicketId + "&PackNo="
						+ activeDetails.OldTicketInfo.PackNo + "&UserId="
						+ appPrefs.getData("UserId") + "&ShopId="
						+ appPrefs.getData("ShopId") + "&Date="
						+ GetCurrentDate.getcurrent() + "%20"
						+ GetCurrentDate.gettime();
				System.out.println(url);
				soldoutUrl.loadurl(url, activelink);
				dialog.cancel();
			}
		});
		bt_inactive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This dialog stays open here; it is closed later through oldback.
				Inactive inactive = new Inactive(context);
				inactive.activedetail(activeDetails.OldTicketInfo, activelink);
			}
		});

		bt_returns.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Return returnTicket = new Return(context);
				returnTicket.activedetail(activeDetails.OldTicketInfo,
						activelink);
			}
		});
		dialog.show();
		GetCurrentDate.dialogset(dialog,context);

	}

	@Override
	public void oldback() {
		dialog.cancel();
	}

}
