/*
 * Drives Home's Edit menu against the test server. Each test stocks boxes with activate, opens an
 * Edit item with edit, taps a shift row with row and fills the dialog that Editmain.dialog holds.
 * It then checks the answering toast, the list cells and the server's store. Editmain.dialog is
 * read again after each submit, since a successful edit can leave it holding the dialog for the
 * next row.
 */
package com.torvelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import lai2.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.tortetra.lotery.R;
import com.torvelin.LaiTest;
import com.torvelin.lotery.HomeActivity;

/** Right drawer → Edit, then a tap on a row of Home's shift list. */
public class EditTest extends LaiTest {

	/**
	 * The server's answer when the chosen box already holds another active pack. Both a second
	 * activation into box 1 and the resent sold-out fix meet it.
	 */
	static final String TAKEN = "Another Ticket is Activated in this Box";

	HomeActivity home;

	/** Home of shop 101 with Lucky Sevens pack 1 in box 1, activated through Action → Active. */
	@Before
	public void openHome() {
		home = clerkHome();
		menu(home, R.id.right_drawer, 1, 1);
		// Every test starts with pack 1 active in box 1, so a second pack activated into box 1
		// gets TAKEN.
		activate("0000001", 1);
	}

	/** Scans the pack into the box; a pack not in inventory is added when the app asks. Returns the last answer. */
	String activate(String no, int box) {
		// scan returns the dialog that holds the full-sold-out button. The box spinner is
		// zero-based, so box 1 is index 0.
		Dialog d = scan(code("1201", no, "000"), R.id.bt_full_sold_out);
		((Spinner) d.findViewById(R.id.sp_box)).setSelection(box - 1);
		((CheckBox) d.findViewById(R.id.check_box)).setChecked(true);
		d.findViewById(R.id.bt_submit).performClick();
		String s = tap(dialog(R.id.button1), R.id.button1);
		// The first toast is either the activation's result or a prompt for a pack missing from
		// inventory. In that case two more confirms are tapped, and the last toast replaces s.
		if (s.equals("Please Update Inventory")) {
			tap(dialog(R.id.button1), R.id.button1);
			s = tap(dialog(R.id.button1), R.id.button1);
		}
		return s;
	}

	/** Taps the view and returns the toast that answers it. */
	static String tap(Dialog d, int id) {
		// The count is taken before the click, so the wait ends only on a new toast, even when its
		// text equals the previous one.
		int n = ShadowToast.shownToastCount();
		d.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Looked up on each call, so the lambdas that poll it see the view and adapter as they are at
	 * that moment. It is null before Home shows the list.
	 */
	ListView list() {
		return (ListView) home.findViewById(R.id.list_shift_data);
	}

	/** Picks the Edit item and waits for Home's two rows. */
	void edit(int item) {
		menu(home, R.id.right_drawer, 2, item);
		// The wait ends only at exactly two rows, so every test must leave two packs in the shift
		// list before it calls edit.
		waitFor(() -> list() != null && list().getAdapter() != null && list().getCount() == 2);
	}

	/** Taps the shift row; returns the edit dialog. */
	Dialog row(int i) {
		// No row view is passed; position and id are both the index. The result is whatever dialog
		// Editmain last stored, which may not be showing.
		list().performItemClick(null, i, i);
		return Editmain.dialog;
	}

	String cell(int row, int id) {
		// Builds a fresh row view from the adapter rather than reading the ListView's children, so
		// it works for a row that is not laid out.
		return ((TextView) list().getAdapter().getView(row, null, list()).findViewById(id)).getText().toString();
	}

	static void type(Dialog d, int id, String s) {
		((EditText) d.findViewById(id)).setText(s);
	}

	@Test
	public void fixBeginningNumberGoesOnToTheNextRowUpToTheLast() {
		activate("0000002", 2);
		edit(0);
		Dialog d = row(0);
		// With two active packs, a new opening number for row 0 is saved and the dialog stays open
		// on the next pack.
		type(d, R.id.ed_open_number, "5");
		assertEquals("Opening number updated successfully", tap(d, R.id.bt_submit));
		waitFor(() -> cell(0, R.id.tv_open_no).equals("5"));
		// Typing "5" must reach the server's record for pack 1 in shop 101 as OpenNo 5.
		assertEquals(5, server.store().line(server.store().shop("101"), pack("0000001")).OpenNo);
		assertTrue(Editmain.dialog.isShowing());
		assertEquals("0000002", text(Editmain.dialog, R.id.tvpack_number));

		type(Editmain.dialog, R.id.ed_open_number, "7");
		assertEquals("Opening number updated successfully", tap(Editmain.dialog, R.id.bt_submit));
		waitFor(() -> cell(1, R.id.tv_open_no).equals("7"));
		// Row 1 is the last row, so after its submit no next pack is offered and the dialog
		// closes.
		assertFalse(Editmain.dialog.isShowing());
	}

	@Test
	public void fixSoldOutInactivatesThePackNowInTheBoxAndIsSentAgain() {
		// pack 2 goes into box 1, and pack 1 is sold out to free it
		assertEquals(TAKEN, activate("0000002", 1));
		// Answering TAKEN with sold out ends pack 1 and lets pack 2 take box 1. The wait is on
		// pack 2 becoming active.
		tapInDialog(R.id.bt_ticket_soldout);
		waitFor(() -> Store.ACTIVE.equals(pack("0000002").state));

		edit(1);
		// Under this Edit item, a tap on row 1 shows no dialog, while a tap on row 0 does.
		assertFalse(row(1).isShowing());
		Dialog d = row(0);
		assertTrue(d.isShowing());
		// Resending the fix meets TAKEN because pack 2 now fills box 1. The follow-up dialog names
		// that pack and offers to inactivate it.
		assertEquals(TAKEN, tap(d, R.id.bt_submit));
		Dialog b = dialog(R.id.bt_inactive);
		assertEquals("Fix Sold Out in Progress", title(b));
		assertEquals("0000002", text(b, R.id.tv_ticket_packno));
		b.findViewById(R.id.bt_inactive).performClick();
		assertEquals("Sold out ticket fixed successfully",
				tap(dialog(R.id.ed_pack_position_open_number_), R.id.bt_submit));
		// Once pack 2 is inactivated and the position dialog is submitted, pack 1 is active in box
		// 1 again.
		assertEquals(Store.INACTIVE, pack("0000002").state);
		assertEquals(Store.ACTIVE, pack("0000001").state);
		assertEquals("1", pack("0000001").Box);
		assertFalse(d.isShowing() || b.isShowing());
	}

	@Test
	public void changeBoxMovesThePackAndGoesOnToTheNextRow() {
		activate("0000002", 2);
		edit(2);
		Dialog d = row(0);
		// The close number reads 0 before any change.
		assertEquals("0", text(d, R.id.ed_close_number));
		((Spinner) d.findViewById(R.id.sp_box)).setSelection(2);
		assertEquals("Box changed successfully", tap(d, R.id.bt_submit));
		// Index 2 of the spinner is box 3, which is the box the server must now record.
		assertEquals("3", pack("0000001").Box);
		waitFor(() -> cell(1, R.id.tv_box).equals("3"));
		// The box dialog closes, and the edit dialog moves on to pack 2.
		assertFalse(d.isShowing());
		assertTrue(Editmain.dialog.isShowing());
		assertEquals("0000002", text(Editmain.dialog, R.id.tvpack_number));
	}

	@Test
	public void changeBoxToATakenBoxOffersThePackInIt() {
		// after a finished close shift, which scanned pack 2 last
		closeShift(home, new String[] { "$10.00", "$10.00", "$10.00" }, "1201 0000002 2 000");
		edit(2);
		Dialog d = row(0);
		((Spinner) d.findViewById(R.id.sp_box)).setSelection(1);
		// A close number of 301 is refused with a position check, and the dialog stays open for
		// another try.
		type(d, R.id.ed_close_number, "301");
		assertEquals("Please check the pack position", tap(d, R.id.bt_submit));
		assertTrue(d.isShowing());

		type(d, R.id.ed_close_number, "0");
		d.findViewById(R.id.bt_submit).performClick();
		// With 0, the server answers with no toast but with the change-box dialog for the pack
		// already in box 2.
		Dialog o = dialog(R.id.bt_ticket_soldout);
		assertFalse(d.isShowing());
		assertEquals("Change box in Progress", title(o));
		assertEquals("0000002", text(o, R.id.tv_ticket_packno));
		assertEquals("2", text(o, R.id.tv_box));
		o.findViewById(R.id.bt_inactive).performClick();
		dialog(R.id.ed_pack_position_open_number_).findViewById(R.id.bt_submit).performClick();
		toast("Box changed successfully");
		assertEquals("2", pack("0000001").Box);
		assertEquals(Store.INACTIVE, pack("0000002").state);
		// and no close of pack 2 follows (its answer would ask to activate it)
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
