package com.torvelin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * "No internet" alert, shown by the activity the network receiver reports to. An activity that is
 * already finishing is left alone.
 */
public class InternetStatus {

	public void showAlertDialog(Context context) {
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;
		new AlertDialog.Builder(context)
				.setTitle("No Internet Connection")
				.setMessage("Check your Internet connection")
				.setPositiveButton("OK", null)
				.show();
	}
}
