package com.torvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lai2.Lai2Server;
import lai2.Store;

import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortetra.lotery.R;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.lotery.Login;
import com.torvelin.lotery.Shop_Admin;

/** Starts the stand-in server for each test, points the app at it and waits for the app's results. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaiTest {

	protected Lai2Server server;
	HttpServer empty;

	@Before
	public void startServer() throws Exception {
		server = Lai2Server.start(0);
		System.setProperty("lai.server", server.url());
		// the app's sounds (MediaPlayer.create on a raw resource) play as empty media
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void stopServer() {
		server.stop();
		if (empty != null)
			empty.stop(0);
		System.clearProperty("lai.server");
	}

	/** Idles the main looper until the condition holds (at most 20 s). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags the list down past its header and lets go. */
	public static void pull(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		int[] ys = { 100, 130, 140, 900, 900 };
		for (int i = 0; i < ys.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
					: i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, ys[i], 0));
	}

	/** With the app pointed at the url, a pull of the list shown ends its refresh; then the app's server again. */
	public static void refreshEnds(Activity activity, String url) {
		String server = System.getProperty("lai.server");
		System.setProperty("lai.server", url);
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		pull(list);
		assertTrue(list.isRefreshing());
		waitFor(() -> !list.isRefreshing() && showing(R.id.progressBar1).isEmpty());
		System.setProperty("lai.server", server);
	}

	/** Starts a server, stopped after the test, that answers every request with an empty body; returns its url. */
	public String emptyBody() throws IOException {
		empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", ex -> {
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		empty.start();
		return "http://127.0.0.1:" + empty.getAddress().getPort();
	}

	/** Waits for the next activity the given one starts. */
	public static Intent started(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Logs in through the Login screen and returns the intent it starts. */
	public static Intent login(String user, String pass) {
		return started(tryLogin(user, pass));
	}

	/** Starts Login, types the user and password and taps Login. */
	public static Login tryLogin(String user, String pass) {
		Login login = Robolectric.setupActivity(Login.class);
		((TextView) login.findViewById(com.tortetra.lotery.R.id.ed_user_name)).setText(user);
		((TextView) login.findViewById(com.tortetra.lotery.R.id.ed_pass)).setText(pass);
		login.findViewById(com.tortetra.lotery.R.id.btn_login).performClick();
		return login;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static boolean shown(View view) {
		return view != null && view.isShown();
	}

	/** Taps a group (child < 0) or a child in a drawer's ExpandableListView, as a user does. */
	public static void menu(Activity activity, int drawer, int group, int child) {
		ExpandableListView list = (ExpandableListView) activity.findViewById(drawer);
		if (child >= 0)
			list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
				: ExpandableListView.getPackedPositionForChild(group, child)), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the dialog's view. */
	public static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	public static String title(Dialog dialog) {
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	/** Waits for the activity to show the view and returns it. */
	public static View view(Activity activity, int id) {
		waitFor(() -> activity.findViewById(id) != null);
		return activity.findViewById(id);
	}

	/** Right drawer → Settings, then taps the choice. */
	public static void pickSetting(Activity home, int choice) {
		menu(home, R.id.right_drawer, 3, -1);
		view(home, choice).performClick();
	}

	/** The showing dialogs that hold this view, oldest first. */
	public static List<Dialog> showing(int id) {
		List<Dialog> out = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(id) != null)
				out.add(d);
		return out;
	}

	/** Waits for a showing dialog that has the view and returns the newest such. */
	public static Dialog dialog(int id) {
		Dialog[] d = new Dialog[1];
		waitFor(() -> {
			List<Dialog> l = showing(id);
			d[0] = l.isEmpty() ? null : l.get(l.size() - 1);
			return d[0] != null;
		});
		return d[0];
	}

	/** Taps the view in the newest showing dialog that has it. */
	public static void tapInDialog(int id) {
		dialog(id).findViewById(id).performClick();
	}

	/** Taps the dialog's button, then Yes in the confirmation that follows. */
	public static void confirm(Dialog d, int button) {
		d.findViewById(button).performClick();
		tapInDialog(R.id.button1);
	}

	/** In the activation dialog: picks the box (0: keeps the app's pick), ticks the check, taps the button and confirms. */
	public static void activate(Dialog active, int box, int button) {
		if (box > 0)
			((Spinner) active.findViewById(R.id.sp_box)).setSelection(box - 1);
		((CheckBox) active.findViewById(R.id.check_box)).setChecked(true);
		confirm(active, button);
	}

	/** Waits for the latest toast to show the text, then forgets the toasts. */
	public static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Puts the device at the shop's place (GPSTracker reads the last known location). */
	public static void at(Store.Shop shop) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(shop.Lattitude);
		here.setLongitude(shop.Longitude);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** At the shop, logs in (a shop admin picks its first shop) to it, marked paid, and starts its Home, once loaded. */
	public ActivityController<HomeActivity> homeController(String user, String pass, String shop) {
		server.store().setPaid(shop, true);
		at(server.store().shop(shop));
		Intent i = login(user, pass);
		if (i.getComponent().getClassName().equals(Shop_Admin.class.getName())) {
			Shop_Admin admin = Robolectric.buildActivity(Shop_Admin.class, i).setup().get();
			ListView shops = (ListView) admin.findViewById(R.id.lv_shop);
			waitFor(() -> shops.getAdapter() != null);
			shops.performItemClick(null, 0, 0);
			i = started(admin);
		}
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, i).setup();
		waitFor(() -> !text(home.get(), R.id.tv_opendate).isEmpty());
		return home;
	}

	public HomeActivity paidHome(String user, String pass, String shop) {
		return homeController(user, pass, shop).get();
	}

	/** The clerk's Home of shop 101 (marked paid). */
	public HomeActivity clerkHome() {
		return paidHome("clerk", "clerk123", "101");
	}

	/** The shop admin's Home of its first shop, 101 (marked paid). */
	public HomeActivity adminHome() {
		return paidHome("admin", "admin123", "101");
	}

	/** The pack of shop 101 with this number, or null. */
	protected Store.Pack pack(String packNo) {
		for (Store.Pack p : server.store().shop("101").packs)
			if (p.PackNo.equals(packNo))
				return p;
		return null;
	}

	/** The list inside the screen's pull-to-refresh view. */
	public static ListView pulled(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** The texts the view and its children show, each after a space. */
	public static String allText(View v) {
		if (v instanceof TextView)
			return " " + ((TextView) v).getText();
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += allText(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** Picks today + days in the date picker that shows, and OK. */
	public static void pickDate(int days) {
		DatePickerDialog[] p = new DatePickerDialog[1];
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof DatePickerDialog && d.isShowing())
					p[0] = (DatePickerDialog) d;
			return p[0] != null;
		});
		LocalDate d = LocalDate.now().plusDays(days);
		p[0].updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		p[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Today + days as the app shows dates. */
	public static String day(int days) {
		return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
	}

	/** The text of the PDF document the intent opens. */
	public static String pdf(Intent view) throws Exception {
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		try (PDDocument doc = Loader.loadPDF(new File(view.getData().getPath()))) {
			return new PDFTextStripper().getText(doc);
		}
	}

	/** A 24-digit New York code: game (4), pack (7), position (3), then zeros. */
	public static String code(String ticket, String pack, String position) {
		return ticket + pack + position + "0000000000";
	}

	/** Scans the code with the Bluetooth scanner (typed into the newest scanner field, then Enter); returns the field. */
	public static EditText scan(String code) {
		EditText bar = (EditText) dialog(R.id.editTextbar).findViewById(R.id.editTextbar);
		bar.setText(code);
		bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
		return bar;
	}

	/** Scans the code; returns the dialog that shows the view next. */
	public static Dialog scan(String code, int next) {
		scan(code);
		return dialog(next);
	}

	public static void scan(String ticket, String pack, String position) {
		scan(code(ticket, pack, position));
	}

	/** Scans the pack into the open Update Inventory scanner and waits for its automatic submit to add it. */
	public static void addScanned(String ticket, String pack) {
		ShadowToast.reset();
		scan(code(ticket, pack, "000"), R.id.edticketname);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		toast("Inventory Updated Successfully");
	}

	/** Action → Update Inventory: scans the pack in. */
	public static void stock(HomeActivity home, String ticket, String pack) {
		menu(home, R.id.right_drawer, 1, 0);
		addScanned(ticket, pack);
	}

	/** Stocks the pack, then Action → Active: scans it and with the button activates it in the box (or sells it out there whole). */
	public static void stock(HomeActivity home, String ticket, String pack, int box, int button) {
		stock(home, ticket, pack);
		menu(home, R.id.right_drawer, 1, 1);
		activate(scan(code(ticket, pack, "000"), R.id.sp_box), box, button);
		toast(button == R.id.bt_submit ? "Successfully Activated" : "Full Pack Soldout Successfully");
	}

	/** Home, its Close Shift (twice: the first tap arms it), then Proceed. */
	public static void startCloseShift(HomeActivity home) {
		menu(home, R.id.right_drawer, 0, -1);
		View close = home.findViewById(R.id.btn_close_shift);
		close.performClick();
		close.performClick();
		tapInDialog(R.id.bt_proceed);
	}

	/**
	 * In the close shift's last dialog: types the figures in order (online sale, instant cash-out, online cash-out, credit,
	 * debit, top up, top up cancel) and finishes.
	 */
	public static void finishCloseShift(String... figures) {
		Dialog f = dialog(R.id.editonlinesale);
		int[] ids = { R.id.editonlinesale, R.id.editonlinecashout, R.id.editcashout, R.id.edcredit, R.id.eddebit, R.id.edtopup,
				R.id.edtopupcancel };
		for (int i = 0; i < figures.length; i++)
			((EditText) f.findViewById(ids[i])).setText(figures[i]);
		f.findViewById(R.id.bt_finish_close_shift).performClick();
		toast("Shift closed successfully");
	}

	/**
	 * Sells through the app: each pack "game pack box sold" is added to the inventory and activated in its box (box 0:
	 * only added); then, if any is active, the shift is closed with each active pack scanned at its sold number and
	 * finished with the figures.
	 */
	public static void closeShift(HomeActivity home, String[] figures, String... packs) {
		List<String> active = new ArrayList<>();
		for (String p : packs) {
			String[] w = p.split(" ");
			if (w[2].equals("0")) {
				stock(home, w[0], w[1]);
				continue;
			}
			stock(home, w[0], w[1], Integer.parseInt(w[2]), R.id.bt_submit);
			active.add(code(w[0], w[1], w[3]));
		}
		if (active.isEmpty())
			return;
		startCloseShift(home);
		for (int i = 0; i < active.size(); i++) {
			Dialog d = scan(active.get(i), R.id.bt_continue_scanning);
			d.findViewById(i + 1 < active.size() ? R.id.bt_continue_scanning : R.id.bt_finish_close_shift).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		dialog(R.id.tv_boxes).findViewById(R.id.bt_finish).performClick();
		finishCloseShift(figures);
	}
}
