/*
 * A settings screen for two profit percentages, the instant and the online one, which are kept in
 * the "lai" preferences. Each field is shown with a trailing "%". setprofit normalizes a field
 * when its editor action fires and again on save. Saving strips the "%", stores both values and
 * sends them with the user and shop ids as a GET request on an AsyncTask. The Description from the
 * JSON reply is shown as a toast. The back button asks the hosting HomeActivity to open its left
 * drawer.
 */
package com.torvelin.email;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class UpdateProfit extends Fragment implements View.OnClickListener,
		TextWatcher,TextView.OnEditorActionListener {

	private Button btSave, btGoBack;
	private EditText ed_instantprofit, ed_onlineprofit;
	private AppPrefes appPrefs;
	private TextView title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.updateprofit, container, false);
		findid(view);
		return view;
	}

	private void findid(View rootView) {

		appPrefs = new AppPrefes(getActivity(), "lai");

		title = (TextView) rootView.findViewById(R.id.title);
		ed_instantprofit = (EditText) rootView
				.findViewById(R.id.ed_instantprofit);
		ed_onlineprofit = (EditText) rootView.findViewById(R.id.ed_onlineprofit);
		btSave = (Button) rootView.findViewById(R.id.bt_save);

		
		// Stored values have no "%", because onClick strips it before saving, so it is added back
		// here for display.
		ed_instantprofit.setText(appPrefs.getData("InstantProfit")+"%");
		ed_onlineprofit.setText(appPrefs.getData("OnlineProfit")+"%");
		
		ed_instantprofit.setOnEditorActionListener(this);
		ed_onlineprofit.setOnEditorActionListener(this);
		// Tapping a field clears it so a fresh number can be typed; if it is left empty, setprofit
		// later turns it into "0%".
		ed_instantprofit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ed_instantprofit.setText("");	
			}});
		ed_onlineprofit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ed_onlineprofit.setText("");
			}});
		
		btGoBack = (Button) rootView.findViewById(R.id.bt_go_back);

		
		
		btSave.setOnClickListener(this);
		btGoBack.setOnClickListener(this);

		btSave.setTextColor(appPrefs.getIntData("clr_font"));
		btGoBack.setTextColor(appPrefs.getIntData("clr_font"));
		
		GetCurrentDate.changefont(rootView, getActivity());
	}

	@Override
	public void onClick(View v) {
		if (v == btSave) {
			// Both fields are normalized first, so the stored and sent values are already capped:
			// a field holding "120" becomes "100%" and then "100".
			setprofit(ed_instantprofit);
			setprofit(ed_onlineprofit);
			String InstantProfit = ed_instantprofit.getText().toString()
					.replace("%", "");
			String OnlineProfit = ed_onlineprofit.getText().toString()
					.replace("%", "");
			appPrefs.SaveData("InstantProfit",
					InstantProfit);
			appPrefs.SaveData("OnlineProfit",
					OnlineProfit);
			// The stripped field text is concatenated into the query exactly as typed, alongside
			// the stored UserId and ShopId.
			String url = "https://www.lotteryshop.example/API/LAI2/UpdateProfit.aspx?InstantProfit="
					+ InstantProfit
					+ "&OnlineProfit="
					+ OnlineProfit
					+ "&UserId="
					+ appPrefs.getData("UserId")
					+ "&ShopId=" + appPrefs.getData("ShopId");
			System.out.println(url);
			sendupdate(url);
			
		} else if (v == btGoBack) {
			opendrawer();
		}
	}

	private void opendrawer() {
		// The cast requires the hosting activity to be a HomeActivity; any other host throws
		// ClassCastException here.
		HomeActivity homeActivity = (HomeActivity) getActivity();
		homeActivity.left();
	}

	private void sendupdate(String url) {
		// onPreExecute shows the progress dialog on the UI thread, doInBackground does the network
		// read off it, and onPostExecute closes the dialog before any toast.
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
				// The result is null when no stream could be retrieved, and then nothing is shown
				// beyond the closed dialog.
				if (result != null) {
					toast(result.Description);
				}
			}

		}.execute(url);
	}

	/**
	 * Runs on the background thread. It returns null when retrieveStream gives no stream;
	 * otherwise Gson maps the JSON body onto InventryStatus.
	 */
	private InventryStatus loadlink(String url) {
		InventryStatus status;
		GsonClass gsonClass = new GsonClass(getActivity());
		InputStream source = gsonClass.retrieveStream(url);
		if (source != null) {
			Gson gson = new Gson();
			Reader reader = new InputStreamReader(source);
			status = gson.fromJson(reader, InventryStatus.class);
		} else {
			status = null;
		}
		return status;
	}

	private void toast(String msg) {
		new ToastClass().toast(getActivity(), msg);
	}

	private void replace(Fragment fragment) {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.frame_container, fragment).commit();
	}

	@Override
	public void afterTextChanged(Editable arg0) {

		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any view other than the online field is treated as the instant field.
		if(v==ed_onlineprofit){
			setprofit(ed_onlineprofit);
		}else{
			setprofit(ed_instantprofit);
		}
		// Returning false leaves the action unconsumed, so the keyboard's default behaviour for it
		// still happens.
		return false;
	}
	
	// Normalizes the field to a percentage capped at 100%; empty becomes 0%, unparsable becomes 100%.
	private void setprofit(EditText edProfit) {
		String sprofit = edProfit.getText().toString().replace("%", "");		
		try{
			if (!sprofit.equals("")) {
				// A value of 100 or less is kept as typed, including negatives and decimals: "-5"
				// becomes "-5%" and "45.5" becomes "45.5%". Only values above 100 are clamped.
				if (Float.parseFloat(sprofit) > 100) {
					edProfit.setText("100%");
				} else {
					edProfit.setText(sprofit+"%");
				}
			} else {
				edProfit.setText("0%");
			}
		}
		catch(Exception e){
			edProfit.setText("100%");
		}

		
	}

}
