package com.torvelin.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.tortetra.lotery.R;

public class AlertConfirmation {
	Context context;
	public Dialog dialog;

	public AlertConfirmation(Context context) {
		this.context = context;
	}

	/**
	 * Shows the confirmation of a ticket and returns its confirm button; the caller sets its
	 * action, which cancels dialog first. The other button just closes the dialog.
	 */
	public Button alertconfirm(String title, String name, String box, String value, String text) {
		Button confirm = confirm(title, "Ticket Name: " + name + "\nBox: " + box + "\nValue: " + value);
		confirm.setText(text);
		((Button) dialog.findViewById(R.id.button2)).setText("Cancel");
		return confirm;
	}

	/**
	 * Shows a yes/no question and returns its yes button, as alertconfirm does.
	 */
	public Button confirm(String title, String message) {
		AppPrefes appPrefs = new AppPrefes(context, "lai");
		dialog = new Dialog(context, R.style.my_theme);
		dialog.setContentView(R.layout.logoutconformation);
		dialog.setTitle(title);
		((TextView) dialog.findViewById(R.id.textView1)).setText(message);
		Button confirm = (Button) dialog.findViewById(R.id.button1);
		Button cancel = (Button) dialog.findViewById(R.id.button2);
		confirm.setTextColor(appPrefs.getIntData("clr_font"));
		cancel.setTextColor(appPrefs.getIntData("clr_font"));
		cancel.setOnClickListener(v -> dialog.cancel());
		dialog.show();
		GetCurrentDate.dialogset(dialog, context);
		return confirm;
	}
}
