package com.torvelin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.torvelin.lotery.Login;
import com.tortetra.lotery.R;

/**
 * Asks before logging out, then opens Login and closes this screen. With clear set (HomeActivity)
 * the screens under it, such as Shop_Admin, are closed too.
 */
public class LogoutConfirm {
	Context context;
	AppPrefes appPrefs;

	public LogoutConfirm(Context context) {
		this.context = context;
		appPrefs = new AppPrefes(context, "lai");
	}

	public void alertlogout(final boolean clear) {
		final Dialog dialog = new Dialog(context, R.style.my_theme);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.logoutconformation);
		dialog.setTitle("Logout");
		((TextView) dialog.findViewById(R.id.textView1)).setText("Do you want to logout?");
		Button yes = (Button) dialog.findViewById(R.id.button1);
		Button no = (Button) dialog.findViewById(R.id.button2);
		yes.setTextColor(appPrefs.getIntData("clr_font"));
		no.setTextColor(appPrefs.getIntData("clr_font"));
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent(context, Login.class);
				if (clear)
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
				((Activity) context).finish();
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
