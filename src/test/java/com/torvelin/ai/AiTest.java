package com.torvelin.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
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
import com.torvelin.lotery.HomeActivity;
import com.torvelin.lotery.Shop_Admin;

public class AiTest extends LaiTest {

	/** Shop 101 sells $10 of Lucky Sevens ($1) from box 1 and $20 of Gold Rush ($5) from box 2. */
	static final String A = "1201 0000001 1 010", B = "1502 0000002 2 004";

	/** Logs in (a shop admin picks its first shop) and opens Home of the paid shop. */
	HomeActivity home(String user, String pass, String shop) {
		server.store().setPaid(shop, true);
		Intent i = login(user, pass);
		if (i.getComponent().getClassName().equals(Shop_Admin.class.getName())) {
			Shop_Admin admin = Robolectric.buildActivity(Shop_Admin.class, i).setup().get();
			ListView shops = (ListView) admin.findViewById(R.id.lv_shop);
			waitFor(() -> shops.getAdapter() != null);
			shops.performItemClick(null, 0, 0);
			i = started(admin);
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, i).setup().get();
		waitFor(() -> !text(home, R.id.tv_opendate).isEmpty());
		return home;
	}

	/** Clerk's shop 101 after it sold A and B and stocked the packs given ("game pack"). */
	HomeActivity sold(String... stock) {
		HomeActivity home = home("clerk", "clerk123", "101");
		for (String p : stock)
			sell(home, p + " 0 000");
		sell(home, A, B);
		return home;
	}

	/**
	 * Sells through the app: each pack "game pack box sold" (New York) is added to the inventory and activated in its
	 * box (box 0: only added), then the shift is closed with each active pack scanned at its sold number, and finished.
	 */
	static void sell(HomeActivity home, String... packs) {
		List<String> active = new ArrayList<>();
		for (String p : packs) {
			String[] w = p.split(" ");
			ShadowToast.reset();
			menu(home, R.id.right_drawer, 1, 0);
			scan(w[0] + w[1] + "0000000000000", R.id.edmaxno);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			waitFor(() -> "Inventory Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
			if (w[2].equals("0"))
				continue;
			menu(home, R.id.right_drawer, 1, 1);
			activate(scan(w[0] + w[1] + "0000000000000", R.id.check_box), Integer.parseInt(w[2]));
			active.add(w[0] + w[1] + w[3] + "0000000000");
		}
		if (active.isEmpty())
			return;
		menu(home, R.id.right_drawer, 0, -1);
		View close = home.findViewById(R.id.btn_close_shift);
		close.performClick();
		close.performClick();
		dialog(R.id.bt_proceed).findViewById(R.id.bt_proceed).performClick();
		for (int i = 0; i < active.size(); i++) {
			Dialog d = scan(active.get(i), R.id.bt_continue_scanning);
			d.findViewById(i + 1 < active.size() ? R.id.bt_continue_scanning : R.id.bt_finish_close_shift).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		dialog(R.id.tv_boxes).findViewById(R.id.bt_finish).performClick();
		Dialog f = dialog(R.id.editonlinesale);
		for (int id : new int[] { R.id.editonlinesale, R.id.editonlinecashout, R.id.editcashout })
			((EditText) f.findViewById(id)).setText("$0.00");
		f.findViewById(R.id.bt_finish_close_shift).performClick();
		waitFor(() -> "Shift closed successfully".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** In the activation dialog: picks the box, ticks the check, activates and confirms. */
	static void activate(Dialog d, int box) {
		((Spinner) d.findViewById(R.id.sp_box)).setSelection(box - 1);
		((CheckBox) d.findViewById(R.id.check_box)).setChecked(true);
		d.findViewById(R.id.bt_submit).performClick();
		dialog(R.id.button1).findViewById(R.id.button1).performClick();
		waitFor(() -> "Successfully Activated".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Home → AI. */
	static AiMain ai(HomeActivity home) {
		home.findViewById(R.id.btn_ai).performClick();
		return Robolectric.buildActivity(AiMain.class, started(home)).setup().get();
	}

	static ListView pulled(AiMain ai) {
		return ((PullToRefreshListView) ai.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** The list's rows, each as the texts it shows joined by spaces. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++)
			out.add(texts(a.getView(i, null, list)).trim());
		return out;
	}

	static String texts(View v) {
		if (v instanceof TextView)
			return " " + ((TextView) v).getText();
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** Selects the tab and waits for its screen. */
	static void tab(AiMain ai, int position) {
		ai.getActionBar().setSelectedNavigationItem(position);
		waitFor(() -> true);
	}

	/** Taps the PDF button and returns the text of the document the app opens. */
	static String pdf(AiMain ai) throws Exception {
		ai.findViewById(R.id.btn_pdf).performClick();
		Intent view = started(ai);
		return new PDFTextStripper().getText(Loader.loadPDF(new File(view.getData().getPath())));
	}

	/** Picks the day in the screen's date picker. */
	static void pick(AiMain ai, LocalDate day) {
		ai.findViewById(R.id.btn_ok).performClick();
		DatePickerDialog[] p = new DatePickerDialog[1];
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof DatePickerDialog && d.isShowing())
					p[0] = (DatePickerDialog) d;
			return p[0] != null;
		});
		DatePickerDialog d = p[0];
		d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	/** The labels the pie in the container draws, each followed by its colour unless white. */
	static List<String> labels(AiMain ai, int container) {
		List<String> out = new ArrayList<>();
		Canvas c = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				out.add(text + (paint.getColor() == Color.WHITE ? "" : " " + Integer.toHexString(paint.getColor())));
			}
		};
		((ViewGroup) ai.findViewById(container)).getChildAt(0).draw(c);
		return out;
	}

	@Test
	public void mostSellingTicketsInStoreAndStatePerPeriodDateAndValue() throws Exception {
		sell(home("owner", "owner123", "102"), "1610 0000009 1 003");
		AiMain ai = ai(sold());
		ListView list = pulled(ai);
		waitFor(() -> rows(list).equals(List.of("1 1502 Gold Rush $5", "2 1201 Lucky Sevens $1")));
		Spinner value = (Spinner) ai.findViewById(R.id.sp_value);
		assertEquals("All", value.getSelectedItem());
		assertEquals(6, value.getCount());
		value.setSelection(0);
		waitFor(() -> rows(list).equals(List.of("1 1201 Lucky Sevens $1")));

		Spinner week = (Spinner) ai.findViewById(R.id.sp_week);
		week.setSelection(0);
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		pick(ai, tomorrow);
		String shown = tomorrow.getMonthValue() + "/" + tomorrow.getDayOfMonth() + "/" + tomorrow.getYear();
		assertEquals(shown, text(ai, R.id.tv_day));
		waitFor(() -> rows(list).isEmpty());
		week.setSelection(1);
		waitFor(() -> rows(list).equals(List.of("1 1201 Lucky Sevens $1")));
		assertTrue(text(ai, R.id.tv_day).endsWith("-" + shown));
		String pdf = pdf(ai);
		assertTrue(pdf, pdf.startsWith("Most selling tickets in Store") && pdf.contains("1. 1201 Lucky Sevens $1: sold $10"));

		tab(ai, 4);
		ListView state = pulled(ai);
		waitFor(() -> rows(state).equals(List.of("1 1610 Cash Blast $10", "2 1502 Gold Rush $5", "3 1201 Lucky Sevens $1")));
		pdf = pdf(ai);
		assertTrue(pdf, pdf.startsWith("Most selling tickets in State") && pdf.contains("1. 1610 Cash Blast $10: sold $30"));
	}

	@Test
	public void aiAnalysisByValueAndByBox() throws Exception {
		AiMain ai = ai(sold());
		waitFor(() -> !rows(pulled(ai)).isEmpty());
		tab(ai, 1);
		ListView sales = (ListView) ai.findViewById(R.id.lv_sale), space = (ListView) ai.findViewById(R.id.lv_space),
				analysis = (ListView) ai.findViewById(R.id.lv_analysis);
		waitFor(() -> rows(sales).size() == 2);
		assertEquals(List.of("1 $1 $10 33.33%", "2 $5 $20 66.67%"), rows(sales));
		assertEquals(List.of("1 $1 1 50.0%", "2 $5 1 50.0%"), rows(space));
		assertEquals(List.of("1 $1 33.33% 50.0% -16.67% Remove Box", "2 $5 66.67% 50.0% 16.67% Add Box"), rows(analysis));
		assertEquals(List.of("33.33%", "66.67%"), labels(ai, R.id.pie_container));
		assertEquals(List.of("50.0%", "50.0%"), labels(ai, R.id.pie_container1));

		((Spinner) ai.findViewById(R.id.sp_ai)).setSelection(1);
		Spinner value = (Spinner) ai.findViewById(R.id.sp_value);
		waitFor(() -> value.isShown());
		value.setSelection(2);
		waitFor(() -> rows(analysis).equals(List.of("1 2 100.00% 100.0% 0.0% Optimized")));
		assertEquals("$5", value.getSelectedItem());
		assertEquals(List.of("100.0%"), labels(ai, R.id.pie_container));
		String pdf = pdf(ai);
		assertTrue(pdf, pdf.contains("by box for $5") && pdf.contains("Box 2: sales $20 (100.0%), boxes 1 (100.0%)"));
	}

	@Test
	public void nextWeekOrderAndItsPdf() throws Exception {
		AiMain ai = ai(sold("1201 0000003"));
		tab(ai, 2);
		ListView list = pulled(ai);
		waitFor(() -> rows(list).size() == 2);
		assertEquals(List.of("1 $1 1201 Lucky Sevens 2.5 300 0", "2 $5 1502 Gold Rush 1 0 1"), rows(list));
		String pdf = pdf(ai);
		assertTrue(pdf, pdf.contains("2. $5 1502 Gold Rush: sales per week 1, in inventory 0, order 1"));
	}

	@Test
	public void suggestionForABoxThenActivatingAPack() {
		AiMain ai = ai(sold("1201 0000003", "1502 0000004"));
		tab(ai, 3);
		ListView list = pulled(ai);
		waitFor(() -> rows(list).equals(List.of("1 $1 1201 Lucky Sevens", "2 $5 1502 Gold Rush")));
		((Spinner) ai.findViewById(R.id.spboxno)).setSelection(1);
		waitFor(() -> rows(list).equals(List.of("1 $5 1502 Gold Rush", "2 $1 1201 Lucky Sevens")));

		ai.findViewById(R.id.btai).performClick();
		scan("9990000001000000000000", R.id.editTextbar);
		waitFor(() -> "Update inventory".equals(ShadowToast.getTextOfLatestToast()));
		ai.findViewById(R.id.btai).performClick();
		activate(scan("150200000040000000000000", R.id.check_box), 3);
		Store.Pack p = server.store().pack(server.store().shop("101"), "1502", "0000004");
		assertEquals(Store.ACTIVE + " 3", p.state + " " + p.Box);
		waitFor(() -> shown(ShadowDialog.getLatestDialog().findViewById(R.id.editTextbar)));
	}
}
