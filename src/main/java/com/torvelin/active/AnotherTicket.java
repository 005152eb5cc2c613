/*
 * Shows a modal message that another ticket is already activated in this box. Its two buttons only
 * close it, and touching outside does not. Both button labels take their colour from the int
 * stored under "clr_font" in the "lai" preferences, and GetCurrentDate.dialogset is applied once
 * the dialog is showing.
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

public class AnotherTicket {

	AppPrefes appPrefs;
	Context context;

	public AnotherTicket(Context c) {
		context = c;
		appPrefs = new AppPrefes(context, "lai");

	}

	public void anotherticket() {

		final Dialog dialog = new Dialog(context,R.style.my_theme);
		// Outside touches are ignored, so the dialog closes only through one of the two buttons
		// below.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.anotherticket);
		dialog.setTitle("Message!");

		TextView tv_follow = (TextView) dialog.findViewById(R.id.textView1);
		tv_follow.setText("Another Ticket is Activated in this Box");
		Button submit = (Button) dialog.findViewById(R.id.button1);
		Button bt_cancel = (Button) dialog.findViewById(R.id.button2);

		submit.setTextColor(appPrefs.getIntData("clr_font"));
		bt_cancel.setTextColor(appPrefs.getIntData("clr_font"));
		
		// The submit button has no action of its own and just cancels the dialog, the same as the
		// cancel button.
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		bt_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();

			}

		});

		dialog.show();

		// dialogset receives the dialog after show(), so it always works on a dialog already on
		// screen.
		GetCurrentDate.dialogset(dialog, context);

	}

}
