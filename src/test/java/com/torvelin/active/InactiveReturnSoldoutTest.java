package com.torvelin.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lai2.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortetra.lotery.R;
import com.torvelin.LaiTest;
import com.torvelin.common.CommonList;
import com.torvelin.lotery.HomeActivity;

public class InactiveReturnSoldoutTest extends LaiTest {

	HomeActivity home;

	@Test
	public void inactivateAScannedActivePack() {
		open();
		stock("1502", "0000003", 3, R.id.bt_submit);
		menu(1, 2);
		scan("1502", "0000003", "010");
		Dialog inactive = await(R.id.ed_pack_position_open_number_);
		assertEquals("010", text(inactive, R.id.ed_pack_position_open_number_));
		inactive.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> "Ticket Inactivated Successfully".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> rows(list(home)).contains("0000003"));
		assertEquals(day(-7), text(home, R.id.tv_fromdate));
		assertEquals(day(0), text(home, R.id.tv_todate));
		assertEquals(Store.INACTIVE, pack("0000003").state);
		assertEquals(Integer.valueOf(10), pack("0000003").CloseNo);
	}

	@Test
	public void returnAScannedPack() {
		open();
		stock("1345", "0000002", 2, R.id.bt_submit);
		menu(1, 4);
		scan("1345", "0000002", "000");
		await(R.id.ed_pack_position_open_number_).findViewById(R.id.bt_submit).performClick();
		waitFor(() -> "Ticket Returned Successfully".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> rows(list(home)).contains("0000002"));
		assertEquals(Store.RETURNED, pack("0000002").state);
	}

	@Test
	public void inactivateAndReturnByTyping() {
		open();
		stock("1502", "0000003", 3, R.id.bt_submit);
		stock("1345", "0000002", 2, R.id.bt_submit);
		manualMode();
		menu(1, 2);
		Dialog typed = await(R.id.edpack_position_close);
		typed.findViewById(R.id.bt_submit).performClick();
		assertEquals("Complete all fields", ShadowToast.getTextOfLatestToast());
		type(typed, "1502", "0000003", "000");
		assertEquals("3", text(typed, R.id.tv_box));
		typed.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> "Ticket Inactivated Successfully".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> rows(list(home)).contains("0000003"));

		menu(1, 4);
		typed = await(R.id.edpack_position_close);
		assertEquals("Return", text(typed, R.id.bt_submit));
		type(typed, "1345", "0000002", "000");
		typed.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> "Ticket Returned Successfully".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> rows(list(home)).contains("0000002"));
		assertEquals(Store.INACTIVE, pack("0000003").state);
		assertEquals(Store.RETURNED, pack("0000002").state);
	}

	/** B-2: the lookup's own filling of the position field starts no further lookup. */
	@Test
	public void typedPositionLooksThePackUpOnce() {
		open();
		stock("1201", "0000001", 0, 0);
		menu(1, 1);
		scan("1201", "0000001", "000");
		Dialog active = await(R.id.sp_box);
		((EditText) active.findViewById(R.id.ed_pack_position_open_number_)).setText("120");
		confirm(active, 1, R.id.bt_submit);
		waitFor(() -> Store.ACTIVE.equals(pack("0000001").state));
		manualMode();
		menu(1, 2);
		Dialog typed = await(R.id.edpack_position_close);
		int before = loadings();
		type(typed, "1201", "0000001", "120");
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(before + 1, loadings());
		assertEquals("120", text(typed, R.id.edpack_position_close));
	}

	@Test
	public void sellOutScannedActiveAndInventoryPacks() {
		open();
		stock("1502", "0000003", 3, R.id.bt_submit);
		stock("1610", "0000004", 0, 0);
		menu(1, 3);
		scan("1502", "0000003", "000");
		Dialog sell = await(R.id.ed_pack_position_open_number_);
		assertEquals("3", text(sell, R.id.tv_box));
		sell.findViewById(R.id.bt_submit).performClick();
		await(R.id.button1).findViewById(R.id.button1).performClick();
		waitFor(() -> "Ticket Soldout Successfully".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> rows(list(home)).contains("0000003"));

		scan("1610", "0000004", "000");
		sell = await(R.id.ed_pack_position_open_number_);
		assertTrue(shown(sell.findViewById(R.id.bt_full_sold_out)));
		((Spinner) sell.findViewById(R.id.sp_box)).setSelection(4);
		sell.findViewById(R.id.bt_full_sold_out).performClick();
		await(R.id.button1).findViewById(R.id.button1).performClick();
		waitFor(() -> "Full Pack Soldout Successfully".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> rows(list(home)).contains("0000004"));
		assertEquals("5", pack("0000004").Box);

		Dialog scanner = await(R.id.editTextbar);
		scan("1502", "0000003", "000");
		waitFor(() -> "Ticket is Soldout/Returned".equals(ShadowToast.getTextOfLatestToast()));
		Dialog next = await(R.id.editTextbar);
		assertNotSame(scanner, next);
		assertEquals("Soldout in Progress", shadowOf(next).getTitle());
		assertEquals(Store.SOLDOUT, pack("0000003").state);
	}

	@Test
	public void listsFollowTheDatesAndOpenFullScreen() {
		open();
		stock("1502", "0000003", 3, R.id.bt_submit);
		stock("1345", "0000002", 0, 0);
		stock("1610", "0000004", 0, 0);
		menu(1, 2);
		scan("1502", "0000003", "010");
		await(R.id.ed_pack_position_open_number_).findViewById(R.id.bt_submit).performClick();
		waitFor(() -> rows(list(home)).contains("0000003"));
		menu(1, 4);
		scan("1345", "0000002", "000");
		await(R.id.ed_pack_position_open_number_).findViewById(R.id.bt_submit).performClick();
		waitFor(() -> rows(list(home)).contains("0000002"));
		menu(1, 3);
		scan("1610", "0000004", "000");
		await(R.id.bt_full_sold_out).findViewById(R.id.bt_full_sold_out).performClick();
		await(R.id.button1).findViewById(R.id.button1).performClick();
		waitFor(() -> rows(list(home)).contains("0000004"));

		String[] packs = { "0000003", "0000002", "0000004" };
		int[] children = { 2, 4, 3 };
		for (int i = 0; i < 3; i++) {
			String shown = packs[i];
			menu(1, children[i]);
			waitFor(() -> rows(list(home)).contains(shown));
			pick(R.id.bt_fromdate, 1);
			assertEquals(day(1), text(home, R.id.tv_fromdate));
			waitFor(() -> rows(list(home)).isEmpty());
			pick(R.id.bt_fromdate, -1);
			waitFor(() -> rows(list(home)).contains(shown));
			home.findViewById(R.id.lv_active_tickets).performClick();
			Intent full = started(home);
			assertEquals(CommonList.class.getName(), full.getComponent().getClassName());
			CommonList common = Robolectric.buildActivity(CommonList.class, full).setup().get();
			waitFor(() -> rows((ListView) common.findViewById(R.id.lv_common)).equals(Collections.singletonList(shown)));
			pick(R.id.bt_todate, -1);
			waitFor(() -> rows(list(home)).isEmpty());
		}
	}

	/** Logs in to the paid shop 101 and opens Home. */
	void open() {
		server.store().setPaid("101", true);
		home = Robolectric.buildActivity(HomeActivity.class, login("clerk", "clerk123")).setup().get();
		waitFor(() -> !text(home, R.id.tv_opendate).isEmpty());
	}

	/** Settings: scanning mode Manual. */
	void manualMode() {
		menu(3, -1);
		waitFor(() -> home.findViewById(R.id.rd_manual) != null);
		home.findViewById(R.id.rd_manual).performClick();
	}

	/** Taps the right drawer's item (child -1: the group). */
	void menu(int group, int child) {
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.right_drawer);
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
				: ExpandableListView.getPackedPositionForChild(group, child)), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds the pack to the inventory by scanning it, then with button activates it in box (box 0: inventory only). */
	void stock(String ticket, String pack, int box, int button) {
		menu(1, 0);
		scan(ticket, pack, "000");
		await(R.id.edticketname);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> pack(pack) != null);
		if (box == 0)
			return;
		menu(1, 1);
		scan(ticket, pack, "000");
		confirm(await(R.id.sp_box), box, button);
		waitFor(() -> !Store.INVENTORY.equals(pack(pack).state));
	}

	/** In the activation dialog: picks the box, ticks the check and confirms the button. */
	static void confirm(Dialog active, int box, int button) {
		((Spinner) active.findViewById(R.id.sp_box)).setSelection(box - 1);
		((CheckBox) active.findViewById(R.id.check_box)).setChecked(true);
		active.findViewById(button).performClick();
		await(R.id.button1).findViewById(R.id.button1).performClick();
	}

	/** A 24-digit code typed by the hardware scanner into the open scanning field. */
	static void scan(String ticket, String pack, String position) {
		EditText bar = (EditText) await(R.id.editTextbar).findViewById(R.id.editTextbar);
		bar.setText(ticket + pack + position + "0000000000");
		bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** Types the pack into the manual inactivate/return dialog and waits for its look-up. */
	static void type(Dialog typed, String ticket, String pack, String position) {
		((EditText) typed.findViewById(R.id.edticketid)).setText(ticket);
		((EditText) typed.findViewById(R.id.edticketpacknumber)).setText(pack);
		((EditText) typed.findViewById(R.id.edpack_position_close)).setText(position);
		waitFor(() -> !text(typed, R.id.tv_ticketname).isEmpty());
	}

	/** Picks today + days with the list's From or To button. */
	void pick(int button, int days) {
		home.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate d = LocalDate.now().plusDays(days);
		picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String day(int days) {
		return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
	}

	Store.Pack pack(String packNo) {
		for (Store.Pack p : server.store().shop("101").packs)
			if (p.PackNo.equals(packNo))
				return p;
		return null;
	}

	static ListView list(HomeActivity home) {
		return ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** The pack numbers a list shows. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_pack_number);
			if (row != null)
				out.add(((TextView) row).getText().toString());
		}
		return out;
	}

	/** How many loading dialogs have been shown. */
	static int loadings() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.progressBar1) != null)
				n++;
		return n;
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
