/*
 * Feeds a two-level drawer menu from a header list and a map from header text to that header's
 * items. Group and child lookups both go through headers, so each header must be a key of
 * children. Every row is a freshly inflated TextView from drawer_group or drawer_item, tinted with
 * the colour read once in the constructor.
 */
package com.torvelin.lotery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.tortetra.lotery.R;

import java.util.HashMap;
import java.util.List;

/**
 * Drawer menu: group i is headers.get(i), its children are children.get(headers.get(i)). Rows take
 * the font colour saved when the adapter is built.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
	LayoutInflater inflater;
	List<String> headers;
	HashMap<String, List<String>> children;
	int color;

	public ExpandableListAdapter(Context context, List<String> headers,
			HashMap<String, List<String>> children) {
		inflater = LayoutInflater.from(context);
		this.headers = headers;
		this.children = children;
		// Read only here, so a font colour saved later shows only in a newly built adapter.
		color = new AppPrefes(context, "lai").getIntData("clr_font");
	}

	@Override
	public int getGroupCount() {
		return headers.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(headers.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return headers.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(headers.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions and are declared unstable, so they carry no meaning across data
	 * changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * convertView is ignored; each call inflates a new row.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return row(R.layout.drawer_group, (String) getGroup(groupPosition), parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		return row(R.layout.drawer_item, (String) getChild(groupPosition, childPosition), parent);
	}

	/**
	 * Inflating against the parent with attachToRoot false gives the row the parent's layout
	 * params without adding it. The cast needs both layouts' root to be a TextView.
	 */
	private View row(int layout, String text, ViewGroup parent) {
		TextView tv = (TextView) inflater.inflate(layout, parent, false);
		tv.setText(text);
		tv.setTextColor(color);
		return tv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
