/*
 * Runs the main screen: two expandable drawer menus whose click handlers swap fragments into the
 * content frame, open helper dialogs or start downloads. A ticket workflow goes through the
 * "options" preference. A menu pick saves the option and calls checkmachine, which reads
 * "scaningmode" and then opens manual entry, starts the camera scanner after a short delay, or
 * shows a dialog that takes typed input from a hardware scanner. An accepted code of 22 or 24
 * characters is saved under "data" and split by setbarcode into the ticketId, packNo and
 * packPosition fields. checkoptions then builds a request URL for the saved option and hands it to
 * a helper class. Other classes call back in through public methods such as soldout, closeshift,
 * activerefresh, repete and the three-argument setbarcode.
 */
package com.torvelin.lotery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.luttu.AppPrefes;
import com.torvelin.active.ActivatedTickets;
import com.torvelin.active.Active;
import com.torvelin.active.ActiveManual;
import com.torvelin.active.InactiveMain;
import com.torvelin.active.InactiveManual;
import com.torvelin.active.ReportManual;
import com.torvelin.active.ReturnMain;
import com.torvelin.active.Soldout;
import com.torvelin.closeshift.CloseShift;
import com.torvelin.closeshift.SkippedBox;
import com.torvelin.common.Changefont;
import com.torvelin.email.AIResultPercetage;
import com.torvelin.email.Activeorder;
import com.torvelin.email.BoNumber;
import com.torvelin.email.CheckMark;
import com.torvelin.email.EmailSettings;
import com.torvelin.email.SettlementDay;
import com.torvelin.email.UpdateProfit;
import com.torvelin.home.Fragment_Home;
import com.torvelin.home.HomeDetails;
import com.torvelin.home.Settings;
import com.torvelin.home.ViewInventory;
import com.torvelin.preference.ChangeColor;
import com.torvelin.preference.ChangePassword;
import com.torvelin.preference.ViewUsers;
import com.torvelin.report.DailyReportDate;
import com.torvelin.report.ReportEdit;
import com.torvelin.report.WeeklyReport;
import com.torvelin.settilement.SettilmentDate;
import com.torvelin.settilement.SettilmentManual;
import com.torvelin.settilement.SettlementDetail;
import com.torvelin.soldout.InactivatedTickets;
import com.torvelin.soldout.ReturnTickets;
import com.torvelin.soldout.SoldoutDetail;
import com.torvelin.soldout.SoldoutTickets;
import com.torvelin.updateinventory.CheckInventry;
import com.torvelin.updateinventory.CheckInventry.InventryCheck;
import com.torvelin.updateinventory.CheckInventryDetail;
import com.torvelin.updateinventory.CheckInventryDetail.InventryDetail;
import com.torvelin.updateinventory.UpdateInventory;
import com.torvelin.utils.Downloader;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GlobalFunctions;
import com.torvelin.utils.InternetStatus;
import com.torvelin.utils.LogoutConfirm;
import com.torvelin.utils.NetworkChangeReceiver;
import com.torvelin.utils.Recovery;
import com.torvelin.utils.StaticLinks;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * onCreate stores this instance in NetworkChangeReceiver's static internet field, so net() is what
 * runs when that receiver reports a change.
 */
public class HomeActivity extends FragmentActivity implements com.torvelin.utils.NetworkChangeReceiver.Internet {
	private DrawerLayout mDrawerLayout;
	/**
	 * right_drawer shows listDataHeader and list_slidermenu shows listDataHeader_left. The click
	 * listeners test plain group and child positions, so adding or reordering a menu entry moves
	 * the branch each entry reaches.
	 */
	private ExpandableListView right_drawer, list_slidermenu;
	ExpandableListAdapter listAdapter;
	ExpandableListAdapter listAdapterleft;
	/**
	 * Child lists are keyed by the header string. Every header gets a list, and headers that act
	 * on a group click get an empty one.
	 */
	HashMap<String, List<String>> listDataChild_left;
	HashMap<String, List<String>> listDataChild;
	List<String> listDataHeader_left;
	List<String> listDataHeader;
	private static final int ZBAR_SCANNER_REQUEST = 0;
	/**
	 * Filled by either setbarcode overload and read by every URL builder below. They keep the last
	 * scan's parts until the next code overwrites them.
	 */
	public String ticketId;
	public String packNo;
	public String packPosition;
	AppPrefes appPrefs;
	/**
	 * Grows with each key-up number the hardware-scanner dialog receives.
	 */
	String key = "";
	/**
	 * Set only through gethomedetail.
	 */
	HomeDetails homeDetails;
	/**
	 * Passed to onCreateDialog, which builds the month and year picker only for this id.
	 */
	static final int DATE_DIALOG_ID = 1;
	/**
	 * Starting values for the picker. onCreate fills year and month from the current calendar, and
	 * onDateSet stores the user's pick.
	 */
	private int mDay;
	private int mMonth;
	private int mYear;
	/**
	 * Builds both menus from preference values before findid attaches them, so the menu contents
	 * are fixed for the life of the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature can no longer be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Preference store read throughout for UserType, abovedistance, scaningmode, State, the
		// current option and the last scanned code.
		appPrefs = new AppPrefes(this, "lai");
		// Static hook, so the network receiver can reach this activity's net() without holding the
		// activity itself.
		NetworkChangeReceiver.internet = this;

		// Header order fixes the right menu's group positions: 0 Home, 1 Action, 2 Edit, 3
		// Settings, 4 Help?, 5 Print Report, 6 Logout.
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<String>>();

		// Left menu groups: 0 Home, 1 Report, 2 Store Settings, 3 Preference, 4 Support, and 5
		// Location List for ShopAdmin only.
		listDataHeader_left = new ArrayList<String>();
		listDataChild_left = new HashMap<String, List<String>>();

		/*
		 * Header is menu data
		 */
		listDataHeader.add("Home");
		listDataHeader.add("Action");
		listDataHeader.add("Edit");
		listDataHeader.add("Settings");
		listDataHeader.add("Help?");
		listDataHeader.add("Print Report");
		// Both branches add "Logout", so the right menu has seven groups for every user type and
		// Logout is always group 6.
		if(appPrefs.getData("UserType").equals("ShopAdmin")){
			listDataHeader.add("Logout");
		}
		else{
			listDataHeader.add("Logout");
		}
		/*
		 * left drawer
		 */
		listDataHeader_left.add("Home");
		listDataHeader_left.add("Report");
		listDataHeader_left.add("Store Settings");
		listDataHeader_left.add("Preference");
		listDataHeader_left.add("Support");
		
		// The left listener sends group 5 to logout(). For a ShopAdmin that finishes this
		// activity.
		if(appPrefs.getData("UserType").equals("ShopAdmin")){
			listDataHeader_left.add("Location List");
		}
		
		List<String> 	action = new ArrayList<String>();
		// Home has no children, so only the group click listener reacts to it.
		listDataChild.put(listDataHeader.get(0), action);
		List<String> action1 = new ArrayList<String>();
		// Child positions tested by the right child listener: 0 Update Inventory, 1 Active, 2
		// Inactive, 3 Sold Out, 4 Return, 5 Settlement.
		action1.add("Update Inventory");
        action1.add("Active");
        action1.add("Inactive");
        action1.add("Sold Out");
        action1.add("Return");
        action1.add("Settlement");
        
        // When abovedistance is "true" the Action group gets an empty list, so no ticket workflow
        // can be picked and a group click only shows a toast.
        if(!appPrefs.getData("abovedistance").equals("true")){
        	     	    listDataChild.put(listDataHeader.get(1), action1);
        }
        else{
    		List<String> 	action_act = new ArrayList<String>();
    	    listDataChild.put(listDataHeader.get(1), action_act);
        }
       
		List<String> action2 = new ArrayList<String>();
		// Edit children 0 to 2. Each one saves its own title under edittitle and returns to the
		// home fragment.
		action2.add("Fix Beginning Number");
		action2.add("Fix Sold Out Tickets");
		action2.add("Change Box");
		listDataChild.put(listDataHeader.get(2), action2);// edit

		List<String> action3 = new ArrayList<String>();
		listDataChild.put(listDataHeader.get(3), action3);

		List<String> action4 = new ArrayList<String>();
		// Help children: 0 downloads the about document, 1 the user manual and 2 the scanner
		// manual.
		action4.add("About LAI");
		action4.add("User Manual");
		action4.add("Barcode Scanner");
		listDataChild.put(listDataHeader.get(4), action4);

		List<String> action5 = new ArrayList<String>();
		listDataChild.put(listDataHeader.get(5), action5);
		List<String> action6 = new ArrayList<String>();
		listDataChild.put(listDataHeader.get(6), action6);// logout
		List<String> action7 = new ArrayList<String>();
		// Created only after every header has its child list, since the adapter receives both
		// collections.
		listAdapter = new ExpandableListAdapter(this, listDataHeader,listDataChild);
		
		List<String> actionleft= new ArrayList<String>();
		listDataChild_left.put(listDataHeader_left.get(0), actionleft);
		
		List<String> action_left1 = new ArrayList<String>();
		// Child 0 opens DailyReportDate and child 1 opens WeeklyReport in the left child listener.
		action_left1.add("Shift Report");
		action_left1.add("Daily Report");
		listDataChild_left.put(listDataHeader_left.get(1), action_left1);
		
		List<String> action_left2 = new ArrayList<String>();
		// Store Settings children 0 to 7, in order: email settings, users, password, box count,
		// profit, AI result, recovery dialog, settlement days.
		action_left2.add("Email Settings");
		
		action_left2.add("Add User");
		action_left2.add("Change Password");
		action_left2.add("Box Count");
		action_left2.add("Profit Percentage");
		action_left2.add("AI Result Percentage");			
		action_left2.add("Recovery");
		action_left2.add("Settlement Days");
		
		listDataChild_left.put(listDataHeader_left.get(2), action_left2);

		List<String> action_left3 = new ArrayList<String>();
		// Preference children open helper objects built on this activity rather than fragments: a
		// color chooser, a font chooser, activation order and default checkbox.
		action_left3.add("Change Color");
		action_left3.add("Set Font");
		action_left3.add("Activation Order");
		action_left3.add("Default Checkbox");
		listDataChild_left.put(listDataHeader_left.get(3), action_left3);
		List<String> action_left4 = new ArrayList<String>();
		listDataChild_left.put(listDataHeader_left.get(4), action_left4);
		// Keeps the left map in step with the header list, which has a sixth group only for
		// ShopAdmin.
		if(appPrefs.getData("UserType").equals("ShopAdmin")){
			List<String> action_left5 = new ArrayList<String>();
			listDataChild_left.put(listDataHeader_left.get(5), action_left5);
		}
		listAdapterleft = new ExpandableListAdapter(this, listDataHeader_left,listDataChild_left);
		// findid attaches the adapters, so they must exist first. It also sets mDrawerLayout,
		// which changebg needs.
		findid();
		// Only year and month are taken from today. The picker hides the day.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		// Runs after findid because it paints mDrawerLayout.
		changebg();
	}
	
	public void changebg(){
		// A stored value of 2 leaves the layout's own background. Any other int is applied as a
		// color.
		if(appPrefs.getIntData("clr_bg") != 2)
		mDrawerLayout.setBackgroundColor(appPrefs.getIntData("clr_bg"));
	}
	public void changemenufontclr(){
		// Builds both adapters again from the unchanged data and reattaches them, so every row is
		// created anew with whatever styling the adapter reads now.
		listAdapterleft = new ExpandableListAdapter(this, listDataHeader_left,listDataChild_left);
		listAdapter = new ExpandableListAdapter(this, listDataHeader,listDataChild);
		right_drawer.setAdapter(listAdapter);
		list_slidermenu.setAdapter(listAdapterleft);
	}
	private void findid() {
		/*
		 * find id
		 */
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		right_drawer = (ExpandableListView) findViewById(R.id.right_drawer);
		list_slidermenu = (ExpandableListView) findViewById(R.id.list_slidermenu);
		// Employees lose the left menu. It is hidden and locked closed, so a swipe cannot open it
		// either.
		if(appPrefs.getData("UserType").equals("Employee")){
			list_slidermenu.setVisibility(View.GONE);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,list_slidermenu);
		}
		/*
		 * Set Adapter
		 */
		right_drawer.setAdapter(listAdapter);
		list_slidermenu.setAdapter(listAdapterleft);
		/*
		 * check click
		 */
		right_drawer.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Every child click closes the right drawer first. Some branches close it again,
				// which does no harm.
				closedrawer();
				// Each Action child raises a StaticLinks flag, saves the option that checkoptions
				// and manual later dispatch on, shows that flow's list fragment and starts input
				// through checkmachine. For Active the fragment is replaced before input starts,
				// while Return, Inactive and Sold Out start input first.
				if (groupPosition == 1 && childPosition == 1) {
					StaticLinks.active = 1;
					appPrefs.SaveData("options", "active");
					closedrawer();
					replace(new ActivatedTickets(), true);
					checkmachine("Active in Progress");
				} else if (groupPosition == 1 && childPosition == 4) {
					StaticLinks.returns = 1;
					closedrawer();
					appPrefs.SaveData("options", "returns");
					checkmachine("Return in Progress");
					replace(new ReturnTickets(), true);
				} else if (groupPosition == 1 && childPosition == 2) {
					StaticLinks.inactive = 1;
					closedrawer();
					appPrefs.SaveData("options", "inactive");
					checkmachine("Inactive in Progress");
					replace(new InactivatedTickets(), true);
				} else if (groupPosition == 1 && childPosition == 3) {
					StaticLinks.soldout = 1;
					closedrawer();
					appPrefs.SaveData("options", "soldout");
					checkmachine("Soldout in Progress");
					replace(new SoldoutTickets(), true);
				} else if (groupPosition == 1 && childPosition == 5) {
					StaticLinks.settlement = 1;
					closedrawer();
					replace(new SettilmentDate(), true);
					appPrefs.SaveData("options", "settlement");
					checkmachine("Settlement in Progress");
				} else if (groupPosition == 1 && childPosition == 3) {
					replace(new ActivatedTickets(), true);
				} else if (groupPosition == 1) {
					displayView(childPosition);
				} else if (groupPosition == 2 && childPosition == 0) {
					// Edit children store a title under edittitle before the home fragment is
					// shown.
					appPrefs.SaveData("edittitle", "Fix Beginning Number");
					// An edit carries no close shift on, so the option a finished close left goes.
					appPrefs.SaveData("options", "edit");
					
					falsefragment();
				} else if (groupPosition == 2 && childPosition == 1) {
					appPrefs.SaveData("edittitle", "Fix Sold Out Tickets");
					appPrefs.SaveData("options", "edit");
					falsefragment();
				} else if (groupPosition == 2 && childPosition == 2) {
					appPrefs.SaveData("edittitle", "Change Box");
					appPrefs.SaveData("options", "edit");
					falsefragment();
				}
				else if (groupPosition == 4 && childPosition == 0) {
					// about
					String url="https://api.ticketservice.example/API/LAI2/GetAboutLai.aspx";
					// Only the URL takes effect, as pdfdownload passes just the URL to Downloader.
					pdfdownload(url,"AboutLAI");
				} 
				else if (groupPosition == 4 && childPosition == 2) {
					// help
					String url="https://api.ticketservice.example/API/LAI2/GetScanerUserMannual.aspx";
					pdfdownload(url,"HELP");
				}
				else if (groupPosition == 4 && childPosition == 1) {
					// help
					String url="https://api.ticketservice.example/API/LAI2/GetUserMannual.aspx";
					pdfdownload(url,"User Manual");
				} 
				
				// Returning false leaves the click unconsumed, so the list still applies its
				// default handling.
				return false;
			}
		});
		/*
		 * right drawer clicklisterner
		 */
		right_drawer.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// displayView(2) clears the back stack and shows the home fragment.
				if (groupPosition == 0) {
					closedrawer();
					displayView(2);
				}
				// The Action group still expands as usual. With abovedistance "true" it has no
				// children, so the toast is all the user sees.
				if (groupPosition == 1) {
					if(appPrefs.getData("abovedistance").equals("true")){
						new ToastClass().toast(HomeActivity.this, "distance is above 500 meter");
						}
				}
				if (groupPosition == 3) {
					closedrawer();
					displayView(3);

				}
				// Builds a shift report URL from the stored user and shop ids and downloads it.
				if (groupPosition == 5) {
					closedrawer();
					String url="https://api.ticketservice.example/API/LAI2/GetShiftReportPDF.aspx?Print=yes&ReportId=new&UserId="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId");
					System.out.println(url);
					pdfdownload(url,"Report");
				}
				// Group 6 is Logout. The confirmation dialog opens while the drawer is still open.
				if (groupPosition == 6) {
					LogoutConfirm log= new LogoutConfirm(HomeActivity.this);
					log.alertlogout(true);
				}
				else if (groupPosition == 7) {
					closedrawer();
					LogoutConfirm log= new LogoutConfirm(HomeActivity.this);
					log.alertlogout(true);
				}

				return false;
			}

		});
		/*
		 * left drawer listner
		 */
		list_slidermenu.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Left Home resets to the home fragment with an empty back stack.
				if (groupPosition == 0) {
					closedrawerleft();
					falsefragment();
				}
				if (groupPosition == 4) {
					closedrawerleft();
					replace(new Support(), true);
				}
				// Group 5 only exists for ShopAdmin.
				if (groupPosition == 5) {
					logout();
				}
				
				return false;
			}

		});
		/*
		 * left drawer list child
		 */
		list_slidermenu.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Report children open date pickers or report fragments, each pushed on the back
				// stack by replace.
				if (groupPosition == 1 && childPosition == 0) {
					closedrawerleft();
					replace(new DailyReportDate(), true);
				} else if (groupPosition == 1 && childPosition == 1) {
					closedrawerleft();
					replace(new WeeklyReport(), true);
				} else if (groupPosition == 1 && childPosition == 2) {
					closedrawerleft();
					WeeklyReport sr	= new WeeklyReport();
					Bundle b		= new Bundle();
					sr.setArguments(b);
					replace(sr, true);
				} else if (groupPosition == 2 && childPosition == 0) {
					closedrawerleft();
					replace(new EmailSettings(), true);
				}
				else if (groupPosition == 2 && childPosition == 5) {
					closedrawerleft();
					replace(new AIResultPercetage(), true);
				}
				else if (groupPosition == 3 && childPosition == 0) {
					// Color, font, activation order and checkbox choices open dialogs through
					// helper classes that receive this activity.
					closedrawerleft();
					ChangeColor cc= new ChangeColor(HomeActivity.this);
					cc.changecolor();
				} else if (groupPosition == 2 && childPosition == 1) {
					closedrawerleft();
					replace(new ViewUsers(), true);
				} else if (groupPosition == 2 && childPosition == 3) {
					closedrawerleft();
					replace(new BoNumber(), true);
				} else if (groupPosition == 2 && childPosition == 2) {
					closedrawerleft();
					replace(new ChangePassword(), true);
				} 
				else if (groupPosition == 2 && childPosition == 4) {
					closedrawerleft();
					replace(new UpdateProfit(), true);					
				}
				
				else if (groupPosition == 3 && childPosition == 1) {
					closedrawerleft();
					Changefont cf= new Changefont(HomeActivity.this);
					cf.changefont(appPrefs);
				}
				else if (groupPosition == 2 && childPosition == 6) {
					closedrawerleft();
					// Recovery hands the reset to the Recovery helper, not to this activity's own
					// confirmation dialogs.
					Recovery rec = new Recovery(HomeActivity.this);
					rec.alertreset();
				}
				else if (groupPosition == 2 && childPosition == 7) {
					closedrawerleft();
					replace(new SettlementDay(), true);
				}
				else if (groupPosition == 3 && childPosition == 2) {
					closedrawerleft();
					Activeorder ao= new Activeorder(HomeActivity.this);
					ao.activeorder();
				}
				else if (groupPosition == 3 && childPosition == 3) {
					closedrawerleft();
					CheckMark checkMark= new CheckMark(HomeActivity.this);
					checkMark.checkmark();

				}
				return false;
			}
		});
		
		// Ends setup by showing Fragment_Home with an empty back stack, so it is the first screen.
		falsefragment();
	}
		/**
		 * Hands only the URL to a new Downloader built on this activity, and the title argument is
		 * not passed on.
		 */
		private void pdfdownload(String url,String title){
		new Downloader(HomeActivity.this, url);
	}
		
	/**
	 * Builds a drawer toggle whose slide callback shifts the content frame along with the drawer.
	 */
	private void drawer() {
		ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this,
				mDrawerLayout, R.drawable.ic_navigation_drawer,
				R.string.action_settings, R.string.action_settings) {
			@SuppressLint("NewApi")
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Offset is the right drawer's width times the slide fraction. For example, a 300
				// px drawer at 0.5 moves the frame 150 px. The right drawer's width is used for
				// either drawer.
				float moveFactor = (right_drawer.getWidth() * slideOffset);
				findViewById(R.id.frame_container).setTranslationX(moveFactor);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}
	/**
	 * Opens the URL in whatever app handles ACTION_VIEW for it.
	 */
	private void showpdf(String url){
		startActivity(new Intent(
				Intent.ACTION_VIEW,
				Uri.parse(url)));
	}
	/*
	 * Return
	 */
	private void returns() {
		// Sends all three code parts with the user and shop ids to the sold-out details endpoint,
		// and ReturnMain loads the response.
		ReturnMain r = new ReturnMain(HomeActivity.this);
		String url = "https://api.ticketservice.example/API/LAI2/GetTicketDetailsForSoldout.aspx?TicketId="
				+ ticketId
				+ "&PackNo="
				+ packNo
				+ "&PackPosition="
				+ packPosition
				+ "&UserId="
				+ appPrefs.getData("UserId")
				+ "&ShopId=" + appPrefs.getData("ShopId");
		System.out.println(url);
		r.loadmain(url);
	}
	
	/*
	 * Soldout
	 */
	public void soldout(String date) {
		// Public entry that takes a date string, sent as the Date parameter. It sends the ticket
		// id and pack number but no pack position.
		String url = "https://api.ticketservice.example/API/LAI2/SoldoutTicket.aspx?TicketId="
				+ ticketId
				+ "&PackNo="
				+ packNo
				+ "&UserId="
				+ appPrefs.getData("UserId")
				+ "&ShopId="
				+ appPrefs.getData("ShopId")+"&Date="+date;
		System.out.println("soldout" + url);
		Soldout s = new Soldout(HomeActivity.this);
		s.soldout(url);
	}
	private void soldoutdetail() {
		// SoldoutDetail loads the second URL, which is the sold-out details endpoint with all
		// three parts.
		SoldoutDetail s = new SoldoutDetail(HomeActivity.this);
		String url2 = "https://api.ticketservice.example/API/LAI2/GetTicketDetails.aspx?TicketId="
				+ ticketId
				+ "&PackNo="
				+ packNo
				+ "&PackPosition="
				+ packPosition
				+ "&UserId="
				+ appPrefs.getData("UserId")
				+ "&ShopId=" + appPrefs.getData("ShopId");
		
		String url = "https://api.ticketservice.example/API/LAI2/GetTicketDetailsForSoldout.aspx?TicketId="
				+ ticketId
				+ "&PackNo="
				+ packNo
				+ "&PackPosition="
				+ packPosition
				+ "&UserId="
				+ appPrefs.getData("UserId")
				+ "&ShopId=" + appPrefs.getData("ShopId");
		System.out.println(url);
		s.loadmain(url);
	}
	/**
	 * SkippedBox keeps a static instance of this interface, which onResume calls.
	 */
	public interface Onresumeinterface{
		public void sendresume();
	}
	/**
	 * Lets a close-shift step continue once this activity is in the foreground again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset to 0 before the call, so each time it is raised gives only one
		// sendresume.
		if(SkippedBox.closeint == 1){
			SkippedBox.closeint = 0;
			SkippedBox.onresumeinterface.sendresume();
		}
		System.out.println("onresume");
	}
	/*
	 * Inactive
	 */
	private void inactive() {
		// Inactive uses the plain ticket details endpoint with all three parts.
		InactiveMain r = new InactiveMain(HomeActivity.this);
		String url = "https://api.ticketservice.example/API/LAI2/GetTicketDetails.aspx?TicketId="
				+ ticketId
				+ "&PackNo="
				+ packNo
				+ "&PackPosition="
				+ packPosition
				+ "&UserId="
				+ appPrefs.getData("UserId")
				+ "&ShopId=" + appPrefs.getData("ShopId");
		System.out.println(url);
		r.loadmain(url);
	}

	/**
	 * Maps a position to a screen: 0 starts the update-inventory flow, 1 only shows inventory, 2
	 * resets to home and 3 opens settings.
	 */
	private void displayView(int position) {
		// update the main content by replacing fragments
		Fragment fragment = null;
		switch (position) {
		case 0:
			// The option is saved before checkmachine, so manual entry or a scan result is later
			// routed to the inventory branches.
			appPrefs.SaveData("options", "update_inventry");
			fragment = new ViewInventory();
			checkmachine("Update Inventory in Progress");
			break;

		case 1:
			fragment = new ViewInventory();

			break;

		case 2:
			fragment = null;
			falsefragment();
			break;

		case 3:
			fragment = new Settings();
			break;

		default:
			break;
		}
		// A null fragment, from case 2 or an unknown position, skips replace and writes an error
		// log line.
		if (fragment != null) {
			replace(fragment, true);
		} else {
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	/**
	 * Waits 700 ms and then opens the camera scanner. onTick is empty, because only onFinish acts.
	 */
	private void splupdatetimer() {
		new CountDownTimer(700, 700) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override

			public void onFinish() {

				scan();

			}

		}.start();
	}
	/**
	 * A ShopAdmin leaves by finishing this activity. Other users get the logout confirmation.
	 */
	private void logout(){
		if(appPrefs.getData("UserType").equals("ShopAdmin")){
			finish();
		}
		else{
			LogoutConfirm log= new LogoutConfirm(HomeActivity.this);
			log.alertlogout(true);
		}
	}
	private void closedrawer() {
		mDrawerLayout.closeDrawer(right_drawer);
	}

	private void closedrawerleft() {
		mDrawerLayout.closeDrawer(list_slidermenu);
	}

	/**
	 * Starts the ZBar scanner activity. The result comes back to onActivityResult under
	 * ZBAR_SCANNER_REQUEST.
	 */
	private void scan() {
		Intent intent = new Intent(HomeActivity.this, ZBarScannerActivity.class);
		// SCAN_MODES receives a one-element int array holding 0.
		intent.putExtra("SCAN_MODES", new int[1]);
		startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
	}

	/**
	 * Expects a ViewInventory in the content frame. It reloads that fragment and starts the next
	 * input with the given title.
	 */
	public void repetupdate(String title) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		ViewInventory vi = (ViewInventory) fragmentManager
				.findFragmentById(R.id.frame_container);
		vi.loadurl(false);
		checkmachine(title);
	}

	/**
	 * Starts the next input without reloading any fragment.
	 */
	public void repete(String title) {
		checkmachine(title);
	}

	/**
	 * "Manual" opens a manual-entry dialog for the saved option, and "Barcode" opens the camera
	 * after 700 ms. Any other value, including an empty one, shows the hardware-scanner dialog,
	 * which is the only path that uses title.
	 */
	public void checkmachine(String title) {
		if (appPrefs.getData("scaningmode").equals("Manual")) {
			manual();
		} else if (appPrefs.getData("scaningmode").equals("Barcode")) {
			splupdatetimer();
		} else {
			barcode_machine(title);
		}
	}

	/**
	 * Keeps a reference to the caller's HomeDetails in homeDetails.
	 */
	public void gethomedetail(HomeDetails homedetails) {
		this.homeDetails = homedetails;
	}

	/**
	 * If the frame does not hold an ActivatedTickets, or holds nothing, the exception is caught
	 * and neither the reload nor the next input happens.
	 */
	public void activerefresh() {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			ActivatedTickets activatedTickets = (ActivatedTickets) fragmentManager
					.findFragmentById(R.id.frame_container);
			activatedTickets.loadurl(false);
			checkmachine("Active in Progress");
		} catch (ClassCastException e) {
		} catch (NullPointerException e) {
		}
	}

	/**
	 * POP_BACK_STACK_INCLUSIVE with a null name pops every entry, leaving an empty back stack.
	 */
	private void remove() {
		getSupportFragmentManager().popBackStack(null,
				android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Opens the manual-entry dialog that matches the saved option. Options with no branch here,
	 * such as close_shift or edit, do nothing.
	 */
	private void manual() {
		String options = appPrefs.getData("options");
		if (options.equals("update_inventry")) {
			updateinventrymanual();
		} else if (options.equals("active")) {
			ActiveManual a = new ActiveManual(HomeActivity.this);
			a.manualdetail();
		} else if (options.equals("returns")) {
			InactiveManual a = new InactiveManual(HomeActivity.this);
			a.manualdetail("Return");
		} else if (options.equals("inactive")) {
			InactiveManual a = new InactiveManual(HomeActivity.this);
			a.manualdetail("Inactivation");
		} else if (options.equals("settlement")) {
			// Settlement and sold out share SettilmentManual. The boolean argument tells the two
			// apart, true for settlement.
			SettilmentManual a = new SettilmentManual(HomeActivity.this);
			a.manualdetail(true);
		} else if (options.equals("soldout")) {
			SettilmentManual a = new SettilmentManual(HomeActivity.this);
			a.manualdetail(false);
		} else if (options.equals("reportedit")) {
			ReportManual a = new ReportManual(HomeActivity.this);
			a.manualdetail();
		}

	}

	/**
	 * Sends all three parts with the user and shop ids to the sold-out details endpoint, and
	 * SettlementDetail loads the response.
	 */
	private void settlement() {
		SettlementDetail s = new SettlementDetail(HomeActivity.this);
		String url = "https://api.ticketservice.example/API/LAI2/GetTicketDetailsForSoldout.aspx?TicketId="
				+ ticketId
				+ "&PackNo="
				+ packNo
				+ "&PackPosition="
				+ packPosition
				+ "&UserId="
				+ appPrefs.getData("UserId")
				+ "&ShopId=" + appPrefs.getData("ShopId");
		s.loadmain(url);

	}

	/**
	 * First reloads Fragment_Home if it is in the frame, then sends the close request with the
	 * current code parts.
	 */
	public void closeshift() {
		FragmentManager fm2 = getSupportFragmentManager();
		// Any other fragment, or none, makes the cast or call fail. The exception is swallowed so
		// the close request below is still sent.
		try {
			Fragment_Home fh = (Fragment_Home) fm2
					.findFragmentById(R.id.frame_container);
			fh.loadurl(false);
		} catch (ClassCastException e) {
		} catch (NullPointerException e) {
		}
		// CloseShift also receives packNo and ticketId as separate arguments, taken from the
		// fields at this moment.
		CloseShift closeshift = new CloseShift(HomeActivity.this);
		String url = "https://api.ticketservice.example/API/LAI2/CloseTicket.aspx?TicketId="
				+ ticketId
				+ "&PackNo="
				+ packNo
				+ "&PackPosition="
				+ packPosition
				+ "&UserId="
				+ appPrefs.getData("UserId")
				+ "&ShopId=" + appPrefs.getData("ShopId");
		System.out.println("closeShift" + url);
		closeshift.closeshifturl(url, packNo, ticketId);
	}

	/**
	 * Shows a full dialog holding one text field. A hardware scanner types the code into it, and
	 * an editor action submits it.
	 */
	private void barcode_machine(final String title) {
		final Dialog dialog = new Dialog(this, R.style.my_theme) {
			@Override
			public boolean onKeyUp(int keyCode, KeyEvent event) {
				// Each key-up adds the event's number to the key field. The dialog still gets the
				// normal key-up handling through super.
				key = key + event.getNumber();
				System.out.println("key event up" + event.getNumber()
						+ "  event" + event.getSource());
				return super.onKeyUp(keyCode, event);
			}
		};
		// Touching outside does not close the dialog, so a scan cannot be lost by a stray tap.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.barcode_machine);
		dialog.setTitle(title);
		final EditText editText = (EditText) dialog
				.findViewById(R.id.editTextbar);
		// Every editor action, for example the Enter a scanner sends after the code, runs the
		// length check.
		editText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				barcodedetail(editText, dialog);
				return false;
			}
		});

		dialog.show();
		GetCurrentDate.dialogset(dialog, HomeActivity.this);
	}

	/**
	 * Accepts a trimmed input of 22 or 24 characters: it saves it, splits it, dispatches on the
	 * option and closes the dialog. A 20-character input is rejected instead.
	 */
	public void barcodedetail(EditText editText, Dialog dialog) {
		if (getcount(editText.getText().toString().trim())) {
			System.out.println("msg"+ editText.getText().toString().trim());
			appPrefs.SaveData("data", editText.getText().toString().trim());
			setbarcode();
			checkoptions();
			dialog.cancel();
		} else {
			System.out.println("msg3 "+ editText.getText().toString().trim());
			// On rejection the field is cleared and focused, so the next scan is typed into an
			// empty field.
			editText.setText("");
			editText.setFocusable(true);
			editText.requestFocus();
		}
	}

	/**
	 * Handles the camera scanner's result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The right drawer is closed for any result, accepted or not.
		closedrawer();
		switch (requestCode) {
		case ZBAR_SCANNER_REQUEST:
			// resultCode is tested first, so a cancelled scan, which can come with no intent,
			// never reaches getStringExtra. A wrong length is ignored without a message.
			if (resultCode == RESULT_OK && getcount(intent.getStringExtra("SCAN_RESULT"))) {
					System.out.println("ssssss" +intent.getStringExtra("SCAN_RESULT"));
					appPrefs.SaveData("data",
					intent.getStringExtra("SCAN_RESULT"));
				setbarcode();
				checkoptions();
			}
			break;
		}
	}

	/**
	 * Only lengths 22 and 24 pass. A null argument throws NullPointerException when its length is
	 * read.
	 */
	private boolean getcount(String symData) {
		return symData.length() == 24 || symData.length() == 22;
	}
    
	public void checkoptions(){
		// Called after setbarcode, so ticketId, packNo and packPosition already hold the latest code. Inventory, active
		// and report-edit look up the ticket by ticket id alone. The other flows send pack number
		// and position too. An unknown option does nothing.
		String options = appPrefs.getData("options");
		if (options.equals("update_inventry")) {
			String url = "https://api.ticketservice.example/API/LAI2/GetTicketInfo.aspx?TicketId="
					+ ticketId + "&UserId="
					+ appPrefs.getData("UserId") + "&ShopId="
					+ appPrefs.getData("ShopId");
			System.out.println("url" + url);
			checkinventry(url);
		}  else if (options.equals("active")) {
			String url = "https://api.ticketservice.example/API/LAI2/GetTicketInfo.aspx?TicketId="
					+ ticketId + "&UserId="
					+ appPrefs.getData("UserId") + "&ShopId="
					+ appPrefs.getData("ShopId");
			System.out.println("url" + url);
			checkinventryactive(url);
		}  else if (options.equals("returns")) {
			returns();
		}   else if (options.equals("inactive")) {
			inactive();
		}   else if (options.equals("settlement")) {
			settlement();
		}   else if (options.equals("close_shift")) {
			closeshift();
		}   else if (options.equals("soldout")) {
			soldoutdetail();
		}   else if (options.equals("reportedit")) {
			String url = "https://api.ticketservice.example/API/LAI2/GetTicketInfo.aspx?TicketId="
					+ ticketId + "&UserId="
					+ appPrefs.getData("UserId") + "&ShopId="
					+ appPrefs.getData("ShopId");
			System.out.println("url" + url);
			checkinventryreportedit(url);
		}
	}
	/**
	 * Parses the response into CheckInventryDetail and passes its TicketInfo list, with the packNo
	 * and ticketId current when the response arrives, to UpdateInventory.
	 */
	public void checkinventry(String url){
		AsyncHttpClient client = new AsyncHttpClient();
		new GlobalFunctions().getApiCall(this, url, client,
				new GlobalFunctions.HttpResponseHandler() {
					@Override
					public void handle(String s) {
						// A null response is ignored, so nothing opens.
						if(s != null){
							if(this != null){
								Gson gson=new Gson();
								CheckInventryDetail bd	= gson.fromJson(s, CheckInventryDetail.class);
								List<InventryDetail> 	result = bd.TicketInfo;
								updateinventryautomatic(packNo,ticketId,result);
							}
						}
						
					}
				});
	}
	/**
	 * Looks the ticket up through CheckInventry. The Active dialog opens only when the lookup
	 * returns at least one entry.
	 */
	public void checkinventryactive(String url){
		new CheckInventry(HomeActivity.this, url, new InventryCheck() {
			@Override
			public void inventrycheck(List<InventryDetail> bdetails) {
				System.out.println("result  "+bdetails.size());
				// An empty list shows a toast asking for an inventory update instead of
				// activating.
				if(bdetails.size() == 0){
					toast("Update inventory");
				}
				else{				
					active(packNo,ticketId,bdetails);			
				}
			}
		}).execute();
	}
	/**
	 * Same lookup as for activation, but a found ticket opens ReportEdit with the pack position as
	 * well.
	 */
	private void checkinventryreportedit(String url) {
		new CheckInventry(HomeActivity.this, url, new InventryCheck() {
			@Override
			public void inventrycheck(List<InventryDetail> bdetails) {
				System.out.println("result  "+bdetails.size());
				if(bdetails.size() == 0){
					toast("Update inventory");
				}
				else{
					ReportEdit re=new ReportEdit(HomeActivity.this);
					re.activedetail(bdetails, packNo, ticketId,packPosition);
				}
			}
		}).execute();
	}
	private void toast(String msg) {
		new ToastClass().toast(this, msg);
	}

	/**
	 * Gives the looked-up details and code parts to UpdateInventory's showinventry.
	 */
	private void updateinventryautomatic(String packNo,
			String ticketId, List<InventryDetail> result) {
		UpdateInventory a = new UpdateInventory(HomeActivity.this);
		a.showinventry(result, packNo, ticketId);
	}

	private void active(String packNo, String ticketId, List<InventryDetail> bdetails) {
		Active a = new Active(HomeActivity.this);
		a.activedetail(bdetails, packNo, ticketId,packPosition);
	}

	/**
	 * Manual inventory passes no list and empty pack and ticket strings.
	 */
	private void updateinventrymanual() {
		UpdateInventory a = new UpdateInventory(HomeActivity.this);
		a.showinventry(null, "","");
	}

	// Splits the scanned code into ticket id, pack number and pack position
	private void setbarcode() {
		// Reads the last accepted code. The split depends on State, and both state layouts take
		// only the first 14 or 12 characters.
		String data = appPrefs.getData("data");
		System.out.println("state"+appPrefs.getData("State"));
		// New Jersey: characters 0 to 4 give the ticket id (5), 5 to 10 the pack (6) and 11 to 13
		// the position (3).
		if(appPrefs.getData("State").equals("New Jersey")){
			ticketId = data.substring(0, 5);
			packNo = data.substring(5, 11);
			packPosition = data.substring(11, 14);
		}else if(appPrefs.getData("State").equals("Illinois")){
			ticketId = data.substring(0, 3);
			packNo = data.substring(3, 9);
			packPosition = data.substring(9, 12);
		}else{
			// Other states split by length. For 24 characters the parts are 4, 7 and 3 characters
			// long; for 22 they are 3, 6 and 3. Any other length leaves all three fields as they
			// were.
			if (data.length() == 24) {
				ticketId = data.substring(0, 4);
				packNo = data.substring(4, 11);
				packPosition = data.substring(11, 14);
			} else if (data.length() == 22) {
				ticketId = data.substring(0, 3);
				packNo = data.substring(3, 9);
				packPosition = data.substring(9, 12);
			}
		}
		
	}
	
	/**
	 * Lets other classes set the three parts directly, without the string split above.
	 */
	public void setbarcode(String ticketid, String packno,String packposition){
		ticketId = ticketid;
		packNo = packno;
		packPosition = packposition;
	}

	/**
	 * Each call pushes a back-stack entry named with the fragment's class string, so Back returns
	 * to the screen shown before.
	 */
	private void replace(final Fragment secondFragment, boolean fruitAlreadySelected) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		int count = fragmentManager.getBackStackEntryCount();
		fragmentTransaction.addToBackStack(secondFragment.getClass().toString());
		fragmentTransaction.replace(R.id.frame_container, secondFragment).commit();
	}
	/**
	 * Clears the back stack first, then shows a new Fragment_Home without adding an entry, so home
	 * becomes the root and Back cannot return to an older screen.
	 */
	public void falsefragment() {
		remove();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.frame_container, new Fragment_Home()).commit();
	}
	/**
	 * Paints both drawer lists with the same color.
	 */
	public void changemenuclr(int clr){
		list_slidermenu.setBackgroundColor(clr);
		right_drawer.setBackgroundColor(clr);
	}
	/**
	 * Left and Right take a View and are public, which is the signature a layout's onClick
	 * attribute needs.
	 */
	public void Left(View v) {
		mDrawerLayout.openDrawer(Gravity.START);
	}

	/**
	 * Opens the same drawer for callers in code that have no View.
	 */
	public void left() {
		mDrawerLayout.openDrawer(Gravity.START);
	}

	public void Right(View v) {
		mDrawerLayout.openDrawer(Gravity.END);
	}

	/**
	 * Part of the older showDialog scheme, so it is deprecated. Any id other than DATE_DIALOG_ID
	 * returns null.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog datePckDialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			datePckDialog = customDatePicker();
		}
		return datePckDialog;
	}

	/**
	 * Turns the zero-based month into a two-digit number: mMonth 2 gives temp 3 and "03", while
	 * mMonth 10 gives "11".
	 */
	protected void updateDate() {
		int temp = mMonth + 1;
		String month = "";
		if (temp < 10) {
			month = "0" + temp;
		} else {
			month = Integer.toString(mMonth + 1);
		}
	}
	// Hides the day spinner through reflection so only month and year can be picked
	private DatePickerDialog customDatePicker() {
		// The dialog starts at the year, month and day held in the fields.
		DatePickerDialog dpd = new DatePickerDialog(this, mDateSetListner,
				mYear, mMonth, mDay);
		// Relies on private fields named mDatePicker and mDayPicker or mDaySpinner. If they are
		// absent the loops find nothing, and any reflection exception is swallowed, so the dialog
		// is still returned with the day visible.
		try {
			Field[] datePickerDialogFields = dpd.getClass()
					.getDeclaredFields();
			for (Field datePickerDialogField : datePickerDialogFields) {
				if (datePickerDialogField.getName().equals("mDatePicker")) {
					datePickerDialogField.setAccessible(true);
					DatePicker datePicker = (DatePicker) datePickerDialogField
							.get(dpd);
					Field[] datePickerFields = datePickerDialogField.getType()
							.getDeclaredFields();
					for (Field datePickerField : datePickerFields) {
						if ("mDayPicker".equals(datePickerField.getName())
								|| "mDaySpinner".equals(datePickerField
										.getName())) {
							datePickerField.setAccessible(true);
							Object dayPicker = datePickerField.get(datePicker);
							((View) dayPicker).setVisibility(View.GONE);
						}
					}
				}

			}
		} catch (Exception ex) {
		}
		return dpd;
	}

	/**
	 * Stores the pick in the fields, so the next dialog opens on it.
	 */
	DatePickerDialog.OnDateSetListener mDateSetListner = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDate();

		}
	};
	/**
	 * Called through NetworkChangeReceiver's static hook and shows InternetStatus's alert on this
	 * activity.
	 */
	@Override
	public void net() {
		new InternetStatus().showAlertDialog(HomeActivity.this);
		
	}
	/*
	 * recovery
	 */
	private void deleteconfirm(){
		// First of two confirmations before the factory reset. No closes the dialog without
		// further action.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		 
        // Setting Dialog Title
        alertDialog.setTitle("Confirmation");
 
        // Setting Dialog Message
        alertDialog.setMessage("Do you want to Reset?");
   
 
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
            	deleteconfirmconfirm();
            }
        });
 
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
       alertDialog.show();
		
	}
	private void deleteconfirmconfirm(){
		// Second confirmation. Only Yes here calls recovery().
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		 
        // Setting Dialog Title
        alertDialog.setTitle("Confirmation");
 
        // Setting Dialog Message
        alertDialog.setMessage("Warnning!!! You will loss all your Data Permenently!!!.\t");
   
 
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
            	recovery();	
            }
        });
 
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
       alertDialog.show();
		
	}
	/**
	 * Sends the reset request for the stored shop and user and toasts the response's Description
	 * field.
	 */
	private void recovery(){
		String url		="https://api.ticketservice.example/API/LAI2/FactoryReset.aspx?ShopId="+appPrefs.getData("ShopId")+"&UserId="+appPrefs.getData("UserId");
		AsyncHttpClient client = new AsyncHttpClient();
		new GlobalFunctions().getApiCall(this, url, client,
				new GlobalFunctions.HttpResponseHandler() {
					@Override
					public void handle(String s) {
						System.out.println(s);
						// Any parse failure, including a response with no Description, is caught,
						// and no message is shown.
						try{
							JSONObject j	= new JSONObject(s);
							new ToastClass().toast(HomeActivity.this, j.getString("Description"));
						}catch(Exception e){
							
						}	
					}
				});
	}
	
}
