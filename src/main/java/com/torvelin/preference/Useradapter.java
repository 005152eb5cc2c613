/*
 * Adapts a list of ViewUserDetail to single-TextView rows, numbered from 1 by position.
 */
package com.torvelin.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortetra.lotery.R;

import java.util.List;

/**
 * One row per user, in list order: "n. UserName (UserType)".
 */
public class Useradapter extends BaseAdapter {
	LayoutInflater inflater;
	List<ViewUserDetail> data;

	public Useradapter(Context context, List<ViewUserDetail> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and its text overwritten; the spinneradapter layout's root must
		// be a TextView for the cast.
		TextView tv = (TextView) (convertView == null ? inflater.inflate(
				R.layout.spinneradapter, parent, false) : convertView);
		ViewUserDetail user = data.get(position);
		// For example, position 0 with UserName X and UserType Admin shows "1. X (Admin)"; a null
		// field prints as "null".
		tv.setText((position + 1) + ". " + user.UserName + " (" + user.UserType + ")");
		return tv;
	}
}
