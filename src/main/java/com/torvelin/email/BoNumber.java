/*
 * Fragment screen for editing the BoxCount preference and sending it to a web endpoint. findid
 * loads the stored count into the shared inventroryage layout and wires Save and Go back. Save
 * stores the raw text and builds a GET URL from it plus the stored UserId and ShopId. sendupdate
 * then fetches and parses the JSON reply off the main thread through loadlink and shows its
 * Description as a toast.
 */
package com.torvelin.email;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.updateinventory.InventryStatus;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class BoNumber extends Fragment implements OnClickListener {

	private AppPrefes appPrefs;
	private Button btGoBack;
	private Button btSave;
	private EditText edBoxCount;
	private TextView title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.inventroryage, container, false);

		findid(view);
		return view;
	}

	// Find IDs
	private void findid(View rootView) {

		appPrefs = new AppPrefes(getActivity(), "lai");
		title = (TextView) rootView.findViewById(R.id.title);
		title.setText("Update Box Count");
		edBoxCount = (EditText) rootView
				.findViewById(R.id.ed_inventory_age);
		edBoxCount.setHint("Boxcount");
		btSave = (Button) rootView.findViewById(R.id.bt_save);
		edBoxCount.setText(appPrefs.getData("BoxCount"));

		btGoBack = (Button) rootView.findViewById(R.id.bt_go_back);
		btSave.setOnClickListener(this);
		btGoBack.setOnClickListener(this);
		btSave.setTextColor(appPrefs.getIntData("clr_font"));
		btGoBack.setTextColor(appPrefs.getIntData("clr_font"));
		GetCurrentDate.changefont(rootView, getActivity());
	}

	// Onclick
	@Override
	public void onClick(View v) {

		if (v == btSave) {

			// The text is used as typed, with no trimming or number check, so an empty field saves
			// and sends an empty Boxcount.
			String count = edBoxCount.getText().toString();

			appPrefs.SaveData("BoxCount", count);
			String url = "https://www.lottery-shop.example/API/LAI2/UpdateBoxcount.aspx?Boxcount="
					+ count
					+ "&UserId="
					+ appPrefs.getData("UserId")
					+ "&ShopId="
					+ appPrefs.getData("ShopId");
			System.out.println(url);
			sendupdate(url);

		} else if (v == btGoBack) {
			opendrawer();
		}
	}

	private void opendrawer() {
		HomeActivity homeActivity = (HomeActivity) getActivity();
		// Go back asks the hosting HomeActivity to run left(); the cast throws if the fragment
		// sits in another activity.
		homeActivity.left();
	}

	// function for sending the box count to the server
	private void sendupdate(String url) {

		// loadlink runs in doInBackground off the UI thread, while main.Diashow and main.Diacancel
		// bracket it from onPreExecute and onPostExecute on the UI thread.
		new AsyncTask<String, Void, InventryStatus>() {

			Main main = new Main(getActivity());

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				main.Diashow();
			}

			@Override
			protected InventryStatus doInBackground(String... params) {
				return loadlink(params[0]);
			}

			@Override
			protected void onPostExecute(InventryStatus result) {
				super.onPostExecute(result);
				main.Diacancel();
				
				// Nothing is shown when loadlink returns null.
				if(result!= null){
					
					toast(result.Description);
				}
				

			}

		}.execute(url);
	}

	// function for load json from url and cast it
	private InventryStatus loadlink(String url) {

		GsonClass gsonClass = new GsonClass(getActivity());
		InputStream source = gsonClass.retrieveStream(url);
		// A null stream ends the request early with a null result, which onPostExecute silently
		// skips.
		if (source == null) {
			return null;
		}
		Gson gson = new Gson();
		Reader reader = new InputStreamReader(source);

		InventryStatus Detail = gson.fromJson(reader, InventryStatus.class);
		// Closing the reader also closes the response stream beneath it; a failure to close is
		// ignored because the parsed result is already held.
		try { reader.close(); } catch (IOException e) { }

		return Detail;
	}

	private void toast(String msg) {
		ToastClass toastClass = new ToastClass();
		toastClass.toast(getActivity(), msg);
	}

	// function for going back to the previous fragment
	private void replace(Fragment fragment) {

		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();

		fragmentManager.popBackStack();
	}
}
