/*
 * Lists the user's shops from a Login_Detail that arrives as JSON in the "detail" intent extra,
 * and either selects a shop or removes one, depending on a mode toggled by the remove button.
 * Selecting copies that shop's fields into the "lai" preferences and opens HomeActivity. Removing
 * calls the server, shows its Description, then re-runs the login call through loginasy.
 * afterlogin then refreshes the stored user and shop values, and either rebuilds the list for a
 * ShopAdmin or opens HomeActivity. The detail field is shared by all of these, and loginasy
 * replaces it with fresh server data.
 */
package com.torvelin.lotery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.luttu.AppPrefes;
import com.torvelin.utils.GlobalFunctions;
import com.torvelin.utils.LogoutConfirm;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Shop_Admin extends FragmentActivity implements AdapterView.OnItemClickListener {
	/**
	 * Static so the network callbacks can reach the activity for toasts; it is set only at the end
	 * of onCreate.
	 */
	public static Context context;
	private ListView lv_shop;
	private Button btn_remove_store;
	AppPrefes appPrefs;
	Login_Detail detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop__admin);

		// Assumes the launching intent always carries extras with a "detail" JSON string.
		String json = getIntent().getExtras().getString("detail");
		detail = new Gson().fromJson(json, Login_Detail.class);
		lv_shop = (ListView) findViewById(R.id.lv_shop);
		btn_remove_store=(Button)findViewById(R.id.btn_remove_store);
		Shop_Adapter shop_Adapter = new Shop_Adapter(this, detail);
		lv_shop.setAdapter(shop_Adapter);
		lv_shop.setOnItemClickListener(this);
		// Must run before changefont and changebg, because both read colors from these
		// preferences.
		appPrefs = new AppPrefes(this, "lai");
		changefont();

		changebg();
		context = this;
	}
	
	private void changebg() {
		// A stored clr_bg of 2 leaves the layout's own background; any other value is applied as
		// the color.
		if (!(appPrefs.getIntData("clr_bg") == 2)) {

			findViewById(R.id.li_bk).setBackgroundColor(
					appPrefs.getIntData("clr_bg"));
		}
		
		((Button) findViewById(R.id.btn_ok)).setTextColor(appPrefs.getIntData("clr_font"));
	}

	/**
	 * Builds a fresh adapter from the current detail field, so the list shows shops that loginasy
	 * has just reloaded.
	 */
	private void setadpt(ListView lv_shop) {
		Shop_Adapter shop_Adapter = new Shop_Adapter(this, detail);
		lv_shop.setAdapter(shop_Adapter);
	}

	/**
	 * Numbers shop names from 1, e.g. shops "North" and "South" give "1. North" and "2. South".
	 */
	private List<String> getemail() {
		List<String> al_email = new ArrayList<String>();
		for (int i = 0; i < detail.shops.size(); i++) {
			al_email.add((i + 1) + ". " + detail.shops.get(i).LocationName);
		}
		return al_email;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The button text is the mode flag; arg2 is the row position and indexes detail.shops
		// directly.
		if(btn_remove_store.getText().toString().equals("Cancel")){
			removeasy(detail.shops.get(arg2).ShopId);
		}else{
		// Other screens read these keys; Support shows support_id and expired_on.
		appPrefs.SaveData("State", detail.shops.get(arg2).State);
		appPrefs.SaveData("ShopId", detail.shops.get(arg2).ShopId);
		appPrefs.SaveData("LegalName", detail.shops.get(arg2).LegalName);
		appPrefs.SaveData("LocationName", detail.shops.get(arg2).LocationName);
		appPrefs.SaveData("BoxCount", detail.shops.get(arg2).BoxCount);
		appPrefs.SaveData("BoxAge", detail.shops.get(arg2).BoxAge);
		appPrefs.SaveData("InventoryAge", detail.shops.get(arg2).InventoryAge);
		appPrefs.SaveData("support_id", detail.shops.get(arg2).SupportId);
		appPrefs.SaveData("expired_on", detail.shops.get(arg2).Expiredate);
		appPrefs.SaveData("SettlementDays", detail.shops.get(arg2).SettlementDays);
		intent();
		}
	}

	private void changefont() {
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"MISTRAL.TTF");
		((TextView)findViewById(R.id.tv_shp)).setTypeface(mFont);
		((TextView)findViewById(R.id.tv_shp)).setTextColor(appPrefs.getIntData("clr_font"));
	}

	public void Logout(View v) {
		new LogoutConfirm(this).alertlogout(false);
	}
	 
	// Toggles removal mode: while the button reads "Cancel", tapping a shop removes it.
	public void Removestore(View v) {
		if(btn_remove_store.getText().toString().equals("Cancel")){
			btn_remove_store.setText("Remove Store");
		}else{
			btn_remove_store.setText("Cancel");
		}
	}

	public void AddShop(View v) {
		AddShop addshop=new AddShop(this, this);
		addshop.addshop();
	}

	private void intent() {
		Intent in = new Intent(this, HomeActivity.class);
		startActivity(in);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		changebg();
	}
	
	
	/**
	 * Re-fetches login data from the URL stored under "loginurl" and routes the parsed result to
	 * afterlogin; an unparsable response ends the handler without changing anything.
	 */
	public void loginasy(){
		String url = appPrefs.getData("loginurl");
		System.out.println(url);
		AsyncHttpClient client = new AsyncHttpClient();
		new GlobalFunctions().getApiCall(this,url, client,
				new GlobalFunctions.HttpResponseHandler() {
					@Override
					public void handle(String s) {
						try {
							System.out.println(s);

							detail = new Gson().fromJson(s,
									Login_Detail.class);
							afterlogin(detail);

						} catch (Exception e) {

						}

					}

				});
		
	}
	
	public void removeasy(String ShopId){
		// UserId is the value afterlogin or an earlier login saved in preferences.
		String url = "https://www.lottery-service.example/API/LAI2/RemoveShop.aspx?ShopId="+ShopId+"&UserId="+appPrefs.getData("UserId");
		System.out.println(url);
		AsyncHttpClient client = new AsyncHttpClient();
		new GlobalFunctions().getApiCall(this,url, client,
				new GlobalFunctions.HttpResponseHandler() {
					@Override
					public void handle(String s) {
						try {

							JSONObject obj = new JSONObject(s);
							new ToastClass().toast(context,
									obj.getString("Description"));
							// Reloads the shop list from the server so the removed shop disappears
							// after setadpt.
							loginasy();
						} catch (Exception e) {

						}

					}

				});

	}
	
	private void afterlogin(Login_Detail detail) {
		System.out.println("detail" + detail.user.UserId);
		System.out.println("detail" + detail.user.UserName);
		System.out.println("detail" + detail.user.UserType);

		appPrefs.SaveData("UserId", detail.user.UserId);

		// The first shop becomes the current one only when the list is non-empty; an empty list
		// keeps earlier stored values.
		if(detail.shops.size()!=0){
			
		appPrefs.SaveData("ShopId", detail.shops.get(0).ShopId);
		appPrefs.SaveData("LegalName", detail.shops.get(0).LegalName);
		appPrefs.SaveData("LocationName", detail.shops.get(0).LocationName);
		appPrefs.SaveData("BoxCount", detail.shops.get(0).BoxCount);
		appPrefs.SaveData("BoxAge", detail.shops.get(0).BoxAge);
		appPrefs.SaveData("InventoryAge", detail.shops.get(0).InventoryAge);
		appPrefs.SaveData("ProfitPercentage", detail.shops.get(0).AIResultPercetage);
		appPrefs.SaveData("InstantProfit", detail.shops.get(0).InstantProfit);
		appPrefs.SaveData("OnlineProfit", detail.shops.get(0).OnlineProfit);
		appPrefs.SaveData("SettlementDays", detail.shops.get(0).SettlementDays);
		}
		// Status arrives as the text "true"; any other value shows a failure toast and saves no
		// UserType.
		if (detail.status.equals("true")) {

			appPrefs.SaveData("UserType", detail.user.UserType);
			// Flags the first shop's Distance only above 500, e.g. 501 saves "true" and 500 saves
			// "false".
			if(detail.shops.size()!=0 && detail.shops.get(0).Distance>500){
				appPrefs.SaveData("abovedistance", "true");
				
			}else{
				appPrefs.SaveData("abovedistance", "false");
			}
			// A ShopAdmin stays here to choose from the refreshed list, while any other user type
			// goes straight to HomeActivity.
			if (detail.user.UserType.equals("ShopAdmin")) {
				setadpt(lv_shop);
			} else {
				intent();
			}

		} else {
			new ToastClass().toast(Shop_Admin.this, "login fail");
		}

	}
}
