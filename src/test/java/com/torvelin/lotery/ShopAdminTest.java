/*
 * Drives the shop list that a shop admin reaches after login. Picking a shop saves it in
 * preferences and opens Home. The add dialog links another admin's shop by that admin's
 * credentials and email. Remove mode unlinks shops but keeps the last one, and logout leaves for
 * Login from the list and from Home. Each change is checked in the toast and rows shown and in the
 * users' shop lists in the server's store. reloads waits for both, because the list reloads after
 * the server answers.
 */
package com.torvelin.lotery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import com.luttu.AppPrefes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.tortetra.lotery.R;
import com.torvelin.LaiTest;

public class ShopAdminTest extends LaiTest {

	private Shop_Admin shopList(String user, String pass) {
		return Robolectric.buildActivity(Shop_Admin.class, login(user, pass)).setup().get();
	}

	/** The rows the list shows, as "1.Location,2.Location". */
	private static String rows(Shop_Admin admin) {
		// The number and dot are part of each row's location text. The builder only puts commas
		// between rows, so an empty list gives an empty string.
		ListView list = (ListView) admin.findViewById(R.id.lv_shop);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			s.append(i == 0 ? "" : ",").append(((TextView) list.getAdapter().getView(i, null, list)
					.findViewById(R.id.tv_LocationName)).getText());
		return s.toString();
	}

	/**
	 * No row view is passed; position and id are both the row index.
	 */
	private static void tap(Shop_Admin admin, int row) {
		((ListView) admin.findViewById(R.id.lv_shop)).performItemClick(null, row, row);
	}

	/** Waits for the toast, then for the list to show the rows. */
	private static void reloads(Shop_Admin admin, String toast, String rows) {
		// Both must hold at the same poll, so the new toast over an old list, or the reverse,
		// keeps it waiting.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && rows.equals(rows(admin)));
	}

	@Test
	public void pickingAShopSavesItAndOpensHome() {
		server.store().setPaid("201", true);
		at(server.store().shop("101"));
		Shop_Admin admin = shopList("admin", "admin123");
		assertEquals("1.Corner Market,2.Lake Shore Mart", rows(admin));
		tap(admin, 1);
		Intent toHome = started(admin);
		assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
		// Preferences file "lai" holds the id and location name of the shop picked from the list.
		AppPrefes prefs = new AppPrefes(admin, "lai");
		assertEquals("201", prefs.getData("ShopId"));
		assertEquals("Lake Shore Mart", prefs.getData("LocationName"));

		// the camera scanner's codes: a short one is dropped, a whole one is looked up
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
		// The camera is chosen as scanner, so the Action item starts a scan activity whose result
		// is fed back here.
		pickSetting(home, R.id.rd_barcode);
		for (String code : new String[] { "50100000", "5010000001000000000000" }) {
			menu(home, R.id.right_drawer, 1, 0);
			// Idles a second before the scanner's started intent is taken and answered with the
			// code as SCAN_RESULT.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			shadowOf(home).receiveResult(started(home), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		}
		// Only the whole code reaches the lookup, which opens the add dialog with the ticket name
		// filled.
		assertEquals("Lucky Lines", text(dialog(R.id.edticketname), R.id.edticketname));
	}

	/**
	 * Opens the add dialog, fills the other admin's user name, password and email, and submits.
	 * Empty strings leave a field blank.
	 */
	private static void addShop(Shop_Admin admin, String user, String pass, String email) {
		admin.findViewById(R.id.btn_ok).performClick();
		Dialog add = dialog(R.id.edshop_email);
		((TextView) add.findViewById(R.id.edshop_admin_username)).setText(user);
		((TextView) add.findViewById(R.id.edshop_admin_password)).setText(pass);
		((TextView) add.findViewById(R.id.edshop_email)).setText(email);
		add.findViewById(R.id.bt_submit).performClick();
	}

	@Test
	public void addingAnExistingShopReloadsTheList() {
		// the admin's password has a percent sign
		HomeActivity home = adminHome();
		// Opens the change-password page from the admin's slider menu.
		menu(home, R.id.list_slidermenu, 2, 2);
		for (int id : new int[] { R.id.ed_old_password, R.id.ed_new_password, R.id.ed_confirm_new_password })
			((TextView) view(home, id)).setText(id == R.id.ed_old_password ? "admin123" : "50%Cash");
		home.findViewById(R.id.bt_change_pass).performClick();
		toast("Password changed successfully");
		Shop_Admin admin = shopList("owner", "owner123");
		// The owner links the admin's shop using the changed password.
		addShop(admin, "admin", "50%Cash", "lakeshore@shop.example");
		reloads(admin, "Shop added successfully", "1.Main Street News,2.Lake Shore Mart");
		// User 3's shops now hold its own 102 and the added 201.
		assertEquals("[102, 201]", server.store().user("3").Shops.toString());
	}

	@Test
	public void addShopNeedsEveryFieldAndTheAdminsCredentials() {
		Shop_Admin admin = shopList("owner", "owner123");
		// Checks run field by field: user name, then password, then email. Each blank field gets
		// its own toast, and submitting again moves to the next.
		addShop(admin, "", "", "");
		assertEquals("enter username", ShadowToast.getTextOfLatestToast());
		Dialog add = dialog(R.id.edshop_email);
		((TextView) add.findViewById(R.id.edshop_admin_username)).setText("admin");
		add.findViewById(R.id.bt_submit).performClick();
		assertEquals("enter pasword", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.edshop_admin_password)).setText("wrong");
		add.findViewById(R.id.bt_submit).performClick();
		assertEquals("enter email", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.edshop_email)).setText("lakeshore@shop.example");
		add.findViewById(R.id.bt_submit).performClick();
		// A wrong password passes the blank checks, but the server refuses it and the list stays
		// as it was.
		reloads(admin, "Invalid shop admin user name or password", "1.Main Street News");
		addShop(admin, "admin", "admin123", "nobody@shop.example");
		// The right credentials with an email that none of the admin's shops has are refused as
		// well.
		reloads(admin, "No shop of this admin has this email", "1.Main Street News");
	}

	@Test
	public void removingAShopReloadsTheListButKeepsTheLastOne() {
		Shop_Admin admin = shopList("admin", "admin123");
		admin.findViewById(R.id.btn_remove_store).performClick();
		// In remove mode the button reads Cancel, and a row tap removes that shop instead of
		// opening it.
		assertEquals("Cancel", ((TextView) admin.findViewById(R.id.btn_remove_store)).getText().toString());
		tap(admin, 1);
		reloads(admin, "Shop removed successfully", "1.Corner Market");
		tap(admin, 0);
		// The last remaining shop cannot be removed, and user 1 keeps only 101.
		reloads(admin, "You can not remove your only shop", "1.Corner Market");
		assertEquals("[101]", server.store().user("1").Shops.toString());
	}

	/** Taps the logout dialog's Yes and returns the Login it opens. */
	private static Intent confirmLogout(Activity activity) {
		Dialog confirm = dialog(R.id.textView1);
		assertEquals("Do you want to logout?", ((TextView) confirm.findViewById(R.id.textView1)).getText().toString());
		confirm.findViewById(R.id.button1).performClick();
		// Yes finishes the screen before Login is started.
		assertTrue(activity.isFinishing());
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		return login;
	}

	@Test
	public void logOutFromTheShopListAndFromHome() {
		server.store().setPaid("101", true);
		Shop_Admin admin = shopList("admin", "admin123");
		// Shop 101 is paid so the Home opened from row 0 loads.
		tap(admin, 0);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(admin)).setup().get();
		menu(home, R.id.right_drawer, 6, -1);
		// From Home, the Login intent clears the task, so Back cannot return to the old screens.
		assertTrue((confirmLogout(home).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

		ViewGroup buttons = (ViewGroup) admin.findViewById(R.id.btn_ok).getParent();
		// The list's logout button is reached as the third child of the row that holds the add
		// button.
		buttons.getChildAt(2).performClick();
		confirmLogout(admin);
	}
}
