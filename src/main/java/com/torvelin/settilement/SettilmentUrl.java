/*
 * Sends a settlement or sold-out request URL on a background thread and reports the reply. loadurl
 * shows a progress dialog while loadlink fetches the stream through GsonClass and parses it into
 * ActiveDetails. Back on the UI thread, the description is toasted and the screen in
 * frame_container is told to reload.
 */
package com.torvelin.settilement;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.active.ActiveDetails;
import com.torvelin.soldout.SoldoutTickets;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class SettilmentUrl {
	Context context;
	AppPrefes appPrefs;
	public SettilmentUrl(Context context) {
		this.context = context;
		appPrefs = new AppPrefes(context,"lai");
	}
	private ActiveDetails loadlink(String url) {
		GsonClass gsonClass = new GsonClass(context);
		InputStream source = gsonClass.retrieveStream(url);
		// A missing stream yields null, and onPostExecute then only closes the progress dialog.
		if(source == null){
			return null;
		}else {
		Gson gson = new Gson();
		Reader reader = new InputStreamReader(source);

		ActiveDetails detail = gson.fromJson(reader, ActiveDetails.class);
		// A failure to close the reader is ignored, since the parsed result is already in hand.
		try { reader.close(); } catch (IOException e) { }
		return detail;
		}

	}
	
	public void loadurl(final String url)
	{
		new AsyncTask<String, Void, ActiveDetails>() {
			// One Main instance is created with the task, so the same object opens and closes the
			// progress dialog.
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
				if (result != null) {
					System.out.println("status" + result.Status);
					System.out.println("Description" + result.Description);
					toast(result.Description);	
					FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
					// Only one of these two casts can match the shown fragment. A different
					// fragment throws ClassCastException and an empty container throws
					// NullPointerException, and both are ignored, so whichever screen is shown
					// reloads.
					try{
						((SettilmentDate) fragmentManager.findFragmentById(R.id.frame_container)).loadurl(false);
					}catch(ClassCastException cc){
						
					}catch(NullPointerException ne){
						
					}
					try{
						((SoldoutTickets) fragmentManager.findFragmentById(R.id.frame_container)).loadurl(false);
					}catch(ClassCastException cc){
						
					}catch(NullPointerException ne){
						
					}
				}
			}
		}.execute(url);
	}
	private void toast(String msg) {
		ToastClass toastClass=new ToastClass();
		toastClass.toast(context, msg);
		
	}
}
