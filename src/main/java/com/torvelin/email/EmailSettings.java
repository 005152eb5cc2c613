/*
 * Lists, adds and deletes the email addresses stored for the current user and shop on a remote
 * service, using the UserId and ShopId kept in AppPrefes. Loading goes from loadurl to
 * emaildetailasytask, which parses the JSON array off the main thread into the shared data field
 * and shows it as numbered rows. The index of a tapped row is kept in position and indexes
 * straight into data, so both are reset together whenever the list reloads. The add and delete
 * dialogs each build a request for emailoperation, which toasts the server's Description and then
 * reloads the list when a reply parses.
 */
package com.torvelin.email;

import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.updateinventory.InventryStatus;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EmailSettings extends Fragment implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener {
	private ListView lvEmail;
	private Button btAddEmail, btDelete;
	/**
	 * Row i of the ListView shows data.get(i), so a tapped position indexes straight into this
	 * list; it is replaced only when a fetch returns a stream.
	 */
	List<EmailDetail> data;
	private AppPrefes appPrefs;
	/**
	 * -1 means no row has been tapped since the list last loaded, and the delete button opens no
	 * dialog until one is.
	 */
	int position = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.email_settings, container, false);
		findid(view);
		// findid must run first, because the request reads appPrefs and its result is written into
		// lvEmail.
		loadurl();
		return view;
	}

	private void findid(View rootView) {
		appPrefs = new AppPrefes(getActivity(), "lai");
		btAddEmail = (Button) rootView.findViewById(R.id.bt_add_email);
		btDelete = (Button) rootView.findViewById(R.id.bt_delete);
		btDelete.setTextColor(appPrefs.getIntData("clr_font"));
		btAddEmail.setTextColor(appPrefs.getIntData("clr_font"));
		lvEmail = (ListView) rootView.findViewById(R.id.lv_email);
		lvEmail.setOnItemClickListener(this);
		btAddEmail.setOnClickListener(this);
		btDelete.setOnClickListener(this);
		GetCurrentDate.changefont(rootView, getActivity());
	}

	private void loadurl() {
		String url = "https://api.shop-backend.example/API/LAI2/ViewEmail.aspx?UserID="
				+ appPrefs.getData("UserId")
				+ "&ShopId="
				+ appPrefs.getData("ShopId");
		emaildetailasytask(url);
		System.out.println("url" + url);
	}

	/**
	 * Runs on the background thread. When retrieveStream yields null the field is left untouched,
	 * so the earlier list comes back and onPostExecute rebuilds the same rows, or gets null before
	 * any successful load and skips.
	 */
	private List<EmailDetail> emaildetail(String url) {
		GsonClass gsonClass = new GsonClass(getActivity());
		InputStream source = gsonClass.retrieveStream(url);
		if (source != null) {
			Reader reader = new InputStreamReader(source);
			Type listType = new TypeToken<List<EmailDetail>>() {
			}.getType();
			Gson gson = new Gson();
			data = gson.fromJson(reader, listType);
		}
		return data;
	}

	private void emaildetailasytask(String url) {
		new AsyncTask<String, Void, List<EmailDetail>>() {

			// Built along with the task object on the calling thread, so Diashow and Diacancel
			// bracket the whole request.
			Main main = new Main(getActivity());

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				main.Diashow();
			}

			@Override
			protected List<EmailDetail> doInBackground(String... params) {
				return emaildetail(params[0]);
			}

			@Override
			protected void onPostExecute(List<EmailDetail> result) {
				super.onPostExecute(result);
				main.Diacancel();
				if (result != null) {
					ArrayAdapter<String> adpt = new ArrayAdapter<String>(
							getActivity(), R.layout.spinneradapter,
							getemail(result));
					lvEmail.setAdapter(adpt);
					// The rows were just rebuilt, so an index picked from the old rows could point
					// at a different address or past the end; clearing it forces a fresh tap
					// before a delete.
					position = -1;
				}
			}
		}.execute(url);
	}

	private void emailoperation(String url) {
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
				if (result != null) {
					toast(result.Description);
					// Runs after both adds and deletes, so the rows and data match the server
					// again.
					loadurl();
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

	private List<String> getemail(List<EmailDetail> result) {
		List<String> al_email = new ArrayList<String>();
		for (int i = 0; i < result.size(); i++) {
			al_email.add((i + 1) + ". " + result.get(i).Email);
		}
		return al_email;
	}

	private void addemail() {
		final Dialog dialog = new Dialog(getActivity(), R.style.my_theme);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.add_email);
		dialog.setTitle("Add Email in Progress");
		final EditText edemail = (EditText) dialog.findViewById(R.id.ed_email);
		Button bt_save = (Button) dialog.findViewById(R.id.bt_save);
		bt_save.setTextColor(appPrefs.getIntData("clr_font"));
		bt_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isValidEmail(edemail.getText().toString())) {
					toast("Enter valid email");
				} else {
					// The typed address is percent-encoded so characters like '+' or '&' stay
					// inside the Email parameter instead of splitting the query string.
					String link = "https://api.shop-backend.example/API/LAI2/AddEmail.aspx?Email="
							+ Uri.encode(edemail.getText().toString())
							+ "&UserID="
							+ appPrefs.getData("UserId")
							+ "&ShopId=" + appPrefs.getData("ShopId");
					System.out.println(link);
					emailoperation(link);
					// The dialog closes at once; the request keeps running, and its outcome shows
					// only as the toast and the reloaded list.
					dialog.cancel();
				}
			}
		});
		dialog.show();
		GetCurrentDate.dialogset(dialog, getActivity());
	}

	/**
	 * The parameter shadows the field. onClick passes it only when a row was tapped since the last
	 * reload, so it lies within data.
	 */
	private void deleteemail(final int position) {
		final Dialog dialog = new Dialog(getActivity(), R.style.my_theme);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.doyousubmit);
		dialog.setTitle("Delete Email");
		TextView textView = (TextView) dialog.findViewById(R.id.textView1);
		textView.setText("Do you want to delete " + data.get(position).Email
				+ " ?");
		final Button btYes = (Button) dialog.findViewById(R.id.bt_yes);
		final Button btNo = (Button) dialog.findViewById(R.id.bt_no);
		btYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// EmailId and the encoded address are both read from data when Yes is pressed, for
				// the entry at the chosen index.
				String link = "https://api.shop-backend.example/API/LAI2/DeleteEmail.aspx?EmailId="
						+ data.get(position).EmailId
						+ "&Email="
						+ Uri.encode(data.get(position).Email)
						+ "&UserID="
						+ appPrefs.getData("UserId")
						+ "&ShopId=" + appPrefs.getData("ShopId");
				System.out.println(link);
				emailoperation(link);
				dialog.cancel();
			}
		});
		btNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		dialog.show();
		GetCurrentDate.dialogset(dialog, getActivity());
	}

	private boolean isValidEmail(CharSequence target) {
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	@Override
	public void onClick(View v) {
		if (v == btAddEmail) {
			addemail();
		} else if (v == btDelete) {
			if (position != -1) {
				deleteemail(position);
			}
			bdelete = !bdelete;
		}
	}

	boolean bdelete;

	// Only remembers the selection; deletion happens via the delete button.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		position = pos;
	}
}
