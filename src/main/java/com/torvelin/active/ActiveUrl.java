/*
 * Sends one activation request off the main thread, parses the JSON reply into `ActiveDetails`,
 * and shows its description in a toast. `loadurl` then branches on the exact description text:
 * update inventory, another ticket already in the box, success, or anything else. Most branches
 * close the caller's dialog and refresh the host screen. It shares the `active_position`
 * preference with `ActiveManual`, and `minuspack` rolls back the advance made there before the
 * request.
 */
package com.torvelin.active;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.ai.AiActive;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.updateinventory.CheckInventryDetail;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

public class ActiveUrl {
	Context context;
	AppPrefes appPrefs;
	public ActiveUrl(Context context) {
		this.context = context;
		appPrefs= new AppPrefes(context,"lai");
	}


	/**
	 * Returns null when `GsonClass` yields no stream; otherwise the reader is closed after
	 * parsing, and any error on close is ignored.
	 */
	private ActiveDetails loadlink(String url) {
		GsonClass gsonClass = new GsonClass(context);
		InputStream source= gsonClass.retrieveStream(url);
		ActiveDetails details = null;
		if (source!=null) {

			Gson gson = new Gson();
			Reader reader = new InputStreamReader(source);
			details = gson.fromJson(reader,
					ActiveDetails.class);
			try { reader.close(); } catch (IOException e) { }
		}
		return details;

	}
		public void loadurl(final String url, final List<CheckInventryDetail.InventryDetail> details, final Dialog dialog) {
		// The `Main` progress dialog is shown before the request and hidden when the reply
		// arrives, on the main thread.
		new AsyncTask<String, Void, ActiveDetails>() {
			
			Main main=new Main(context);
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				main.Diashow();
			}
			@Override
			protected ActiveDetails doInBackground(String... params) {
				return loadlink(params[0]);
			}

			@Override
			protected void onPostExecute(final ActiveDetails result) {
				super.onPostExecute(result);
				main.Diacancel();
				// A null result shows nothing, and the caller's dialog stays open, so the user can
				// submit again.
				if (result != null) {
					System.out.println("status" + result.Status);
					System.out.println("Description" + result.Description);
					// When the reply carries a time, it is shown on a second line under the
					// description.
					if (result.DateTime != null) {

						toast(result.Description + "\n" + result.DateTime);
					} else {
						toast(result.Description);
					}
					// The branches compare exact server strings and call `equals` on
					// `Description`, so any parsed reply must carry a description.
					if (result.Description.equals("Please Update Inventory")) {
						// The box advance is undone and the old ticket's inventory is pushed from
						// `OldTicketInfo`, with each field encoded by `Uri.encode` and `ExpDate`
						// left empty; the manual dialog stays open.
						minuspack();
						
						UpdateForActive updateForActive= new UpdateForActive(context);
						String updateUrl="https://www.lottery-service.example/API/LAI2/UpdateInventory.aspx?TicketId="+Uri.encode(result.OldTicketInfo.TicketId)+"&PackNo="+Uri.encode(result.OldTicketInfo.PackNo)+"&TicketName="+Uri.encode(result.OldTicketInfo.TicketName)+"&Maxno="+Uri.encode(result.OldTicketInfo.MaxNo)+"&Value="+Uri.encode(result.OldTicketInfo.Value)+"&UserId="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId")+"&Date="+GetCurrentDate.getcurrent()+"%20"+GetCurrentDate.gettime()+"&ExpDate=";
						updateForActive.updateforactive(updateUrl);
						
					} else if (result.Description.equals("Another Ticket is Activated in this Box")) {
						// The manual dialog closes first, then the old-ticket screen gets the
						// reply, the original activation URL, "0" and "act".
						dialog.cancel();
						OldTicketInformation oldTicketInformation = new OldTicketInformation(context);
						oldTicketInformation.oldticketdetail(result, "0", url,"act");
					} else if (result.Description.equals("Successfully Activated")) {
						
						// Only a failed cast is caught here, so the fragment refresh runs only
						// when the host is not `HomeActivity`; the box advance is kept.
						try {
							HomeActivity homeActivity=(HomeActivity) context;
							if(appPrefs.getData("options").equals("close_shift"))
							{
								homeActivity.closeshift();
							}
							else
							{
								homeActivity.activerefresh();
							}
						} catch (ClassCastException e) {
							refresh();
						}
							dialog.cancel();
							
					} else {
						// For any other description, the box advance is undone, the host is
						// refreshed when it is `HomeActivity`, and the fragment is always
						// refreshed.
						minuspack();
						try {
							HomeActivity homeActivity=(HomeActivity) context;
							if(appPrefs.getData("options").equals("close_shift"))
							{
								homeActivity.closeshift();
							}
							else
							{
								homeActivity.activerefresh();
							}
						} catch (Exception e) {
							// not hosted in HomeActivity
						}
						refresh();
						dialog.cancel();
					}
				}
			}
		}.execute(url);
	}
	
	private void refresh() {
		FragmentManager fm = ((FragmentActivity) context)
				.getSupportFragmentManager();
		try {
			AiActive fragment = ((AiActive) fm
					.findFragmentById(R.id.frame));
			fragment.checkmachine("Active in Progress");
		} catch (ClassCastException cc) {
			// current fragment is not AiActive
		}catch(NullPointerException n)
		{
			// no fragment in the frame
		}
		
	}

	// undoes the box advance made before the activation request
	private void minuspack() {
		// No lower bound is checked, so a saved 0 becomes -1.
		int position=appPrefs.getIntData("active_position");
		--position;
		appPrefs.SaveIntData("active_position", position);
		
	}

	/**
	 * Shows the message in a dialog that outside touches cannot dismiss; only the OK button closes
	 * it.
	 */
	private void alertconfirm(String message) {
		final Dialog dialog = new Dialog(context, R.style.my_theme);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.thisticket);
		dialog.setTitle("Active in Progress");
		TextView textView=(TextView) dialog.findViewById(R.id.textView1);
		textView.setText(message);
		Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
		bt_ok.setTextColor(appPrefs.getIntData("clr_font"));
		bt_ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
		GetCurrentDate.dialogset(dialog, context);
	}
	
	private void toast(String message) {
		new ToastClass().toast(context, message);
	}
}
