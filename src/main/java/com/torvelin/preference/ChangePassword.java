/*
 * Fragment screen for changing the user's password. A click on the change button checks the inputs
 * in order: all fields filled, old password matches the stored "Pass", and new matches confirm. It
 * then sends the change request in the background and stores the new password only after a parsed
 * reply. Any other click opens the side drawer through HomeActivity.
 */
package com.torvelin.preference;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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

public class ChangePassword extends Fragment implements View.OnClickListener{
	private Button btChangePass,btGoBack;
	private EditText edOldPassword,edNewPassword,edConfirmNewPassword;
	private AppPrefes appPrefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.changepassword, container,false);
		findViews(view);
		return view;
	}

	/**
	 * The preference store is opened here, so it exists before any click handler reads it.
	 */
	private void findViews(View rootView) {
		appPrefs=new AppPrefes(getActivity(), "lai");
		edOldPassword=(EditText)rootView.findViewById(R.id.ed_old_password);
		edNewPassword=(EditText)rootView.findViewById(R.id.ed_new_password);
		edConfirmNewPassword=(EditText)rootView.findViewById(R.id.ed_confirm_new_password);
		btChangePass=(Button)rootView.findViewById(R.id.bt_change_pass);
		btGoBack=(Button)rootView.findViewById(R.id.bt_go_back);
		btGoBack.setOnClickListener(this);
		
		btGoBack.setTextColor(appPrefs.getIntData("clr_font"));

		btChangePass.setTextColor(appPrefs.getIntData("clr_font"));
		btChangePass.setOnClickListener(this);
		
		GetCurrentDate.changefont(rootView, getActivity());
		
	}



	private void opendrawer() {
		HomeActivity homeActivity=(HomeActivity)getActivity();
		homeActivity.left();
	}


	@Override
	public void onClick(View v) {
		if(v==btChangePass){
			if(nullcheck(edOldPassword,edNewPassword,edConfirmNewPassword)){
				// The old password is compared as raw text with the stored value, while the new
				// and confirm fields are compared in URI-encoded form, which matches exactly when
				// the raw texts match.
				if(edOldPassword.getText().toString().equals(appPrefs.getData("Pass"))){
					if(gettext(edNewPassword).equals(gettext(edConfirmNewPassword))){
						// Every user-typed value is URI-encoded through gettext before being
						// placed in the query, and the stored UserId and ShopId are appended as
						// they are.
						String link="https://www.sales-portal.example/API/LAI2/ChangePassword.aspx?NewPassword="+gettext(edNewPassword)+"&OldPassword="+gettext
								(edOldPassword)+"&UserID="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId");
						changepassword(link);

					}
					else{
						toast("Mismatch password");
					}
				}
				else{
					toast("Enter correct password");
				}
			}
			else{
				toast("Complete all fields");
			}
		}
		else{
			opendrawer();
		}
	}
	
	/**
	 * A progress dialog from Main is shown before the request and dismissed after it. The network
	 * call runs off the main thread.
	 */
	private void changepassword(String url){

		new AsyncTask<String, Void, InventryStatus>() {

			Main main=new Main(getActivity());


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
				// A null reply leaves the stored password unchanged and shows no message. On a
				// reply the raw new password, not the encoded form, is saved, and the server's
				// Description is shown.
				if(result!=null){
					appPrefs.SaveData("Pass",edNewPassword.getText().toString());
					toast(result.Description);
				}
			}

		}.execute(url);

	}
	
	/**
	 * The stream is parsed with Gson directly into InventryStatus.
	 */
	private InventryStatus loadlink(String url) {

		GsonClass gsonClass = new GsonClass(getActivity());
		InputStream source = gsonClass.retrieveStream(url);
		Gson gson = new Gson();
		Reader reader = new InputStreamReader(source);
		return gson.fromJson(reader, InventryStatus.class);
	}




	private String gettext(EditText editTexts) {
		return Uri.encode(editTexts.getText().toString());

	}

	private void toast(String msg) {
		ToastClass toastClass = new ToastClass();
		toastClass.toast(getActivity(), msg);
	}

	/**
	 * Returns false at the first empty field. With no arguments it returns true.
	 */
	private boolean nullcheck(EditText... editTexts) {
		boolean istrue = true;
		for (int i = 0; i < editTexts.length; i++) {
			if (editTexts[i].getText().toString().equals("")) {
				istrue = false;
				break;
			}
		}
		return istrue;
	}
	
	
}
