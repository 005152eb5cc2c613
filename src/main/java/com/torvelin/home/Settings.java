/*
 * Shows radio buttons for scanning mode, close mode, update mode, pack position, ticket value
 * order and auto-refresh, marks the current choices from the "lai" preferences, and writes a new
 * string value on each click. onCreateView inflates the layout, then findid must run before
 * changeradio, because findid creates appPrefs and looks up the buttons that changeradio checks.
 * Every click goes through onClick into checkchange, which shows a "Success" toast before saving.
 * Picking a ticket value order also sends that choice, with the stored shop and user ids, to a
 * remote endpoint through FullPackSoldout.
 */
package com.torvelin.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.luttu.AppPrefes;
import com.torvelin.active.FullPackSoldout;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

public class Settings extends Fragment implements OnClickListener {
	AppPrefes appPrefs;
	RadioButton rd_manual;
	RadioButton rd_barcode;
	RadioButton rd_bluetooth;

	RadioButton rd_cl_autosubmit;
	RadioButton rd_cl_manual;
	RadioButton rd_cl_automatic;

	RadioButton rd_u_autosubmit;

	RadioButton rd_u_automatic;

	RadioButton rd_zero;
	RadioButton rd_scan_no;

	RadioButton rd_ticket_value_order_ascending;
	RadioButton rd_ticket_value_order_descending;

    RadioButton rd_autorefresh_on, rd_autorefresh_off;
	public Settings() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

	Bundle savedInstanceState) {

		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.settings, container, false);

		findid(view);
		changeradio();
		// Fonts are applied after the check states are set, over the whole inflated view.
		GetCurrentDate.changefont(view, getActivity());

		return view;

	}

	/**
	 * Creates appPrefs as well as finding the buttons, so it has to run before changeradio or any
	 * click handling uses appPrefs.
	 */
	private void findid(View view) {

		appPrefs = new AppPrefes(getActivity(), "lai");
		rd_manual = (RadioButton) view.findViewById(R.id.rd_manual);

		rd_barcode = (RadioButton) view.findViewById(R.id.rd_barcode);

		rd_bluetooth = (RadioButton) view.findViewById(R.id.rd_bluetooth);

		rd_cl_autosubmit = (RadioButton) view.findViewById(R.id.rd_cl_autosubmit);

		rd_cl_manual = (RadioButton) view.findViewById(R.id.rd_cl_manual);

		rd_cl_automatic = (RadioButton) view.findViewById(R.id.rd_cl_automatic);

		rd_u_autosubmit = (RadioButton) view.findViewById(R.id.rd_u_autosubmit);

		rd_u_automatic = (RadioButton) view.findViewById(R.id.rd_u_automatic);

		rd_zero = (RadioButton) view.findViewById(R.id.rd_zero);

		rd_scan_no = (RadioButton) view.findViewById(R.id.rd_scan_no);

		rd_ticket_value_order_ascending = (RadioButton) view.findViewById(R.id.rd_ticket_value_order_ascending);

		rd_ticket_value_order_descending = (RadioButton) view.findViewById(R.id.rd_ticket_value_order_descending);

		rd_autorefresh_on = (RadioButton) view.findViewById(R.id.rd_autorefresh_on);
		rd_autorefresh_off = (RadioButton) view.findViewById(R.id.rd_autorefresh_off);
		


		// Every button shares this fragment as its listener; the choice of what to save is made in
		// checkchange by view id.
		rd_manual.setOnClickListener(this);
		rd_barcode.setOnClickListener(this);
		rd_bluetooth.setOnClickListener(this);

		rd_cl_autosubmit.setOnClickListener(this);
		rd_cl_automatic.setOnClickListener(this);
		rd_cl_manual.setOnClickListener(this);

		rd_u_autosubmit.setOnClickListener(this);

		rd_u_automatic.setOnClickListener(this);

		rd_zero.setOnClickListener(this);
		rd_scan_no.setOnClickListener(this);

		rd_ticket_value_order_ascending.setOnClickListener(this);
		rd_ticket_value_order_descending.setOnClickListener(this);
		rd_autorefresh_on.setOnClickListener(this);
		rd_autorefresh_off.setOnClickListener(this);

	}

	private void checkchange(View buttonView) {

		// The toast is shown before the switch, so it appears on every click, even for an id that
		// falls to the default case.
		new ToastClass().toast(getActivity(), "Success");
		// Each case writes one preference key with a fixed string; buttons in the same group write
		// different values, e.g. "scaningmode" becomes "Manual", "Barcode" or "Bluetooth".
		switch (buttonView.getId()) {
		case R.id.rd_manual:

			appPrefs.SaveData("scaningmode", "Manual");
			System.out.println("click  Manual");
			break;
		case R.id.rd_barcode:

			appPrefs.SaveData("scaningmode", "Barcode");
			System.out.println("click  Barcode");
			break;
		case R.id.rd_bluetooth:
			appPrefs.SaveData("scaningmode", "Bluetooth");
			System.out.println("click  Bluetooth");
			break;

		case R.id.rd_cl_manual:

			appPrefs.SaveData("closemode", "Manual");
			System.out.println("click  Manual");

			break;

		case R.id.rd_cl_automatic:

			// The stored spelling "AutoMatic" is the exact string changeradio compares against for
			// closemode and updatemode.
			appPrefs.SaveData("closemode", "AutoMatic");
			System.out.println("click  AutoMatic");

			break;

		case R.id.rd_cl_autosubmit:

			appPrefs.SaveData("closemode", "AutoSubmit");
			System.out.println("click  AutoSubmit");

			break;

		case R.id.rd_u_automatic:

			appPrefs.SaveData("updatemode", "AutoMatic");
			System.out.println("click  AutoMatic");

			break;

		case R.id.rd_u_autosubmit:

			appPrefs.SaveData("updatemode", "AutoSubmit");
			System.out.println("click  AutoSubmit");

			System.out.println("---1 true" + appPrefs.getData("updatemode"));
			break;

		case R.id.rd_zero:

			// Both pack-position buttons write "packposition"; changeradio only reacts to
			// "scan_no".
			appPrefs.SaveData("packposition", "zero");
			System.out.println("click  AutoMatic");

			break;

		case R.id.rd_scan_no:

			appPrefs.SaveData("packposition", "scan_no");
			System.out.println("click  AutoMatic");

			break;

		case R.id.rd_ticket_value_order_ascending:
			FullPackSoldout fullPackSoldout=new FullPackSoldout(getActivity());
			// TicketValueOrder=0 selects ascending here and 1 selects descending below; ShopId and
			// UserId are concatenated into the query string as stored.
			String url="https://www.ticketsync.example/API/LAI2/UpdateTicketValueOrder.aspx?TicketValueOrder=0&ShopId="+appPrefs.getData("ShopId")+"&UserId="+appPrefs.getData("UserId");
			fullPackSoldout.soldout(url, -1);
			
			// The local choice is saved after the request call, so changeradio reflects it the
			// next time the screen is built.
			appPrefs.SaveData("ticket_value_order", "ascending");
			System.out.println("click  ascending" + url);

			break;

		case R.id.rd_ticket_value_order_descending:
			FullPackSoldout fullPackSoldout2=new FullPackSoldout(getActivity());
			String url2="https://www.ticketsync.example/API/LAI2/UpdateTicketValueOrder.aspx?TicketValueOrder=1&ShopId="+appPrefs.getData("ShopId")+"&UserId="+appPrefs.getData("UserId");
			fullPackSoldout2.soldout(url2, -1);

			
			appPrefs.SaveData("ticket_value_order", "descending");
			System.out.println("click  descending" + url2);

			break;
			
			
		case R.id.rd_autorefresh_on:
			appPrefs.SaveData("autorefresh", "on");
			System.out.println("click  on");

			break;
			
		case R.id.rd_autorefresh_off:
			appPrefs.SaveData("autorefresh", "off");
			System.out.println("click  off");

			break;

		default:
			break;
		}

	}

	/**
	 * Checks a button only for some stored values: "Bluetooth", "AutoSubmit", "zero", "ascending"
	 * and "on" set nothing here and leave the layout's default check state. Each equals call is
	 * made on the stored value, so getData must not return null for any of these six keys.
	 */
	private void changeradio() {

		String scanmode = appPrefs.getData("scaningmode");
		String updatemode = appPrefs.getData("updatemode");
		String closemode = appPrefs.getData("closemode");
		String packposition = appPrefs.getData("packposition");
		String ticket_value_order = appPrefs.getData("ticket_value_order");
		String autorefresh = appPrefs.getData("autorefresh");
		

		if (scanmode.equals("Manual"))
			rd_manual.setChecked(true);
		else if (scanmode.equals("Barcode"))
			rd_barcode.setChecked(true);

		if (updatemode.equals("AutoMatic"))
			rd_u_automatic.setChecked(true);

		if (closemode.equals("AutoMatic"))
			rd_cl_automatic.setChecked(true);

		// Kept as a separate if from the "AutoMatic" test; the two values cannot both match one
		// string, so at most one close button is checked.
		if (closemode.equals("Manual"))
			rd_cl_manual.setChecked(true);
	
		if (packposition.equals("scan_no"))
			rd_scan_no.setChecked(true);

		if (ticket_value_order.equals("descending"))
			rd_ticket_value_order_descending.setChecked(true);
		
		

		if (autorefresh.equals("off"))
			rd_autorefresh_off.setChecked(true);

	}

	@Override
	public void onClick(View buttonView) {

		checkchange(buttonView);

	}

}
