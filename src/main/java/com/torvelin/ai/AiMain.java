/*
 * Hosts the AI screens as five action-bar tabs, swapping the fragment shown in R.id.frame whenever
 * a tab is selected. onCreate sets the static backbut flag that AiActive reads, and it applies the
 * saved background colour. Scanner results started from AiActive come back to this activity. The
 * code is then saved in preferences and passed to the AiActive currently in the frame.
 */
package com.torvelin.ai;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;

import com.luttu.AppPrefes;
import com.tortetra.lotery.R;

public class AiMain  extends FragmentActivity implements ActionBar.TabListener{
	/**
	 * Static, so AiActive can read it; it is set true on every create and is not reset in this
	 * class.
	 */
	public static boolean backbut;
    /**
     * Must equal AiActive's request code for the scan result to be matched.
     */
    private static final int ZBAR_SCANNER_REQUEST = 0;
    AppPrefes appPrefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aimain);
		backbut=true;
        appPrefs=new AppPrefes(this,"lai");
		ActionBar actionBar=getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The first tab's title uses HTML to force black text.
		String atab="<font color=" + "#000" + ">Most selling tickets in Store</font>";

        actionBar.addTab(actionBar.newTab().setText(Html.fromHtml(atab)).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("AI analysis").setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Next week order\n(by AI analisis)").setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("AI  Suggestion").setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText("Most selling ticket in State").setTabListener(this));
        changebg();
	}

    private void changebg(){
        // A stored value of 2 leaves the layout's own background in place.
        if (appPrefs.getIntData("clr_bg")!=2) {
            findViewById(R.id.li_bk).setBackgroundColor(appPrefs.getIntData("clr_bg"));
        }
    }

    public void Head(View v) {
    }
	@Override
	public void onTabReselected(ActionBar.Tab tab,
			android.app.FragmentTransaction ft) {

	}
	@Override
	public void onTabSelected(ActionBar.Tab tab,
			android.app.FragmentTransaction ft) {
        // Positions 0, 1, 2 and 4 map to their own fragments; the only other position, tab 3,
        // shows AiActive.
        if (tab.getPosition() == 0) {
            addFragment(new MostSellingShop(),false,FragmentTransaction.TRANSIT_NONE,"trans_one");
        }
        else if (tab.getPosition() == 4) {
            System.out.println("null");
            addFragment(new MostSellingState(),false,FragmentTransaction.TRANSIT_NONE,"trans_one");
        }
		else if (tab.getPosition() == 1) {
            addFragment(new Pichart(),false,FragmentTransaction.TRANSIT_NONE,"trans_one");
		}
		else if (tab.getPosition() == 2) {
            addFragment(new AINextWeekOrder(),false,FragmentTransaction.TRANSIT_NONE,"trans_one");
		}
		else {
            addFragment(new AiActive(),false,FragmentTransaction.TRANSIT_NONE,"trans_one");
		}
	}
    /**
     * replace keeps only one fragment in the frame; every caller here passes false, so switching
     * tabs never adds back-stack entries.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack, int transition,
                            String tag) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment);
        ft.setTransition(transition);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			android.app.FragmentTransaction ft) {


	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ZBAR_SCANNER_REQUEST:
                if (resultCode == RESULT_OK) {
                    System.out.println("ssssss" + data.getStringExtra("SCAN_RESULT"));
                    appPrefs.SaveData("data",data.getStringExtra("SCAN_RESULT"));
                    FragmentManager fm = getSupportFragmentManager();
                    // If the frame holds another fragment the cast fails, and if it holds none the
                    // call throws. Both exceptions are swallowed, so the code stays saved but is
                    // not processed.
                    try {
                        AiActive aiActive = (AiActive)fm.findFragmentById(R.id.frame);
                        aiActive.setbarcode();
                    } catch (ClassCastException cce) {
                    }
                    catch (NullPointerException cce) {
                    }
                }
                break;
        }
    }
}
