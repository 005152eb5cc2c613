/*
 * Robolectric tests of the settlement and sold-out dialogs, run as a clerk. Each test puts packs
 * into stock, opens a right-drawer item, fills the dialog by scan or by typing, and then checks
 * the toast, the pulled list's rows and the pack in the server store. The manual-entry setting
 * switches the dialogs from a scan field to typed fields, and the type helper sends the pack
 * field's done action the way a keyboard would. Some tests point "lai.server" at a failing or
 * empty-body server to check that dialogs and refreshes end cleanly.
 */
package com.torvelin.settilement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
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
import com.torvelin.utils.StaticLinks;

public class SettlementTest extends LaiTest {

	HomeActivity home;

	@Before
	public void openHome() {
		// Every test starts from the clerk's home screen.
		home = clerkHome();
	}

	@Test
	public void settleAScannedPack() {
		stock(home, "1201", "0000001");
		// Right drawer item 1, sub item 5 opens the settlement dialog.
		menu(home, R.id.right_drawer, 1, 5);
		Dialog d = scan(code("1201", "0000001", "000"), R.id.ed_date);
		assertEquals("Settlement in Progress", title(d));
		assertEquals("1201 0000001 Lucky Sevens $1", text(d, R.id.tv_ticketid) + " " + text(d, R.id.tv_ticketpacknumber) + " "
				+ text(d, R.id.tv_companyname) + " " + text(d, R.id.tv_value));
		// StaticLinks.settlement still reads 0 before the settlement is submitted.
		assertEquals(0, StaticLinks.settlement);
		d.findViewById(R.id.bt_submit).performClick();
		toast("Successfully Settled");
		// The settled pack shows in the list with its status text.
		waitFor(() -> rows(home, R.id.tv_ticket_packno).equals(Arrays.asList("0000001 Settled")));
		// The server marks the settled pack with SettlementStatus "1".
		assertEquals("1", pack("0000001").SettlementStatus);
		// After a successful scan settlement a new scan dialog opens, so the next pack can be
		// scanned straight away.
		Dialog next = dialog(R.id.editTextbar);
		assertNotSame(d, next);
		assertEquals("Settlement in Progress", title(next));
	}

	@Test
	public void settleByTyping() {
		stock(home, "1201", "0000001");
		pickSetting(home, R.id.rd_manual);
		menu(home, R.id.right_drawer, 1, 5);
		Dialog d = dialog(R.id.edticketid);
		// In manual mode the submit button is labelled "Settlement".
		assertEquals("Settlement", text(d, R.id.bt_submit));
		d.findViewById(R.id.bt_submit).performClick();
		assertEquals("Complete all fields", ShadowToast.getTextOfLatestToast());
		type(d, "1201", "0000001");
		d.findViewById(R.id.bt_submit).performClick();
		toast("Successfully Settled");
		waitFor(() -> rows(home, R.id.tv_ticket_packno).equals(Arrays.asList("0000001 Settled")));
		// The typed dialog stays open and its ticket id is emptied, ready for the next pack.
		assertTrue(d.isShowing());
		assertEquals("", text(d, R.id.edticketid));
		type(d, "1201", "0000001");
		d.findViewById(R.id.bt_submit).performClick();
		// Settling the same pack again is refused.
		toast("Ticket is already settled");
	}

	/** A pack settled 8 days ago is out of the default range (the last 7 days) and of the week; one settled today is in both. */
	@Test
	public void listsByDateRangeAndByWeek() {
		stock(home, "1201", "0000001");
		stock(home, "1201", "0000002");
		menu(home, R.id.right_drawer, 1, 5);
		Dialog d = scan(code("1201", "0000001", "000"), R.id.ed_date);
		d.findViewById(R.id.ed_date).performClick();
		// The first pack is settled eight days back, one day outside the default range.
		pickDate(-8);
		d.findViewById(R.id.bt_submit).performClick();
		toast("Successfully Settled");
		scan(code("1201", "0000002", "000"), R.id.ed_date).findViewById(R.id.bt_submit).performClick();
		// Only the second pack, settled today, is listed under the default range.
		waitFor(() -> rows(home, R.id.tv_ticket_packno).equals(Arrays.asList("0000002 Settled")));
		// The default range runs from seven days ago to today.
		assertEquals(day(-7), text(home, R.id.tv_fromdate));
		assertEquals(day(0), text(home, R.id.tv_todate));
		home.findViewById(R.id.bt_fromdate).performClick();
		// Moving the from date back to eight days ago brings in the older pack.
		pickDate(-8);
		waitFor(() -> rows(home, R.id.tv_ticket_packno).equals(Arrays.asList("0000001 Settled", "0000002 Settled")));
		assertEquals(Arrays.asList("0000001 Settled", "0000002 Settled"), full());

		home.findViewById(R.id.btsettilweekly).performClick();
		waitFor(() -> "Weekly Settlement".equals(text(home, R.id.title)));
		// Weekly mode hides the from-date button.
		assertFalse(shown(home.findViewById(R.id.bt_fromdate)));
		// Weekly mode lists only the pack settled today.
		waitFor(() -> rows(home, R.id.tv_ticket_packno).equals(Arrays.asList("0000002 Settled")));
		assertEquals(Arrays.asList("0000002 Settled"), full());
	}

	/** The typed look-up decides: a pack in a box is sold out at the picked date and time, a pack in no box is sold whole into the picked box. */
	@Test
	public void soldOutByTyping() throws Exception {
		stock(home, "1502", "0000003");
		menu(home, R.id.right_drawer, 1, 1);
		Dialog a = scan(code("1502", "0000003", "000"), R.id.sp_box);
		// Activates the pack into box 2, so that the sold-out look-up finds it in a box.
		activate(a, 2, R.id.bt_submit);
		waitFor(() -> Store.ACTIVE.equals(pack("0000003").state));
		stock(home, "1610", "0000004");
		pickSetting(home, R.id.rd_manual);

		// Right drawer item 1, sub item 3 opens the sold-out dialog.
		menu(home, R.id.right_drawer, 1, 3);
		Dialog d = dialog(R.id.edticketdate);
		d.findViewById(R.id.edticketdate).performClick();
		pickDate(-1);
		d.findViewById(R.id.edtickettime).performClick();
		// The time picker appears only after the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		type(d, "1502", "0000003");
		assertEquals("Gold Rush $5 2", text(d, R.id.edticketname) + " " + text(d, R.id.edticketvalue) + " " + text(d, R.id.edticketbox));
		// The full-pack sold-out button stays hidden for a pack that is already in a box.
		assertFalse(shown(d.findViewById(R.id.bt_full_sold_out)));
		confirm(d, R.id.bt_submit);
		toast("Ticket Soldout Successfully");
		waitFor(() -> rows(home, R.id.tv_pack_number).contains("0000003"));
		assertEquals(Store.SOLDOUT, pack("0000003").state);
		// The sold-out time is the picked day and time: yesterday at 09:05.
		assertEquals(LocalDate.now().minusDays(1).atTime(9, 5), pack("0000003").SoldoutDate);

		menu(home, R.id.right_drawer, 1, 3);
		Dialog f = dialog(R.id.edticketdate);
		assertNotSame(d, f);
		type(f, "1610", "0000004");
		// For a pack in no box the plain submit button is hidden, so only the full-pack sold-out
		// button applies.
		assertFalse(shown(f.findViewById(R.id.bt_submit)));
		((Spinner) f.findViewById(R.id.sp_box)).setSelection(4);
		confirm(f, R.id.bt_full_sold_out);
		toast("Full Pack Soldout Successfully");
		waitFor(() -> rows(home, R.id.tv_pack_number).contains("0000004"));
		assertEquals(Store.SOLDOUT, pack("0000004").state);
		assertEquals("5", pack("0000004").Box);
		// After a full-pack sold-out the dialog stays open with its ticket id emptied.
		assertEquals("", text(f, R.id.edticketid));
		assertTrue(f.isShowing());

		// a look-up answered by an empty body leaves the form as it is
		System.setProperty("lai.server", emptyBody());
		((EditText) f.findViewById(R.id.edticketid)).setText("1610");
		((EditText) f.findViewById(R.id.edticketpacknumber)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Nothing changes on screen to wait for, so the test waits a fixed 1.5 seconds before
		// checking the form.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertTrue(f.isShowing());
	}

	/** A pull of either list ends its refresh while the server is down or answers an empty body. */
	@Test
	public void refreshEndsWhenTheServerFails() throws Exception {
		// The empty-body server is started once and used for both lists.
		String empty = emptyBody();
		menu(home, R.id.right_drawer, 1, 5);
		refreshEnds(home, "http://127.0.0.1:1");
		refreshEnds(home, empty);
		home.findViewById(R.id.btsettilweekly).performClick();
		waitFor(() -> "Weekly Settlement".equals(text(home, R.id.title)));
		refreshEnds(home, "http://127.0.0.1:1");
		refreshEnds(home, empty);
	}

	/** Types ticket id and pack no; in sold-out mode the pack field's action looks the pack up. */
	static void type(Dialog d, String ticket, String pack) {
		((EditText) d.findViewById(R.id.edticketid)).setText(ticket);
		EditText p = (EditText) d.findViewById(R.id.edticketpacknumber);
		p.setText(pack);
		p.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Only the sold-out form has a name field. The helper waits for that field to fill, and
		// the settle form skips the wait.
		if (d.findViewById(R.id.edticketname) != null)
			waitFor(() -> !text(d, R.id.edticketname).isEmpty());
	}

	/** Taps the list's header and returns the rows of the full-screen list it opens. */
	List<String> full() {
		home.findViewById(R.id.li_settlement).performClick();
		Intent i = started(home);
		// The header must start CommonList, or building that activity from the intent would test
		// the wrong screen.
		assertEquals(CommonList.class.getName(), i.getComponent().getClassName());
		CommonList c = Robolectric.buildActivity(CommonList.class, i).setup().get();
		return rows((ListView) c.findViewById(R.id.lv_common), R.id.tv_ticket_packno);
	}

	static List<String> rows(HomeActivity home, int id) {
		// Reads the list that pulled returns for the home screen.
		return rows(pulled(home), id);
	}

	/** Each row's pack number (view id), followed by its status where the row has one. */
	static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<>();
		// A null adapter counts as no rows, so waitFor can poll before the list has loaded.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows without the given id, such as headers, are skipped.
			if (row.findViewById(id) != null)
				out.add(((TextView) row.findViewById(id)).getText()
						+ (row.findViewById(R.id.tv_status) != null ? " " + ((TextView) row.findViewById(R.id.tv_status)).getText() : ""));
		}
		return out;
	}
}
