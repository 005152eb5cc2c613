/*
 * Exercises the AI screen opened from the clerk's home: the most-selling lists for the store and
 * the state, the sales-versus-space analysis with its pies, next week's order, box suggestions and
 * the PDF each tab produces. Most tests start from sold(), which stocks packs and closes a shift
 * that sells A and B, so the server has sales to analyse. ai() then taps the AI button and builds
 * AiMain from the intent that was started. rows, labels and pdf turn list rows, pie text and the
 * generated document into strings the tests compare.
 */
package com.torvelin.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lai2.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.tortetra.lotery.R;
import com.torvelin.LaiTest;
import com.torvelin.lotery.HomeActivity;

public class AiTest extends LaiTest {

	/** Shop 101 sells $10 of Lucky Sevens ($1) from box 1 and $20 of Gold Rush ($5) from box 2. */
	static final String A = "1201 0000001 1 010", B = "1502 0000002 2 004";

	/** No sales figures at the end of a shift. */
	static final String[] NONE = { "$0.00", "$0.00", "$0.00" };

	/** Clerk's shop 101 after it sold A and B and stocked the packs given ("game pack"). */
	HomeActivity sold(String... stock) {
		// Each entry splits at fixed places: substring(0, 4) is the game and substring(5) the
		// pack, so "1201 0000003" stocks pack 0000003 of game 1201.
		HomeActivity home = clerkHome();
		for (String p : stock)
			stock(home, p.substring(0, 4), p.substring(5));
		// Closes the shift with zero figures, recording the A and B lines as the sales.
		closeShift(home, NONE, A, B);
		return home;
	}

	/** Home → AI. */
	static AiMain ai(HomeActivity home) {
		home.findViewById(R.id.btn_ai).performClick();
		// AiMain is built from the intent the click started, so it gets whatever that intent
		// carries.
		return Robolectric.buildActivity(AiMain.class, started(home)).setup().get();
	}

	/** The list's rows, each as the texts it shows joined by spaces. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// The adapter's count includes header and footer rows, so the loop starts after the
		// headers and stops before the footers.
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++)
			out.add(allText(a.getView(i, null, list)).trim());
		return out;
	}

	/** Selects the tab and waits for its screen. */
	static void tab(AiMain ai, int position) {
		ai.getActionBar().setSelectedNavigationItem(position);
		waitFor(() -> true);
	}

	/** Taps the PDF button and returns the text of the document the app opens. */
	static String pdf(AiMain ai) throws Exception {
		ai.findViewById(R.id.btn_pdf).performClick();
		return pdf(started(ai));
	}

	/** The labels the pie in the container draws, each followed by its colour unless white. */
	static List<String> labels(AiMain ai, int container) {
		List<String> out = new ArrayList<>();
		// This canvas records each string instead of drawing it. A non-white paint appends its
		// colour in hex, so a label drawn in Color.RED reads "33.33% ffff0000".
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
		// Shop 102 sells Cash Blast. The state tab has to show it, and the store tab must not.
		closeShift(paidHome("owner", "owner123", "102"), NONE, "1610 0000009 1 003");
		AiMain ai = ai(sold());
		ListView list = pulled(ai);
		// Ranked by value, highest first: Gold Rush at $5 comes before Lucky Sevens at $1.
		waitFor(() -> rows(list).equals(List.of("1 1502 Gold Rush $5", "2 1201 Lucky Sevens $1")));
		List<HashMap<String, HashMap<String, String>>> all = new ArrayList<>();
		// Calls the loader directly and keeps the last map it delivers, to check that ticket names
		// reach the callback in rank order.
		new AIGetData(ai, (values, maps, arrays) -> all.add(maps.get(maps.size() - 1))).aigetdata(
				"https://x.example/API/LAI2/GetMostSellingTicketValue.aspx?Type=Weekly&State_Shop=Shop&ShopId=101");
		waitFor(() -> !all.isEmpty());
		assertEquals("Gold Rush Lucky Sevens", all.get(0).get("0").get("TicketName") + " " + all.get(0).get("1").get("TicketName"));
		Spinner value = (Spinner) ai.findViewById(R.id.sp_value);
		// The value filter starts at All, one of six entries. Index 0 is $1, which leaves only
		// Lucky Sevens.
		assertEquals("All", value.getSelectedItem());
		assertEquals(6, value.getCount());
		value.setSelection(0);
		waitFor(() -> rows(list).equals(List.of("1 1201 Lucky Sevens $1")));

		Spinner week = (Spinner) ai.findViewById(R.id.sp_week);
		// Week index 0 shows a single day. Tomorrow appears as month/day/year without zero
		// padding, and nothing has sold on it yet.
		week.setSelection(0);
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		ai.findViewById(R.id.btn_ok).performClick();
		pickDate(1);
		String shown = tomorrow.getMonthValue() + "/" + tomorrow.getDayOfMonth() + "/" + tomorrow.getYear();
		assertEquals(shown, text(ai, R.id.tv_day));
		waitFor(() -> rows(list).isEmpty());
		// Index 1 covers a week ending on the picked day. The range text then ends with "-" and
		// that date, and today's $1 sale is back.
		week.setSelection(1);
		waitFor(() -> rows(list).equals(List.of("1 1201 Lucky Sevens $1")));
		assertTrue(text(ai, R.id.tv_day).endsWith("-" + shown));
		String pdf = pdf(ai);
		assertTrue(pdf, pdf.startsWith("Most selling tickets in Store") && pdf.contains("1. 1201 Lucky Sevens $1: sold $10"));

		// Tab 4 ranks the whole state, so shop 102's $30 of Cash Blast comes first.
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
		// Worked shares: $10 of $30 is 33.33% and $20 is 66.67%. Each value holds one of two
		// boxes, 50.0%, so the gap 33.33 − 50.0 = −16.67 means remove a $1 box, and +16.67 means
		// add a $5 box.
		assertEquals(List.of("1 $1 $10 33.33%", "2 $5 $20 66.67%"), rows(sales));
		assertEquals(List.of("1 $1 1 50.0%", "2 $5 1 50.0%"), rows(space));
		assertEquals(List.of("1 $1 33.33% 50.0% -16.67% Remove Box", "2 $5 66.67% 50.0% 16.67% Add Box"), rows(analysis));
		// Under a German locale only the sales share takes a decimal comma. The default is
		// restored in finally so later tests keep their formatting.
		Locale was = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("1 $1 33,33% 50.0% -16.67% Remove Box", rows(analysis).get(0));
		} finally {
			Locale.setDefault(was);
		}
		// Every pie label is drawn in white, so none carries a colour suffix.
		assertEquals(List.of("33.33%", "66.67%"), labels(ai, R.id.pie_container));
		assertEquals(List.of("50.0%", "50.0%"), labels(ai, R.id.pie_container1));

		((Spinner) ai.findViewById(R.id.sp_ai)).setSelection(1);
		Spinner value = (Spinner) ai.findViewById(R.id.sp_value);
		waitFor(() -> value.isShown());
		value.setSelection(2);
		// For $5 only box 2 sells, so it has all the sales and all the boxes and needs no change.
		waitFor(() -> rows(analysis).equals(List.of("1 2 100.00% 100.0% 0.0% Optimized")));
		assertEquals("$5", value.getSelectedItem());
		assertEquals(List.of("100.0%"), labels(ai, R.id.pie_container));
		String pdf = pdf(ai);
		assertTrue(pdf, pdf.contains("by box for $5") && pdf.contains("Box 2: sales $20 (100.0%), boxes 1 (100.0%)"));
	}

	/** The PDF buttons, the box analysis and its date while no values have come, and a pull of the order and suggestion lists (the server can't be reached). */
	@Test
	public void noValuesYetWhenTheServerIsOut() {
		HomeActivity home = clerkHome();
		System.setProperty("lai.server", "http://127.0.0.1:1");
		// The field is static, so a value left by an earlier test would otherwise be seen here.
		Pichart.allistvalue = null; // as at the app's start
		AiMain ai = ai(home);
		// The PDF taps and the date pick below run with no data and pass as long as none of them
		// throws.
		ai.findViewById(R.id.btn_pdf).performClick();
		tab(ai, 4);
		ai.findViewById(R.id.btn_pdf).performClick();
		tab(ai, 1);
		((Spinner) ai.findViewById(R.id.sp_ai)).setSelection(1);
		waitFor(() -> ai.findViewById(R.id.sp_value).isShown());
		ai.findViewById(R.id.btn_ok).performClick();
		pickDate(1);
		ai.findViewById(R.id.btn_pdf).performClick();
		// Tabs 2 and 3 must each end their refresh while the server is out.
		for (int next = 2; next <= 3; next++) {
			tab(ai, next);
			refreshEnds(ai, "http://127.0.0.1:1");
		}
	}

	@Test
	public void nextWeekOrderAndItsPdf() throws Exception {
		AiMain ai = ai(sold("1201 0000003"));
		tab(ai, 2);
		ListView list = pulled(ai);
		waitFor(() -> rows(list).size() == 2);
		// Columns after the game name are those the PDF line spells out: sales per week, in
		// inventory and order.
		assertEquals(List.of("1 $1 1201 Lucky Sevens 2.5 300 0", "2 $5 1502 Gold Rush 1 0 1"), rows(list));
		String pdf = pdf(ai);
		assertTrue(pdf, pdf.contains("2. $5 1502 Gold Rush: sales per week 1, in inventory 0, order 1"));
	}

	@Test
	public void suggestionForABoxThenActivatingAPack() {
		AiMain ai = ai(sold("1201 0000003", "1502 0000004"));
		tab(ai, 3);
		ListView list = pulled(ai);
		// Spinner index 1 asks for a suggestion for another box, and the ranking flips to put $5
		// first.
		waitFor(() -> rows(list).equals(List.of("1 $1 1201 Lucky Sevens", "2 $5 1502 Gold Rush")));
		((Spinner) ai.findViewById(R.id.spboxno)).setSelection(1);
		waitFor(() -> rows(list).equals(List.of("1 $5 1502 Gold Rush", "2 $1 1201 Lucky Sevens")));

		ai.findViewById(R.id.btai).performClick();
		// The first scan is answered with the Update inventory toast and no activation.
		scan("9990000001000000000000", R.id.editTextbar);
		toast("Update inventory");
		ai.findViewById(R.id.btai).performClick();
		activate(scan("150200000040000000000000", R.id.check_box), 3, R.id.bt_submit);
		toast("Successfully Activated");
		// Activating from the AI screen stores the pack as active in box 3 on the server.
		Store.Pack p = server.store().pack(server.store().shop("101"), "1502", "0000004");
		assertEquals(Store.ACTIVE + " 3", p.state + " " + p.Box);
		// Afterwards a scanner dialog is offered again.
		waitFor(() -> shown(ShadowDialog.getLatestDialog().findViewById(R.id.editTextbar)));
	}
}
