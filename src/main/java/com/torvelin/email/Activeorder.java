/*
 * Shows a modal dialog whose two radio buttons set the activorder preference to Asc or Dsc. When
 * the stored value is Dsc, radio1 is pre-checked. Clicking either button saves its value and
 * closes the dialog at once.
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

public class Activeorder {
	Context context;
	AppPrefes appPrefs;

	public Activeorder(Context context) {
		this.context = context;
		appPrefs = new AppPrefes(context, "lai");
	}

	public void activeorder() {
		final Dialog dialog = new Dialog(context, R.style.my_theme);
		// Touches outside the dialog do not dismiss it, so the choice is made through one of the
		// radio buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.activationorder);
		dialog.setTitle("Activation Order");
		
		RadioButton radio0=(RadioButton)dialog.findViewById(R.id.radio0);
		
		RadioButton radio1=(RadioButton)dialog.findViewById(R.id.radio1);
		
		// Any stored value other than Dsc, including a value that was never saved, leaves radio1
		// unchecked by this code.
		if(appPrefs.getData("activorder").equals("Dsc")){
			radio1.setChecked(true);
		}
		
		radio0.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				appPrefs.SaveData("activorder","Asc");
				dialog.cancel();
			}
			
		});
		
		radio1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				appPrefs.SaveData("activorder","Dsc");
				dialog.cancel();
			}
			
		});
		
		dialog.show();
		GetCurrentDate.dialogset(dialog,context);

	}



}
