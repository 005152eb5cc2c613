/*
 * Shows a shop's users in a list fetched as JSON from the backend, and lets the user add or delete
 * users through dialogs. On creation the views are bound, then a background task downloads the
 * list. Gson parses it into the data field, which Useradapter displays. Add and delete both build
 * a request URL and hand it to useroperation, which toasts the server's Description and then
 * reloads the list. A row tap stores its index in position, and the delete button acts on that
 * stored index.
 */
package com.torvelin.preference;

import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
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
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

public class ViewUsers extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView lvEmail;
	private Button btAddEmail, btDelete;
	private TextView title;

	private AppPrefes appPrefs;
	/**
	 * Index of the last tapped row, or -1 when nothing is selected; set back to -1 after each list
	 * load so an index from an older list is not reused.
	 */
	int position = -1;
	boolean bdelete;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.email_settings, container, false);

		// findid must run before loadurl, because loadurl reads appPrefs, which findid creates.
		findid(view);

		loadurl();

		return view;
	}

	private void findid(View view) {

		// Preferences under the name "lai" supply the font colour, user id, shop id and user type
		// used throughout the fragment.
		appPrefs = new AppPrefes(getActivity(), "lai");

		title = (TextView) view.findViewById(R.id.title);
		title.setText("Add User");

		btAddEmail = (Button) view.findViewById(R.id.bt_add_email);
		btAddEmail.setText("Add User");

		btDelete = (Button) view.findViewById(R.id.bt_delete);
		btDelete.setText("Delete User");
		btAddEmail.setTextColor(appPrefs.getIntData("clr_font"));
		btDelete.setTextColor(appPrefs.getIntData("clr_font"));
		lvEmail = (ListView) view.findViewById(R.id.lv_email);
		lvEmail.setOnItemClickListener(this);
		btAddEmail.setOnClickListener(this);
		btDelete.setOnClickListener(this);

		GetCurrentDate.changefont(view, getActivity());

	}

	/**
	 * Called once from onCreateView and again after every add or delete that gets a server
	 * response, so the list is refreshed.
	 */
	private void loadurl() {
		String url = "https://www.shop-backend.example/API/LAI2/ViewUsers.aspx?UserID="
				+ appPrefs.getData("UserId")
				+ "&ShopId=" + appPrefs.getData("ShopId");
		userdetailasytask(url);
		System.out.println("url" + url);
	}

	/**
	 * Last parsed user list, written on the background thread by userdetail; deleteuser reads
	 * names and ids from it using position.
	 */
	List<ViewUserDetail> data;

	/**
	 * Runs on the background thread and returns null when no stream could be opened.
	 */
	private List<ViewUserDetail> userdetail(String url) {
		GsonClass gsonClass = new GsonClass(getActivity());
		InputStream inputStream = gsonClass.retrieveStream(url);

		if (inputStream == null)
			return null;

		Reader reader = new InputStreamReader(inputStream);
		// The TypeToken keeps the generic element type, so Gson builds ViewUserDetail objects
		// rather than plain maps.
		Type listType = new TypeToken<List<ViewUserDetail>>() {
		}.getType();
		Gson gson = new Gson();

		data = gson.fromJson(reader, listType);
		return data;

	}

	private void userdetailasytask(String url) {
		new AsyncTask<String, Void, List<ViewUserDetail>>() {

			// Created with the task on the UI thread; Diashow in onPreExecute and Diacancel in
			// onPostExecute bracket the request.
			Main main = new Main(getActivity());

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				main.Diashow();
			}

			@Override
			protected List<ViewUserDetail> doInBackground(String... params) {
				return userdetail(params[0]);
			}

			@Override
			protected void onPostExecute(List<ViewUserDetail> result) {
				super.onPostExecute(result);
				main.Diacancel();
				// On a null result the adapter and selection stay as they were.
				if (result == null)
					return;

				Useradapter adpt = new Useradapter(getActivity(), result);
				lvEmail.setAdapter(adpt);
				position = -1;

			}

		}.execute(url);
	}

	/**
	 * Shared by add and delete; on a null result there is no toast and no reload.
	 */
	private void useroperation(String url) {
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
				if (result == null)
					return;

				toast(result.Description);

				loadurl();

			}

		}.execute(url);
	}

	/**
	 * Same stream handling as userdetail, but it parses a single InventryStatus object.
	 */
	private InventryStatus loadlink(String url) {
		GsonClass gsonClass = new GsonClass(getActivity());

		InputStream inputStream = gsonClass.retrieveStream(url);

		if (inputStream == null)
			return null;

		Gson gson = new Gson();
		Reader reader = new InputStreamReader(inputStream);

		return gson.fromJson(reader, InventryStatus.class);
	}

	private void toast(String msg) {
		new ToastClass().toast(getActivity(), msg);
	}

	private void adduser() {
		// user type ids, indexed by the spinner position
		final int userTypeIds[] = { 4, 5 };
		final Dialog dialog = new Dialog(getActivity(),
				R.style.my_theme);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.add_user);
		dialog.setTitle("Add User in Progress");
		final EditText ed_username = (EditText) dialog
				.findViewById(R.id.ed_username);
		final EditText ed_password = (EditText) dialog
				.findViewById(R.id.ed_password);
		Button bt_save = (Button) dialog.findViewById(R.id.bt_register);

		bt_save.setTextColor(appPrefs.getIntData("clr_font"));
		
		final Spinner sp_usertype = (Spinner) dialog.findViewById(R.id.sp_usertype);
		// The spinner is shown only when the stored UserType equals "ShopAdmin"; its selected
		// position is read on save either way.
		sp_usertype.setVisibility(appPrefs.getData("UserType").equals("ShopAdmin")?View.VISIBLE:View.GONE);
		bt_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields must be non-empty, otherwise the dialog stays open with a toast.
				if (nullcheck(ed_username, ed_password)) {
					String link = "https://www.shop-backend.example/API/LAI2/AddUser.aspx?UserName="
							+ gettext(ed_username)
							+ "&Password="
							+ gettext(ed_password)
							+ "&UserID="
							+ appPrefs.getData("UserId")
							+ "&UserTypeId="+userTypeIds[sp_usertype.getSelectedItemPosition()]
							+ "&ShopId=" + appPrefs.getData("ShopId");
					
					useroperation(link);
					// The dialog closes as soon as the request starts; the outcome arrives later
					// through useroperation.
					dialog.cancel();
				} else {
					toast("Complete all fields");
				}
			}
		});
		dialog.show();
		GetCurrentDate.dialogset(dialog, getActivity());
	}

	/**
	 * Stops at the first empty field and returns false; with no arguments it returns true.
	 */
	private boolean nullcheck(EditText... editTexts) {
		boolean b = true;
		for (int i = 0; i < editTexts.length; i++) {
			if (editTexts[i].getText().toString().equals("")) {
				b = false;
				break;
			}
		}
		return b;

	}

	// URL-encodes the field value, keeping spaces as %20
	private String gettext(EditText editText) {
		try {
			// URLEncoder turns spaces into "+", and a literal "+" becomes "%2B", so the replace
			// only affects spaces: "a b+c" gives "a+b%2Bc" and then "a%20b%2Bc".
			return URLEncoder.encode(editText.getText().toString(), "UTF-8")
					.replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// This branch only swaps spaces; other characters are sent as they are.
			return editText.getText().toString().replace(" ", "%20");
		}
	}

	private void deleteuser(final int position) {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.my_theme);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.doyousubmit);
		dialog.setTitle("Delete User");
		TextView textView = (TextView) dialog.findViewById(R.id.textView1);
		// position indexes data, the list from the most recent load.
		textView.setText("Do you want to delete " + data.get(position).UserName
				+ " ?");
		Button bt_yes = (Button) dialog.findViewById(R.id.bt_yes);
		Button bt_no = (Button) dialog.findViewById(R.id.bt_no);
		bt_yes.setTextColor(appPrefs.getIntData("clr_font"));
		bt_no.setTextColor(appPrefs.getIntData("clr_font"));
		bt_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String link = "https://www.shop-backend.example/API/LAI2/DeleteUser.aspx?DeleteUserId="
						+ data.get(position).UserId
						+ "&Email="
						+ Uri.encode(data.get(position).UserName)
						+ "&UserID="
						+ appPrefs.getData("UserId")
						+ "&ShopId="
						+ appPrefs.getData("ShopId");

				System.out.println(link);
				useroperation(link);
				dialog.cancel();

			}
		});
		bt_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
		GetCurrentDate.dialogset(dialog, getActivity());
	}

	@Override
	public void onClick(View v) {
		if (v == btAddEmail) {
			adduser();
		} else if (v == btDelete) {
			// Delete opens a dialog only when a row has been tapped since the last list load.
			if (position != -1) {
				deleteuser(position);
			}

			// bdelete flips on every tap of the delete button, whether or not a dialog opened.
			bdelete = !bdelete;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long arg3) {
		// Only records the index; deleting still needs a tap on the delete button.
		this.position = position;
	}
}
