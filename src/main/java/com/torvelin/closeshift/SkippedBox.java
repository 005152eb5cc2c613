package com.torvelin.closeshift;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.torvelin.ai.AiMain;
import com.torvelin.ai.EmptyActive;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

import java.util.List;

/**
 * Shows the boxes still open at close: mode 0 the skipped boxes, mode 1 the empty boxes. Mode 0
 * goes back to scanning, mode 1 opens EmptyActive to activate packs in the empty boxes; when
 * HomeActivity resumes, sendresume checks the boxes again. Both can finish the close.
 */
public class SkippedBox implements HomeActivity.Onresumeinterface {
	public static int closeint;
	public static HomeActivity.Onresumeinterface onresumeinterface;
	Context context;
	AppPrefes appPrefs;

	public SkippedBox(Context context) {
		this.context = context;
		appPrefs = new AppPrefes(context, "lai");
	}

	public void skippedbox(List<String> boxes, final int mode) {
		final Dialog dialog = new Dialog(context, R.style.my_theme);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.skippedbox);
		dialog.setTitle(mode == 0 ? "Skipped Boxes" : "Empty Boxes");
		TextView tv_boxes = (TextView) dialog.findViewById(R.id.tv_boxes);
		tv_boxes.setText((mode == 0 ? "Boxes not closed: " : "Empty boxes: ")
				+ TextUtils.join(", ", boxes));
		Button bt_continue = (Button) dialog.findViewById(R.id.bt_continue);
		Button bt_finish = (Button) dialog.findViewById(R.id.bt_finish);
		bt_continue.setText(mode == 0 ? "Continue Scanning" : "Activate");
		bt_continue.setTextColor(appPrefs.getIntData("clr_font"));
		bt_finish.setTextColor(appPrefs.getIntData("clr_font"));
		bt_continue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (mode == 0) {
					CloseBarcodeDetails.continuescaning.continuescaning(0);
				} else {
					// EmptyActive lists the empty boxes only when backbut is false.
					AiMain.backbut = false;
					onresumeinterface = SkippedBox.this;
					closeint = 1;
					context.startActivity(new Intent(context, EmptyActive.class));
				}
			}
		});
		bt_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				new CloseFinish(context).closefinish();
			}
		});
		dialog.show();
		GetCurrentDate.dialogset(dialog, context);
	}

	@Override
	public void sendresume() {
		// Back from EmptyActive: check the skipped, then the empty boxes again.
		CloseBarcodeDetails.continuescaning.continuescaning(1);
	}
}
