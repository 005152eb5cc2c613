/*
 * Checks the admin's Support page and the clerk's Help and Print Report items. Each opened item
 * must start an activity: the page link as a view intent, or a PDF whose text begins with the
 * expected title.
 */
package com.torvelin.lotery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import com.tortetra.lotery.R;
import com.torvelin.LaiTest;

public class HelpSupportTest extends LaiTest {

	@Test
	public void supportShowsTheShopsIdAndExpiryAndOpensThePage() {
		HomeActivity home = adminHome();
		menu(home, R.id.list_slidermenu, 4, -1);
		assertEquals("S-101", text(home, R.id.support_id));
		assertEquals("1/31/2015", text(home, R.id.expired_on));
		// The link view must start a view intent for the support page.
		home.findViewById(R.id.clickweb).performClick();
		Intent page = started(home);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.lottery-service.example/Support.aspx", page.getDataString());
	}

	@Test
	public void helpAndPrintReportOpenTheirPdfs() throws Exception {
		HomeActivity home = clerkHome();
		String[] titles = { "About", "User Manual", "Barcode Scanner User Manual" };
		for (int i = 0; i < titles.length; i++) {
			// Help's items 0 to 2 map in order to the titles array.
			menu(home, R.id.right_drawer, 4, i);
			assertTrue(pdf(started(home)).startsWith(titles[i]));
		}
		menu(home, R.id.right_drawer, 5, -1);
		String report = pdf(started(home));
		// The report must carry the shop's legal name and mark the shift as still open, since no
		// close has run.
		assertTrue(report.startsWith("Shift Report") && report.contains("Corner Market LLC") && report.contains("(open shift)"));
	}
}
