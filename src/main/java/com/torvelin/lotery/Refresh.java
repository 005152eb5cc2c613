/*
 * Polls a server check-log for the current user and shop every 30 seconds. When the returned
 * LastUpdateDateTime differs from the last value seen, it reloads the list fragment shown in
 * frame_container. The first successful reply only records a baseline. The timer starts after the
 * first completed poll and restarts itself until the activity is destroyed.
 */
package com.torvelin.lotery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.active.ActivatedTickets;
import com.torvelin.home.Fragment_Home;
import com.torvelin.home.ViewInventory;
import com.tortetra.lotery.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Refresh{
	
	Context context;
	AppPrefes appPrefs;
	/**
	 * Only "home" leads to fragment reloads; any other value just tracks the timestamps.
	 */
	String condition;

	public Refresh(Context context,String condition,AppPrefes appPrefs) {
		
		this.context=context;
		this.appPrefs=appPrefs;
		this.condition=condition;
	}
	
	
	/**
	 * LastUpdateDateTime is the newest server value and CheckLastUpdateDateTime the last one acted
	 * on. A failed request leaves LastUpdateDateTime at its previous value.
	 */
	String LastUpdateDateTime,CheckLastUpdateDateTime;
	
	public void loadrefresh(){
		
		String url = "https://www.ticketserver.example/API/LAI2/CheckLog.aspx?UserId="
				+ appPrefs.getData("UserId") + "&ShopId="
				+ appPrefs.getData("ShopId");
	
		
		// When "autorefresh" is "off" nothing runs, so a first call never starts the timer. A
		// timer that is already running keeps restarting but skips its requests.
		if(!appPrefs.getData("autorefresh").equals("off")){
		new AsyncTask<Void, Void, Void>() {
		Main main = null;

		@Override
		protected void onPreExecute() {
			if (context != null)
				main = new Main(context);

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// main is null when context was null; the resulting NullPointerException is caught
				// here.
				JSONObject jobj = main.getJSONObject(url);

				LastUpdateDateTime = jobj.getString("LastUpdateDateTime");
				
			}

			catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// The timer is created only once, even though every completed poll calls this.
			refreshtimer();
		
			// For example, with polls returning A, A, B: the first A sets the baseline, the second
			// A changes nothing, and B reloads the list and becomes the new baseline.
			if(CheckLastUpdateDateTime ==null || LastUpdateDateTime == null){
				CheckLastUpdateDateTime=LastUpdateDateTime;
			}
			else if (LastUpdateDateTime.equals(CheckLastUpdateDateTime)) {
				
				
			} else {
				
				// reload whichever list fragment is currently shown
				if (condition.equals("home")) {
			
					FragmentManager manager=((FragmentActivity)context).getSupportFragmentManager();
					

					try {
						// The same fragment is cast to each of three types in turn. Casts that
						// don't match throw ClassCastException and are ignored, so only the
						// matching fragment runs loadurl(false).
						Fragment_Home home=(Fragment_Home) manager.findFragmentById(R.id.frame_container);
						
							home.loadurl(false);
						
					} catch (ClassCastException | NullPointerException e) {
					}
					
					
					try {
						ViewInventory viewInventory=(ViewInventory) manager.findFragmentById(R.id.frame_container);
						
						viewInventory.loadurl(false);
					} catch (ClassCastException | NullPointerException e) {
					}
					
					
					try {
						ActivatedTickets activatedTickets=(ActivatedTickets) manager.findFragmentById(R.id.frame_container);
						activatedTickets.loadurl(false);
					} catch (ClassCastException | NullPointerException e) {
					}
					

				}
				
				CheckLastUpdateDateTime=LastUpdateDateTime;
			}

		}

	}.execute();
		}
	}
	
	RefreshTimer refreshTimer;
	private void refreshtimer() {
		
		if(refreshTimer ==null){
			// Counts 30000 ms in ticks of 1000 ms; only onFinish does any work.
			refreshTimer=new RefreshTimer(30000, 1000);
			refreshTimer.start();
		}
		
	}

	
	class RefreshTimer extends CountDownTimer {

		public RefreshTimer(long millisInFuture, long countDownInterval) { 
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// Stops the cycle when there is no context or the activity is destroyed; context is
			// expected to be a FragmentActivity.
			if (context == null || ((FragmentActivity) context).isDestroyed()) { 

			} else {
				// The timer restarts before polling, so the next poll follows 30 seconds after
				// this one.
				start();
				loadrefresh();
			}

		}
	}
	
}
