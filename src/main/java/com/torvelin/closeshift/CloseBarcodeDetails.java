/*
 * Shows a shift-closing summary for one ticket box and reports the user's choice through a static
 * callback. closeshift fills the dialog from the ticket info and wires two buttons and a
 * touch-to-cancel area. For box 0 it reports continue at once. For any other box it shows the
 * dialog and starts a one-second timer that reports continue, unless the close mode is
 * "AutoMatic". Option 0 means keep scanning and option 1 means finish the close.
 */
package com.torvelin.closeshift;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.torvelin.active.ActiveDetails;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

public class CloseBarcodeDetails {
	Context context;
	/**
	 * Static, so it must be assigned before closeshift runs; every path in this class calls it
	 * without a null check.
	 */
	public static Continuescaning continuescaning;
	AppPrefes appPrefs;
	/**
	 * Static, so it holds the last box parsed by any instance.
	 */
	public static int boxposition;
	Dialog dialog;

	public CloseBarcodeDetails(Context context) {
		this.context	= context;
		appPrefs		= new AppPrefes(context, "lai");
		dialog			= new Dialog(context, R.style.my_theme);
	}

	public void closeshift(ActiveDetails.OldTicketInfoDetai oldTicketInfo) {
		dialog.setTitle("Shift Closing in Progress");
		dialog.setContentView(R.layout.closebarcode);

		final TextView tv_box = (TextView) dialog.findViewById(R.id.tv_box);
		final TextView tv_ticketName = (TextView) dialog.findViewById(R.id.tv_ticketName);
		final TextView tv_Value = (TextView) dialog.findViewById(R.id.tv_Value);
		final TextView tv_OpenNumber = (TextView) dialog.findViewById(R.id.tv_OpenNumber);
		final TextView tv_CloseNumber = (TextView) dialog.findViewById(R.id.tv_CloseNumber);
		final TextView tv_Total = (TextView) dialog.findViewById(R.id.tv_Total);

		// Integer.parseInt throws NumberFormatException if Box is not a whole number, before any
		// view is filled.
		boxposition = Integer.parseInt(oldTicketInfo.Box);
		tv_box.setText(oldTicketInfo.Box);
		tv_ticketName.setText(oldTicketInfo.TicketName);
		tv_Value.setText("$" + oldTicketInfo.Value);
		tv_OpenNumber.setText(oldTicketInfo.OpenNo);
		tv_CloseNumber.setText(oldTicketInfo.CloseNo);
		tv_Total.setText(oldTicketInfo.Total);

		Button bt_continue_scanning = (Button) dialog.findViewById(R.id.bt_continue_scanning);
		Button bt_finish_close_shift = (Button) dialog.findViewById(R.id.bt_finish_close_shift);
		
		bt_continue_scanning.setTextColor(appPrefs.getIntData("clr_font"));
		bt_finish_close_shift.setTextColor(appPrefs.getIntData("clr_font"));
		
		LinearLayout li_closeshift = (LinearLayout) dialog.findViewById(R.id.li_closeshift);

		// Both arguments are 1000 ms, so onFinish fires one second after start.
		final timerclock countDownTimer = new timerclock(1000, 1000);

		// Touching the dialog stops the automatic continue
		li_closeshift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countDownTimer.cancel();
			}
		});

		bt_continue_scanning.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countDownTimer.cancel();
				continuescaning.continuescaning(0);
				dialog.cancel();
			}
		});
		bt_finish_close_shift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countDownTimer.cancel();
				dialog.cancel();
				continuescaning.continuescaning(1);
			}
		});

		// Box 0 skips the dialog entirely and reports option 0, and the timer is never started.
		if (boxposition == 0) {
			continuescaning.continuescaning(0);
		} else {
			dialog.show();
			// The timer runs in every mode except "AutoMatic", so unless the user touches the
			// dialog it closes itself after one second.
			if (!appPrefs.getData("closemode").equals("AutoMatic")) {
				countDownTimer.start();
			}
		}
		GetCurrentDate.dialogset(dialog, context);
	}

	public interface Continuescaning {
		void continuescaning(int option);
	}

	public class timerclock extends CountDownTimer {

		public timerclock(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			dialog.cancel();
			continuescaning.continuescaning(0);

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

}
