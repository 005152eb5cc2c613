/*
 * Exercises the clerk's Home screen for shop 101 against the test server. stock fills the shift
 * through the Action menu so that each of Home's five lists has rows. The tests then check the
 * dashboard, the headers that open full lists, the settings radio buttons and the auto refresh.
 * Home loads its data in the background, so results are polled with waitFor. The main looper is
 * idled for 31 seconds so that a scheduled auto refresh runs.
 */
package com.torvelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import lai2.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.tortetra.lotery.R;
import com.torvelin.LaiTest;
import com.torvelin.common.CommonList;
import com.torvelin.lotery.HomeActivity;

public class HomeTest extends LaiTest {

	/**
	 * Parallel arrays: the header at HEADERS[i] opens the full list shown by LISTS[i], and the
	 * expected counts in the dashboard test follow this order.
	 */
	static final int[] HEADERS = { R.id.li_shift_data, R.id.li_active, R.id.li_in_active, R.id.li_soldout, R.id.li_return },
			LISTS = { R.id.list_shift_data, R.id.list_active_tickets, R.id.list_inactive_tickets, R.id.list_sold_out_tickets,
					R.id.list_return_ticket };

	/** The clerk's Home screen for shop 101, once its first load has shown. */
	HomeActivity home() {
		HomeActivity home = clerkHome();
		// An adapter on the shift list marks that the first load has shown.
		waitFor(() -> rows(home, R.id.list_shift_data) != null);
		return home;
	}

	static Adapter rows(HomeActivity home, int list) {
		return ((ListView) home.findViewById(list)).getAdapter();
	}

	void waitState(String no, String state) {
		// pack(no) is null until the server knows the pack, so it is checked before its state.
		waitFor(() -> pack(no) != null && state.equals(pack(no).state));
	}

	static String code(String no) {
		// Fixes the prefix and suffix of every stocked pack's code, so only the pack number
		// varies.
		return code("1502", no, "000");
	}

	/**
	 * Through the Action menu: four Gold Rush packs into inventory, 1, 2 and 3 activated in boxes 1 to 3, 4 sold out
	 * whole in box 4, then 2 inactivated and 3 returned. Ends on Home.
	 */
	void stock(HomeActivity home) {
		menu(home, R.id.right_drawer, 1, 0);
		for (String no : new String[] { "0000001", "0000002", "0000003", "0000004" }) {
			// Each pack must reach inventory in the store before the next scan, so the adds never
			// overlap.
			addScanned("1502", no);
			waitState(no, Store.INVENTORY);
		}
		menu(home, R.id.right_drawer, 1, 1);
		for (String no : new String[] { "0000001", "0000002", "0000003" }) {
			Dialog d = scan(code(no), R.id.bt_full_sold_out);
			activate(d, 0, R.id.bt_submit);
			// Waiting for the dialog to close finishes each activation before the next scan
			// starts.
			waitFor(() -> !d.isShowing());
		}
		// Pack 4 takes the full-sold-out button instead of activation, so it goes straight to sold
		// out.
		confirm(scan(code("0000004"), R.id.bt_full_sold_out), R.id.bt_full_sold_out);
		toast("Full Pack Soldout Successfully");
		waitState("0000004", Store.SOLDOUT);
		menu(home, R.id.right_drawer, 1, 2);
		scan(code("0000002"), R.id.bt_full_sold_out).findViewById(R.id.bt_submit).performClick();
		toast("Ticket Inactivated Successfully");
		waitState("0000002", Store.INACTIVE);
		menu(home, R.id.right_drawer, 1, 4);
		scan(code("0000003"), R.id.bt_full_sold_out).findViewById(R.id.bt_submit).performClick();
		toast("Ticket Returned Successfully");
		waitState("0000003", Store.RETURNED);
		menu(home, R.id.right_drawer, 0, -1);
		// All four packs stay in the shift list whatever their state, so four rows mark that Home
		// has reloaded.
		waitFor(() -> rows(home, R.id.list_shift_data) != null && rows(home, R.id.list_shift_data).getCount() == 4);
	}

	@Test
	public void dashboardShowsTheShiftAndPullReloads() {
		HomeActivity home = home();
		stock(home);
		Store.Shop shop = server.store().shop("101");
		assertEquals("Corner Market", text(home, R.id.tv_location_name));
		assertEquals("Corner Market LLC", text(home, R.id.tv_legel_name));
		assertEquals("clerk", text(home, R.id.tv_user_login));
		assertEquals(Store.show(shop.shift.StartDate), text(home, R.id.tv_opendate));
		// One row per list besides the shift list: pack 1 active, 2 inactive, 4 sold out and 3
		// returned.
		int[] counts = { 4, 1, 1, 1, 1 };
		for (int i = 0; i < LISTS.length; i++)
			assertEquals(counts[i], rows(home, LISTS[i]).getCount());
		assertEquals("$300.00", text(home, R.id.tv_total_instant_sales));
		// Only box 1 still holds an active pack, so boxes 2 to 10 are listed as empty.
		assertEquals("2, 3, 4, 5, 6, 7, 8, 9, 10", text(home, R.id.text_empty_boxes_));

		// The old adapter is kept so that a reload can be detected by identity.
		Adapter before = rows(home, R.id.list_shift_data);
		// a finger pulls the page down from its top and lets go
		View page = home.findViewById(R.id.pull_refresh_scrollview);
		// Each step is an action and a y coordinate. The finger goes down at the top, moves to
		// 100, back to 2, then drags to 3000 and is released there.
		int[][] steps = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_MOVE, 2 },
				{ MotionEvent.ACTION_MOVE, 3000 }, { MotionEvent.ACTION_UP, 3000 } };
		for (int[] step : steps)
			page.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 0, step[1], 0));
		// A new adapter instance shows that the pull started a reload.
		waitFor(() -> rows(home, R.id.list_shift_data) != before);
	}

	@Test
	public void unpaidShopGetsTheStatusDialogAndBackLeaves() {
		// Home is built straight from the login intent, without marking shop 101 paid.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, login("clerk", "clerk123")).setup().get();
		Dialog status = dialog(R.id.textView1);
		assertEquals("Your service expired on 1/31/2015. Please renew your subscription to continue.",
				((TextView) status.findViewById(R.id.textView1)).getText().toString());
		// No adapter is set, so the shift data was never loaded behind the dialog.
		assertNull(rows(home, R.id.list_shift_data));
		// Back on the status dialog finishes Home itself, not just the dialog.
		status.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void sectionHeadersOpenTheirFullLists() {
		HomeActivity home = home();
		stock(home);
		for (int i = 0; i < HEADERS.length; i++) {
			home.findViewById(HEADERS[i]).performClick();
			// The started intent builds the CommonList screen, whose row count must match Home's
			// list for the same section.
			Intent list = started(home);
			CommonList screen = Robolectric.buildActivity(CommonList.class, list).setup().get();
			assertEquals(rows(home, LISTS[i]).getCount(), ((ListView) screen.findViewById(R.id.lv_common)).getCount());
		}
	}

	@Test
	public void settingsSaveEachChoiceAndSendTheValueOrder() {
		HomeActivity home = home();
		// The six choices are made in one pass. Only the value order reaches the server; the rest
		// must come back checked when the page is rebuilt.
		int[] picks = { R.id.rd_barcode, R.id.rd_cl_manual, R.id.rd_u_automatic, R.id.rd_scan_no,
				R.id.rd_ticket_value_order_descending, R.id.rd_autorefresh_off };
		menu(home, R.id.right_drawer, 3, -1);
		waitFor(() -> home.findViewById(R.id.rd_barcode) != null);
		for (int id : picks)
			home.findViewById(id).performClick();
		toast("Ticket value order updated successfully");
		// Descending is stored as "1"; ascending, tapped at the end, is stored as "0".
		assertEquals("1", server.store().shop("101").TicketValueOrder);

		// Going to Home and back rebuilds the settings page, so the checked buttons must come from
		// saved choices.
		menu(home, R.id.right_drawer, 0, -1);
		menu(home, R.id.right_drawer, 3, -1);
		waitFor(() -> home.findViewById(R.id.rd_barcode) != null);
		for (int id : picks)
			assertTrue(((RadioButton) home.findViewById(id)).isChecked());
		home.findViewById(R.id.rd_ticket_value_order_ascending).performClick();
		waitFor(() -> "0".equals(server.store().shop("101").TicketValueOrder));
	}

	@Test
	public void autoRefreshEndsWithTheHomeScreen() {
		ActivityController<HomeActivity> home = homeController("clerk", "clerk123", "101");
		// The first idle lets a refresh run. After destroy, a second idle must leave the looper
		// with no task scheduled, so the repeating refresh has ended with the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		home.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void autoRefreshReloadsHomeOnAChangeAndOffStopsIt() {
		HomeActivity home = home();
		// a second device of the same shop makes the changes
		HomeActivity other = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup().get();
		menu(other, R.id.right_drawer, 3, -1);
		// The adapter is taken before the other device's change, so only a refresh after that
		// change can replace it.
		Adapter before = rows(home, R.id.list_shift_data);
		other.findViewById(R.id.rd_ticket_value_order_descending).performClick();
		waitFor(() -> "1".equals(server.store().shop("101").TicketValueOrder));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		waitFor(() -> rows(home, R.id.list_shift_data) != before);

		menu(home, R.id.right_drawer, 3, -1);
		home.findViewById(R.id.rd_autorefresh_off).performClick();
		menu(home, R.id.right_drawer, 0, -1);
		waitFor(() -> rows(home, R.id.list_shift_data) != null);
		// The adapter after refresh is turned off must stay the same object through another
		// change, 31 idled seconds and two seconds of wall time.
		Adapter off = rows(home, R.id.list_shift_data);
		other.findViewById(R.id.rd_ticket_value_order_ascending).performClick();
		waitFor(() -> "0".equals(server.store().shop("101").TicketValueOrder));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertSame(off, rows(home, R.id.list_shift_data));
	}
}
