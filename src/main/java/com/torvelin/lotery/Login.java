/*
 * Runs the login screen and its startup checks. On create it fills in the saved username and
 * password, requests or reads the GCM registration id into the static regId, and asks a market
 * service for the latest version. When that reply arrives the version is stored in the version
 * field, getversion compares it with the installed version, and the installed version is reported
 * together with regId. A login from the button or the password field's editor action builds a
 * request with encoded credentials and GPS coordinates and loads it on an AsyncTask. afterlogin
 * then saves the user and first shop to the "lai" preferences and opens Shop_Admin or
 * HomeActivity.
 */
package com.torvelin.lotery;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.luttu.AppPrefes;
import com.luttu.GPSTracker;
import com.luttu.Main;
import com.torvelin.utils.GlobalFunctions;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.InternetStatus;
import com.torvelin.utils.NetworkChangeReceiver;
import com.torvelin.utils.NetworkUtil;
import com.torvelin.utils.StaticLinks;
import com.torvelin.utils.ToastClass;
import com.torvelin.utils.UtilsGcm;
import com.tortetra.lotery.R;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Implements NetworkChangeReceiver.Internet so that net() can be called from the connectivity
 * receiver, and OnEditorActionListener so that the password field can start a login.
 */
public class Login extends FragmentActivity implements NetworkChangeReceiver.Internet,TextView.OnEditorActionListener{

	EditText ed_user_name,ed_pass;
	Button btn_login;
	AppPrefes appPrefs;
	/**
	 * Latest version taken from the market reply in getdevicedetail; it stays 0 until that reply
	 * has been parsed, and getversion reads it only after that.
	 */
	protected float version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		
		// Registers this activity as the static listener, so a connectivity change shows the alert
		// from net().
		NetworkChangeReceiver.internet=this;
		
		ed_user_name=(EditText) findViewById(R.id.ed_user_name);
		ed_pass=(EditText) findViewById(R.id.ed_pass);
		btn_login=(Button) findViewById(R.id.btn_login);
		appPrefs=new AppPrefes(Login.this, "lai");
	
		// Restores the credentials written by afterlogin; the setSelection calls below then move
		// each cursor to the end of its text.
		ed_user_name.setText(appPrefs.getData("UserName"));
		ed_pass.setText(appPrefs.getData("Pass"));
		ed_user_name.setSelection(ed_user_name.getText().length());
		ed_pass.setSelection(ed_pass.getText().length());
		getlatlng();
		
		StaticLinks links=new StaticLinks();
		links.setpreference(appPrefs);
		
		
		changebuttoncolor();
		ed_pass.setOnEditorActionListener(this);
		changebg();
		// getdevicetoken must run before getdevicedetail, because the later async chain ends in
		// setdevicedetail, which puts regId into its URL.
		getdevicetoken();
		getdevicedetail();
	}

	private void getversion() {
		
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			
		// versionName must parse as a float, for example "1.5" gives 1.5f. A name such as "1.2.3"
		// throws NumberFormatException, which this catch does not handle; it reaches the catch in
		// getdevicedetail's handler, so setdevicedetail is skipped.
		float fversion=Float.parseFloat(pInfo.versionName);
		
		// a newer version is available in the market
		if (version > fversion) {
			
			UpdateConfirm confirm=new UpdateConfirm(Login.this);
			confirm.update();
				
			
		} 
		System.out.println("version"+fversion);
		// The installed version is reported whether or not the update dialog was shown.
		setdevicedetail(fversion);
		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * GCM registration id shared with setdevicedetail, which sends it as DeviceToken.
	 */
	public static String regId;

	/**
	 * An empty stored id starts registration, which GCMRegistrar does asynchronously. regId then
	 * takes whatever UtilsGcm.registrationId holds at this moment.
	 */
	private void getdevicetoken() {
		
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		regId = GCMRegistrar.getRegistrationId(this);
		// chknot becomes 10 when an id was already stored and stays 0 when registration was only
		// just requested.
		int chknot = 0;
		if (regId.equals("")) {
			GCMRegistrar.register(this,UtilsGcm.GCMSenderId);

		}
		else {
			chknot = 10;
			Log.v("", "Already registered: " + regId);
		}

	if(chknot == 10){
		String devtock = regId;
		System.out.println("device id inside chknot==10"+devtock);
		}
	else{
		String devtock = UtilsGcm.registrationId;
		regId = devtock;
		System.out.println("device id inside chknot==0"+devtock);
		}
		
	}

	private void changebg() {
		// The background colour is applied only when the stored int is not 2; the font colour is
		// applied to all three buttons without that check.
		if(appPrefs.getIntData("clr_bg") != 2)
		findViewById(R.id.li_bk).setBackgroundColor(appPrefs.getIntData("clr_bg"));
		
		((Button)findViewById(R.id.btn_login)).setTextColor(appPrefs.getIntData("clr_font"));
		((Button)findViewById(R.id.btn_new_to_app)).setTextColor(appPrefs.getIntData("clr_font"));
		((Button)findViewById(R.id.btn_forget_password)).setTextColor(appPrefs.getIntData("clr_font"));
		
	}

	private void changebuttoncolor() {
		
	}

	private void getlatlng() {
		 GPSTracker gpsTracker = new GPSTracker(this); }	
	

	public void login(View v) {
		
		// Only the exact string "Not connected to Internet" blocks the login; any other status
		// goes on to login_link.
		String status = NetworkUtil.getConnectivityStatusString(Login.this);
		System.out.println("status  "+status);

		if (status.equals("Not connected to Internet")) {
			
			new ToastClass().toast(Login.this, "Check your Internet connection");
		} else {
			login_link();
		}
		
	}

	
	
	/**
	 * Parses the reply on the handler callback and passes it to afterlogin. Any exception, whether
	 * from parsing or from afterlogin, is discarded without a message.
	 */
	private void loginasy(String url) {
		
		AsyncHttpClient client=new AsyncHttpClient();
		
		GlobalFunctions functions = new GlobalFunctions();
		functions.getApiCall(Login.this, url, client, new GlobalFunctions.HttpResponseHandler() {

			@Override
			public void handle(String response) {
				try {
					Gson gson = new Gson();
					Login_Detail detail = gson.fromJson(response, Login_Detail.class);
					
					afterlogin(detail);
					
				} catch (Exception e) {
				}

			}

			
		});
		
	}

	public void Newtoapp(View v) {
		String newtoapp = "https://www.youtube.com/embed/YkED-h_Brb4";
		// Opens the page through an ACTION_VIEW intent, so it is handled by whatever app handles
		// the URL, such as a browser.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(newtoapp));
		startActivity(i);
	}
	
	public void Forget(View v){
		String Forget = "https://www.ticketserver.example/ForgotPassword.aspx";
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Forget));
		startActivity(i);
	}

	/**
	 * Called on the AsyncTask worker thread. It returns null when no stream could be opened, and
	 * login(String) reports that null as a failed login.
	 */
	private Login_Detail loadlink(String url) {

		GsonClass gsonClass = new GsonClass(Login.this);
		InputStream inputStream = gsonClass.retrieveStream(url);
		Gson gson = new Gson();

		Login_Detail detail = null;
		if (inputStream != null) {
			InputStreamReader streamReader = new InputStreamReader(inputStream);

			detail = gson.fromJson(streamReader, Login_Detail.class);

		}
		return detail;
	}

	/**
	 * The progress dialog from Main is shown before the background load and cancelled before the
	 * result is handled, so it closes on success and failure alike.
	 */
	private void login(String url) {

		new AsyncTask<String, Void, Login_Detail>() {

			Main main=new Main(Login.this);
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				main.Diashow();
			}
			
			
			
			@Override
			protected Login_Detail doInBackground(String... params) {

				return loadlink(params[0]);
			}

			@Override
			protected void onPostExecute(Login_Detail result) {
				super.onPostExecute(result);
				main.Diacancel();
				if (result != null) {

					afterlogin(result);
				} else {
					new ToastClass().toast(Login.this, "login fail");
				}

			}

		}.execute(url);
	}

	/**
	 * Preferences are written before status is checked, so UserId, the credentials and the shop
	 * values are also updated when status is not "true".
	 */
	private void afterlogin(Login_Detail result) {
		// The whole reply re-serialized to JSON, which is passed to Shop_Admin as the "detail"
		// extra.
		String detail=new Gson().toJson(result);
		System.out.println("detail"+result.user.UserId);
		System.out.println("detail"+result.user.UserName);
		System.out.println("detail"+result.user.UserType);
		
		appPrefs.SaveData("UserId", result.user.UserId);
		appPrefs.SaveData("UserName", ed_user_name.getText().toString());
		appPrefs.SaveData("Pass", ed_pass.getText().toString());
		// Only the first shop is stored; an empty list leaves the shop values from an earlier
		// login in place.
		if(result.shops.size() != 0){
		appPrefs.SaveData("ShopId", result.shops.get(0).ShopId);
		appPrefs.SaveData("State", result.shops.get(0).State);

		
		appPrefs.SaveData("LegalName", result.shops.get(0).LegalName);
		appPrefs.SaveData("LocationName", result.shops.get(0).LocationName);
		
		appPrefs.SaveData("BoxCount", result.shops.get(0).BoxCount);
		appPrefs.SaveData("BoxAge", result.shops.get(0).BoxAge);
		appPrefs.SaveData("InventoryAge", result.shops.get(0).InventoryAge);
		appPrefs.SaveData("ProfitPercentage", result.shops.get(0).AIResultPercetage);
		
		appPrefs.SaveData("InstantProfit", result.shops.get(0).InstantProfit);
		appPrefs.SaveData("OnlineProfit", result.shops.get(0).OnlineProfit);
		appPrefs.SaveData("SettlementDays", result.shops.get(0).SettlementDays);
		
		}
		
		
		// status arrives as a string and only the exact text "true" counts as success.
		if (result.status.equals("true")) {

			sound();

			new ToastClass().toast(Login.this, "login success");
			appPrefs.SaveData("UserType", result.user.UserType);
			// For example, Distance 620 stores "true", while 500 or an empty shop list stores
			// "false".
			if(result.shops.size() != 0 && result.shops.get(0).Distance>500){
				appPrefs.SaveData("abovedistance", "true");
			}
			else{
				appPrefs.SaveData("abovedistance", "false");
			}

			
		
			// A ShopAdmin user goes to Shop_Admin with the JSON; every other type goes to
			// HomeActivity. Both paths call finish(), so Back does not return to this screen.
			if (result.user.UserType.equals("ShopAdmin")) {
				
				intent(detail);
				
			} else {

				intent();
			}

		} else {
			new ToastClass().toast(Login.this, "login fail");
		}
	}

	private void login_link() {
		

		GPSTracker tracker=new GPSTracker(Login.this);
		
		double lat=tracker.getLatitude();
		
		
		double lng=tracker.getLongitude();
		
		 // Uri.encode keeps characters such as & or spaces in the credentials from breaking the
		 // query. Latitude and longitude are appended as plain doubles, for example 12.5 and
		 // -3.25.
		 String url = "https://www.ticketserver.example/API/LAI2/Login.aspx?UserName=" + Uri.encode(ed_user_name.getText().toString())
					+"&Passcode=" + Uri.encode(ed_pass.getText().toString())+"&Lattitude="+lat+"&Longitude="+lng;
		
		 
		 // Stores the complete request URL, including credentials and coordinates, under
		 // "loginurl".
		 appPrefs.SaveData("loginurl",url);
		
		
		 login(url);
		

	}

	private void intent(String detail) {
		Intent internt = new Intent(Login.this, Shop_Admin.class);
		internt.putExtra("detail", detail);
		startActivity(internt);
		finish();
	}

	private void intent() {
		
		Intent internt = new Intent(Login.this, HomeActivity.class);
		startActivity(internt);
		finish();
	}

	private void sound() {
		MediaPlayer media = MediaPlayer.create(Login.this, R.raw.login);
		media.start();

	}
	
	private void getdevicedetail() {
	
		
		AsyncHttpClient client=new AsyncHttpClient();

		// The reply is parsed into Login_Detail only so that its version field can be read.
		String url = "https://androidquery.appspot.com/api/market?app=com.tortetra.lotery";

		GlobalFunctions functions = new GlobalFunctions();
		functions.getApiCall(Login.this, url, client, new GlobalFunctions.HttpResponseHandler() {

			@Override
			public void handle(String response) {
				try {
					Gson gson = new Gson();
					Login_Detail detail = gson.fromJson(response,Login_Detail.class);
					System.out.println("version"+detail.version);
					version=detail.version;
					// Any failure to fetch or parse the reply is swallowed, so no version check or
					// device report happens.
					getversion();
				} catch (Exception e) {
				}

			}

		});
	
		
		
	}
	
	private void setdevicedetail(float version) {
		
		AsyncHttpClient client=new AsyncHttpClient();

		// regId and version are appended without encoding; the reply is ignored by the empty
		// handler.
		String url = "https://www.ticketserver.example/API/LAI2/SendDeviceInfo.aspx?DeviceToken="+regId+"&Version="+version+"&OS=Android";
		System.out.println("url "+url);

		GlobalFunctions functions = new GlobalFunctions();
		functions.getApiCall(Login.this, url, client, new GlobalFunctions.HttpResponseHandler() {

			@Override
			public void handle(String response) {
			}

		});
	}
	
	@SuppressWarnings("unused")
	private void success_alert() {
		
		final Dialog success=new Dialog(Login.this,R.style.my_theme);
		success.setTitle("New Ticket");
		success.setContentView(R.layout.success_alert);
		success.show();
		
	}

	@Override
	public void net() {
		new InternetStatus().showAlertDialog(Login.this);
		
	}

	/**
	 * Runs for any editor action on the password field, whatever actionId is. Returning false
	 * leaves the default handling of the action in place.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		
		
		String status = NetworkUtil.getConnectivityStatusString(Login.this);

		if (status.equals("Not connected to Internet")) {
			
			new ToastClass().toast(Login.this, "Check your Internet connection");
		} else {
			login_link();
		}
		System.out.println("done");
		return false;
	}

}
