package com.torvelin.updateinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lai2.Store;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortetra.lotery.R;
import com.torvelin.LaiTest;
import com.torvelin.common.CommonList;
import com.torvelin.lotery.HomeActivity;

public class UpdateInventoryTest extends LaiTest {

	HomeActivity home;

	@Test
	public void scanOfAKnownGameAddsThePackByItself() {
		open();
		menu(1, 0);
		EditText bar = (EditText) await(R.id.editTextbar).findViewById(R.id.editTextbar);
		bar.setText("15020123456000");
		bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("", bar.getText().toString());
		assertEquals(1, showing(R.id.editTextbar).size());
		scan("1502", "0123456");
		Dialog form = await(R.id.edticketname);
		assertEquals("Gold Rush $5 000 59 0123456 1502", fields(form));
		assertEquals(View.GONE, form.findViewById(R.id.bt_submit).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> "Total Number of Tickets=1".equals(text(home, R.id.tvtotal)));
		assertEquals("Inventory Updated Successfully", ShadowToast.getTextOfLatestToast());
		Store.Pack p = pack("0123456");
		assertEquals("1502 Gold Rush 5 59", p.TicketId + " " + p.TicketName + " " + p.Value + " " + p.MaxNo);
		assertFalse(form.isShowing());
		await(R.id.editTextbar);
	}

	@Test
	public void autoMaticWaitsForSubmitAndAnUnknownGameIsTypedIn() {
		open();
		menu(3, -1);
		waitFor(() -> home.findViewById(R.id.rd_u_automatic) != null);
		home.findViewById(R.id.rd_u_automatic).performClick();
		menu(1, 0);
		scan("1502", "0123456");
		Dialog form = await(R.id.edticketname);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(pack("0123456"));
		form.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> pack("0123456") != null);

		EditText bar = (EditText) await(R.id.editTextbar).findViewById(R.id.editTextbar);
		bar.setText("9996543210000000000000");
		bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> "999".equals(text(await(R.id.edticketname), R.id.edticketid)));
		Dialog unknown = await(R.id.edticketname);
		assertEquals(" $   654321 999", fields(unknown));
		((EditText) unknown.findViewById(R.id.edticketname)).setText("Moon Cash");
		((EditText) unknown.findViewById(R.id.edvalue)).setText("$3");
		assertEquals("99", text(unknown, R.id.edmaxno));
		unknown.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> pack("654321") != null);
		assertEquals("Moon Cash 3 99", pack("654321").TicketName + " " + pack("654321").Value + " " + pack("654321").MaxNo);
	}

	@Test
	public void typedTicketIdFillsTheFormAndABlankValueIsRefused() {
		open();
		menu(3, -1);
		waitFor(() -> home.findViewById(R.id.rd_manual) != null);
		home.findViewById(R.id.rd_manual).performClick();
		menu(1, 0);
		Dialog form = await(R.id.edticketname);
		((EditText) form.findViewById(R.id.edticketid)).setText("1345");
		waitFor(() -> "Double Play".equals(text(form, R.id.edticketname)));
		assertEquals("12/31/2030", text(form, R.id.edexpiry_date));
		assertFalse(((CheckBox) form.findViewById(R.id.ck_never_expire)).isClickable());
		((EditText) form.findViewById(R.id.edticketpacknumber)).setText("0456789");
		form.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> pack("0456789") != null);
		Store.Pack p = pack("0456789");
		assertEquals("Double Play 2 149 12/31/2030", p.TicketName + " " + p.Value + " " + p.MaxNo + " " + p.ExpDate);

		Dialog next = await(R.id.edticketname);
		((EditText) next.findViewById(R.id.edticketid)).setText("1502");
		waitFor(() -> "Gold Rush".equals(text(next, R.id.edticketname)));
		((EditText) next.findViewById(R.id.edticketpacknumber)).setText("0456790");
		((EditText) next.findViewById(R.id.edvalue)).setText("");
		next.findViewById(R.id.bt_submit).performClick();
		assertEquals("Complete all fields", ShadowToast.getTextOfLatestToast());
		assertTrue(next.isShowing());
	}

	@Test
	public void inventoryShowsNewestFirstWithCountAndValue() {
		open();
		menu(1, 0);
		add("1502", "0123456");
		add("1201", "0000777");
		waitFor(() -> "Total Number of Tickets=2".equals(text(home, R.id.tvtotal)));
		assertEquals("Total Inventory Value=$600.00", text(home, R.id.tvtotalvalue));
		ListView list = list();
		assertEquals("0000777", row(list, 0));
		assertEquals("0123456", row(list, 1));
		home.findViewById(R.id.li2).performClick();
		CommonList full = Robolectric.buildActivity(CommonList.class, started(home)).setup().get();
		ListView all = (ListView) full.findViewById(R.id.lv_common);
		assertEquals(2, all.getAdapter().getCount());
		assertEquals("0000777", row(all, 0));
	}

	@Test
	public void deleteSelectedThenAllAfterConfirming() {
		open();
		menu(1, 0);
		add("1502", "0000001");
		add("1201", "0000002");
		add("1345", "0000003");
		waitFor(() -> "Total Number of Tickets=3".equals(text(home, R.id.tvtotal)));
		ListView list = list();
		for (int r : new int[] { 0, 2 }) {
			int at = list.getHeaderViewsCount() + r;
			list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
		}
		home.findViewById(R.id.bt_delete).performClick();
		Dialog ask = await(R.id.bt_yes);
		assertEquals("Do you want to delete selected ticket(s)?", text(ask, R.id.textView1));
		ask.findViewById(R.id.bt_yes).performClick();
		waitFor(() -> "Total Number of Tickets=1".equals(text(home, R.id.tvtotal)));
		assertEquals("2 ticket(s) deleted from inventory", ShadowToast.getTextOfLatestToast());
		assertEquals("0000002", row(list, 0));

		home.findViewById(R.id.bt_delete_all).performClick();
		ask = await(R.id.bt_yes);
		assertEquals("Do you want to delete all tickets from inventory ?", text(ask, R.id.textView1));
		ask.findViewById(R.id.bt_yes).performClick();
		waitFor(() -> "Total Number of Tickets=0".equals(text(home, R.id.tvtotal)));
		assertEquals("1 ticket(s) deleted from inventory", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store().shop("101").packs.isEmpty());
	}

	@Test
	public void pdfOpensTheInventoryDocument() throws Exception {
		open();
		menu(1, 0);
		add("1502", "0123456");
		home.findViewById(R.id.bt_pdf).performClick();
		Intent view = started(home);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		String pdf = new PDFTextStripper().getText(Loader.loadPDF(new File(view.getData().getPath())));
		assertTrue(pdf, pdf.contains("1502   0123456   Gold Rush   $5"));
	}

	/** Logs in to the paid shop 101 and opens Home. */
	void open() {
		server.store().setPaid("101", true);
		home = Robolectric.buildActivity(HomeActivity.class, login("clerk", "clerk123")).setup().get();
		waitFor(() -> !text(home, R.id.tv_opendate).isEmpty());
	}

	/** Taps the right drawer's item (child -1: the group). */
	void menu(int group, int child) {
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.right_drawer);
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
				: ExpandableListView.getPackedPositionForChild(group, child)), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A New York 24-digit code typed by the hardware scanner into the open scanning field. */
	static void scan(String ticket, String pack) {
		EditText bar = (EditText) await(R.id.editTextbar).findViewById(R.id.editTextbar);
		bar.setText(ticket + pack + "0000000000000");
		bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** Scans a pack of a known game, which AutoSubmit adds. */
	void add(String ticket, String pack) {
		scan(ticket, pack);
		await(R.id.edticketname);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> pack(pack) != null);
	}

	Store.Pack pack(String packNo) {
		for (Store.Pack p : server.store().shop("101").packs)
			if (p.PackNo.equals(packNo))
				return p;
		return null;
	}

	ListView list() {
		return ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** The pack number shown in row r. */
	static String row(ListView list, int r) {
		View v = list.getAdapter().getView(list.getHeaderViewsCount() + r, null, list);
		return ((TextView) v.findViewById(R.id.tv_ticket_pack_no)).getText().toString();
	}

	/** Name, value, min, max, pack and ticket id of the inventory form. */
	static String fields(Dialog form) {
		String s = text(form, R.id.edticketname);
		for (int id : new int[] { R.id.edvalue, R.id.edminno, R.id.edmaxno, R.id.edticketpacknumber, R.id.edticketid })
			s += " " + text(form, id);
		return s;
	}

	/** The showing dialogs that hold this view, oldest first. */
	static List<Dialog> showing(int id) {
		List<Dialog> out = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(id) != null)
				out.add(d);
		return out;
	}

	/** Waits for a showing dialog with this view and returns the latest. */
	static Dialog await(int id) {
		waitFor(() -> !showing(id).isEmpty());
		List<Dialog> l = showing(id);
		return l.get(l.size() - 1);
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
