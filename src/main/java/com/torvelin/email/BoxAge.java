/*
 * Fragment screen for editing the BoxAge preference as a number of days and sending it to a web
 * endpoint. findid shows the stored value with a days suffix, clears the field on every touch, and
 * wires the editor action and the buttons. Save first runs setdays to restore the suffix, then
 * strips days and every space, saves the number, and builds a GET URL from it plus the stored
 * UserId and ShopId. sendupdate requests that URL in the background through loadlink and toasts
 * the reply's Description.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class BoxAge extends Fragment implements OnClickListener, TextWatcher,
		OnEditorActionListener {

	private AppPrefes appPrefs;
	private Button btGoBack;
	private Button btSave;
	private EditText edBoxAge;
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
		title.setText("Update Box Age");
		edBoxAge = (EditText) rootView
				.findViewById(R.id.ed_inventory_age);
		edBoxAge.setHint("BoxAge");
		btSave = (Button) rootView.findViewById(R.id.bt_save);
		edBoxAge.setText(appPrefs.getData("BoxAge") + " days");
		// The fragment registers itself as the TextWatcher, but its three callbacks are empty, so
		// typing triggers no reformatting.
		edBoxAge.addTextChangedListener(this);
		edBoxAge.setOnEditorActionListener(this);
		edBoxAge.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch, not just the first, wipes the text and its suffix; returning false
				// lets the EditText still handle the touch itself.
				edBoxAge.setText("");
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

	// Onclick
	@Override
	public void onClick(View v) {

		if (v == btSave) {
			// setdays runs first so that an empty field becomes 0 days and is then sent as 0
			// rather than as an empty BoxAge.
			setdays(edBoxAge);
			String age = edBoxAge.getText().toString()
					.replace("days", "").replace(" ", "");

			appPrefs.SaveData("BoxAge", age);
			String url = "https://www.lottery-shop.example/API/LAI2/UpdateBoxAge.aspx?BoxAge="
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

	// function for sending the box age to the server
	private void sendupdate(String url) {

		// doInBackground calls loadlink off the UI thread, while main.Diashow and main.Diacancel
		// are called on the UI thread before and after it.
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
				// A null result, from a missing stream or an empty reply, shows no toast.
				if (result != null) {

					toast(result.Description);

				}

			}

		}.execute(url);
	}

	// function for load json from url and cast it
	private InventryStatus loadlink(String url) {

		GsonClass gsonClass = new GsonClass(getActivity());
		InputStream source = gsonClass.retrieveStream(url);
		if (source == null) {
			return null;
		}
		Gson gson = new Gson();
		Reader reader = new InputStreamReader(source);

		InventryStatus Detail = gson.fromJson(reader, InventryStatus.class);
		// Closing the reader also closes the response stream; a close error is ignored because the
		// parsed result is already held.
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

	private void opendrawer() {
		HomeActivity homeActivity = (HomeActivity) getActivity();
		homeActivity.left();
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

	}

	/**
	 * Re-appends the days suffix after stripping it. For example, 12 days gives 12 with a trailing
	 * space, which is rewritten as 12  days with two spaces, and empty text becomes 0 days.
	 */
	private void setdays(EditText edBoxAge) {
		String sdays = edBoxAge.getText().toString().replace("days", "");
		try {
			if (!sdays.equals("")) {
				edBoxAge.setText(sdays + " days");
			} else {
				edBoxAge.setText("0 days");
			}
		} catch (Exception ex) {
			edBoxAge.setText("0 days");
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false lets the widget still apply its default handling for the action after
		// the suffix has been restored.
		setdays(edBoxAge);
		return false;
	}

}
