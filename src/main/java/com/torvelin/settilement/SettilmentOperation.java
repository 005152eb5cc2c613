/*
 * Shows the settlement options dialog and routes each of its three buttons. The information button
 * stores "settlement" as the options preference, which SettilmentManual reads to pick its sound
 * flag, and asks HomeActivity to check the machine. The date and weekly buttons swap the main
 * fragment through replace.
 */
package com.torvelin.settilement;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.luttu.AppPrefes;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

public class SettilmentOperation {
	AppPrefes appPrefs;

	Context context;

	public SettilmentOperation(Context context) {
		this.context = context;
		appPrefs = new AppPrefes(context, "lai");

	}

	public void opensettilment() {
		final Dialog dialog = new Dialog(context, R.style.my_theme);
		// Outside touches are ignored, so only a button or back can close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.settilmentoperation);
		dialog.setTitle("Settlement Option");
		Button btsettilinformation = (Button) dialog.findViewById(R.id.btsettilinformation);
		Button btsettildate = (Button) dialog.findViewById(R.id.btsettildate);
		Button btsettilweekly = (Button) dialog.findViewById(R.id.btsettilweekly);
		btsettildate.setTextColor(appPrefs.getIntData("clr_font"));
		btsettilinformation.setTextColor(appPrefs.getIntData("clr_font"));
		btsettilweekly.setTextColor(appPrefs.getIntData("clr_font"));
		btsettilinformation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context must be a HomeActivity for the cast on the next line.
				appPrefs.SaveData("options", "settlement");
				((HomeActivity) context).checkmachine("Settlement in Progress");
				dialog.cancel();
			}
		});
		btsettildate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				replace(new SettilmentDate());
			}
		});
		btsettilweekly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				replace(new SettilmentWeekly());
				dialog.cancel();
			}
		});
		dialog.show();
		GetCurrentDate.dialogset(dialog, context);

	}

	/**
	 * Pops the current back stack entry, then pushes the new fragment into frame_container tagged
	 * with its class name. Opening the date or weekly screen therefore replaces the previous entry
	 * instead of stacking on it.
	 */
	private void replace(Fragment fragment) {
		FragmentManager fragmentManager = ((FragmentActivity) context)
				.getSupportFragmentManager();
		fragmentManager.popBackStack();
		fragmentManager.beginTransaction()
				.addToBackStack(fragment.getClass().toString())
				.replace(R.id.frame_container, fragment).commit();
	}

}
