/*
 * Drives the clerk's home screen through the right drawer's inactivate, return and sold-out items,
 * both by scanning and by typing, then checks the toasts, the pulled pack lists and the pack state
 * the server stores. Each test stocks its packs first, picks a drawer item, then answers the
 * dialog that item opens. The server answers asynchronously, so every check of a list or a state
 * goes through waitFor. The static helpers type, packNumbers and loadings read the typed dialog, a
 * list's pack numbers and the count of loading dialogs, so tests can compare before and after.
 */
package com.torvelin.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lai2.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tortetra.lotery.R;
import com.torvelin.LaiTest;
import com.torvelin.common.CommonList;
import com.torvelin.lotery.HomeActivity;

public class InactiveReturnSoldoutTest extends LaiTest {

	/**
	 * Reassigned from clerkHome before each test; every test drives this one screen.
	 */
	HomeActivity home;

	@Before
	public void openHome() {
		home = clerkHome();
	}

	@Test
	public void inactivateAScannedActivePack() {
		// Passing box 3 and the submit button places the pack in a box. Packs stocked without
		// them, like 0000004 below, are the inventory packs of the sold-out test.
		stock(home, "1502", "0000003", 3, R.id.bt_submit);
		// Right drawer group 1: child 2 inactivates, child 4 returns and child 3 sells out, as the
		// toasts of the tests show.
		menu(home, R.id.right_drawer, 1, 2);
		scan("1502", "0000003", "010");
		Dialog inactive = dialog(R.id.ed_pack_position_open_number_);
		// The third part of the scan, the position, is copied into the dialog unchanged, leading
		// zeros included.
		assertEquals("010", text(inactive, R.id.ed_pack_position_open_number_));
		inactive.findViewById(R.id.bt_submit).performClick();
		toast("Ticket Inactivated Successfully");
		waitFor(() -> packNumbers(pulled(home)).contains("0000003"));
		// The pulled list's range starts out as seven days back through today.
		assertEquals(day(-7), text(home, R.id.tv_fromdate));
		assertEquals(day(0), text(home, R.id.tv_todate));
		assertEquals(Store.INACTIVE, pack("0000003").state);
		// The position text "010" is stored as the integer close number 10.
		assertEquals(Integer.valueOf(10), pack("0000003").CloseNo);
	}

	@Test
	public void returnAScannedPack() {
		stock(home, "1345", "0000002", 2, R.id.bt_submit);
		menu(home, R.id.right_drawer, 1, 4);
		scan("1345", "0000002", "000");
		dialog(R.id.ed_pack_position_open_number_).findViewById(R.id.bt_submit).performClick();
		toast("Ticket Returned Successfully");
		waitFor(() -> packNumbers(pulled(home)).contains("0000002"));
		assertEquals(Store.RETURNED, pack("0000002").state);
	}

	@Test
	public void inactivateAndReturnByTyping() {
		stock(home, "1502", "0000003", 3, R.id.bt_submit);
		stock(home, "1345", "0000002", 2, R.id.bt_submit);
		// In manual mode the same drawer item opens a typed dialog (edpack_position_close) instead
		// of taking a scan.
		pickSetting(home, R.id.rd_manual);
		menu(home, R.id.right_drawer, 1, 2);
		Dialog typed = dialog(R.id.edpack_position_close);
		// An empty dialog is refused with a toast and stays open for the typing below.
		typed.findViewById(R.id.bt_submit).performClick();
		assertEquals("Complete all fields", ShadowToast.getTextOfLatestToast());
		type(typed, "1502", "0000003", "030");
		// Once the look-up answers, tv_box shows box 3, the box the pack was stocked into.
		assertEquals("3", text(typed, R.id.tv_box));
		typed.findViewById(R.id.bt_submit).performClick();
		toast("Ticket Inactivated Successfully");
		waitFor(() -> packNumbers(pulled(home)).contains("0000003"));

		menu(home, R.id.right_drawer, 1, 4);
		typed = dialog(R.id.edpack_position_close);
		// Return reuses the typed dialog with its submit button relabelled.
		assertEquals("Return", text(typed, R.id.bt_submit));
		type(typed, "1345", "0000002", "015");
		typed.findViewById(R.id.bt_submit).performClick();
		toast("Ticket Returned Successfully");
		waitFor(() -> packNumbers(pulled(home)).contains("0000002"));
		assertEquals(Store.INACTIVE, pack("0000003").state);
		assertEquals(Store.RETURNED, pack("0000002").state);
		// 30 and 15 are the typed positions "030" and "015" read as integers.
		assertEquals(Integer.valueOf(30), pack("0000003").CloseNo);
		assertEquals(Integer.valueOf(15), pack("0000002").CloseNo);
	}

	/** The lookup's own filling of the position field starts no further lookup. */
	@Test
	public void typedPositionLooksThePackUpOnce() {
		stock(home, "1201", "0000001");
		menu(home, R.id.right_drawer, 1, 1);
		scan("1201", "0000001", "000");
		Dialog active = dialog(R.id.sp_box);
		((EditText) active.findViewById(R.id.ed_pack_position_open_number_)).setText("120");
		activate(active, 1, R.id.bt_submit);
		// The typed test needs an active pack, so it waits until the server records the
		// activation.
		waitFor(() -> Store.ACTIVE.equals(pack("0000001").state));
		pickSetting(home, R.id.rd_manual);
		menu(home, R.id.right_drawer, 1, 2);
		Dialog typed = dialog(R.id.edpack_position_close);
		// Baseline count of loading dialogs shown before typing.
		int before = loadings();
		type(typed, "1201", "0000001", "120");
		// A fixed 1.5 s wait gives any look-up started by the look-up's own filling of the
		// position field time to show its loading dialog.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		// Exactly one more loading dialog, the one the typing started; a second would mean the
		// filled-in position started another look-up.
		assertEquals(before + 1, loadings());
		assertEquals("120", text(typed, R.id.edpack_position_close));
	}

	@Test
	public void sellOutScannedActiveAndInventoryPacks() {
		stock(home, "1502", "0000003", 3, R.id.bt_submit);
		stock(home, "1610", "0000004");
		menu(home, R.id.right_drawer, 1, 3);
		scan("1502", "0000003", "000");
		Dialog sell = dialog(R.id.ed_pack_position_open_number_);
		// The sell-out dialog shows box 3, the box the active pack was stocked into.
		assertEquals("3", text(sell, R.id.tv_box));
		confirm(sell, R.id.bt_submit);
		toast("Ticket Soldout Successfully");
		waitFor(() -> packNumbers(pulled(home)).contains("0000003"));

		scan("1610", "0000004", "000");
		sell = dialog(R.id.ed_pack_position_open_number_);
		// The inventory pack's dialog offers the full sold-out button.
		assertTrue(shown(sell.findViewById(R.id.bt_full_sold_out)));
		((Spinner) sell.findViewById(R.id.sp_box)).setSelection(4);
		confirm(sell, R.id.bt_full_sold_out);
		toast("Full Pack Soldout Successfully");
		waitFor(() -> packNumbers(pulled(home)).contains("0000004"));
		assertEquals("5", pack("0000004").Box);

		// Keeps the open scanner, then scans the already sold-out pack. The refusal toast is
		// followed by a new scanner dialog, not the old one shown again.
		Dialog scanner = dialog(R.id.editTextbar);
		scan("1502", "0000003", "000");
		toast("Ticket is Soldout/Returned");
		Dialog next = dialog(R.id.editTextbar);
		assertNotSame(scanner, next);
		assertEquals("Soldout in Progress", title(next));
		assertEquals(Store.SOLDOUT, pack("0000003").state);
	}

	@Test
	public void listsFollowTheDatesAndOpenFullScreen() {
		stock(home, "1502", "0000003", 3, R.id.bt_submit);
		stock(home, "1345", "0000002");
		stock(home, "1610", "0000004");
		menu(home, R.id.right_drawer, 1, 2);
		scan("1502", "0000003", "010");
		dialog(R.id.ed_pack_position_open_number_).findViewById(R.id.bt_submit).performClick();
		waitFor(() -> packNumbers(pulled(home)).contains("0000003"));
		menu(home, R.id.right_drawer, 1, 4);
		scan("1345", "0000002", "000");
		dialog(R.id.ed_pack_position_open_number_).findViewById(R.id.bt_submit).performClick();
		waitFor(() -> packNumbers(pulled(home)).contains("0000002"));
		menu(home, R.id.right_drawer, 1, 3);
		scan("1610", "0000004", "000");
		confirm(dialog(R.id.bt_full_sold_out), R.id.bt_full_sold_out);
		waitFor(() -> packNumbers(pulled(home)).contains("0000004"));

		// Each pack is paired with the drawer child that lists it: the inactivated pack under 2,
		// the returned one under 4 and the sold-out one under 3.
		String[] packs = { "0000003", "0000002", "0000004" };
		int[] children = { 2, 4, 3 };
		for (int i = 0; i < 3; i++) {
			// Copied into an effectively final local, because the lambdas below can't capture the
			// loop counter.
			String shown = packs[i];
			menu(home, R.id.right_drawer, 1, children[i]);
			waitFor(() -> packNumbers(pulled(home)).contains(shown));
			home.findViewById(R.id.bt_fromdate).performClick();
			// A start date of tomorrow leaves the pack handled today outside the range, so the
			// list empties.
			pickDate(1);
			assertEquals(day(1), text(home, R.id.tv_fromdate));
			waitFor(() -> packNumbers(pulled(home)).isEmpty());
			home.findViewById(R.id.bt_fromdate).performClick();
			// Moving the start back to yesterday brings the pack back.
			pickDate(-1);
			waitFor(() -> packNumbers(pulled(home)).contains(shown));
			// Tapping the list starts CommonList. Built from that intent, it has to list just this
			// pack and not the other two.
			home.findViewById(R.id.lv_active_tickets).performClick();
			Intent full = started(home);
			assertEquals(CommonList.class.getName(), full.getComponent().getClassName());
			CommonList common = Robolectric.buildActivity(CommonList.class, full).setup().get();
			waitFor(() -> packNumbers((ListView) common.findViewById(R.id.lv_common)).equals(Collections.singletonList(shown)));
			home.findViewById(R.id.bt_todate).performClick();
			// An end date of yesterday puts today's pack outside the range again.
			pickDate(-1);
			waitFor(() -> packNumbers(pulled(home)).isEmpty());
		}
	}

	/** While the server is down, the typed look-up and inactivation end their loading, and each list's pull its refresh. */
	@Test
	public void serverDownEndsLoadingAndRefresh() {
		pickSetting(home, R.id.rd_manual);
		menu(home, R.id.right_drawer, 1, 2);
		Dialog typed = dialog(R.id.edpack_position_close);
		// Lets the dialog's own loading end before the server is cut off.
		waitFor(() -> showing(R.id.progressBar1).isEmpty());
		// The server address is taken from the lai.server property. The old value is kept so it
		// can be put back at the end.
		String server = System.getProperty("lai.server");
		System.setProperty("lai.server", "http://127.0.0.1:1");
		((EditText) typed.findViewById(R.id.edticketid)).setText("1502");
		((EditText) typed.findViewById(R.id.edticketpacknumber)).setText("0000003");
		((EditText) typed.findViewById(R.id.edpack_position_close)).setText("030");
		// Filling all three fields starts the look-up, and its loading has to end even though the
		// request fails.
		waitFor(() -> showing(R.id.progressBar1).isEmpty());
		typed.findViewById(R.id.bt_submit).performClick();
		// The failed inactivation must end its loading too.
		waitFor(() -> showing(R.id.progressBar1).isEmpty());
		// Each of the four right-drawer lists must end its pull-to-refresh against the unreachable
		// server.
		for (int child = 1; child <= 4; child++) {
			menu(home, R.id.right_drawer, 1, child);
			refreshEnds(home, "http://127.0.0.1:1");
		}
		System.setProperty("lai.server", server);
	}

	/** Types the pack into the manual inactivate/return dialog and waits for its look-up. */
	static void type(Dialog typed, String ticket, String pack, String position) {
		((EditText) typed.findViewById(R.id.edticketid)).setText(ticket);
		((EditText) typed.findViewById(R.id.edticketpacknumber)).setText(pack);
		((EditText) typed.findViewById(R.id.edpack_position_close)).setText(position);
		// A non-empty ticket name marks the look-up's answer. Callers rely on this before they
		// read tv_box or submit.
		waitFor(() -> !text(typed, R.id.tv_ticketname).isEmpty());
	}

	/** The pack numbers a list shows. */
	static List<String> packNumbers(ListView list) {
		List<String> out = new ArrayList<>();
		// Each row is built from the adapter instead of read from the visible children, so rows
		// off screen count too. A null adapter gives an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_pack_number);
			// Rows without a tv_pack_number view are skipped.
			if (row != null)
				out.add(((TextView) row).getText().toString());
		}
		return out;
	}

	/** How many loading dialogs have been shown. */
	static int loadings() {
		int n = 0;
		// Counts every dialog Robolectric has recorded as shown so far that holds progressBar1.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.progressBar1) != null)
				n++;
		return n;
	}
}
