/*
 * Sends one request to the given URL on a worker thread and keeps the "Description" from its JSON
 * reply in a field. Then, on the main thread, it toasts that text, reloads the SoldoutTickets
 * fragment in frame_container and calls repete with "Soldout in Progress".
 */
package com.torvelin.active;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.luttu.Main;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.soldout.SoldoutTickets;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Soldout {
	Context context;
	/**
	 * Written by doInBackground and read in onPostExecute; it keeps its earlier value when the
	 * request or the parse fails.
	 */
	String Description;

	public Soldout(Context context) {
		this.context = context;

	}

	public void soldout(final String url) {

		new AsyncTask<Void, Void, Void>() {
			Main main = null;

			// With a null context, main stays null, so the call in doInBackground throws a
			// NullPointerException, which is caught.
			protected void onPreExecute() {
				if (context != null) {
					main = new Main(context);
				}
			};

			@Override
			protected Void doInBackground(Void... params) {

				try{
					JSONObject jobj = main.getJSONObject(url);
					Description = jobj.getString("Description");
				
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				toast(Description);
				FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
				SoldoutTickets soldoutTickets = (SoldoutTickets)fm.findFragmentById(R.id.frame_container);
				soldoutTickets.loadurl(false);
				HomeActivity homeact = (HomeActivity)context; 
				homeact.repete("Soldout in Progress");
			}

		}.execute();

	}

	private void toast(String msg) {
		new ToastClass().toast(context, msg);
	}

}
