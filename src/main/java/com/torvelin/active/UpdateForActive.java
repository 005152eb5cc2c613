/*
 * Asks the user to confirm an inventory update in a modal dialog, and only on confirmation calls
 * the given URL through GlobalFunctions.getApiCall. The callback parses the body as
 * InventryStatus, toasts its Description, then calls submit() on whichever active screen is set.
 * Button text colour comes from the "lai" preferences. afterasy and refresh chain a home-screen
 * follow-up with a status refresh of the AiActive fragment in R.id.frame.
 */
package com.torvelin.active;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.luttu.AppPrefes;
import com.torvelin.ai.AiActive;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.updateinventory.InventryStatus;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GlobalFunctions;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

public class UpdateForActive {
	Context context;
	AppPrefes appPrefs;

	public UpdateForActive(Context context) {
		this.context = context;
		appPrefs = new AppPrefes(context, "lai");
	}

	/**
	 * Touching outside does not close the dialog, so it ends only through one of its two buttons,
	 * and the URL is requested only from the confirm button.
	 */
	public void updateforactive(final String url) {
		final Dialog dialog = new Dialog(context, R.style.my_theme);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.logoutconformation);
		dialog.setTitle("Update Inventory");
		TextView txt = (TextView) dialog.findViewById(R.id.textView1);
		txt.setText("Would you like to update the inventory?");
		Button submit = (Button) dialog.findViewById(R.id.button1);
		Button bt_no = (Button) dialog.findViewById(R.id.button2);

		submit.setTextColor(appPrefs.getIntData("clr_font"));
		bt_no.setTextColor(appPrefs.getIntData("clr_font"));
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The request starts before the dialog is cancelled, and its result arrives later
				// through the callback in asy, so closing the dialog does not stop it.
				asy(url);
				dialog.cancel();
			}
		});
		bt_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
		GetCurrentDate.dialogset(dialog, context);

	}

	private void asy(String url) {

		AsyncHttpClient client = new AsyncHttpClient();
		// response is the response body. It is parsed as InventryStatus, and its Description is
		// shown as a toast.
		new GlobalFunctions().getApiCall(context, url, client, response -> {
            try {

                Gson gson = new Gson();
                InventryStatus detail = gson.fromJson(response, InventryStatus.class);
                new ToastClass().toast(context, detail.Description);

                // Active wins: ActiveManual.activeManual is submitted only when Active.active is
                // null, so at most one screen is submitted per response.
                if (Active.active != null) {
                    System.out.println("activenotnull");
                    Active.active.submit();
                } else {
                    if (ActiveManual.activeManual != null) {
                        System.out.println("activenotnull");
                        ActiveManual.activeManual.submit();
                    }
                }

            } catch (Exception e) {
                // A body that fails to parse or parses to null is only logged, so no toast appears
                // and no screen is submitted.
                e.printStackTrace();

            }

        });
	}
/**
 * Picks the home-screen follow-up from the saved "options" value: "close_shift" closes the shift,
 * and any other value refreshes. Any exception, such as context not being a HomeActivity, is
 * swallowed, and refresh runs in every case.
 */
private void afterasy(){
	try {
		HomeActivity homeActivity = (HomeActivity) context;
		if ((appPrefs.getData("options")).equals("close_shift")) {

			homeActivity.closeshift();
		} else {
			homeActivity.activerefresh();

		}


	} catch (Exception e) {

	}
    refresh();
}
    /**
     * If R.id.frame holds another fragment type or none, the cast or the call throws and is
     * ignored, so nothing is refreshed.
     */
    private void refresh() {
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();

        try {
            AiActive frag = (AiActive) fm.findFragmentById(R.id.frame);

            frag.checkmachine("Active in Progress");
        } catch (ClassCastException e) {

        } catch (NullPointerException e) {

        }
    }
}
