/*
 * Binds each inventory item to a viewinventoryadapter row showing value, name, ticket id, pack
 * number and date, in reverse list order so the last item appears first. The constructor caches
 * the last index in size. getView reads item size-position, adds a serial number through
 * GetCurrentDate.setserial, and applies the stored font color and fonts on every bind.
 */
package com.torvelin.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

public class ViewInventoryAdapter extends BaseAdapter{
	private Activity activity;
	LayoutInflater inflater = null;
	ViewInventoryDetail dataViewInventoryDetails;
	AppPrefes appPrefs;
	int size;
	public ViewInventoryAdapter(Activity a,ViewInventoryDetail data) {
	activity = a;
	inflater= (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	dataViewInventoryDetails = data;
	appPrefs=new AppPrefes(a, "lai");
	// Last valid index: with 3 items it is 2, so positions 0, 1, 2 show items 2, 1, 0; for an
	// empty list it is -1, but getCount is then 0 and getView never runs.
	size=dataViewInventoryDetails.ViewInventoryList.size()-1;
	
	}

	@Override
	public int getCount() {
		return dataViewInventoryDetails.ViewInventoryList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the item.
		return position;
	}
	public int setSelected(int position){
		return position;
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
	    // Recycled rows are reused and only a missing one is inflated; child views are looked up
	    // again on each bind because no holder is kept.
	    if(convertView==null){
			view = inflater.inflate(R.layout.viewinventoryadapter, null);
		
		
	    }
		LinearLayout li_inventry=(LinearLayout)view.findViewById(R.id.li_inventry);
		TextView tv_value=(TextView)view.findViewById(R.id.tv_value);
		TextView tv_ticket_name=(TextView)view.findViewById(R.id.tv_ticket_name);
		TextView tv_ticket_id=(TextView)view.findViewById(R.id.tv_ticket_id);
		TextView tv_ticket_pack_no=(TextView)view.findViewById(R.id.tv_ticket_pack_no);
		TextView tv_inventory_date=(TextView)view.findViewById(R.id.tv_inventory_date);
		// rows are shown newest first, in reverse of the list order
		tv_value.setText("$"+dataViewInventoryDetails.ViewInventoryList.get(size-position).Value);
		
		tv_ticket_name.setText(dataViewInventoryDetails.ViewInventoryList.get(size-position).TicketName);
		tv_ticket_id.setText(dataViewInventoryDetails.ViewInventoryList.get(size-position).TicketId);
		tv_ticket_pack_no.setText(dataViewInventoryDetails.ViewInventoryList.get(size-position).PackNo);
		tv_inventory_date.setText(dataViewInventoryDetails.ViewInventoryList.get(size-position).InventoryDate);
		
		// The serial cell returned here is colored together with the data cells.
		TextView tv_sno = GetCurrentDate.setserial(view,position);
		changecolor(tv_value,tv_ticket_name,tv_ticket_id,tv_ticket_pack_no,tv_inventory_date,tv_sno);
		
		
		// Applied on every bind, so reused rows get the current font settings too.
		GetCurrentDate.font((ViewGroup) view, appPrefs);
		return view;
	}
	private void changecolor(TextView ...textView)
	{
		for(int i=0;i<textView.length;i++)
		{
			// All six cells get the same "clr_font" color, read from preferences once per cell.
			textView[i].setTextColor(appPrefs.getIntData("clr_font"));
		}
	}
}
