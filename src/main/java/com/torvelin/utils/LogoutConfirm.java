package com.torvelin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torvelin.lotery.Login;

/**
 * Asks before logging out, then opens Login and closes this screen. With clear set (HomeActivity)
 * the screens under it, such as Shop_Admin, are closed too.
 */
public class LogoutConfirm {
	Context context;

	public LogoutConfirm(Context context) {
		this.context = context;
	}

	public void alertlogout(final boolean clear) {
		final AlertConfirmation alert = new AlertConfirmation(context);
		alert.confirm("Logout", "Do you want to logout?").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dialog.cancel();
				Intent intent = new Intent(context, Login.class);
				if (clear)
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});
		alert.dialog.setCanceledOnTouchOutside(false);
	}
}
