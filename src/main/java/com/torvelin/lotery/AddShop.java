/*
 * Shows a modal dialog for linking an existing shop by admin username, password and email, and
 * sends these to the API with the current shop and user ids. addshop builds and shows a fresh
 * dialog on each call. Submit runs checkshop, sends the request through
 * GlobalFunctions.getApiCall, and closes the dialog. The response handler toasts the server's
 * Description and then calls shop_Admin.loginasy.
 */
package com.torvelin.lotery;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.luttu.AppPrefes;
import com.torvelin.utils.GlobalFunctions;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import org.json.JSONObject;

public class AddShop {
	private Dialog dialog;
	private EditText edshop_admin_username;
	private EditText edshop_admin_password;
	private EditText edshop_email;
	private AppPrefes appPrefs;
	Shop_Admin shop_Admin;
	Context context;
	public AddShop(Context context,Shop_Admin shop_Admin){
		this.context=context;
		this.shop_Admin=shop_Admin;
		 appPrefs=new AppPrefes(context, "lai");
	}
	public void addshop(){
	 dialog=new Dialog(context, R.style.my_theme);
	// Only the back or submit button closes the dialog; touches outside it are ignored.
	dialog.setCanceledOnTouchOutside(false);
	dialog.setContentView(R.layout.addexistingshop);
	dialog.setTitle("Add Existing Shop");
	 edshop_admin_username=(EditText)dialog.findViewById(R.id.edshop_admin_username);
	 edshop_admin_password=(EditText)dialog.findViewById(R.id.edshop_admin_password);
	 edshop_email=(EditText)dialog.findViewById(R.id.edshop_email);
	Button bt_back=(Button)dialog.findViewById(R.id.bt_back);
	Button bt_submit=(Button)dialog.findViewById(R.id.bt_submit);
	bt_back.setTextColor(appPrefs.getIntData("clr_font"));
	bt_submit.setTextColor(appPrefs.getIntData("clr_font"));
	bt_back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dialog.cancel();
		}
	});
	bt_submit.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(checkshop()){
				
				
				AsyncHttpClient ashc=new AsyncHttpClient();
				// The typed values are URL-encoded; ShopId and UserId come from preferences and
				// are appended as stored.
				String url="https://www.lottery-api.example/API/LAI2/AddExstingShop.aspx?UserName="+Uri.encode(edshop_admin_username.getText().toString())+"&Password="+Uri.encode(edshop_admin_password.getText().toString())+"&ShopEmail="+Uri.encode(edshop_email.getText().toString())+"&ShopId="+appPrefs.getData("ShopId")+"&UserId="+appPrefs.getData("UserId");
				new GlobalFunctions().getApiCall(context, url, ashc, new GlobalFunctions.HttpResponseHandler() {
					
					@Override
					public void handle(String response) {
						System.out.println(response);
						try {
							JSONObject jo=new JSONObject(response);
							new ToastClass().toast(context, jo.getString("Description"));
							// Runs only when the response parses and has a Description; otherwise
							// the exception is swallowed and there is neither a toast nor a
							// loginasy call.
							shop_Admin.loginasy();
						} catch (Exception e) {
						}
						
					}
				});
			
				
				// Runs as soon as getApiCall returns, without waiting for handle, so the dialog
				// can close before the response arrives.
				dialog.cancel();
			}
		}
		
	});
	
	dialog.show();
	}
	
	private boolean checkshop(){
		// Fields are checked in order and only the first empty one is reported; b becomes true
		// only when all three are non-empty, and whitespace counts as filled.
		boolean b= false;
		if(edshop_admin_username.getText().toString().equals("")){
			new ToastClass().toast(context, "enter username");
		}else if(edshop_admin_password.getText().toString().equals("")){
			new ToastClass().toast(context, "enter pasword");
		}else if(edshop_email.getText().toString().equals("")){
			new ToastClass().toast(context, "enter email");
		}else{
			b=true;
		}
		
		return b;
	}
	
}
