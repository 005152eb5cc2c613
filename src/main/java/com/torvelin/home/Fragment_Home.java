/*
 * Shows the current shift summary for the stored user and shop and drives the close-shift
 * sequence. loadurl fetches the latest data, keeps the accepted result in homeDetailss, and fills
 * the header text, totals and five list views from it. Colors and font sizes are read from
 * AppPrefes keys. Closing a shift goes from a confirmation dialog, to the skipped-box fetch, to
 * either a manual screen or the next-box dialog, then to the empty-box fetch and CloseFinish.
 * BoxList, position and dialogsecond carry state between these steps. The fragment puts itself in
 * static fields of CloseBarcodeDetails and CloseShift, so those classes can call continuescaning
 * and successcloseshift back.
 */
package com.torvelin.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.luttu.AppPrefes;
import com.torvelin.ai.AiMain;
import com.torvelin.closeshift.CloseBarcodeDetails;
import com.torvelin.closeshift.CloseBarcodeDetails.Continuescaning;
import com.torvelin.closeshift.CloseFinish;
import com.torvelin.closeshift.CloseManual;
import com.torvelin.closeshift.CloseShift;
import com.torvelin.closeshift.CloseShift.SuccessCloseshift;
import com.torvelin.closeshift.CloseShiftManual;
import com.torvelin.closeshift.EmptyBox;
import com.torvelin.closeshift.SkippedBox;
import com.torvelin.closeshift.ViewEmptyBox;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.lotery.Refresh;
import com.torvelin.utils.Common;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.util.List;

/**
 * Acts as the click listener for the close-shift button, the AI button and the five tab headers,
 * and as the row-click listener for the shift list. The two callback interfaces are reached
 * through the static fields set in findid.
 */
public class Fragment_Home extends Fragment implements OnClickListener,
		Continuescaning, OnItemClickListener, SuccessCloseshift {
	ListView list_shift_data, list_active_tickets, list_inactive_tickets,
			list_return_ticket, list_sold_out_tickets;
	View view;

	TextView tv_legel_name, tv_location_name, tv_user_login, tv_opendate,
			tv_total_instant_sales, tv_active_tickets, tv_inactive_tickets,
			tv_return_ticket, tv_sold_out_tickets, tv_homepage,textView1,textView2,textView3,textView4,text_total_instant_sales;
	AppPrefes appPrefs;
	Button btn_close_shift, btn_ai;
	/**
	 * The most recent next-box dialog. It is kept in a field so bt_finish and successcloseshift
	 * can close it after closeshiftsecond returns.
	 */
	Dialog dialogsecond;
	/**
	 * Index into BoxList of the box shown in the next-box dialog. Proceed resets it to 0,
	 * checkboxposition moves it to the index of the removed box, and bt_next can set it to -1 when
	 * the list is empty.
	 */
	int position = 0;
	PullToRefreshScrollView mPullRefreshScrollView;

	LinearLayout li_shift_data, li_active, li_in_active, li_return, li_soldout;
	/**
	 * Created only after the first accepted load, so later reloads reuse it and loadrefresh is not
	 * started again.
	 */
	Refresh refresh;
	private TextView tvInstantCashout,text_empty_boxes_;
	private TextView tvOnlineCashout;
	private TextView tvInstantTotal;
	private TextView tvOnlineSale;
	/**
	 * The last response whose ExpiryCheck.Status was not "false". It is null until then, and the
	 * tab clicks, row clicks and changeshiftclr all read it.
	 */
	HomeDetails homeDetailss;
	/**
	 * Box labels from the skipped-box endpoint. Proceed sets it to null so that skippedbox fills
	 * it again from the server.
	 */
	List<String> BoxList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findid must run before setfont, because setfont sizes views that findid looks up. The
		// first load passes false, as it is not started by a pull gesture.
		view = inflater.inflate(R.layout.fragment_home, container, false);
		appPrefs = new AppPrefes(getActivity(), "lai");
		findid(view);
		setfont();

		loadurl(false);
		return view;
	}

	private void findid(View view) {
		// Runs first because changefontcolor, at the end of this method, colors the four sales
		// views that findViews binds.
		findViews(view);
		// Static registration: the most recently created fragment replaces any earlier one as the
		// target of these callbacks.
		CloseBarcodeDetails.continuescaning = this;
		CloseShift.successCloseshift = this;

		tv_location_name = (TextView) view.findViewById(R.id.tv_location_name);
		tv_legel_name = (TextView) view.findViewById(R.id.tv_legel_name);
		tv_user_login = (TextView) view.findViewById(R.id.tv_user_login);
		text_total_instant_sales = (TextView) view.findViewById(R.id.text_total_instant_sales);
		textView1 = (TextView) view.findViewById(R.id.textView1);
		textView2 = (TextView) view.findViewById(R.id.textView2);
		textView3 = (TextView) view.findViewById(R.id.textView3);
		textView4 = (TextView) view.findViewById(R.id.textView4);
		text_empty_boxes_ = (TextView) view.findViewById(R.id.text_empty_boxes_);
		text_empty_boxes_.setMovementMethod(new ScrollingMovementMethod());
		text_empty_boxes_.setTextColor(appPrefs.getIntData("clr_font"));
		// keeps the parent scroll view from taking the touch while this text scrolls
		text_empty_boxes_.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId()==R.id.text_empty_boxes_) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					// Masking off the pointer-index bits lets ACTION_UP match even when the event
					// carries them. On UP the parent may intercept touches again.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				// Returning false leaves the event unconsumed, so the text view's own scrolling
				// movement method still handles it.
				return false;
			}
		});
		btn_close_shift = (Button) view.findViewById(R.id.btn_close_shift);
		btn_close_shift.setOnClickListener(this);
		btn_ai = (Button) view.findViewById(R.id.btn_ai);
		btn_ai.setOnClickListener(this);

		tv_opendate = (TextView) view.findViewById(R.id.tv_opendate);
		tv_total_instant_sales = (TextView) view
				.findViewById(R.id.tv_total_instant_sales);

		tv_active_tickets = (TextView) view
				.findViewById(R.id.tv_active_tickets);

		tv_homepage = (TextView) view.findViewById(R.id.tv_homepage);

		tv_inactive_tickets = (TextView) view
				.findViewById(R.id.tv_inactive_tickets);
		tv_return_ticket = (TextView) view.findViewById(R.id.tv_return_ticket);
		tv_sold_out_tickets = (TextView) view
				.findViewById(R.id.tv_sold_out_tickets);

		list_shift_data = (ListView) view.findViewById(R.id.list_shift_data);
		list_shift_data.setOnItemClickListener(this);

		list_active_tickets = (ListView) view
				.findViewById(R.id.list_active_tickets);
		list_inactive_tickets = (ListView) view
				.findViewById(R.id.list_inactive_tickets);
		list_return_ticket = (ListView) view
				.findViewById(R.id.list_return_ticket);
		list_sold_out_tickets = (ListView) view
				.findViewById(R.id.list_sold_out_tickets);

		tv_location_name.setText(appPrefs.getData("LocationName"));
		tv_legel_name.setText(appPrefs.getData("LegalName"));
		tv_user_login.setText(appPrefs.getData("UserName"));
		mPullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull reloads the same endpoint, passing true so that HomeValues knows
						// the load came from the pull gesture.
						loadurl(true);
					}
				});

		li_shift_data = (LinearLayout) view.findViewById(R.id.li_shift_data);
		li_active = (LinearLayout) view.findViewById(R.id.li_active);
		li_in_active = (LinearLayout) view.findViewById(R.id.li_in_active);
		li_return = (LinearLayout) view.findViewById(R.id.li_return);
		li_soldout = (LinearLayout) view.findViewById(R.id.li_soldout);

		li_shift_data.setOnClickListener(this);
		li_active.setOnClickListener(this);
		li_in_active.setOnClickListener(this);
		li_return.setOnClickListener(this);
		li_soldout.setOnClickListener(this);
		// The colors are applied only after every view they touch has been found.
		changemenucolor();
		changefontcolor();
		settextcolor();
		tv_total_instant_sales.setSingleLine(true);
		text_total_instant_sales.setSingleLine(true);
	}

	public void setfont(){
		GetCurrentDate.fontmain(li_shift_data,appPrefs);
		GetCurrentDate.fontmain(li_active,appPrefs);
		GetCurrentDate.fontmain(li_in_active,appPrefs);
		GetCurrentDate.fontmain(li_return,appPrefs);
		GetCurrentDate.fontmain(li_soldout,appPrefs);
		tv_location_name.setTextSize(appPrefs.getIntData("fontsize"));
		tv_legel_name.setTextSize(appPrefs.getIntData("fontsize"));
		tv_opendate.setTextSize(appPrefs.getIntData("fontsize"));
		tv_user_login.setTextSize(appPrefs.getIntData("fontsize"));
		textView1.setTextSize(appPrefs.getIntData("fontsize"));
		textView2.setTextSize(appPrefs.getIntData("fontsize"));
		textView3.setTextSize(appPrefs.getIntData("fontsize"));
		textView4.setTextSize(appPrefs.getIntData("fontsize"));
		tv_total_instant_sales.setTextSize(appPrefs.getIntData("fontsize"));
		text_total_instant_sales.setTextSize(appPrefs.getIntData("fontsize"));
	}
	/**
	 * The query string carries the stored UserId and ShopId and the current date and time.
	 * HomeValues runs the request and hands the parsed result to details().
	 */
	public void loadurl(boolean pullrefresh) {
		String url = "https://www.shopapi.example/API/LAI2/GetLatestData.aspx?UserId="
				+ appPrefs.getData("UserId")
				+ "&ShopId="
				+ appPrefs.getData("ShopId")
				+ "&Date="
				+ GetCurrentDate.getcurrent()
				+ "&Time="
				+ GetCurrentDate.gettime();
		System.out.println("url" + url);
		new HomeValues(getActivity(), url, new HomeValues.Details() {

			@Override
			public void details(HomeDetails homeDetails) {
				// The spinner is stopped before the null check, so a failed load still ends the
				// pull animation.
				mPullRefreshScrollView.onRefreshComplete();
				if (homeDetails != null) {
					// When the status is "false", only the blocking dialog is shown; the
					// previously loaded data and views stay as they were.
					if (homeDetails.ExpiryCheck.Status.equals("false")) {
						checklai(homeDetails.ExpiryCheck.Description);
					} else {
						homeDetailss = homeDetails;
						settext(homeDetails);
						setadapter(homeDetails);
						gettotal(homeDetails);
						if (refresh == null) {
							refresh = new Refresh(getActivity(), "home",
									appPrefs);
							refresh.loadrefresh();
						}
					}
				}
			}
		}, pullrefresh).execute();
	}

	private void checklai(String detail) {
		// The back key finishes the host activity instead of closing the dialog, and
		// setCancelable(false) also blocks other ways of dismissing it. All other keys get the
		// default handling.
		Dialog dialog = new Dialog(getActivity(), R.style.my_theme) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean result;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					getActivity().finish();
					result = true;
				} else {
					result = super.onKeyDown(keyCode, event);
				}
				return result;

			}
		};
		dialog.setCancelable(false);
		dialog.setTitle("Status");
		dialog.setContentView(R.layout.expirelai);
		TextView textView = (TextView) dialog.findViewById(R.id.textView1);
		textView.setText(detail);
		dialog.show();
	}

	private void setadapter(HomeDetails homeDetails) {
		// getActivity() can be null when the async result arrives after detach. The cast also
		// assumes the host is HomeActivity.
		if (homeDetails != null && getActivity() != null) {
			HomeActivity homeActivity = (HomeActivity) getActivity();
			homeActivity.gethomedetail(homeDetails);
			Shift_Data_Adapter shift_Data_Adapter = new Shift_Data_Adapter(
					getActivity(), homeDetails.ShiftData);
			ActiveAdapter activeAdapter = new ActiveAdapter(getActivity(),
					homeDetails.ActiveData);

			InactiveAdapter inactiveAdapter = new InactiveAdapter(
					getActivity(), homeDetails.InactiveData);

			ReturnAdapter returnAdapter = new ReturnAdapter(getActivity(),
					homeDetails.ReturnData);

			SoldOutAdapter soldOutAdapter = new SoldOutAdapter(getActivity(),
					homeDetails.SoldOutData);

			list_shift_data.setAdapter(shift_Data_Adapter);
			list_active_tickets.setAdapter(activeAdapter);
			list_inactive_tickets.setAdapter(inactiveAdapter);
			list_return_ticket.setAdapter(returnAdapter);
			list_sold_out_tickets.setAdapter(soldOutAdapter);

			// Heights are recalculated only after every list has its new adapter, so the helper
			// works on the rows just set.
			GetCurrentDate.setListViewHeightBasedOnChildren(list_shift_data);
			GetCurrentDate.setListViewHeightBasedOnChildren(list_active_tickets);
			GetCurrentDate
					.setListViewHeightBasedOnChildren(list_inactive_tickets);
			GetCurrentDate.setListViewHeightBasedOnChildren(list_return_ticket);
			GetCurrentDate.setListViewHeightBasedOnChildren(list_sold_out_tickets);
		}
	}

	private void settext(HomeDetails homeDetails) {
		// getView() is null once the view is destroyed, so a late async result does not write into
		// stale views.
		if (homeDetails != null && getView() != null) {
			tv_opendate.setText(homeDetails.StartDate);
			// EmptyBoxes must be non-null. An empty value hides the panel again, as the layout starts it.
			if (!homeDetails.EmptyBoxes.equals("")) {
				((LinearLayout)text_empty_boxes_.getParent()).setVisibility(View.VISIBLE);
				text_empty_boxes_.setText(homeDetails.EmptyBoxes);
			} else {
				((LinearLayout)text_empty_boxes_.getParent()).setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ai:
			startActivity(new Intent(getActivity(), AiMain.class));
			break;
		case R.id.btn_close_shift:

			// When the stored abovedistance flag is "true", only a toast is shown and the close
			// flow does not start.
			if (appPrefs.getData("abovedistance").equals("true")) {
				new ToastClass().toast(getActivity(), "distance is above 500 meter");
			} else {
				// The label works as a two-step press. The first press changes "Shift in progress"
				// to "Close Shift" and starts timer(), which changes it back after about 3
				// seconds. A second press within that time starts the close flow.
				if (btn_close_shift.getText().toString()
						.equals("Shift in progress")) {
					btn_close_shift.setText("Close Shift");
					timer();
				} else {
					appPrefs.SaveData("options", "close_shift");
					closeshiftstart();
				}
			}
			break;
		case R.id.li_shift_data:
			// Each tab passes the whole last response as JSON together with a category key. If no
			// load has succeeded, Gson serializes the null field as "null".
			new Common().commonlist(getActivity(), "shiftdata", new Gson().toJson(homeDetailss));
			break;
		case R.id.li_active:
			new Common().commonlist(getActivity(), "active", new Gson().toJson(homeDetailss));
			break;
		case R.id.li_in_active:
			new Common().commonlist(getActivity(), "inactive", new Gson().toJson(homeDetailss));
			break;
		case R.id.li_soldout:
			new Common().commonlist(getActivity(), "soldout", new Gson().toJson(homeDetailss));
			break;
		case R.id.li_return:
			new Common().commonlist(getActivity(), "return", new Gson().toJson(homeDetailss));
			break;

		default:
			break;
		}
	}

	private void closeshiftstart() {
		final Dialog dialog = new Dialog(getActivity(), R.style.my_theme);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.closeshiftstart);
		dialog.setTitle("Shift Closing in Progress");
		TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
		TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);
		Integer fontclr = appPrefs.getIntData("clr_font");
		String StartDate = tv_opendate.getText().toString();
		// The int color from preferences goes into the font tag as a decimal number. The start
		// time is read back from tv_opendate instead of from homeDetailss.
		String text = "Shift Started at: "+"<font color=" + fontclr
				+ ">" + StartDate + "</font>";
		String text1 = "Shift Closed at: "+"<font color=" + fontclr + ">"
				+ GetCurrentDate.getcurrentshow_()
				+ "</font><font color=" + fontclr + "> "
				+ GetCurrentDate.gettimesecond() + "</font>";

		textView1.setText(Html.fromHtml(text));
		textView2.setText(Html.fromHtml(text1));

		Button bt_go_back = (Button) dialog.findViewById(R.id.bt_go_back);
		Button bt_proceed = (Button) dialog.findViewById(R.id.bt_proceed);
		bt_go_back.setTextColor(appPrefs.getIntData("clr_font"));
		bt_proceed.setTextColor(appPrefs.getIntData("clr_font"));

		bt_go_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		bt_proceed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing BoxList and position makes skippedbox take a fresh list from the server
				// instead of resuming an earlier one.
				BoxList = null;
				position = 0;
				skippedbox();
				dialog.cancel();
			}
		});
		dialog.show();
		GetCurrentDate.dialogset(dialog, getActivity());
	}

	private void checkmanual() {
		// "Manual" opens the manual close screen. "Barcode" and every other value, including
		// "Bluetooth", go to closeshift().
		if (appPrefs.getData("scaningmode").equals("Manual")) {
			CloseShiftManual closeShiftManual = new CloseShiftManual(
					getActivity());
			closeShiftManual.closeshiftmanual();
		} else if (appPrefs.getData("scaningmode").equals("Barcode")) {
			closeshift();
		} else {
			closeshift();
		}
	}

	private void checkpref() {
		// An unset scanning mode defaults to "Bluetooth" before closeshiftsecond picks its layout.
		if (appPrefs.getData("scaningmode").equals("")) {
			appPrefs.SaveData("scaningmode", "Bluetooth");
		}
	}

	private void closeshiftsecond() {
		checkpref();
		dialogsecond = new Dialog(getActivity(), R.style.my_theme);
		dialogsecond.setCanceledOnTouchOutside(false);
		// The second setContentView replaces the first, so Bluetooth mode gets nextbox and every
		// other mode keeps nextboxauto.
		dialogsecond.setContentView(R.layout.nextboxauto);
		if (appPrefs.getData("scaningmode").equals("Bluetooth")) {
			dialogsecond.setContentView(R.layout.nextbox);
		}
		dialogsecond.setTitle("Shift Closing in Progress");
		final TextView tv_next = (TextView) dialogsecond
				.findViewById(R.id.tv_next);

		// Requires BoxList to be non-null. With 3 boxes and position 1 it shows index 1. With
		// position 3 it shows index 0 but leaves position at 3. An empty list leaves the layout's
		// own text.
		if (BoxList.size() != position && BoxList.size() != 0) {
			tv_next.setText(BoxList.get(position));
		} else if (BoxList.size() == position && BoxList.size() != 0) {
			tv_next.setText(BoxList.get(0));
		}
		Button bt_scan = (Button) dialogsecond.findViewById(R.id.bt_scan);
		Button bt_next = (Button) dialogsecond.findViewById(R.id.bt_next);
		Button bt_finish = (Button) dialogsecond.findViewById(R.id.bt_finish);

		bt_scan.setTextColor(appPrefs.getIntData("clr_font"));
		bt_next.setTextColor(appPrefs.getIntData("clr_font"));
		bt_finish.setTextColor(appPrefs.getIntData("clr_font"));

		LinearLayout lien = (LinearLayout) dialogsecond
				.findViewById(R.id.li_nextbox);

		// A one-shot timer that calls checkmanual about one second after the dialog opens. It
		// starts only when closemode is not "AutoMatic" and the scanning mode is not Bluetooth,
		// and a tap on li_nextbox cancels it.
		final timerclock countDownTimer = new timerclock(1000, 1000,
				dialogsecond);
		if (appPrefs.getData("closemode").equals("AutoMatic")) {

		} else {
			if (appPrefs.getData("scaningmode").equals("Bluetooth")) {

			} else {
				countDownTimer.start();
			}
		}
		if (appPrefs.getData("scaningmode").equals("Bluetooth")) {
			bt_scan.setVisibility(View.GONE);
		}
		lien.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				countDownTimer.cancel();
			}
		});

		bt_scan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkmanual();
			}
		});
		bt_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Advances with wrap-around. With 3 boxes and position 2 it becomes 3, which is at
				// least 3, so index 0 is shown and position goes back to 0. An empty list sets
				// position to -1.
				position = position + 1;
				if (position >= BoxList.size() && BoxList.size() != 0) {
					tv_next.setText(BoxList.get(0));
					position = 0;
				} else if (BoxList.size() != position && BoxList.size() != 0) {
					tv_next.setText(BoxList.get(position));
				} else {
					position = -1;
				}
			}
		});

		bt_finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Usually reaches this fragment's continuescaning with 1, which refetches the
				// skipped list. The dialog closes only when a listener is registered.
				if (CloseBarcodeDetails.continuescaning != null) {
					CloseBarcodeDetails.continuescaning.continuescaning(1);
					dialogsecond.cancel();
				}
			}
		});

		final EditText editText = (EditText) dialogsecond.findViewById(R.id.editTextbar);
		editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Bar code
				getcount(editText.getText().toString().trim());
				HomeActivity homeActivity = (HomeActivity) getActivity();
				homeActivity.barcodedetail(editText, dialogsecond);
				return false;
			}
		});

		dialogsecond.show();
		GetCurrentDate.dialogset(dialogsecond, getActivity());
	}

	/**
	 * True only for input of 22 or 24 characters, after the caller's trim.
	 */
	private boolean getcount(String symData) {
		if (symData.length() == 24 || symData.length() == 22) {
			return true;
		} else {
			return false;
		}
	}

	private void skippedbox() {
		String url = "https://www.shopapi.example/API/LAI2/ViewSkipedBox.aspx?UserId="
				+ appPrefs.getData("UserId")
				+ "&ShopId="
				+ appPrefs.getData("ShopId");
		System.out.println(url);
		new EmptyBox(getActivity(), url, new EmptyBox.EmptyBoxCheck() {

			@Override
			public void emptyboxcheck(ViewEmptyBox data) {
				// A null result ends the flow with nothing shown.
				if (data != null) {
					// If either the scanning mode or the close mode is Manual, the fetched list
					// always replaces BoxList. A non-empty list goes to CloseManual, and an empty
					// one goes on to the empty-box step.
					if (appPrefs.getData("scaningmode").equals("Manual")
							|| appPrefs.getData("closemode").equals("Manual")) {
						BoxList = data.BoxList;
						if (BoxList.size() != 0 && getActivity()!=null) {
							CloseManual closeManual = new CloseManual(
									getActivity());
							closeManual.closeshiftmanual(data.BoxList);
						} else {
							emptybox();
						}
					} else {
						// Outside manual mode, an existing BoxList is kept, so a list already
						// shortened by checkboxposition survives the refetch. Only a null list, as
						// left by proceed, takes the server's list.
						if (BoxList == null) {
							BoxList = data.BoxList;
						}
						closeshiftsecond();
					}
				}
			}
		}).execute();

	}


	
	/**
	 * Removes the entry that equals the scanned box position in string form and points position at
	 * that slot, so the entry after it is shown next. For [A,B,C] with B scanned, the list becomes
	 * [A,C] with position 1, which shows C. If the last entry is removed, position equals the new
	 * size and closeshiftsecond shows index 0.
	 */
	private void checkboxposition() {
		System.out.println(" CloseBarcodeDetails.boxposition"
				+ CloseBarcodeDetails.boxposition);
		for (int i = 0; i < BoxList.size(); i++) {
			if (BoxList.get(i).equals(CloseBarcodeDetails.boxposition + "")) {
				BoxList.remove(i);
				position = i;
				System.out.println(" CloseBarcodeDetails.boxposition"
						+ position);
			}
		}

	}

	private void closeshift() {
		((HomeActivity) getActivity()).checkmachine("Close Shift in Progress");
	}

	@Override
	public void continuescaning(int i) {
		// 0 means a box was scanned: it is dropped from BoxList and the skipped-box flow runs
		// again. Any other value refetches the list and opens SkippedBox with 0, or moves on to
		// empty boxes when nothing is left.
		if (i == 0) {
			// skipped box
			checkboxposition();
			skippedbox();
		} else {
			String url = "https://www.shopapi.example/API/LAI2/ViewSkipedBox.aspx?UserId="
					+ appPrefs.getData("UserId")
					+ "&ShopId="
					+ appPrefs.getData("ShopId");
			System.out.println(url);
			new EmptyBox(getActivity(), url,
					new EmptyBox.EmptyBoxCheck() {
				
				@Override
				public void emptyboxcheck(ViewEmptyBox data) {
					BoxList = data.BoxList;
					if (BoxList.size() != 0) {
						SkippedBox skippedBox = new SkippedBox(
								getActivity());
						skippedBox.skippedbox(BoxList, 0);
					} else {
						emptybox();
					}
				}
			}).execute();

		}
	}

	/**
	 * The last check before finishing. A non-empty empty-box list opens SkippedBox with 1, where
	 * the skipped path passes 0. An empty list opens CloseFinish.
	 */
	private void emptybox() {
		String url = "https://www.shopapi.example/API/LAI2/ViewEmptyBox.aspx?UserId="
				+ appPrefs.getData("UserId")
				+ "&ShopId="
				+ appPrefs.getData("ShopId");
		System.out.println(url);
		new EmptyBox(getActivity(), url,
				new EmptyBox.EmptyBoxCheck() {

					@Override
					public void emptyboxcheck(ViewEmptyBox data) {
						if (data.BoxList.size() != 0) {
							SkippedBox skippedBox = new SkippedBox(
									getActivity());
							skippedBox.skippedbox(data.BoxList, 1);
						} else {
							CloseFinish closeFinish = new CloseFinish(
									getActivity());
							closeFinish.closefinish();
						}
					}
				}).execute();

	}

	private void settextcolor() {
		// Each tab header gets its own stored background color key; tv_homepage uses clr_seven.
		tv_active_tickets.setBackgroundColor(appPrefs.getIntData("clr_active"));
		tv_inactive_tickets.setBackgroundColor(appPrefs
				.getIntData("clr_inactive"));
		tv_return_ticket.setBackgroundColor(appPrefs.getIntData("clr_return"));
		tv_sold_out_tickets.setBackgroundColor(appPrefs
				.getIntData("clr_soldout"));
		tv_homepage.setBackgroundColor(appPrefs.getIntData("clr_seven"));
	}

	public void changemenucolor() {

		li_shift_data.setBackgroundColor(appPrefs.getIntData("clr_tab"));
		li_active.setBackgroundColor(appPrefs.getIntData("clr_tab"));
		li_in_active.setBackgroundColor(appPrefs.getIntData("clr_tab"));
		li_return.setBackgroundColor(appPrefs.getIntData("clr_tab"));
		li_soldout.setBackgroundColor(appPrefs.getIntData("clr_tab"));

	}
	
	/**
	 * Rebuilds all five lists and sends the last loaded data to HomeActivity again. setadapter's
	 * null check makes it do nothing before the first accepted load.
	 */
	public void changeshiftclr() {
		setadapter(homeDetailss);
	}
	
	public void changefontcolor() {
		// Every view here must already be bound, including the four sales views that findViews
		// looks up.
		btn_close_shift.setTextColor(appPrefs.getIntData("clr_font"));
		btn_ai.setTextColor(appPrefs.getIntData("clr_font"));
		tv_location_name.setTextColor(appPrefs.getIntData("clr_font"));
		tv_legel_name.setTextColor(appPrefs.getIntData("clr_font"));
		tv_user_login.setTextColor(appPrefs.getIntData("clr_font"));
		tv_total_instant_sales.setTextColor(appPrefs.getIntData("clr_font"));
		tvInstantCashout.setTextColor(appPrefs.getIntData("clr_font"));
		tvInstantTotal.setTextColor(appPrefs.getIntData("clr_font"));
		tvOnlineCashout.setTextColor(appPrefs.getIntData("clr_font"));
		tvOnlineSale.setTextColor(appPrefs.getIntData("clr_font"));
		tv_opendate.setTextColor(appPrefs.getIntData("clr_font"));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int rowIndex, long arg3) {
		// Rows are edited only when the edittitle preference is non-empty. Rows exist only after
		// setadapter has run, so homeDetailss is set by the time a row is clicked.
		Editmain editmain = new Editmain(getActivity());
		if (!appPrefs.getData("edittitle").equals("")) {
			editmain.edit(appPrefs, homeDetailss.ShiftData, rowIndex);
		}
	}

	/**
	 * Opens the row after rowIndex; after the last row nothing opens.
	 */
	public void itemclk(int rowIndex) {
		Editmain editmain = new Editmain(getActivity());
		// With 5 rows, rowIndex 3 opens row 4. rowIndex 4 fails the 5 < 5 test, so nothing opens.
		if (!appPrefs.getData("edittitle").equals("") && rowIndex + 1 < homeDetailss.ShiftData.size()) {
			editmain.edit(appPrefs, homeDetailss.ShiftData, rowIndex + 1);
		}
	}

	@Override
	public void successcloseshift() {
		// success to close shift
		if(dialogsecond!=null){
			dialogsecond.cancel();
		}
	}

	/**
	 * With total time equal to the tick interval, as used in closeshiftsecond, onTick has no work
	 * and onFinish triggers the scan step once.
	 */
	public class timerclock extends CountDownTimer {
		Dialog dialog;

		public timerclock(long millisInFuture, long countDownInterval,
				Dialog dialog) {
			super(millisInFuture, countDownInterval);
			this.dialog = dialog;
		}

		@Override
		public void onFinish() {
			checkmanual();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	private void findViews(View rootView) {
		// Hides the daily_btm section and binds the four sales and cashout views that gettotal and
		// changefontcolor write to.
		rootView.findViewById(R.id.daily_btm).setVisibility(View.GONE);
		tvInstantTotal = (TextView) rootView
				.findViewById(R.id.tv_instant_total);
		tvInstantCashout = (TextView) rootView
				.findViewById(R.id.tv_instant_cashout_);
		tvOnlineSale = (TextView) rootView.findViewById(R.id.tv_online_sale);
		tvOnlineCashout = (TextView) rootView
				.findViewById(R.id.tv_online_cashout_);
	}

	/**
	 * Adds each shift row's Total as a whole number and prints it with ".00". For example, totals
	 * "20" and "35" show "$55.00". A value that is not an integer throws NumberFormatException,
	 * and an empty list shows "$0.00".
	 */
	private void gettotal(HomeDetails homeDetails) {
		int total = 0;
		for (int i = 0; i < homeDetails.ShiftData.size(); i++) {
			String val = homeDetails.ShiftData.get(i).Total;
			total = total + Integer.parseInt(val);
		}

		tv_total_instant_sales.setText("$" + Integer.toString(total) + ".00");
		tvInstantTotal.setText("$" + homeDetails.InstantSales);
		tvInstantCashout.setText("$" + homeDetails.InstantCashout);
		tvOnlineSale.setText("$" + homeDetails.InstantSales);
		tvOnlineCashout.setText("$" + homeDetails.OnlineCashout);
	}

	private void getwidth() {

		// On every layout pass, tv_user_login gets tv_opendate's width plus 10 px, skipping zero
		// widths. textView3 always gets textView1's width, including zero.
		tv_opendate.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				int width = (right - left);
				if (width != 0) {
					System.out.println("The width is == " + width);

					width = width + 10;
					tv_user_login.setWidth(width);
				}
			}
		});
		textView1.addOnLayoutChangeListener(new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {

				int width = (right - left);
				textView3.setWidth(width);
				System.out.println("width is == " + width);
			}

		});
	}

	private int getpx(int dp) {

		Resources r = getResources();
		// Uses the current display density. At a density factor of 2.0, 10 dp gives 20.0, and the
		// cast truncates any fraction.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				r.getDisplayMetrics());
		System.out.println("The width is" + px);
		return (int) px;

	}

	public static int convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by densityDpi over the 160 dpi baseline. At 320 dpi, 10 dp gives 20 px. The int
		// cast truncates toward zero.
		float px = dp * (metrics.densityDpi / 160f);
		System.out.println("The width is" + px);
		return (int) px;
	}

	public static int convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// The inverse of convertDpToPixel: at 320 dpi, 45 px gives 22.5, which is returned as 22.
		float dp = px / (metrics.densityDpi / 160f);
		System.out.println("The width is" + dp);
		return (int) dp;
	}

	private void timer() {
		// The 5000 ms interval is longer than the 3000 ms total, so no useful tick fires and
		// onFinish restores the label after about 3 seconds.
		new CountDownTimer(3000, 5000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				btn_close_shift.setText("Shift in progress");
			}
		}.start();
	}

}
