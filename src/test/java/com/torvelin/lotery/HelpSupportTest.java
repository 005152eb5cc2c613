package com.torvelin.lotery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import java.io.File;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.robolectric.Robolectric;

import com.tortetra.lotery.R;
import com.torvelin.LaiTest;

public class HelpSupportTest extends LaiTest {

	/** The text of the PDF the intent opens. */
	static String pdf(Intent view) throws Exception {
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		try (PDDocument doc = Loader.loadPDF(new File(view.getData().getPath()))) {
			return new PDFTextStripper().getText(doc);
		}
	}

	@Test
	public void supportShowsTheShopsIdAndExpiryAndOpensThePage() {
		server.store().setPaid("101", true);
		Shop_Admin shops = Robolectric.buildActivity(Shop_Admin.class, login("admin", "admin123")).setup().get();
		((ListView) shops.findViewById(R.id.lv_shop)).performItemClick(null, 0, 0);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(shops)).setup().get();
		menu(home, R.id.list_slidermenu, 4, -1);
		assertEquals("S-101", text(home, R.id.support_id));
		assertEquals("1/31/2015", text(home, R.id.expired_on));
		home.findViewById(R.id.clickweb).performClick();
		Intent page = started(home);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.lottery-service.example/Support.aspx", page.getDataString());
	}

	@Test
	public void helpAndPrintReportOpenTheirPdfs() throws Exception {
		server.store().setPaid("101", true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, login("clerk", "clerk123")).setup().get();
		String[] titles = { "About", "User Manual", "Barcode Scanner User Manual" };
		for (int i = 0; i < titles.length; i++) {
			menu(home, R.id.right_drawer, 4, i);
			assertTrue(pdf(started(home)).startsWith(titles[i]));
		}
		menu(home, R.id.right_drawer, 5, -1);
		String report = pdf(started(home));
		assertTrue(report.startsWith("Shift Report") && report.contains("Corner Market LLC") && report.contains("(open shift)"));
	}
}
