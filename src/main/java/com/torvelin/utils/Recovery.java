/*
 * Chains two Yes/No dialogs. The first Yes opens the second, and only the second Yes calls
 * recovery(), which sends the ShopId and UserId stored in the "lai" preferences to the reset
 * endpoint.
 */
package com.torvelin.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.loopj.android.http.AsyncHttpClient;
import com.luttu.AppPrefes;

import org.json.JSONObject;

/**
 * Factory reset of the shop: two confirmations, then FactoryReset.aspx, whose Description is
 * toasted. "No" at either step just closes the dialog.
 */
public class Recovery {
	Context context;
	AppPrefes appPrefs;

	public Recovery(Context context) {
		this.context = context;
		appPrefs = new AppPrefes(context, "lai");
	}

	public void alertreset() {
		confirm("Do you want to Reset?", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				confirm("Warnning!!! You will loss all your Data Permenently!!!.\t", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						recovery();
					}
				});
			}
		});
	}

	/**
	 * Shared by both steps. The No button has no listener, so a refusal at either step ends the
	 * chain with nothing sent.
	 */
	private void confirm(String message, DialogInterface.OnClickListener yes) {
		new AlertDialog.Builder(context)
				.setTitle("Confirmation")
				.setMessage(message)
				.setPositiveButton("Yes", yes)
				.setNegativeButton("No", null)
				.show();
	}

	/**
	 * Reached only from the second Yes. It uses a new AsyncHttpClient for each call, and the
	 * handler receives the response as a string.
	 */
	private void recovery() {
		String url = "https://api.ticketservice.example/API/LAI2/FactoryReset.aspx?ShopId=" + appPrefs.getData("ShopId") + "&UserId=" + appPrefs.getData("UserId");
		new GlobalFunctions().getApiCall(context, url, new AsyncHttpClient(), new GlobalFunctions.HttpResponseHandler() {
			@Override
			public void handle(String s) {
				try {
					// Parses the body as JSON and toasts its Description. A body that is not JSON,
					// or has no Description, shows no toast.
					new ToastClass().toast(context, new JSONObject(s).getString("Description"));
				} catch (Exception e) {
				}
			}
		});
	}
}
