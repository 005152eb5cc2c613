/*
 * Builds an update prompt on AlertConfirmation and wires its yes button; the no button keeps the
 * closing handler AlertConfirmation gave it.
 */
package com.torvelin.lotery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torvelin.utils.AlertConfirmation;

/**
 * Offers the newer version: yes opens the app's store page, no just closes the dialog.
 */
public class UpdateConfirm {
	Context context;

	public UpdateConfirm(Context context) {
		this.context = context;
	}

	public void update() {
		final AlertConfirmation alert = new AlertConfirmation(context);
		alert.confirm("Update", "A new version is available. Would you like to update?").setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancels first, as AlertConfirmation expects of the confirm action, then
						// opens the store page for this app's own package name.
						alert.dialog.cancel();
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("https://play.google.com/store/apps/details?id="
										+ context.getPackageName())));
					}
				});
		// Runs after confirm has already shown the dialog, so it applies to the visible dialog;
		// afterwards only the buttons or back close it.
		alert.dialog.setCanceledOnTouchOutside(false);
	}
}
