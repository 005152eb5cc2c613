/*
 * Adapts the shops list of a Login_Detail for a list view. Each row shows a location name numbered
 * from 1 and an indented legal name, both drawn in the stored "clr_font" colour.
 */
package com.torvelin.lotery;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.tortetra.lotery.R;

public class Shop_Adapter extends BaseAdapter {
	private Activity activity;
	LayoutInflater inflater = null;
	
	  Login_Detail detail;
	  AppPrefes appPrefs;

	public Shop_Adapter(Activity a,Login_Detail detail) {
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.detail=detail;
		
		appPrefs=new AppPrefes(a, "lai");
	}

	@Override
	public int getCount() {
		// The row count is the size of the shops list.
		return detail.shops.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the shop object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row view is reused; a new one is inflated only when none is given.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.shop_list_adapter, null);
		}

		LinearLayout li=(LinearLayout) vi.findViewById(R.id.lishoplist);
		TextView tv_LocationName=(TextView) vi.findViewById(R.id.tv_LocationName);
		TextView tv_LegalName=(TextView) vi.findViewById(R.id.tv_LegalName);
		
		
		// The int sum is computed first: position 0 gives "1." followed by the name.
		tv_LocationName.setText(position+1+"."+detail.shops.get(position).LocationName);
		tv_LegalName.setText("    "+detail.shops.get(position).LegalName);
		
		tv_LocationName.setTextColor(appPrefs.getIntData("clr_font"));
		tv_LegalName.setTextColor(appPrefs.getIntData("clr_font"));
		
		
		System.out.println("clr"+position%2);
		
		return vi;
	}
	
	
	
}
