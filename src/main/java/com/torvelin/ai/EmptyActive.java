/*
 * Places a new AiActive fragment in R.id.frame, applies a stored background colour and receives
 * scanner results. onCreate publishes the activity through the static backinterface, so backinter
 * can be called from elsewhere to finish it. A successful scan result is saved to preferences
 * under "data" and then passed on by calling setbarcode on the fragment currently in the frame.
 */
package com.torvelin.ai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.luttu.AppPrefes;
import com.tortetra.lotery.R;

public class EmptyActive extends FragmentActivity implements AiActive.Backinterface{
	
	private static final int ZBAR_SCANNER_REQUEST = 0;
	AppPrefes appPrefs;
	public static AiActive.Backinterface backinterface;
     
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aimain);
		backinterface=this;
		appPrefs=new AppPrefes(this, "lai");
		// Not added to the back stack, so Back does not pop this first fragment.
		addFragment(new AiActive(), false, FragmentTransaction.TRANSIT_NONE,"trans_one");
		changebg();
	}
	private void changebg() {
		// The stored colour is applied unless the stored value equals 2.
		if(appPrefs.getIntData("clr_bg")!=2)
		{
			View li_bk=findViewById(R.id.li_bk);
			li_bk.setBackgroundColor(appPrefs.getIntData("clr_bg"));
		}
	}
	//to add fragment 
	public void addFragment(Fragment fragmentclass, boolean addToBackStack, int transition, String animation_type) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.frame, fragmentclass);
		ft.setTransition(transition);
		if (addToBackStack) {
			ft.addToBackStack(animation_type);
		}

		ft.commit();

	}
	
	public void Head(View view)
	{
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    switch (requestCode) 
	    {
	    case ZBAR_SCANNER_REQUEST:
	      if (resultCode == RESULT_OK) 
	      {
	    	  System.out.println("ssssss"+data.getStringExtra("SCAN_RESULT"));
	        appPrefs.SaveData("data", data.getStringExtra("SCAN_RESULT"));
	        FragmentManager fm=getSupportFragmentManager();
	        try 
	        {
	        // If the frame holds another fragment type or none, the exceptions are caught and only
	        // the saved preference remains.
	        AiActive aiActive= (AiActive) fm.findFragmentById(R.id.frame);
	        aiActive.setbarcode();
	          } catch(ClassCastException e) 
	          {
	          } 
	          catch (NullPointerException e)
	            {
	            }
	        }
	        break;
	    }
	}

	@Override
	public void backinter() {
		finish();
		
	}

}
