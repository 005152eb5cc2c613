/*
 * Shows the ticket that already occupies a box and lets the user inactivate it. The fields come
 * from the nested OldTicketInfo of a server response. The constructor registers the instance in
 * the static OldTicketInformation.oldticketdetail, so Inactive can later call oldback() on it to
 * close this dialog. The inactivate button hands the old ticket and the activation link to a new
 * Inactive, which re-requests that link once the old ticket is cleared.
 */
package com.torvelin.active;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

public class BacktoInventory implements Inactive.Oldticketdetail {
	AppPrefes appPrefs;
	Context context;

	/**
	 * Held in a field because oldback() closes it from a later, separate call.
	 */
	Dialog dialog;

	public BacktoInventory(Context c) {
		context = c;
		appPrefs = new AppPrefes(context, "lai");
		// Static registration: the most recently constructed instance is the one whose dialog
		// oldback() closes, and each new instance replaces the previous one.
		OldTicketInformation.oldticketdetail = this;

	}

	/**
	 * activelink is handed on to Inactive, which requests it again once the old ticket is inactivated.
	 */
	public void oldticketdetail(final ActiveDetails activedetail,
			String Packposition, final String activelink) {
		dialog = new Dialog(context, R.style.my_theme);
		dialog.setTitle("Fix Sold Out in Progress");
		dialog.setContentView(R.layout.backtoinventory);

		TextView tv_box = (TextView) dialog.findViewById(R.id.tv_box);
		TextView tv_position = (TextView) dialog.findViewById(R.id.tv_position);
		TextView tv_ticket_name = (TextView) dialog
				.findViewById(R.id.tv_ticket_name);
		TextView tv_ticket_id = (TextView) dialog
				.findViewById(R.id.tv_ticket_id);
		TextView tv_ticket_packno = (TextView) dialog
				.findViewById(R.id.tv_ticket_packno);
		TextView tv_value = (TextView) dialog.findViewById(R.id.tv_value);

		Button bt_submit = (Button) dialog.findViewById(R.id.bt_submit);

		bt_submit.setTextColor(appPrefs.getIntData("clr_font"));

		Button bt_inactive = (Button) dialog.findViewById(R.id.bt_inactive);
		bt_inactive.setTextColor(appPrefs.getIntData("clr_font"));

		// Every value shown comes from OldTicketInfo, the ticket already in the box, not from the
		// top-level response fields.
		tv_box.setText(activedetail.OldTicketInfo.Box);
		tv_position.setText(activedetail.OldTicketInfo.OpenNo);
		tv_ticket_name.setText(activedetail.OldTicketInfo.TicketName);
		tv_ticket_id.setText(activedetail.OldTicketInfo.TicketId);
		tv_ticket_packno.setText(activedetail.OldTicketInfo.PackNo);
		// A "$" is prefixed to the raw value, so "10" displays as "$10".
		tv_value.setText("$" + activedetail.OldTicketInfo.Value);

		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the dialog only. No request is sent from this button.
				dialog.cancel();

			}

		});
		bt_inactive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new Inactive is created on each click and receives activelink unchanged, so it
				// can repeat the blocked activation after inactivation succeeds.
				Inactive ina = new Inactive(context);
				ina.activedetail(activedetail.OldTicketInfo, activelink);
			}

		});

		dialog.show();

		GetCurrentDate.dialogset(dialog, context);

	}

	@Override
	public void oldback() {
		// Invoked through the static OldTicketInformation.oldticketdetail when the user submits in
		// Inactive.
		dialog.cancel();
	}

}
