package com.torvelin.lotery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

/**
 * Offers the newer version: yes opens the app's store page, no just closes the dialog.
 */
public class UpdateConfirm {
	Context context;
	AppPrefes appPrefs;

	public UpdateConfirm(Context context) {
		this.context = context;
		appPrefs = new AppPrefes(context, "lai");
	}

	public void update() {
		final Dialog dialog = new Dialog(context, R.style.my_theme);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.logoutconformation);
		dialog.setTitle("Update");
		TextView txt = (TextView) dialog.findViewById(R.id.textView1);
		txt.setText("A new version is available. Would you like to update?");
		Button yes = (Button) dialog.findViewById(R.id.button1);
		Button no = (Button) dialog.findViewById(R.id.button2);
		yes.setTextColor(appPrefs.getIntData("clr_font"));
		no.setTextColor(appPrefs.getIntData("clr_font"));
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id="
								+ context.getPackageName())));
			}
		});
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
		GetCurrentDate.dialogset(dialog, context);
	}
}
