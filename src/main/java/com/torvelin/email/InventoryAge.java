/*
 * Edits one number, the inventory age in days, shown in an EditText as "<value> days" from the
 * stored InventoryAge value. Touching the field clears it, and the keyboard action reformats it
 * through setdays. Save reformats again, strips the text back to the bare number, stores it
 * locally and then sends it with UserId and ShopId in a background request whose Description is
 * toasted. Go back calls left() on the host HomeActivity.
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

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class InventoryAge extends Fragment implements View.OnClickListener,
		TextWatcher, TextView.OnEditorActionListener {
	private EditText edInventoryAge;
	private Button btSave, btGoBack;
	private AppPrefes appPrefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.inventroryage, container, false);
		findid(view);
		return view;
	}

	private void findid(View rootView) {
		appPrefs = new AppPrefes(getActivity(), "lai");
		edInventoryAge = (EditText) rootView
				.findViewById(R.id.ed_inventory_age);
		btSave = (Button) rootView.findViewById(R.id.bt_save);
		edInventoryAge.setText(appPrefs.getData("InventoryAge") + " days");
		edInventoryAge.setOnEditorActionListener(this);
		// Fires on every touch event, down and up alike, so any tap wipes the field; returning
		// false still lets the EditText handle the touch, for focus and cursor placement.
		edInventoryAge.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				edInventoryAge.setText("");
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
			// Running setdays first means an empty field is saved as 0: "" becomes "0 days" and
			// then "0".
			setdays(edInventoryAge);
			// Removes every "days" and every space. For example, "12 days" becomes "12  days"
			// after setdays and then "12".
			String age = edInventoryAge.getText().toString()
					.replace("days", "").replace(" ", "");
			// Saved before the request goes out, so the stored value changes even if the server
			// rejects it or no reply arrives.
			appPrefs.SaveData("InventoryAge", age);
			String url = "https://api.shop-backend.example/API/LAI2/UpdateInventoryAge.aspx?InventoryAge="
					+ age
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
		// The cast requires the host activity to be a HomeActivity; any other host throws
		// ClassCastException here.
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
				// A null result means retrieveStream returned no stream, and the user then sees
				// nothing beyond the closed progress call.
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
		return gson.fromJson(reader, InventryStatus.class);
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
	private void setdays(EditText edInventoryAge) {
		// Whitespace is not treated as empty: a single space becomes "  days" here, and save then
		// strips it to an empty age.
		String sdays = edInventoryAge.getText().toString().replace("days", "");
		try {
			if (!sdays.equals("")) {
				edInventoryAge.setText(sdays + " days");
			} else {
				edInventoryAge.setText("0 days");
			}
		} catch (Exception e) {
			edInventoryAge.setText("0 days");
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the action to its default handling after the text is reformatted.
		setdays(edInventoryAge);
		return false;
	}
}
