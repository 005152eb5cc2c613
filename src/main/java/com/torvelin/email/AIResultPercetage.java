/*
 * Fragment screen for editing the percentage stored under the preference key ProfitPercentage and
 * sending it to a web endpoint. findid fills the field from preferences with a trailing % and
 * wires the listeners. Pressing Save runs setprofit to normalise the text, strips the %, saves the
 * value back to preferences and builds a GET URL from it plus the stored UserId and ShopId.
 * sendupdate then fetches and parses the JSON reply off the main thread through loadlink and shows
 * its Description as a toast.
 */
package com.torvelin.email;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.updateinventory.InventryStatus;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class AIResultPercetage extends Fragment implements OnClickListener,
		TextWatcher, OnEditorActionListener {

	private AppPrefes appPrefs;
	private Button btGoBack;
	private Button btSave;
	private EditText edPercentage;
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
		title.setText("Update AI Result Percentage");
		edPercentage = (EditText) rootView
				.findViewById(R.id.ed_inventory_age);
		edPercentage.setHint("BoxAge");
		btSave = (Button) rootView.findViewById(R.id.bt_save);
		// The stored value is shown with a % suffix, which setprofit and onClick strip again
		// before parsing or saving.
		edPercentage.setText(appPrefs.getData("ProfitPercentage") + "%");
		edPercentage.setOnEditorActionListener(this);
		edPercentage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the field clears it entirely, % included; setprofit restores the suffix
				// on the editor action or on Save.
				edPercentage.setText("");
			}
		});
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
			// setprofit must run before the text is read so the saved and sent value is already
			// capped; for example, a typed 150 becomes 100%, which is then stripped to 100.
			setprofit();
			String percentage = edPercentage.getText().toString().replace("%", "");

			// Saved locally before the request starts, so the new value persists even if the
			// network call fails.
			appPrefs.SaveData("ProfitPercentage", percentage);
			String url = "https://www.lottery-shop.example/API/LAI2/UpdateAIResultPercetage.aspx?AIResultPercetage="
					+ percentage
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
		// Go back does not pop a fragment; it asks the hosting activity to run left(), and the
		// cast throws if the host is not a HomeActivity.
		homeActivity.left();
	}

	// function for sending the percentage to the server
	private void sendupdate(String url) {

		// loadlink runs in doInBackground off the UI thread, while onPreExecute and onPostExecute
		// run on the UI thread and pair main.Diashow with main.Diacancel around the request.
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

				// A null result, from a missing stream or an empty reply, shows no toast at all.
				if (result != null) {

					toast(result.Description);

				}

			}

		}.execute(url);
	}

	// function for load json from url and cast it
	private InventryStatus loadlink(String url) {

		GsonClass gsonClass = new GsonClass(getActivity());
		InventryStatus Detail;
		// A null stream from retrieveStream is treated as failure and yields a null result rather
		// than an exception.
		InputStream source = gsonClass.retrieveStream(url);
		if (source != null) {
			Gson gson = new Gson();
			Reader reader = new InputStreamReader(source);
			Detail = gson.fromJson(reader, InventryStatus.class);
		} else {
			Detail = null;
		}
		return Detail;
	}

	private void toast(String msg) {
		ToastClass toastClass = new ToastClass();
		toastClass.toast(getActivity(), msg);
	}

	// function for open new fragment
	private void replace(Fragment fragment) {

		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction.replace(R.id.frame_container, fragment).commit();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		String sprofit = edPercentage.getText().toString()
				.replace("%", "");
		if (!sprofit.equals("")) {
			if (Integer.parseInt(sprofit) > 100) {
				edPercentage.setText("100%");
			}
		} else {
			edPercentage.setText("0%");
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		setprofit();

		return false;
	}

	/**
	 * Rewrites the field as a number followed by %. Empty text becomes 0%, values above 100 become
	 * 100%, and other values are kept with % re-appended, so 12.5 stays 12.5%.
	 */
	private void setprofit() {

		String sprofit = edPercentage.getText().toString()
				.replace("%", "");
		try {
			if (!sprofit.equals("")) {
				if (Float.parseFloat(sprofit) > 100) {
					edPercentage.setText("100%");
				} else {
					edPercentage.setText(sprofit + "%");
				}
			} else {
				edPercentage.setText("0%");
			}
		} catch (Exception e) {

			// Text that does not parse as a float, such as abc, falls into the catch and is
			// replaced by 100%.
			edPercentage.setText("100%");
		}

	}

}
