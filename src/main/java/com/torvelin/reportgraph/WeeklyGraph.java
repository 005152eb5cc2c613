/*
 * Shows graphs of the report JSON handed over in the intent, one action-bar tab per measure. Each
 * tab selection builds a new graph fragment. addFragment gives it the JSON, the report label and a
 * fixed name as arguments, then swaps it into the container. The selected tab index is saved and
 * restored when the activity is recreated. The background colour comes from the shared
 * preferences.
 */
package com.torvelin.reportgraph;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.luttu.AppPrefes;
import com.tortetra.lotery.R;

public class WeeklyGraph extends FragmentActivity implements
		ActionBar.TabListener {
	ActionBar actionBar;
	String weeklydata,report;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph);
		changebg();
		
		// getExtras is dereferenced directly. WeeklyReport always puts both extras, although
		// weeklydata itself may be null.
		weeklydata=getIntent().getExtras().getString("weeklydata");
		report=getIntent().getExtras().getString("report");
		actionBar = getActionBar();

		// hide the home icon and the title
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		// one tab per graph
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// In tab mode, adding the first tab selects it, so onTabSelected loads the first fragment
		// during onCreate.
		actionBar.addTab(actionBar.newTab().setText("Total Sale")
				.setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Total PayOut")
				.setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Profit")
				.setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Active/Settlement")
				.setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Debit")
				.setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Credit")
				.setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Top Up")
				.setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Top Up Cancel")
				.setTabListener(this));
		// The saved index selects the tab the user had, which swaps in that tab's fragment after
		// the first one.
		if (savedInstanceState != null) {
			int index = savedInstanceState.getInt("index");
			actionBar.setSelectedNavigationItem(index);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		int i = getActionBar().getSelectedNavigationIndex();
		outState.putInt("index", i);
	}

	private void changebg() {
		AppPrefes appPrefs = new AppPrefes(WeeklyGraph.this, "lai");
		// The stored colour is applied only when clr_bg is not 2, and otherwise the layout keeps
		// its own background.
		if (appPrefs.getIntData("clr_bg") != 2) {
			findViewById(R.id.li_bk).setBackgroundColor(
					appPrefs.getIntData("clr_bg"));
		}
	}

	/**
	 * Position of the selected tab, from 0 to 7 in the order the tabs were added.
	 */
	public int getcurrenttab() {
		ActionBar.Tab tab = actionBar.getSelectedTab();
		return tab.getPosition();
	}

	/**
	 * A new Bundle replaces any arguments the fragment had. The commit then replaces whatever
	 * fragmentcontainer3 holds, and no back-stack entry is made.
	 */
	public void addFragment(Fragment fragment, boolean addToBackStack,
			int transition, String name) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		
		Bundle bundle = new Bundle();
		bundle.putString("weeklydata", weeklydata);
		bundle.putString("name", name);
		bundle.putString("report", report);
		fragment.setArguments(bundle);  
		ft.replace(R.id.fragmentcontainer3, fragment);
		ft.setTransition(transition);
		ft.commit();
	}

	/**
	 * Reselecting the current tab does nothing, so its fragment is not rebuilt.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
		// the first four tabs share one graph fragment, the rest share the other
		if (tab.getPosition() == 0 || tab.getPosition() == 1
				|| tab.getPosition() == 2 || tab.getPosition() == 3) {
			// Positions 0 to 3 each get a new WeeklyGraphDebit, and positions 4 to 7 get
			// WeeklyGraphTotalSale. All of them are passed the name "trans_one".
			WeeklyGraphDebit fragdetail=new WeeklyGraphDebit();
			addFragment(fragdetail, false, FragmentTransaction.TRANSIT_NONE,
					"trans_one");

		} else{
			WeeklyGraphTotalSale fragdetail=new WeeklyGraphTotalSale();
			addFragment(fragdetail, false, FragmentTransaction.TRANSIT_NONE,
					"trans_one");
		}

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {

	}

}
