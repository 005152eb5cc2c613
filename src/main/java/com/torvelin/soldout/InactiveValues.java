/*
 * Fetches a JSON array of ticket details from a URL on a background thread, parses it with Gson
 * and delivers the list, or null, to an InActDetails callback on the main thread. Unless
 * hideProgress is set, a progress dialog from Main is shown in onPreExecute and cancelled in
 * onPostExecute. An AsyncTask runs only once, so callers create a new instance for each load.
 */
package com.torvelin.soldout;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luttu.Main;
import com.torvelin.utils.GsonClass;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class InactiveValues extends AsyncTask<Void, Void, List<InactivatedTicketsDetail>>{
	Main main;
	String url;
	Context context;
	// true suppresses the progress dialog
	boolean hideProgress;
	InActDetails details;
	public InactiveValues(Context activity, String url,InActDetails details,boolean hideProgress) {
		this.url=url;
		this.details=details;
		context=activity;
		main=new Main(activity);
		this.hideProgress=hideProgress;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(!hideProgress){
			main.Diashow();
		}
	}

	@Override
	protected List<InactivatedTicketsDetail> doInBackground(Void... params) {
		return inventrydetail(url);
	}

	@Override
	protected void onPostExecute(List<InactivatedTicketsDetail> result) {
		super.onPostExecute(result);
		if(!hideProgress){
			main.Diacancel();
		}
		// A null result, from no stream or an empty body, reaches the callback too, so a pull's
		// refresh ends; the screens then keep their current list.
		details.details(result);	
	}

	private List<InactivatedTicketsDetail> inventrydetail(String url) {
		GsonClass gsonClass=new GsonClass(context);
		InputStream source = gsonClass.retrieveStream(url);
		List<InactivatedTicketsDetail> gsonObject = null;
		if (source != null) {
			Reader reader = new InputStreamReader(source);					
			Gson gson = new Gson();
			// A TypeToken keeps the List element type, which erasure would drop from a plain class
			// literal, so Gson builds InactivatedTicketsDetail objects rather than maps.
			Type type = new TypeToken<List<InactivatedTicketsDetail>>() {}.getType();
			gsonObject = gson.fromJson(reader,type);
		}
		return gsonObject;
	}
	public interface InActDetails {
		public void details(List<InactivatedTicketsDetail> tickets);
	}

}
