package com.torvelin.closeshift;

import static org.junit.Assert.assertEquals;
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
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lai2.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tortetra.lotery.R;
import com.torvelin.LaiTest;
import com.torvelin.ai.EmptyActive;
import com.torvelin.lotery.HomeActivity;

public class CloseShiftTest extends LaiTest {

	ActivityController<HomeActivity> controller;
	HomeActivity home;

	@Test
	public void closeEachBoxByScanning() {
		open();
		stock("1201", "0000001", 1, R.id.bt_submit);
		stock("1345", "0000002", 2, R.id.bt_submit);
		stock("1502", "0000003", 3, R.id.bt_full_sold_out);
		stock("1610", "0000004", 0, 0);
		proceed();
		assertEquals("1", text(await(R.id.tv_next), R.id.tv_next));
		scan("1201", "0000001", "010");
		Dialog details = await(R.id.bt_continue_scanning);
		assertEquals("1", text(details, R.id.tv_box));
		assertEquals("Lucky Sevens", text(details, R.id.tv_ticketName));
		assertEquals("10", text(details, R.id.tv_CloseNumber));
		assertEquals("10", text(details, R.id.tv_Total));
		details.findViewById(R.id.bt_continue_scanning).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("2", text(await(R.id.tv_next), R.id.tv_next));
		assertEquals(1, showing(R.id.tv_next).size());

		scan("1502", "0000003", "000");
		waitFor(() -> "Ticket is Soldout/Returned ".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> "Shift Closing in Progress".equals(shadowOf(await(R.id.editTextbar)).getTitle()));
		assertTrue(showing(R.id.tv_next).isEmpty());

		scan("1610", "0000004", "005");
		waitFor(() -> "Please Active This Ticket".equals(ShadowToast.getTextOfLatestToast()));
		confirm(await(R.id.sp_box), 4, R.id.bt_submit);
		details = await(R.id.bt_continue_scanning);
		assertEquals("4", text(details, R.id.tv_box));
		assertEquals("5", text(details, R.id.tv_CloseNumber));
	}

	@Test
	public void closeByTypingCloseNumbers() {
		open();
		stock("1201", "0000001", 1, R.id.bt_submit);
		stock("1345", "0000002", 2, R.id.bt_submit);
		menu(3, -1);
		waitFor(() -> home.findViewById(R.id.rd_cl_manual) != null);
		home.findViewById(R.id.rd_cl_manual).performClick();
		proceed();
		Dialog manual = loaded("1201");
		assertEquals("1", text(manual, R.id.tv_next));
		submit(manual, "400");
		waitFor(() -> "Please check the pack position".equals(ShadowToast.getTextOfLatestToast()));
		manual = loaded("1201");
		submit(manual, "7");
		waitFor(() -> "Ticket closed successfully".equals(ShadowToast.getTextOfLatestToast()));
		manual = loaded("1345");
		assertEquals("2", text(manual, R.id.tv_next));
		assertEquals(Integer.valueOf(7), line("0000001").CloseNo);
		manual.findViewById(R.id.bt_finish).performClick();
		assertEquals("Boxes not closed: 2", text(await(R.id.tv_boxes), R.id.tv_boxes));
	}

	@Test
	public void skippedThenEmptyBoxesResumeAfterActivation() {
		open();
		stock("1201", "0000001", 1, R.id.bt_submit);
		stock("1345", "0000002", 0, 0);
		proceed();
		await(R.id.tv_next).findViewById(R.id.bt_finish).performClick();
		Dialog skipped = await(R.id.tv_boxes);
		assertEquals("Boxes not closed: 1", text(skipped, R.id.tv_boxes));
		skipped.findViewById(R.id.bt_continue).performClick();
		scan("1201", "0000001", "010");
		await(R.id.bt_finish_close_shift).findViewById(R.id.bt_finish_close_shift).performClick();
		skipped = await(R.id.tv_boxes);
		assertEquals("Empty boxes: 2, 3, 4, 5, 6, 7, 8, 9, 10", text(skipped, R.id.tv_boxes));
		skipped.findViewById(R.id.bt_continue).performClick();

		Intent intent = started(home);
		assertEquals(EmptyActive.class.getName(), intent.getComponent().getClassName());
		EmptyActive empty = Robolectric.buildActivity(EmptyActive.class, intent).setup().get();
		waitFor(() -> empty.findViewById(R.id.btai) != null);
		empty.findViewById(R.id.btai).performClick();
		scan("1345", "0000002", "000");
		confirm(await(R.id.sp_box), 2, R.id.bt_submit);
		waitFor(() -> Store.ACTIVE.equals(pack("0000002").state));
		empty.findViewById(R.id.btback).performClick();
		assertTrue(empty.isFinishing());

		controller.pause().resume();
		assertEquals("Boxes not closed: 2", text(await(R.id.tv_boxes), R.id.tv_boxes));
	}

	@Test
	public void finishStoresTheShiftAndHomeShowsTheNextOne() {
		open();
		stock("1201", "0000001", 1, R.id.bt_submit);
		proceed();
		scan("1201", "0000001", "010");
		await(R.id.bt_finish_close_shift).findViewById(R.id.bt_finish_close_shift).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(R.id.tv_boxes).findViewById(R.id.bt_finish).performClick();
		Dialog finish = await(R.id.editonlinesale);
		finish.findViewById(R.id.bt_finish_close_shift).performClick();
		assertEquals("Complete all fields", ShadowToast.getTextOfLatestToast());
		((EditText) finish.findViewById(R.id.editonlinesale)).setText("$100.00");
		((EditText) finish.findViewById(R.id.editonlinecashout)).setText("$20.00");
		((EditText) finish.findViewById(R.id.editcashout)).setText("$30.00");
		finish.findViewById(R.id.bt_finish_close_shift).performClick();
		waitFor(() -> "Shift closed successfully".equals(ShadowToast.getTextOfLatestToast()));

		List<Store.Report> reports = server.store().shop("101").reports;
		assertEquals(1, reports.size());
		Store.Report report = reports.get(0);
		assertEquals(100, report.OnlineSales, 0);
		assertEquals(10, report.lines.get(0).total());
		assertTrue(showing(R.id.tv_next).isEmpty());
		ListView shift = (ListView) home.findViewById(R.id.list_shift_data);
		waitFor(() -> shift.getAdapter() != null && shift.getAdapter().getCount() == 1
				&& "10".equals(((TextView) shift.getAdapter().getView(0, null, shift).findViewById(R.id.tv_open_no)).getText().toString()));
	}

	/** Logs in to the paid shop 101 and opens Home. */
	void open() {
		server.store().setPaid("101", true);
		controller = Robolectric.buildActivity(HomeActivity.class, login("clerk", "clerk123")).setup();
		home = controller.get();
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

	/** Adds the pack to the inventory by scanning it, then with button activates it in box (or sells it out there). */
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

	/** Back to Home, its Close Shift (twice: the first tap arms it), then Proceed. */
	void proceed() {
		menu(0, -1);
		View close = home.findViewById(R.id.btn_close_shift);
		close.performClick();
		close.performClick();
		await(R.id.bt_proceed).findViewById(R.id.bt_proceed).performClick();
	}

	/** A 24-digit code typed by the hardware scanner into the open scanning field. */
	static void scan(String ticket, String pack, String position) {
		EditText bar = (EditText) await(R.id.editTextbar).findViewById(R.id.editTextbar);
		bar.setText(ticket + pack + position + "0000000000");
		bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** The manual close dialog once it shows the pack of this game. */
	static Dialog loaded(String ticket) {
		waitFor(() -> ticket.equals(text(await(R.id.edcloseno), R.id.ticketid)));
		return await(R.id.edcloseno);
	}

	static void submit(Dialog manual, String closeNo) {
		((EditText) manual.findViewById(R.id.edcloseno)).setText(closeNo);
		manual.findViewById(R.id.bt_submit).performClick();
	}

	Store.Pack pack(String packNo) {
		for (Store.Pack p : server.store().shop("101").packs)
			if (p.PackNo.equals(packNo))
				return p;
		return null;
	}

	Store.Line line(String packNo) {
		return server.store().line(server.store().shop("101"), pack(packNo));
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
