/*
 * Walks the close-shift flow on the clerk's home: closing box by box by scan or by typed close
 * numbers, the not-closed and empty-box summaries, activating a pack from the empty-box screen,
 * and the final form that stores the shift report. openHome keeps the ActivityController so that a
 * test can pause and resume home and see the summary rebuilt. The helpers loaded, submit and line
 * wait for the manual dialog, enter a close number and read the server's shift line for a pack.
 */
package com.torvelin.closeshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import lai2.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.tortetra.lotery.R;
import com.torvelin.LaiTest;
import com.torvelin.ai.EmptyActive;
import com.torvelin.lotery.HomeActivity;

public class CloseShiftTest extends LaiTest {

	/**
	 * Kept so that the skipped-boxes test can pause and resume the activity.
	 */
	ActivityController<HomeActivity> controller;
	HomeActivity home;

	@Before
	public void openHome() {
		controller = homeController("clerk", "clerk123", "101");
		home = controller.get();
	}

	@Test
	public void closeEachBoxByScanning() {
		stock(home, "1201", "0000001", 1, R.id.bt_submit);
		stock(home, "1345", "0000002", 2, R.id.bt_submit);
		stock(home, "1502", "0000003", 3, R.id.bt_full_sold_out);
		stock(home, "1610", "0000004");
		startCloseShift(home);
		// The next-box dialog asks for box 1 first.
		assertEquals("1", text(dialog(R.id.tv_next), R.id.tv_next));
		scan("1201", "0000001", "010");
		Dialog details = dialog(R.id.bt_continue_scanning);
		assertEquals("1", text(details, R.id.tv_box));
		assertEquals("Lucky Sevens", text(details, R.id.tv_ticketName));
		// The scanned "010" becomes close number 10, and the total shown matches it.
		assertEquals("10", text(details, R.id.tv_CloseNumber));
		assertEquals("10", text(details, R.id.tv_Total));
		details.findViewById(R.id.bt_continue_scanning).performClick();
		// Runs main-thread work posted with a delay, so the next-box dialog for box 2 opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("2", text(dialog(R.id.tv_next), R.id.tv_next));
		// Only one next-box dialog is showing: the new one replaced the old one instead of
		// stacking on it.
		assertEquals(1, showing(R.id.tv_next).size());

		// Box 3's pack was sold out when stocked, so the scan is refused. The scanner returns
		// titled Shift Closing in Progress, with no next-box dialog.
		scan("1502", "0000003", "000");
		toast("Ticket is Soldout/Returned ");
		waitFor(() -> "Shift Closing in Progress".equals(title(dialog(R.id.editTextbar))));
		assertTrue(showing(R.id.tv_next).isEmpty());

		// Pack 0000004 was never put in a box, so closing asks for its activation first. After
		// activation into box 4, the details show that box and close number 5.
		scan("1610", "0000004", "005");
		toast("Please Active This Ticket");
		activate(dialog(R.id.sp_box), 4, R.id.bt_submit);
		details = dialog(R.id.bt_continue_scanning);
		assertEquals("4", text(details, R.id.tv_box));
		assertEquals("5", text(details, R.id.tv_CloseNumber));
	}

	@Test
	public void closeByTypingCloseNumbers() {
		stock(home, "1201", "0000001", 1, R.id.bt_submit);
		stock(home, "1345", "0000002", 2, R.id.bt_submit);
		pickSetting(home, R.id.rd_cl_manual);
		startCloseShift(home);
		Dialog manual = loaded("1201");
		assertEquals("1", text(manual, R.id.tv_next));
		// Both an empty close number and 400 get the same position toast. The dialog is then
		// waited for again before the next try.
		submit(manual, "");
		toast("Please check the pack position");
		assertTrue(manual.isShowing());
		submit(manual, "400");
		toast("Please check the pack position");
		manual = loaded("1201");
		submit(manual, "7");
		toast("Ticket closed successfully");
		manual = loaded("1345");
		assertEquals("2", text(manual, R.id.tv_next));
		// The typed 7 becomes the close number of pack 0000001's shift line.
		assertEquals(Integer.valueOf(7), line("0000001").CloseNo);
		manual.findViewById(R.id.bt_finish).performClick();
		// Finishing while box 2 is still open lists it as not closed.
		assertEquals("Boxes not closed: 2", text(dialog(R.id.tv_boxes), R.id.tv_boxes));
	}

	@Test
	public void skippedThenEmptyBoxesResumeAfterActivation() {
		stock(home, "1201", "0000001", 1, R.id.bt_submit);
		stock(home, "1345", "0000002");
		startCloseShift(home);
		// Finishing at once lists box 1 as not closed. Pack 0000002 has no box yet.
		dialog(R.id.tv_next).findViewById(R.id.bt_finish).performClick();
		Dialog skipped = dialog(R.id.tv_boxes);
		assertEquals("Boxes not closed: 1", text(skipped, R.id.tv_boxes));
		skipped.findViewById(R.id.bt_continue).performClick();
		scan("1201", "0000001", "010");
		// With box 1 closed, the finish lists boxes 2 to 10 as empty.
		tapInDialog(R.id.bt_finish_close_shift);
		skipped = dialog(R.id.tv_boxes);
		assertEquals("Empty boxes: 2, 3, 4, 5, 6, 7, 8, 9, 10", text(skipped, R.id.tv_boxes));
		skipped.findViewById(R.id.bt_continue).performClick();

		Intent intent = started(home);
		assertEquals(EmptyActive.class.getName(), intent.getComponent().getClassName());
		EmptyActive empty = Robolectric.buildActivity(EmptyActive.class, intent).setup().get();
		waitFor(() -> empty.findViewById(R.id.btai) != null);
		empty.findViewById(R.id.btai).performClick();
		scan("1345", "0000002", "000");
		// Activates pack 0000002 into box 2 from the empty-box screen.
		activate(dialog(R.id.sp_box), 2, R.id.bt_submit);
		waitFor(() -> Store.ACTIVE.equals(pack("0000002").state));
		empty.findViewById(R.id.btback).performClick();
		assertTrue(empty.isFinishing());

		// On resume home rebuilds the summary: box 2 now holds an active, unclosed pack, so it is
		// listed as not closed rather than empty.
		controller.pause().resume();
		assertEquals("Boxes not closed: 2", text(dialog(R.id.tv_boxes), R.id.tv_boxes));
	}

	@Test
	public void finishStoresTheShiftAndHomeShowsTheNextOne() {
		stock(home, "1201", "0000001", 1, R.id.bt_submit);
		startCloseShift(home);
		scan("1201", "0000001", "010");
		tapInDialog(R.id.bt_finish_close_shift);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		dialog(R.id.tv_boxes).findViewById(R.id.bt_finish).performClick();
		Dialog finish = dialog(R.id.editonlinesale);
		finish.findViewById(R.id.bt_finish_close_shift).performClick();
		// The finish form refuses empty fields.
		assertEquals("Complete all fields", ShadowToast.getTextOfLatestToast());
		finishCloseShift("$100.00", "$20.00", "$30.00");

		List<Store.Report> reports = server.store().shop("101").reports;
		assertEquals(1, reports.size());
		Store.Report report = reports.get(0);
		// The online-sales entry "$100.00" is stored as 100.
		assertEquals(100, report.OnlineSales, 0);
		assertEquals(10, report.lines.get(0).total());
		// The new shift on home opens at 10, the close number just stored.
		assertTrue(showing(R.id.tv_next).isEmpty());
		ListView shift = (ListView) home.findViewById(R.id.list_shift_data);
		waitFor(() -> shift.getAdapter() != null && shift.getAdapter().getCount() == 1
				&& "10".equals(((TextView) shift.getAdapter().getView(0, null, shift).findViewById(R.id.tv_open_no)).getText().toString()));
	}

	/** The manual close dialog once it shows the pack of this game. */
	static Dialog loaded(String ticket) {
		// The dialog is refilled after each submit, so this waits until it shows this game before
		// the dialog is used.
		waitFor(() -> ticket.equals(text(dialog(R.id.edcloseno), R.id.ticketid)));
		return dialog(R.id.edcloseno);
	}

	static void submit(Dialog manual, String closeNo) {
		((EditText) manual.findViewById(R.id.edcloseno)).setText(closeNo);
		manual.findViewById(R.id.bt_submit).performClick();
	}

	Store.Line line(String packNo) {
		return server.store().line(server.store().shop("101"), pack(packNo));
	}
}
