/*
 * Fragment that shows the support id and expiry date that Shop_Admin saved for the selected shop.
 * It also has a tappable text that opens the support web page in a browser.
 */
package com.torvelin.lotery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.tortetra.lotery.R;

public class Support extends Fragment {
	private AppPrefes appPrefs;
	private TextView support_id,expired_on,clickweb;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.spt, container, false);
		findid(v);
		return v;
	}
	
	private void findid(View v) {
		// Uses the same "lai" preference file that Shop_Admin writes to, so both values reflect
		// the last shop the user tapped.
		appPrefs=new AppPrefes(getActivity(), "lai");
		support_id=(TextView)v.findViewById(R.id.support_id);
		expired_on=(TextView)v.findViewById(R.id.expired_on);
		support_id.setText(appPrefs.getData("support_id"));
		expired_on.setText(appPrefs.getData("expired_on"));
		clickweb=(TextView)v.findViewById(R.id.clickweb);
		clickweb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://www.lottery-service.example/Support.aspx";
				// ACTION_VIEW with an http URI lets the system choose a browser to open the page.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		
	}
}
