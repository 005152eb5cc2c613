/*
 * Shows five text sizes in a list. Picking one stores it in the given preferences, where
 * GetCurrentDate's font helpers read it back, and then calls the static changefonttime listener so
 * the open screen can reapply sizes.
 */
package com.torvelin.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.luttu.AppPrefes;

/**
 * Font-size chooser. The choice is saved as int "fontsize" and changefonttime, when set, is told.
 */
public class Changefont {
	/**
	 * Static, so a single listener is shared across the app: whoever set it last is told, and a
	 * null one is skipped.
	 */
	public static Changefonttime changefonttime;
	Context context;

	public Changefont(Context context) {
		this.context = context;
	}

	public void changefont(final AppPrefes appPrefs) {
		final String[] sizes = { "12", "14", "16", "18", "20" };
		new AlertDialog.Builder(context).setTitle("Set Font")
				.setItems(sizes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes sizes, so the saved value is the shown number; the third
						// row stores 16.
						appPrefs.SaveIntData("fontsize", Integer.parseInt(sizes[which]));
						if (changefonttime != null) {
							changefonttime.chanegfonttime();
						}
					}
				}).show();
	}

	public interface Changefonttime {
		void chanegfonttime();
	}
}
