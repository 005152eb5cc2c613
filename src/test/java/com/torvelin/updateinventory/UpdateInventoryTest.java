/*
 * Robolectric tests of the inventory screen, run as a clerk. They cover the three entry settings:
 * by default a scan of a known game adds the pack by itself, the automatic setting waits for
 * submit, and manual entry looks a game up from its typed id. The tests also check the inventory
 * list order, count and value, deleting selected or all packs after confirmation, and the PDF.
 * Every added pack is read back from the test server's store with pack().
 */
package com.torvelin.updateinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import lai2.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.tortetra.lotery.R;
import com.torvelin.LaiTest;
import com.torvelin.common.CommonList;
import com.torvelin.lotery.HomeActivity;

public class UpdateInventoryTest extends LaiTest {

	HomeActivity home;

	@Before
	public void openHome() {
		home = clerkHome();
	}

	@Test
	public void scanOfAKnownGameAddsThePackByItself() {
		menu(home, R.id.right_drawer, 1, 0);
		EditText bar = scan("15020123456000");
		// After the single-string scan the bar field is empty and only one bar dialog is showing.
		assertEquals("", bar.getText().toString());
		assertEquals(1, showing(R.id.editTextbar).size());
		scan("1502", "0123456", "000");
		Dialog form = dialog(R.id.edticketname);
		// The form is filled from the known game: name, price, min 000, max 59, then the pack and
		// ticket id.
		assertEquals("Gold Rush $5 000 59 0123456 1502", fields(form));
		// Submit is hidden because the pack is added by itself.
		assertEquals(View.GONE, form.findViewById(R.id.bt_submit).getVisibility());
		// Letting one second pass on the main looper runs the add that is posted to it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> "Total Number of Tickets=1".equals(text(home, R.id.tvtotal)));
		assertEquals("Inventory Updated Successfully", ShadowToast.getTextOfLatestToast());
		Store.Pack p = pack("0123456");
		assertEquals("1502 Gold Rush 5 59", p.TicketId + " " + p.TicketName + " " + p.Value + " " + p.MaxNo);
		assertFalse(form.isShowing());
		// A new bar dialog opens, ready for the next scan.
		dialog(R.id.editTextbar);
	}

	@Test
	public void autoMaticWaitsForSubmitAndAnUnknownGameIsTypedIn() {
		pickSetting(home, R.id.rd_u_automatic);
		menu(home, R.id.right_drawer, 1, 0);
		scan("1502", "0123456", "000");
		Dialog form = dialog(R.id.edticketname);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// In automatic mode nothing is saved before submit, even after a second has passed.
		assertNull(pack("0123456"));
		form.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> pack("0123456") != null);

		scan("9996543210000000000000");
		waitFor(() -> "999".equals(text(dialog(R.id.edticketname), R.id.edticketid)));
		Dialog unknown = dialog(R.id.edticketname);
		// An unknown game fills only its pack and ticket id, so the name, price and min fields are
		// blank.
		assertEquals(" $   654321 999", fields(unknown));
		((EditText) unknown.findViewById(R.id.edticketname)).setText("Moon 100%Cash & Win");
		((EditText) unknown.findViewById(R.id.edvalue)).setText("$3");
		// The max number is filled in with 99 even though the game is unknown.
		assertEquals("99", text(unknown, R.id.edmaxno));
		unknown.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> pack("654321") != null);
		// The "$" is dropped from the stored value, and the name keeps its "%" and "&".
		assertEquals("Moon 100%Cash & Win 3 99", pack("654321").TicketName + " " + pack("654321").Value + " " + pack("654321").MaxNo);
	}

	@Test
	public void typedTicketIdFillsTheFormAndABlankValueIsRefused() throws Exception {
		pickSetting(home, R.id.rd_manual);
		menu(home, R.id.right_drawer, 1, 0);
		Dialog form = dialog(R.id.edticketname);
		((EditText) form.findViewById(R.id.edticketid)).setText("1345");
		waitFor(() -> "Double Play".equals(text(form, R.id.edticketname)));
		// The game's expiry date is filled in, and the never-expire checkbox cannot be clicked.
		assertEquals("12/31/2030", text(form, R.id.edexpiry_date));
		assertFalse(((CheckBox) form.findViewById(R.id.ck_never_expire)).isClickable());
		((EditText) form.findViewById(R.id.edticketpacknumber)).setText("0456789");
		form.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> pack("0456789") != null);
		Store.Pack p = pack("0456789");
		assertEquals("Double Play 2 149 12/31/2030", p.TicketName + " " + p.Value + " " + p.MaxNo + " " + p.ExpDate);

		Dialog next = dialog(R.id.edticketname);
		((EditText) next.findViewById(R.id.edticketid)).setText("1502");
		waitFor(() -> "Gold Rush".equals(text(next, R.id.edticketname)));
		((EditText) next.findViewById(R.id.edticketpacknumber)).setText("0456790");
		((EditText) next.findViewById(R.id.edvalue)).setText("");
		next.findViewById(R.id.bt_submit).performClick();
		assertEquals("Complete all fields", ShadowToast.getTextOfLatestToast());
		assertTrue(next.isShowing());

		// a look-up answered by an empty body ends its loading
		System.setProperty("lai.server", emptyBody());
		((EditText) next.findViewById(R.id.edticketid)).setText("1610");
		// The look-up must end its loading even when the answer body is empty.
		waitFor(() -> showing(R.id.progressBar1).isEmpty());
	}

	@Test
	public void inventoryShowsNewestFirstWithCountAndValue() {
		menu(home, R.id.right_drawer, 1, 0);
		addScanned("1502", "0123456");
		addScanned("1201", "0000777");
		// Waits for the count because both adds finish through the server.
		waitFor(() -> "Total Number of Tickets=2".equals(text(home, R.id.tvtotal)));
		assertEquals("Total Inventory Value=$600.00", text(home, R.id.tvtotalvalue));
		ListView list = pulled(home);
		// The pack added last is shown first.
		assertEquals("0000777", row(list, 0));
		assertEquals("0123456", row(list, 1));
		home.findViewById(R.id.li2).performClick();
		CommonList full = Robolectric.buildActivity(CommonList.class, started(home)).setup().get();
		ListView all = (ListView) full.findViewById(R.id.lv_common);
		// The full-screen list shows the same two packs, again newest first.
		assertEquals(2, all.getAdapter().getCount());
		assertEquals("0000777", row(all, 0));
	}

	@Test
	public void deleteSelectedThenAllAfterConfirming() {
		menu(home, R.id.right_drawer, 1, 0);
		addScanned("1502", "0000001");
		addScanned("1201", "0000002");
		addScanned("1345", "0000003");
		waitFor(() -> "Total Number of Tickets=3".equals(text(home, R.id.tvtotal)));
		ListView list = pulled(home);
		for (int r : new int[] { 0, 2 }) {
			// Header rows come before the data, so positions are offset by the header count.
			int at = list.getHeaderViewsCount() + r;
			// Tapping rows 0 and 2 selects them for bt_delete.
			list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
		}
		home.findViewById(R.id.bt_delete).performClick();
		Dialog ask = dialog(R.id.bt_yes);
		assertEquals("Do you want to delete selected ticket(s)?", text(ask, R.id.textView1));
		ask.findViewById(R.id.bt_yes).performClick();
		waitFor(() -> "Total Number of Tickets=1".equals(text(home, R.id.tvtotal)));
		assertEquals("2 ticket(s) deleted from inventory", ShadowToast.getTextOfLatestToast());
		// The middle pack, which was not selected, is the one left.
		assertEquals("0000002", row(list, 0));

		home.findViewById(R.id.bt_delete_all).performClick();
		ask = dialog(R.id.bt_yes);
		assertEquals("Do you want to delete all tickets from inventory ?", text(ask, R.id.textView1));
		ask.findViewById(R.id.bt_yes).performClick();
		waitFor(() -> "Total Number of Tickets=0".equals(text(home, R.id.tvtotal)));
		assertEquals("1 ticket(s) deleted from inventory", ShadowToast.getTextOfLatestToast());
		// Delete all must also empty shop 101's packs on the server.
		assertTrue(server.store().shop("101").packs.isEmpty());
	}

	@Test
	public void pdfOpensTheInventoryDocument() throws Exception {
		menu(home, R.id.right_drawer, 1, 0);
		addScanned("1502", "0123456");
		home.findViewById(R.id.bt_pdf).performClick();
		String pdf = pdf(started(home));
		// The PDF row reads ticket id, pack, name and price.
		assertTrue(pdf, pdf.contains("1502   0123456   Gold Rush   $5"));
	}

	/** The pack number shown in row r. */
	static String row(ListView list, int r) {
		// The header count is added so that r counts data rows only.
		View v = list.getAdapter().getView(list.getHeaderViewsCount() + r, null, list);
		return ((TextView) v.findViewById(R.id.tv_ticket_pack_no)).getText().toString();
	}

	/** Name, value, min, max, pack and ticket id of the inventory form. */
	static String fields(Dialog form) {
		String s = text(form, R.id.edticketname);
		// The fields are read in the order the assertions expect, not in screen order.
		for (int id : new int[] { R.id.edvalue, R.id.edminno, R.id.edmaxno, R.id.edticketpacknumber, R.id.edticketid })
			s += " " + text(form, id);
		return s;
	}
}
