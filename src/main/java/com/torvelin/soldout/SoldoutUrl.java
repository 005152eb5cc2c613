/*
 * Sends one ticket action request, then a follow-up request, then refreshes whichever screen is
 * showing. loadurl fetches its URL on an AsyncTask, toasts the Description, and for a non-null
 * result calls loadurlactive with activelink. loadurlactive toasts again and refreshes the screen:
 * HomeActivity's closeshift or activerefresh, chosen by the "options" preference, or the AiActive
 * fragment when the context is not a HomeActivity. It then reloads Fragment_Home when that
 * fragment is showing. Both requests parse through loadlink, and a null result stops the chain.
 */
package com.torvelin.soldout;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.active.ActiveDetails;
import com.torvelin.ai.AiActive;
import com.torvelin.home.Fragment_Home;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class SoldoutUrl {

	Context context;
	AppPrefes appPrefs;

	public SoldoutUrl(Context context) {
		this.context = context;
		appPrefs = new AppPrefes(context, "lai");
	}

	/**
	 * Makes a blocking read, so it runs only on AsyncTask background threads. It returns null when
	 * retrieveStream gives no stream.
	 */
	private ActiveDetails loadlink(String url) {
		GsonClass gsonClass = new GsonClass(context);
		InputStream source = gsonClass.retrieveStream(url);
		if (source == null) {
			return null;
		}

		Gson gson = new Gson();

		Reader reader = new InputStreamReader(source);

		ActiveDetails detail = gson.fromJson(reader, ActiveDetails.class);
		try { reader.close(); } catch (IOException e) { }

		return detail;
	}

	private void loadurlactive(String url) {
		new AsyncTask<String, Void, ActiveDetails>() {

			Main main = new Main(context);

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
			protected void onPostExecute(ActiveDetails result) {
				super.onPostExecute(result);
				main.Diacancel();

				if (result != null) {
					System.out.println("status" + result.Status);
					System.out.println("Description" + result.Description);

					toast(result.Description);
					
					try{
						
						HomeActivity homeActivity = (HomeActivity) context;
						
					// "close_shift" in the options preference sends the refresh to closeshift. Any
					// other value refreshes the active list.
					if (appPrefs.getData("options").equals("close_shift")) {
						
						homeActivity.closeshift();
					
					} else{
						homeActivity.activerefresh();
					}
						
					}catch(ClassCastException e){
						refresh();
					}
					
					FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
							try{
								// The cast and the call are skipped silently when frame_container
								// holds another fragment type or none at all.
								Fragment_Home fragment_Home=(Fragment_Home)fragmentManager.findFragmentById(R.id.frame_container);
								fragment_Home.loadurl(false);
							}catch(ClassCastException e){}catch(NullPointerException e){}
					
				}
			}
		}.execute(url);
	}

	/**
	 * Tells the AiActive fragment in R.id.frame to re-check with "Active in Progress". Nothing
	 * happens when that frame holds a different fragment or none.
	 */
	private void refresh() {
		FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
		try{
		AiActive fragment_Main=(AiActive)fragmentManager.findFragmentById(R.id.frame);
		fragment_Main.checkmachine("Active in Progress");
		}catch(ClassCastException e){}catch(NullPointerException e){}
		
		
	}
	/**
	 * activelink is requested only after url returns a parsed result, so the two requests run one
	 * after the other, never together.
	 */
	public void loadurl(String url,final String activelink) {
		new AsyncTask<String, Void, ActiveDetails>() {

			Main main = new Main(context);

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
			protected void onPostExecute(ActiveDetails result) {
				super.onPostExecute(result);
				main.Diacancel();

				if (result != null) {
					System.out.println("status" + result.Status);
					System.out.println("Description" + result.Description);

					toast(result.Description);
					loadurlactive(activelink);
				}
			}
		}.execute(url);
	}

	private void toast(String msg) {
		new ToastClass().toast(context, msg);
	}
}
