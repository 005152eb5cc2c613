package com.torvelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lai2.Lai2Server;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.tortetra.lotery.R;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.lotery.Login;
import com.torvelin.lotery.Shop_Admin;

/** Starts the stand-in server for each test, points the app at it and waits for the app's results. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaiTest {

	protected Lai2Server server;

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

	/** Waits for a showing dialog that has the view and returns the newest such. */
	public static Dialog dialog(int id) {
		Dialog[] d = new Dialog[1];
		waitFor(() -> {
			d[0] = null;
			for (Dialog x : ShadowDialog.getShownDialogs())
				if (x.isShowing() && x.findViewById(id) != null)
					d[0] = x;
			return d[0] != null;
		});
		return d[0];
	}

	/** Logs in as the shop admin, picks its first shop, 101 (marked paid), and opens its Home. */
	public HomeActivity adminHome() {
		server.store().setPaid("101", true);
		Shop_Admin shops = Robolectric.buildActivity(Shop_Admin.class, login("admin", "admin123")).setup().get();
		((ListView) shops.findViewById(R.id.lv_shop)).performItemClick(null, 0, 0);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(shops)).setup().get();
		waitFor(() -> !text(home, R.id.tv_opendate).isEmpty());
		return home;
	}

	/**
	 * Sells through the app: each pack "game pack box sold" is added to the inventory and activated in its box (box 0:
	 * only added), then the shift is closed with each active pack scanned at its sold number and finished with the
	 * figures typed in order: online sale, instant cash-out, online cash-out, credit, debit, top up, top up cancel.
	 */
	public static void closeShift(HomeActivity home, String[] figures, String... packs) {
		List<String> active = new ArrayList<>();
		for (String p : packs) {
			String[] w = p.split(" ");
			ShadowToast.reset();
			menu(home, R.id.right_drawer, 1, 0);
			scan(w[0] + w[1] + "0000000000000", R.id.edmaxno);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			waitFor(() -> "Inventory Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
			if (w[2].equals("0"))
				continue;
			menu(home, R.id.right_drawer, 1, 1);
			Dialog d = scan(w[0] + w[1] + "0000000000000", R.id.check_box);
			((Spinner) d.findViewById(R.id.sp_box)).setSelection(Integer.parseInt(w[2]) - 1);
			((CheckBox) d.findViewById(R.id.check_box)).setChecked(true);
			d.findViewById(R.id.bt_submit).performClick();
			dialog(R.id.button1).findViewById(R.id.button1).performClick();
			waitFor(() -> "Successfully Activated".equals(ShadowToast.getTextOfLatestToast()));
			active.add(w[0] + w[1] + w[3] + "0000000000");
		}
		menu(home, R.id.right_drawer, 0, -1);
		View close = home.findViewById(R.id.btn_close_shift);
		close.performClick();
		close.performClick();
		dialog(R.id.bt_proceed).findViewById(R.id.bt_proceed).performClick();
		for (int i = 0; i < active.size(); i++) {
			Dialog d = scan(active.get(i), R.id.bt_continue_scanning);
			d.findViewById(i + 1 < active.size() ? R.id.bt_continue_scanning : R.id.bt_finish_close_shift).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		dialog(R.id.tv_boxes).findViewById(R.id.bt_finish).performClick();
		Dialog f = dialog(R.id.editonlinesale);
		int[] ids = { R.id.editonlinesale, R.id.editonlinecashout, R.id.editcashout, R.id.edcredit, R.id.eddebit, R.id.edtopup,
				R.id.edtopupcancel };
		for (int i = 0; i < figures.length; i++)
			((EditText) f.findViewById(ids[i])).setText(figures[i]);
		f.findViewById(R.id.bt_finish_close_shift).performClick();
		waitFor(() -> "Shift closed successfully".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Scans the code with the Bluetooth scanner (typed into the newest scanner field, then Enter); returns the dialog that shows view next. */
	public static Dialog scan(String code, int next) {
		EditText bar = (EditText) dialog(R.id.editTextbar).findViewById(R.id.editTextbar);
		bar.setText(code);
		bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
		return dialog(next);
	}
}
