/*
 * Tests Action → Active from the clerk's Home of shop 101. Each test stocks packs through Update
 * Inventory, then opens the activation dialog by scan or by typed entry. It checks both the
 * dialog's fields and each pack's state and box in the server's store. A and C to D are packs
 * 0000011, 0000033 and 0000044 of game 1201, and B is pack 0000022 of game 1502. packOf reads a
 * pack back through the pack number in characters 4 to 10.
 */
package com.torvelin.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import lai2.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortetra.lotery.R;
import com.torvelin.LaiTest;
import com.torvelin.ai.AiMain;
import com.torvelin.common.CommonList;
import com.torvelin.email.Activeorder;
import com.torvelin.lotery.HomeActivity;

/**
 * LaiTest starts a new server before each test, so no pack or activation carries over between
 * tests.
 */
public class ActiveTest extends LaiTest {

	// 24-character New York codes: game (4), pack (7), position (3), rest
	static final String A = "120100000110000000000000", B = "150200000220000000000000", C = "120100000330000000000000",
			D = "120100000440000000000000";

	/**
	 * The Home that helpers without a home parameter act on. It is rebuilt before each test.
	 */
	HomeActivity home;

	@Before
	public void openHome() {
		// clerkHome marks shop 101 paid, puts the device at the shop, and returns only once the
		// open date is shown.
		home = clerkHome();
	}

	/** Ticks the confirm box in the box the app picked, activates and confirms. */
	static void activate(Dialog d) {
		// Box 0 leaves the box spinner as the app set it.
		activate(d, 0, R.id.bt_submit);
	}

	/** Action → Active in this Home. */
	static void activeMenu(HomeActivity home) {
		menu(home, R.id.right_drawer, 1, 1);
	}

	/** The active packs list's rows (without the pull view's header and footer). */
	static ListAdapter rows(HomeActivity home) {
		ListAdapter a = pulled(home).getAdapter();
		// The pull view adds a header and a footer, so the raw adapter wraps the rows. Unwrapping
		// it makes getCount the number of packs.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The pack the code scans. */
	Store.Pack packOf(String code) {
		// For A, characters 4 to 10 are "0000011".
		return pack(code.substring(4, 11));
	}

	void activated(String code, String box) {
		// Polls the store because the activation answer arrives asynchronously. The box is
		// compared only once the state is ACTIVE.
		waitFor(() -> Store.ACTIVE.equals(packOf(code).state));
		assertEquals(box, packOf(code).Box);
	}

	void stock(String code) {
		// Splits the code into game and pack. For example, stock(A) adds game 1201, pack 0000011.
		stock(home, code.substring(0, 4), code.substring(4, 11));
	}

	/** Closes the scanner, switches to Manual and opens Action → Active's typed dialog with the ticket id typed. */
	Dialog typed(String ticket) {
		// Used after a scan flow, when Active left its scanner open. Closing the scanner first
		// lets the next Active open the typed dialog instead.
		dialog(R.id.editTextbar).dismiss();
		pickSetting(home, R.id.rd_manual);
		activeMenu(home);
		Dialog m = dialog(R.id.edpack_position);
		((TextView) m.findViewById(R.id.edticketid)).setText(ticket);
		return m;
	}

	@Test
	public void activePacksListNewestFirstRefreshesOnPullAndOpensFullScreen() {
		stock(B);
		stock(A);
		activeMenu(home);
		activate(scan(A, R.id.check_box));
		// Waits for A's row, so the later count check starts from one loaded row.
		waitFor(() -> rows(home) != null && rows(home).getCount() == 1);

		// another device of the shop activates B; this list shows it after a pull
		HomeActivity other = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup().get();
		// A second Home built from the same intent acts as another device of the same shop.
		activeMenu(other);
		activate(scan(B, R.id.check_box));
		activated(B, "2");
		// The first Home has not fetched again yet, so it still shows only A until the pull.
		assertEquals(1, rows(home).getCount());
		PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.pull_refresh_list);
		pull(pull);
		waitFor(() -> rows(home).getCount() == 2 && !pull.isRefreshing());
		View newest = rows(home).getView(0, null, pull.getRefreshableView());
		// Row 0 is B, pack 0000022 in box 2, which was activated after A. The newest pack comes
		// first.
		assertEquals("0000022", ((TextView) newest.findViewById(R.id.tv_pack_number)).getText().toString());
		assertEquals("2", ((TextView) newest.findViewById(R.id.tv_box)).getText().toString());

		home.findViewById(R.id.lv_active_tickets).performClick();
		Intent full = started(home);
		assertEquals(CommonList.class.getName(), full.getComponent().getClassName());
		assertEquals("activatedticket", full.getStringExtra("adapter"));
	}

	@Test
	public void scannedPackIsActivatedOnceTheBoxIsTicked() {
		stock(A);
		activeMenu(home);
		// Waits for the empty list to load, so the later count of 1 comes from this activation.
		waitFor(() -> rows(home) != null && rows(home).getCount() == 0);
		Dialog d = scan(A, R.id.check_box);
		assertEquals("Activation in Progress", title(d));
		assertEquals("1201", text(d, R.id.tv_ticketid));
		assertEquals("0000011", text(d, R.id.tv_ticketpacknumber));
		assertEquals("Lucky Sevens", text(d, R.id.tv_companyname));
		assertEquals("$1", text(d, R.id.tv_value));
		assertEquals("000", text(d, R.id.ed_pack_position_open_number_));
		// With no pack active, the spinner starts at box 1.
		assertEquals("1", ((Spinner) d.findViewById(R.id.sp_box)).getSelectedItem());

		// A submit without the tick is refused with a toast, and the tv_valid hint is shown.
		d.findViewById(R.id.bt_submit).performClick();
		assertEquals("Please check the Box to confirm", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(d.findViewById(R.id.tv_valid)));

		activate(d);
		toast("Successfully Activated");
		activated(A, "1");
		// The scanned position "000" is stored as open number 0.
		assertEquals(0, packOf(A).OpenNo);
		assertFalse(d.isShowing());
		waitFor(() -> rows(home).getCount() == 1);
		// After a success, a new scanner dialog opens for the next pack.
		assertEquals("Active in Progress", title(dialog(R.id.editTextbar)));
	}

	@Test
	public void typedPackIsActivatedAfterItsLookup() {
		stock(A);
		pickSetting(home, R.id.rd_manual);
		activeMenu(home);
		Dialog d = dialog(R.id.edpack_position);
		// An empty submit is refused before any lookup.
		d.findViewById(R.id.bt_submit).performClick();
		assertEquals("Complete all fields", ShadowToast.getTextOfLatestToast());

		((TextView) d.findViewById(R.id.edticketid)).setText("1201");
		// Typing the game id starts a lookup that fills in the name and value.
		waitFor(() -> text(d, R.id.tv_ticketname).equals("Lucky Sevens"));
		assertEquals("$1", text(d, R.id.tv_value));
		((TextView) d.findViewById(R.id.edticketpacknumber)).setText("0000011");
		activate(d);
		toast("Successfully Activated");
		activated(A, "1");
		assertFalse(d.isShowing());
		waitFor(() -> rows(home).getCount() == 1);
		// After a success, a new typed dialog replaces the finished one.
		assertNotSame(d, dialog(R.id.edpack_position));
	}

	@Test
	public void packMissingFromInventoryIsAddedAndTheActivationSentAgain() {
		// This pack was never stocked, so the activation comes back asking for an inventory
		// update.
		String missing = "134500000550000000000000";
		activeMenu(home);
		Dialog d = scan(missing, R.id.check_box);
		assertEquals("Double Play", text(d, R.id.tv_companyname));
		activate(d);
		toast("Please Update Inventory");
		Dialog u = dialog(R.id.button1);
		assertEquals("Update Inventory", title(u));
		assertEquals("Would you like to update the inventory?", text(u, R.id.textView1));
		// The activation dialog stays open behind the offer, so its pick can be sent again.
		assertTrue(d.isShowing());

		u.findViewById(R.id.button1).performClick();
		toast("Inventory Updated Successfully");
		// After the inventory is added, this Yes sends the activation again.
		tapInDialog(R.id.button1);
		toast("Successfully Activated");
		activated(missing, "1");
		assertEquals("149", packOf(missing).MaxNo);

		// then a typed pack: its retry is sent from the typed dialog, in the box picked there
		Dialog m = typed("1502");
		waitFor(() -> text(m, R.id.tv_ticketname).equals("Gold Rush"));
		((TextView) m.findViewById(R.id.edticketpacknumber)).setText("0000066");
		activate(m, 3, R.id.bt_submit);
		toast("Please Update Inventory");
		tapInDialog(R.id.button1);
		toast("Inventory Updated Successfully");
		tapInDialog(R.id.button1);
		toast("Successfully Activated");
		activated("150200000660000000000000", "3");

		// a game known only by a typed pack of it: the update sends the name that pack has
		menu(home, R.id.right_drawer, 1, 0);
		// In Manual mode, Update Inventory opens a form with name and value fields. Game 9990
		// exists only through the pack typed here.
		Dialog f = dialog(R.id.edticketname);
		((TextView) f.findViewById(R.id.edticketid)).setText("9990");
		((TextView) f.findViewById(R.id.edticketpacknumber)).setText("0000077");
		((TextView) f.findViewById(R.id.edticketname)).setText("Moon 100%Cash & Win");
		((TextView) f.findViewById(R.id.edvalue)).setText("$3");
		f.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> pack("0000077") != null);
		activeMenu(home);
		Dialog g = dialog(R.id.edpack_position);
		((TextView) g.findViewById(R.id.edticketid)).setText("9990");
		// The lookup of 9990 returns the name typed earlier, with its % and & intact.
		waitFor(() -> text(g, R.id.tv_ticketname).equals("Moon 100%Cash & Win"));
		((TextView) g.findViewById(R.id.edticketpacknumber)).setText("0000078");
		activate(g, 4, R.id.bt_submit);
		toast("Please Update Inventory");
		tapInDialog(R.id.button1);
		toast("Inventory Updated Successfully");
		// The retry's inventory update gives pack 0000078 that same name.
		assertEquals("Moon 100%Cash & Win", pack("0000078").TicketName);
	}

	@Test
	public void fullSoldOutFromTheActivationDialog() {
		stock(A);
		activeMenu(home);
		Dialog d = scan(A, R.id.check_box);
		d.findViewById(R.id.bt_full_sold_out).performClick();
		Dialog c = dialog(R.id.button1);
		// The confirmation's Yes button reads "Sold Out full pack".
		assertEquals("Sold Out full pack", text(c, R.id.button1));
		c.findViewById(R.id.button1).performClick();
		toast("Full Pack Soldout Successfully");
		assertEquals(Store.SOLDOUT, packOf(A).state);
		// The sold-out pack keeps the box the dialog had, box 1.
		assertEquals("1", packOf(A).Box);
		assertFalse(d.isShowing());
		assertEquals("Active in Progress", title(dialog(R.id.editTextbar)));
	}

	/** Opened from the AI tab (not HomeActivity), Full Sold Out does not crash and closes the dialog. */
	@Test
	public void fullSoldOutFromTheAiSuggestionTab() {
		home.findViewById(R.id.btn_ai).performClick();
		Intent toAi = started(home);
		stock(A);
		AiMain ai = Robolectric.buildActivity(AiMain.class, toAi).setup().get();
		// Tab index 3 holds the btai button that opens the scanner.
		ai.getActionBar().setSelectedNavigationItem(3);
		waitFor(() -> ai.findViewById(R.id.btai) != null);
		ai.findViewById(R.id.btai).performClick();
		Dialog d = scan(A, R.id.check_box);
		// Taps Full Sold Out, then Yes in its confirmation.
		confirm(d, R.id.bt_full_sold_out);
		toast("Full Pack Soldout Successfully");
		assertEquals(Store.SOLDOUT, packOf(A).state);
		assertFalse(d.isShowing());
	}

	/** A saved descending order starts the open number at the pack's MaxNo, scanned or typed. */
	@Test
	public void savedDescendingOrderStartsAtMaxNo() {
		stock(A);
		// Yes, radio1 in the order dialog, saves descending order before Active is opened.
		new Activeorder(home).activeorder();
		tapInDialog(R.id.radio1);
		activeMenu(home);
		Dialog d = scan(A, R.id.check_box);
		assertTrue(((Checkable) d.findViewById(R.id.radio_decending)).isChecked());
		// A's open number starts at 299, its pack's MaxNo, instead of 000.
		assertEquals("299", text(d, R.id.ed_pack_position_open_number_));
		activate(d);
		toast("Successfully Activated");
		assertEquals(299, packOf(A).OpenNo);
		// The store records descending order as ScanOrder 1.
		assertEquals(1, packOf(A).ScanOrder);

		Dialog m = typed("1502");
		// In the typed dialog the open number is prefilled too, with 59 for game 1502.
		waitFor(() -> text(m, R.id.edpack_position).equals("59"));
	}

	/** Activates the pack in box 1, which the old pack holds; returns the old pack's dialog after checking it. */
	static Dialog blocked(String code, String old) {
		Dialog d = scan(code, R.id.check_box);
		// Box 1 already holds the old pack, so the activation is refused. The app closes the
		// dialog and shows the old pack with three ways to free the box.
		activate(d, 1, R.id.bt_submit);
		toast("Another Ticket is Activated in this Box");
		Dialog o = dialog(R.id.bt_ticket_soldout);
		assertFalse(d.isShowing());
		assertEquals("1", text(o, R.id.tv_box));
		assertEquals(old.substring(0, 4), text(o, R.id.tv_ticket_id));
		assertEquals(old.substring(4, 11), text(o, R.id.tv_ticket_packno));
		return o;
	}

	@Test
	public void takenBoxIsFreedBySoldOutInactiveOrReturnAndTheActivationSentAgain() {
		stock(A);
		stock(B);
		stock(C);
		stock(D);
		activeMenu(home);
		activate(scan(A, R.id.check_box));
		activated(A, "1");

		// Selling out A frees box 1, and B's activation is sent again with no further tap.
		blocked(B, A).findViewById(R.id.bt_ticket_soldout).performClick();
		activated(B, "1");
		assertEquals(Store.SOLDOUT, packOf(A).state);

		// Inactivating the old pack goes through the Inactivation dialog's submit before C is
		// activated.
		blocked(C, B).findViewById(R.id.bt_inactive).performClick();
		Dialog i = dialog(R.id.bt_back);
		assertEquals("Inactivation in Progress", title(i));
		i.findViewById(R.id.bt_submit).performClick();
		activated(C, "1");
		assertEquals(Store.INACTIVE, packOf(B).state);

		// A return frees the box the same way, through the Return dialog's submit.
		blocked(D, C).findViewById(R.id.bt_returns).performClick();
		Dialog r = dialog(R.id.bt_back);
		assertEquals("Return in Progress", title(r));
		r.findViewById(R.id.bt_submit).performClick();
		activated(D, "1");
		assertEquals(Store.RETURNED, packOf(C).state);
		// After three replacements only D is active, so one row remains.
		waitFor(() -> rows(home).getCount() == 1);
	}
}
