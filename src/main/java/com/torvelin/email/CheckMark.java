/*
 * Shows a modal dialog whose two radio buttons set the check preference to check or uncheck. When
 * the stored value is uncheck, radio1 is pre-checked. Clicking either button saves its value and
 * closes the dialog, and touches outside the dialog do not dismiss it.
 */
package com.torvelin.email;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;

import com.luttu.AppPrefes;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

public class CheckMark {
	Context context;
	AppPrefes appPrefs;

	public CheckMark(Context context) {
		this.context = context;
		appPrefs = new AppPrefes(context, "lai");
	}

	public void checkmark() {
		final Dialog dialog = new Dialog(context, R.style.my_theme);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.checkmark);
		dialog.setTitle("Check Mark");

		RadioButton radio0=(RadioButton)dialog.findViewById(R.id.radio0);
		
		RadioButton radio1=(RadioButton)dialog.findViewById(R.id.radio1);
		
		// Any stored value other than uncheck, including one that was never saved, leaves radio1
		// unchecked by this code.
		if(appPrefs.getData("check").equals("uncheck")){
			radio1.setChecked(true);
		}
		
		radio0.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				appPrefs.SaveData("check","check");
				dialog.cancel();
			}
			
		});
		
		radio1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				appPrefs.SaveData("check","uncheck");
				dialog.cancel();
			}
			
		});
	
		dialog.show();
		GetCurrentDate.dialogset(dialog,context);

	}

	

}
