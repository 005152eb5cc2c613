/*
 * Binds parallel arrays of labels and colour ints to list rows, each row showing one label beside
 * a colour swatch. The colour list must have at least as many entries as the label array.
 */
package com.torvelin.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortetra.lotery.R;

import java.util.ArrayList;

public class ChangeColor_Adapter extends BaseAdapter {
	LayoutInflater inflater=null;
	private Context activity;
	private String[] mdetail;
	private ArrayList<Integer> malcolor;
	
    public ChangeColor_Adapter(Context _activity,String[] detail,ArrayList<Integer> alcolor) {
    	activity=_activity;
    	inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	mdetail=detail;
    	malcolor=alcolor;
	}
	@Override
	public int getCount() {
		// The row count comes only from the labels, so a shorter colour list fails in getView.
		return mdetail.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row is reused when one is given, and a new row is inflated from coloradapter only
	 * when none is supplied.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.coloradapter, null);

		TextView textView1=(TextView)vi.findViewById(R.id.textView1);

		View vclr1=vi.findViewById(R.id.vclr1);
		textView1.setText(mdetail[position]);
		 vclr1.setBackgroundColor(malcolor.get(position));

		return vi;
	}

}
