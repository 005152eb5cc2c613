/*
 * Robolectric tests that drive the Report items of the left drawer against a test server whose
 * data is read back through server.store(). The @Before method opens the admin home screen and
 * closes one shift through closeShift. Each test then opens a shift report or the daily figures,
 * waits with waitFor for a list adapter, and compares rows, totals, dialogs, PDF text or graph
 * bars. Some tests point the "lai.server" system property at an address where no server answers,
 * so that a load fails, and set it back afterwards. The helpers join the texts of views with
 * spaces, so one assertEquals checks many fields at once.
 */
package com.torvelin.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lai2.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.tortetra.lotery.R;
import com.torvelin.LaiTest;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.reportgraph.HorizontalListView;
import com.torvelin.reportgraph.WeeklyGraph;

/** The left drawer's Report items, as the shop admin of shop 101, after one shift sold $30 of instant tickets. */
public class ReportTest extends LaiTest {

	HomeActivity home;

	/**
	 * Lucky Sevens ($1) sells 10 in box 1 and Gold Rush ($5) 4 in box 2; Double Play and Cash Blast only go into the
	 * inventory. The shift closes with online sale 100, instant cash-out 20, online cash-out 15, credit 7, debit 5, top
	 * up 3 and top up cancel 2.
	 */
	@Before
	public void sellOneShift() {
		home = adminHome();
		// The seven figures come in the order the method comment lists them. In each code string
		// the third part is the box and the last part is the close number, so "1201 0000001 1 010"
		// puts Lucky Sevens in box 1, closing at 10. Box 0 with close 000 leaves the pack in
		// inventory only.
		closeShift(home, new String[] { "100", "20", "15", "7", "5", "3", "2" }, "1201 0000001 1 010", "1502 0000002 2 004",
				"1345 0000003 0 000", "1610 0000004 0 000");
	}

	@Test
	public void pickADayAndOpenItsShiftReport() {
		// Drawer item 1, sub item 0 is Report → Shift Report, the same path the lines helper
		// takes.
		menu(home, R.id.list_slidermenu, 1, 0);
		ListView shifts = loaded(R.id.lv_shift);
		Store.Report r = report();
		// Expects exactly one row, today's shift, showing its start and close time and the user
		// who closed it.
		assertEquals(Arrays.asList("Shift 1 " + Store.show(r.StartDate) + " - " + Store.show(r.ClosedAt) + " (admin)"), rows(shifts));
		// a failed load for a picked day shows no shifts, not the last day's
		String server = System.getProperty("lai.server");
		// No server answers on this address, so the next date pick makes the load fail.
		System.setProperty("lai.server", "http://127.0.0.1:1");
		pick(R.id.btn_ok, -1);
		// A failed load must clear the adapter rather than leave today's shift on screen.
		waitFor(() -> shifts.getAdapter() == null);
		System.setProperty("lai.server", server);
		// With the server back, yesterday loads and has no shifts, because the shift was closed
		// today.
		pick(R.id.btn_ok, -1);
		waitFor(() -> shifts.getAdapter() != null && shifts.getCount() == 0);
		assertEquals(Store.day(LocalDate.now().minusDays(1)), text(home, R.id.tv_day));
		// An offset of 0 picks today again, which brings back the single shift.
		pick(R.id.btn_ok, 0);
		waitFor(() -> shifts.getCount() == 1);

		shifts.performItemClick(null, 0, 0);
		ListView lines = loaded(R.id.list_shift_data);
		assertEquals(Store.show(r.StartDate) + " " + Store.show(r.ClosedAt),
				text(home, R.id.tv_opendate) + " " + text(home, R.id.tv_close_date));
		// Each row is box, line, ticket id, pack, name, open, close, sold, price and total. For
		// example, Gold Rush sells 4 × $5 = $20.
		assertEquals(Arrays.asList("1 1 1201 0000001 Lucky Sevens 0 10 10 $1 $10", "2 2 1502 0000002 Gold Rush 0 4 4 $5 $20"),
				rows(lines));
		// The active tickets list has two entries, the same count as the shift's lines.
		assertEquals(2, ((ListView) home.findViewById(R.id.list_active_tickets)).getCount());
		// $30 is $10 + $20 and shows in both instant totals. The views come in layout order, so
		// debit ($5) is read before credit ($7).
		assertEquals("$30.00 $30.00 $20.00 $100.00 $15.00 $5.00 $7.00 $3.00 $2.00",
				texts(home.findViewById(android.R.id.content), R.id.tv_total_instant_sales, R.id.tv_instant_total,
						R.id.tv_instant_cashout_, R.id.tv_online_sale, R.id.tv_online_cashout_, R.id.tv_debit, R.id.tv_credit,
						R.id.tv_topup, R.id.tv_topupcancel));
	}

	@Test
	public void reportPdf() throws Exception {
		// An offset of 0 opens today's shift without touching the date picker.
		lines(0);
		// The pdf helper collapses whitespace, so the table cells in the PDF are matched with
		// single spaces and " | " separators.
		String pdf = pdf(R.id.bt_report);
		assertTrue(pdf, pdf.startsWith("Shift Report") && pdf.contains("Instant sales: $30.00")
				&& pdf.contains("Instant cashout: $20.00 Online sales: $100.00 Online cashout: $15.00")
				&& pdf.contains("2 | 1502 0000002 | Gold Rush | 0 | 4 | 4 | $5 | $20"));
	}

	@Test
	public void deleteALineAfterConfirmation() {
		ListView lines = lines(0);
		// Tapping the first line opens its edit dialog, whose fields are checked against box 1 and
		// pack 0000001.
		lines.performItemClick(null, 0, 0);
		Dialog d = dialog(R.id.tv_ticket_packno);
		assertEquals("1 Lucky Sevens 1201 0000001 0 10", String.join(" ", text(d, R.id.tv_box), text(d, R.id.tv_ticket_name),
				text(d, R.id.tv_ticket_id), text(d, R.id.tv_ticket_packno), text(d, R.id.tv_open_number), text(d, R.id.tv_close_number)));
		// Submit in this dialog asks for confirmation before deleting anything.
		d.findViewById(R.id.bt_submit).performClick();
		Dialog ask = dialog(R.id.bt_yes);
		assertEquals("Do you want to delete: Lucky Sevens ?", text(ask, R.id.textView1));
		// Answering No must leave both lines in the server's report.
		ask.findViewById(R.id.bt_no).performClick();
		assertEquals(2, report().lines.size());
		// with the server down the delete ends its loading and the line stays
		String server = System.getProperty("lai.server");
		System.setProperty("lai.server", "http://127.0.0.1:1");
		d.findViewById(R.id.bt_submit).performClick();
		// The delete is confirmed while the server is down.
		tapInDialog(R.id.bt_yes);
		// The loading must end, which means no progress bar is left showing, even though the
		// request failed.
		waitFor(() -> showing(R.id.progressBar1).isEmpty());
		System.setProperty("lai.server", server);
		assertEquals(2, report().lines.size());
		// Reopens the first line's dialog to try again with the server back.
		lines.performItemClick(null, 0, 0);
		d = dialog(R.id.tv_ticket_packno);
		d.findViewById(R.id.bt_submit).performClick();
		tapInDialog(R.id.bt_yes);
		// Waits for both the success toast and the list dropping to one row, since they can arrive
		// at different times.
		waitFor(() -> "Deleted successfully".equals(ShadowToast.getTextOfLatestToast()) && lines.getCount() == 1);
		assertFalse(d.isShowing());
		// Only Gold Rush ($20) is left, so the instant sales total falls from $30.
		assertEquals("$20.00", text(home, R.id.tv_total_instant_sales));
		assertEquals("0000002", report().lines.get(0).pack.PackNo);
	}

	@Test
	public void addLinesByScanAndByTyping() {
		lines(0);
		home.findViewById(R.id.bt_add).performClick();
		// Scanning with close number 006 opens the edit dialog once its close field is present.
		Dialog d = scan(code("1345", "0000003", "006"), R.id.ed_pack_position_close_number_);
		assertEquals("Report Edit in Progress", title(d));
		assertEquals("Double Play $2 006", text(d, R.id.tv_companyname) + " " + text(d, R.id.tv_value) + " "
				+ text(d, R.id.ed_pack_position_close_number_));
		// Activates the pack into box 3. The store then holds a third line of 6 tickets at $2,
		// which line(2) reads as "3 0 6 12".
		activate(d, 3, R.id.bt_submit);
		waitFor(() -> report().lines.size() == 3);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Successfully Activated"));
		assertEquals("3 0 6 12", line(2));

		pickSetting(home, R.id.rd_manual);
		ListView lines = lines(0);
		// $42 is the first $30 plus the $12 added by the scan.
		assertEquals("$42.00", text(home, R.id.tv_total_instant_sales));
		home.findViewById(R.id.bt_add).performClick();
		Dialog m = dialog(R.id.edpack_positionclose);
		m.findViewById(R.id.bt_submit).performClick();
		// Submitting an empty manual form is refused, and the dialog gets filled in step by step
		// below.
		assertEquals("Complete all fields", ShadowToast.getTextOfLatestToast());
		((EditText) m.findViewById(R.id.edticketid)).setText("1610");
		// Typing a ticket id starts a look-up, so the test waits for the game name before going
		// on.
		waitFor(() -> "Cash Blast".equals(text(m, R.id.tv_ticketname)));
		((EditText) m.findViewById(R.id.edticketpacknumber)).setText("0000004");
		((EditText) m.findViewById(R.id.edpack_positionclose)).setText("400");
		activate(m, 4, R.id.bt_submit);
		// A close position of 400 is refused, and the dialog stays open so the value can be
		// corrected.
		toast("Please check the pack position");
		assertTrue(m.isShowing());
		((EditText) m.findViewById(R.id.edpack_positionclose)).setText("002");
		confirm(m, R.id.bt_submit);
		waitFor(() -> lines.getCount() == 4);
		assertFalse(m.isShowing());
		// Close 2 with a total of 20 means Cash Blast sells at $10 a ticket.
		assertEquals("4 0 2 20", line(3));
		// $62 is $42 plus $20.
		assertEquals("$62.00", text(home, R.id.tv_total_instant_sales));
	}

	@Test
	public void editTheCloseOutFigures() {
		// the shift was yesterday's: an edit that picks no date keeps it there
		Store.Report y = report();
		// The shift is moved back a day directly in the server store, so lines(-1) finds it by
		// picking yesterday.
		y.StartDate = y.StartDate.minusDays(1);
		y.ClosedAt = y.ClosedAt.minusDays(1);
		y.CloseDate = y.CloseDate.minusDays(1);
		lines(-1);
		home.findViewById(R.id.bt_edit).performClick();
		Dialog e = dialog(R.id.edtopupcancel);
		// The edit dialog opens with the shift's stored close-out figures.
		assertEquals("$100.00 $20.00 $15.00 $7.00 $5.00 $3.00 $2.00", texts(e.findViewById(android.R.id.content),
				R.id.editonlinesale, R.id.editonlinecashout, R.id.editcashout, R.id.edcredit, R.id.eddebit, R.id.edtopup,
				R.id.edtopupcancel));
		((EditText) e.findViewById(R.id.eddebit)).setText("$9.00");
		((EditText) e.findViewById(R.id.editcash_in_hand)).setText("12.05");
		// The figures are entered with a "$" sign and submitted without picking a date.
		e.findViewById(R.id.bt_submit).performClick();
		toast("Report updated");
		assertFalse(e.isShowing());
		Store.Report r = report();
		// The close date stays on yesterday because no date was picked.
		assertEquals(LocalDate.now().minusDays(1), r.CloseDate);
		// "$9.00" is stored as 9.0, and every other figure keeps its earlier value.
		assertEquals("100.0 20.0 15.0 7.0 9.0 3.0 2.0", r.OnlineSales + " " + r.InstantCashout + " " + r.OnlineCashout + " " + r.Credit
				+ " " + r.Debit + " " + r.Topup + " " + r.TopUpCancel);

		lines(-1);
		home.findViewById(R.id.bt_edit).performClick();
		Dialog f = dialog(R.id.edtopupcancel);
		// The cash in hand typed in the first edit is shown again when the report is reopened.
		assertEquals("12.05", text(f, R.id.editcash_in_hand));
		((EditText) f.findViewById(R.id.editonlinesale)).setText("");
		f.findViewById(R.id.bt_finish_close_shift).performClick();
		// The finish-close-shift button also refuses a blank field.
		assertEquals("Complete all fields", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.editonlinesale)).setText("$150.00");
		f.findViewById(R.id.bt_finish_close_shift).performClick();
		toast("Report updated");
		// "$150.00" is stored as 150, and cash in hand keeps 12.05.
		assertEquals(150, report().OnlineSales, 0);
		assertEquals(12.05, report().CashInHand, 0);
	}

	@Test
	public void dailyFiguresTheirPdfAndGraphs() throws Exception {
		menu(home, R.id.list_slidermenu, 3, 0);
		// Drawer item 3 opens the colour list. Item 3 is picked and confirmed, and that choice is
		// later read as Color.RED on the graph background.
		Dialog colours = dialog(R.id.lv_change_color);
		((ListView) colours.findViewById(R.id.lv_change_color)).performItemClick(null, 3, 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		colours.dismiss();

		menu(home, R.id.list_slidermenu, 1, 1);
		ListView days = loaded(R.id.lv_weekly);
		List<String> rows = rows(days);
		// Nine rows: one for each day from seven days ago to today, plus a Total row.
		assertEquals(9, rows.size());
		LocalDate today = LocalDate.now();
		// Seven days ago had no sales, so every figure in its row is zero.
		assertTrue(rows.get(0), rows.get(0).startsWith(Store.day(today.minusDays(7)) + " ")
				&& rows.get(0).endsWith(" $0.00 $0.00 $0.00 $0.00 $0.00 $0.00 $0.00 $0.00 0 0 $0.00 $0.00"));
		assertTrue(rows.get(7), rows.get(7).endsWith(" $30.00 $100.00 $20.00 $15.00 $7.00 $5.00 $3.00 $2.00 2 0 $1.50 $6.00"));
		// The Total row equals today's row because today is the only day with sales.
		assertEquals("Total $30.00 $100.00 $20.00 $15.00 $7.00 $5.00 $3.00 $2.00 2 0 $1.50 $6.00", rows.get(8));

		home.findViewById(R.id.btn_graph).performClick();
		// The graph activity is built from the intent that btn_graph started.
		WeeklyGraph graph = Robolectric.buildActivity(WeeklyGraph.class, started(home)).setup().get();
		assertEquals(Color.RED, ((ColorDrawable) graph.findViewById(R.id.li_bk).getBackground()).getColor());
		// Each entry is the string bars() returns for that tab. For example, "$30 $100 0/60 =$30
		// =$100" has today's labels, the bar height of the first day (0) over today's (60), and
		// the two totals.
		String[] bars = { "$30 $100 0/60 =$30 =$100", "$20 $15 0/200 =$20 =$15", "$1.5 $6 0/50 =$1.5 =$6",
				"2 0 0/200 =2 =0", "$5 0/200 =$5", "$7 0/200 =$7", "$3 0/200 =$3", "$2 0/200 =$2" };
		for (int tab = 0; tab < 8; tab++)
			assertEquals(bars[tab], bars(graph, tab));
		// Detaching and attaching the fragment rebuilds its view, and the bars must come back
		// unchanged for the first and the last tab.
		for (int tab : new int[] { 0, 7 }) {
			bars(graph, tab);
			FragmentManager fm = graph.getSupportFragmentManager();
			Fragment f = fm.findFragmentById(R.id.fragmentcontainer3);
			fm.beginTransaction().detach(f).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().attach(f).commit();
			fm.executePendingTransactions();
			assertEquals(bars[tab], bars(graph, tab));
		}

		pick(R.id.bt_fromdate, 0);
		// With today as the from date the list holds today's row and the Total row.
		waitFor(() -> days.getCount() == 2);
		assertEquals(Store.day(today), text(home, R.id.tv_fromdate));
		String pdf = pdf(R.id.bt_report);
		// The daily PDF must leave out yesterday, which is now outside the picked range.
		assertTrue(pdf, pdf.startsWith("Daily Report")
				&& pdf.contains("instant sales $30.00, online sales $100.00, instant cashout $20.00")
				&& !pdf.contains(Store.day(today.minusDays(1))));

		// back from another screen: the list comes again with its totals
		menu(home, R.id.list_slidermenu, 1, 0);
		// Going back from the shift report must reload the daily list, still limited to the picked
		// range.
		home.onBackPressed();
		ListView again = loaded(R.id.lv_weekly);
		assertEquals(2, again.getCount());
		assertTrue(rows(again).get(1).startsWith("Total $30"));

		// a newly picked range whose load fails shows no rows, totals or graph of the last one
		System.setProperty("lai.server", "http://127.0.0.1:1");
		// Picking a new to date while the server is down must clear the list.
		pick(R.id.bt_todate, 0);
		waitFor(() -> again.getAdapter() == null);
		home.findViewById(R.id.btn_graph).performClick();
		WeeklyGraph none = Robolectric.buildActivity(WeeklyGraph.class, started(home)).setup().get();
		// Tab 4 of a graph opened after the failed load must have no chart adapter, so figures
		// from the earlier range cannot show.
		none.getActionBar().setSelectedNavigationItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((HorizontalListView) none.findViewById(R.id.listview)).getAdapter());
	}

	/** The tab's value labels of today, today's first-series bar height after the first day's, and the totals. */
	static String bars(WeeklyGraph graph, int tab) {
		// Selecting a tab posts its work to the main looper, and idle() runs that work before the
		// views are read.
		graph.getActionBar().setSelectedNavigationItem(tab);
		shadowOf(Looper.getMainLooper()).idle();
		HorizontalListView chart = (HorizontalListView) graph.findViewById(R.id.listview);
		ListAdapter a = chart.getAdapter();
		View first = a.getView(0, null, chart), last = a.getView(a.getCount() - 1, null, chart);
		// Tabs 0–3 measure the bar in colortext01, and the later tabs measure it in colortext02.
		int bar = tab < 4 ? R.id.colortext01 : R.id.colortext02;
		String s = "";
		// Some tabs show one value label and some show two, so only the visible labels are added.
		for (int id : new int[] { R.id.text01, R.id.text02 })
			if (last.findViewById(id).getVisibility() == View.VISIBLE)
				s += ((TextView) last.findViewById(id)).getText() + " ";
		// getMaxHeight is the bar's height, written as first day over last day.
		s += ((TextView) first.findViewById(bar)).getMaxHeight() + "/" + ((TextView) last.findViewById(bar)).getMaxHeight();
		for (int id : new int[] { R.id.wwe1, R.id.wwe }) {
			TextView t = (TextView) graph.findViewById(id);
			if (t.getVisibility() == View.VISIBLE)
				s += " " + t.getText().toString().substring(t.getText().toString().indexOf('='));
		}
		return s;
	}

	Store.Report report() {
		// The report of the one shift closed in the @Before method, taken straight from shop 101
		// on the test server.
		return server.store().shop("101").reports.get(0);
	}

	/** Box, open, close and total of the report's line. */
	String line(int i) {
		Store.Line l = report().lines.get(i);
		// For the Lucky Sevens line this gives "1 0 10 10".
		return l.Box + " " + l.OpenNo + " " + l.CloseNo + " " + l.total();
	}

	/** Left drawer → Report → Shift Report, the first shift of today + days; returns its lines once loaded. */
	ListView lines(int days) {
		menu(home, R.id.list_slidermenu, 1, 0);
		// An offset of 0 skips the date picker because the list opens on today.
		if (days != 0)
			pick(R.id.btn_ok, days);
		ListView shifts = (ListView) view(home, R.id.lv_shift);
		// Waits for the single shift to load before tapping it.
		waitFor(() -> shifts.getCount() == 1);
		shifts.performItemClick(null, 0, 0);
		return loaded(R.id.list_shift_data);
	}

	ListView loaded(int id) {
		ListView list = (ListView) view(home, id);
		// The adapter is set only after the load returns, so its presence marks the list as
		// loaded.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Taps the button and picks today + days in the date picker it opens. */
	void pick(int button, int days) {
		home.findViewById(button).performClick();
		pickDate(days);
	}

	/** Taps the button and returns the text of the PDF the app opens. */
	String pdf(int button) throws Exception {
		home.findViewById(button).performClick();
		// Runs of whitespace in the PDF text become single spaces so that assertions can match
		// phrases.
		return pdf(started(home)).replaceAll("\\s+", " ");
	}

	/** The texts of the views, joined by spaces. */
	static String texts(View root, int... ids) {
		List<String> out = new ArrayList<>();
		for (int id : ids)
			out.add(((TextView) root.findViewById(id)).getText().toString());
		return String.join(" ", out);
	}

	/** Each row's texts, joined by spaces. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(allText(list.getAdapter().getView(i, null, list)).trim());
		return out;
	}
}
