/*
 * Fetches a JSONArray from a URL on a background thread through Main, showing Main's progress
 * dialog when a context is present, then flattens it into three parallel lists for the AIData
 * callback. Element 0 must carry a "ValueList" of group names. Element 1 must carry a "Data" array
 * whose i-th object holds the tickets under the i-th name. The lists are fields that are never
 * cleared, so a second aigetdata call on the same instance appends to the first results.
 */
package com.torvelin.ai;

import android.content.Context;
import android.os.AsyncTask;

import com.luttu.Main;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AIGetData {

	ArrayList<String> allistvalue = new ArrayList<String>();
	ArrayList<HashMap<String, HashMap<String, String>>> valus = new ArrayList<HashMap<String, HashMap<String, String>>>();
	ArrayList<JSONArray> arjsonArray = new ArrayList<JSONArray>();
	Context context;

	AIData data;

	public interface AIData {
		void aidata(ArrayList<String> allistvalue1,
				ArrayList<HashMap<String, HashMap<String, String>>> valus1,
				ArrayList<JSONArray> arjsonArray1);

	}

	public AIGetData(Context context1, AIData data1) {

		this.context = context1;
		data = data1;

	}

	public void aigetdata(final String url) {

		new AsyncTask<Void, Void, JSONArray>() {
			Main main = null;

			@Override
			protected void onPreExecute() {
				if (context != null) {

					main = new Main(context);

					main.Diashow();
				}
			}

			@Override
			protected JSONArray doInBackground(Void... params) {

				System.out.println(url);
				return main.getJSONArray(url);
			}

			@Override
			protected void onPostExecute(JSONArray result) {
				super.onPostExecute(result);
				if (context != null) {
					main.Diacancel();
				}
				// A null result skips parsing, so the callback is not invoked for a failed fetch.
				if (result != null)
					getvalue(result);

			}

		}.execute();

	}

	/**
	 * Index i means the same group in all three lists. For example, ValueList ["A","B"] with Data
	 * [{"A":[t1]},{"B":[t2,t3]}] gives names [A,B], maps [{0:t1},{0:t2,1:t3}] and the two raw
	 * arrays.
	 */
	private void getvalue(JSONArray jobj) {
		try {
			JSONArray listvalue = jobj.getJSONObject(0).getJSONArray(
					"ValueList");
			JSONArray listData = jobj.getJSONObject(1).getJSONArray("Data");

			for (int i = 0; i < listvalue.length(); i++) {
				allistvalue.add(listvalue.getString(i));

				HashMap<String, HashMap<String, String>> datamap = new HashMap<String, HashMap<String, String>>();
				JSONObject job = listData.getJSONObject(i);
				JSONArray jsonArray = job.getJSONArray(listvalue.getString(i));
				arjsonArray.add(jsonArray);
				// One map per ticket, keyed by the ticket's place in the list.
				for (int k = 0; k < jsonArray.length(); k++) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					// Each ticket must carry all five keys; a missing one throws, the lists stay
					// partly filled and the callback is skipped.
					JSONObject jsonObject = jsonArray.getJSONObject(k);
					hashMap.put("TicketReferenceId",
							jsonObject.getString("TicketReferenceId"));
					hashMap.put("TicketId", jsonObject.getString("TicketId"));
					hashMap.put("TicketName",
							jsonObject.getString("TicketName"));
					hashMap.put("Value", jsonObject.getString("Value"));
					hashMap.put("Point", jsonObject.getString("Point"));
					datamap.put("" + k, hashMap);
				}
				valus.add(datamap);
			}
			System.out.println("size" + arjsonArray.size());
			if (arjsonArray.size() > 2)
				System.out.println("size" + arjsonArray.get(2));

			// This runs on the UI thread, because getvalue is reached from onPostExecute.
			data.aidata(allistvalue, valus, arjsonArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
