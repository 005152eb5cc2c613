/*
 * Edits the number of settlement days in one EditText, shown as "<value> days" from the stored
 * SettlementDays value. Any touch clears the field, and the keyboard action reformats it through
 * setdays. Save normalizes the text, strips it to the bare number, stores that locally and then
 * posts it with UserId and ShopId in a background request, toasting the reply's Description. Go
 * back hands control to the host HomeActivity through left().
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
import android.view.MotionEvent;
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

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class SettlementDay extends Fragment implements View.OnClickListener,
		TextWatcher, TextView.OnEditorActionListener {
	private EditText edSettlementDays;
	private Button btSave, btGoBack;
	private AppPrefes appPrefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settlementdays, container, false);
		findid(view);
		return view;
	}

	private void findid(View rootView) {
		appPrefs = new AppPrefes(getActivity(), "lai");
		edSettlementDays = (EditText) rootView
				.findViewById(R.id.ed_inventory_age);
		btSave = (Button) rootView.findViewById(R.id.bt_save);
		edSettlementDays.setText(appPrefs.getData("SettlementDays") + " days");
		edSettlementDays.setOnEditorActionListener(this);
		// Every touch event clears the text, not just the first tap; returning false lets the
		// EditText still handle the touch for focus and the cursor.
		edSettlementDays.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				edSettlementDays.setText("");
				return false;
			}
		});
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
			// Normalizing first turns an empty field into "0 days", so the value saved and sent is
			// "0", not an empty string. "7 days" ends up as "7".
			setdays(edSettlementDays);
			String days = edSettlementDays.getText().toString()
					.replace("days", "").replace(" ", "");
			// Stored locally before the request starts, so a failed request still leaves the new
			// value in preferences.
			appPrefs.SaveData("SettlementDays", days);
			String url = "https://api.shop-backend.example/API/LAI2/UpdateSettlementDays.aspx?SettlementDays="
					+ days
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
		// Only works when the host is a HomeActivity; another host makes this cast throw
		// ClassCastException.
		HomeActivity homeActivity = (HomeActivity) getActivity();
		homeActivity.left();

	}

	private void sendupdate(String url) {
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
				// Nothing is toasted when no stream came back, since loadlink then returns null.
				if (result != null) {
					toast(result.Description);
				}
			}
		}.execute(url);
	}

	private InventryStatus loadlink(String url) {
		GsonClass gsonClass = new GsonClass(getActivity());
		InputStream source = gsonClass.retrieveStream(url);
		if (source == null) {
			return null;
		}
		Gson gson = new Gson();
		Reader reader = new InputStreamReader(source);
		InventryStatus detail = gson.fromJson(reader, InventryStatus.class);
		// The reader is closed once parsing is done; a failing close is ignored because the result
		// is already parsed.
		try { reader.close(); } catch (IOException e) { }
		return detail;
	}

	private void toast(String msg) {
		new ToastClass().toast(getActivity(), msg);
	}

	private void replace(Fragment fragment) {
		FragmentManager fragmentManager = (getActivity())
				.getSupportFragmentManager();
		fragmentManager.popBackStack();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	// Normalizes the field text to "<value> days", defaulting to "0 days".
	private void setdays(EditText edSettlementDays) {
		// Only an empty string counts as empty here; whitespace-only text such as " " becomes "
		// days", which save then strips to an empty value.
		String sdays = edSettlementDays.getText().toString().replace("days", "");
		try {
			if (!sdays.equals("")) {
				edSettlementDays.setText(sdays + " days");
			} else {
				edSettlementDays.setText("0 days");
			}
		} catch (Exception e) {
			edSettlementDays.setText("0 days");
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false lets the default editor action go ahead once the text is reformatted.
		setdays(edSettlementDays);
		return false;
	}
}
