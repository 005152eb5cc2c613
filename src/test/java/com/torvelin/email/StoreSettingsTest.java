/*
 * Drives the shop admin's left-drawer screens for shop 101 and checks each change both on screen
 * and in the server's store. Covered are email and user lists with confirmed deletes, the password
 * change, the numeric settings (also mirrored in the local "lai" preferences), factory reset,
 * colours and font size, and the activation dialog's defaults. left and right tap drawer items by
 * group and child. save, password and answer fill a screen or answer an alert and wait for the
 * server's reply where one is due, and show places fragments no menu reaches into home's frame.
 */
package com.torvelin.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lai2.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.luttu.AppPrefes;
import com.tortetra.lotery.R;
import com.torvelin.LaiTest;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.lotery.Login;
import com.torvelin.lotery.Shop_Admin;

/** The left drawer's Store Settings and Preference items, as the shop admin of shop 101. */
public class StoreSettingsTest extends LaiTest {

	HomeActivity home;

	@Before
	public void openHome() {
		home = adminHome();
	}

	@Test
	public void emailsAreAddedAndDeletedAfterConfirmation() {
		// Left group 2 holds the store settings; child 0 is the email list.
		left(2, 0);
		ListView list = (ListView) view(home, R.id.lv_email);
		waitFor(() -> list.getAdapter() != null);
		home.findViewById(R.id.bt_add_email).performClick();
		Dialog add = dialog(R.id.ed_email);
		((EditText) add.findViewById(R.id.ed_email)).setText("not an email");
		add.findViewById(R.id.bt_save).performClick();
		assertEquals("Enter valid email", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.ed_email)).setText("owner@corner.example");
		add.findViewById(R.id.bt_save).performClick();
		waitFor(() -> list.getCount() == 1);
		// Rows are numbered from 1 in front of the address.
		assertEquals("1. owner@corner.example", list.getAdapter().getItem(0));
		home.findViewById(R.id.bt_add_email).performClick();
		((EditText) dialog(R.id.ed_email).findViewById(R.id.ed_email)).setText("100%deals@corner.example");
		tapInDialog(R.id.bt_save);
		waitFor(() -> list.getCount() == 2);
		assertEquals("2. 100%deals@corner.example", list.getAdapter().getItem(1));
		// Deleting the selected row removes it. The selection is gone afterwards, so a second
		// delete opens no confirmation.
		list.performItemClick(null, 1, 1);
		home.findViewById(R.id.bt_delete).performClick();
		tapInDialog(R.id.bt_yes);
		waitFor(() -> list.getCount() == 1);
		home.findViewById(R.id.bt_delete).performClick();
		assertTrue(showing(R.id.bt_yes).isEmpty());

		list.performItemClick(null, 0, 0);
		home.findViewById(R.id.bt_delete).performClick();
		Dialog ask = dialog(R.id.bt_yes);
		assertEquals("Do you want to delete owner@corner.example ?", text(ask, R.id.textView1));
		// Answering no keeps the address on the server.
		ask.findViewById(R.id.bt_no).performClick();
		assertEquals(1, shop().emails.size());
		home.findViewById(R.id.bt_delete).performClick();
		tapInDialog(R.id.bt_yes);
		waitFor(() -> list.getCount() == 0);
		assertTrue(shop().emails.isEmpty());
	}

	@Test
	public void addedUserLogsInAndDeletedUserIsGone() {
		left(2, 1);
		ListView list = (ListView) view(home, R.id.lv_email);
		// Shop 101 starts with two users, the clerk second as an Employee.
		waitFor(() -> list.getCount() == 2);
		assertEquals("2. clerk (Employee)", row(list, 1));
		home.findViewById(R.id.bt_add_email).performClick();
		Dialog add = dialog(R.id.ed_username);
		add.findViewById(R.id.bt_register).performClick();
		assertEquals("Complete all fields", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.ed_username)).setText("sam");
		((EditText) add.findViewById(R.id.ed_password)).setText("sam pass+1");
		((Spinner) add.findViewById(R.id.sp_usertype)).setSelection(1);
		add.findViewById(R.id.bt_register).performClick();
		waitFor(() -> list.getCount() == 3);
		assertEquals("3. sam (Employee)", row(list, 2));

		list.performItemClick(null, 1, 1);
		home.findViewById(R.id.bt_delete).performClick();
		Dialog ask = dialog(R.id.bt_yes);
		assertEquals("Do you want to delete clerk ?", text(ask, R.id.textView1));
		ask.findViewById(R.id.bt_yes).performClick();
		waitFor(() -> list.getCount() == 2);
		assertEquals("2. sam (Employee)", row(list, 1));
		home.findViewById(R.id.bt_delete).performClick();
		assertTrue(showing(R.id.bt_yes).isEmpty());
		// The new user's login leads to HomeActivity.
		assertEquals(HomeActivity.class.getName(), login("sam", "sam pass+1").getComponent().getClassName());
	}

	@Test
	public void passwordChangesOnlyFromTheOldOneToAMatchingNewOne() {
		left(2, 2);
		view(home, R.id.ed_old_password);
		password("admin12", "new pass&1", "new pass&1");
		// A wrong old password and a mismatched confirmation each get their own toast and change
		// nothing.
		assertEquals("Enter correct password", ShadowToast.getTextOfLatestToast());
		password("admin123", "new pass&1", "new pass&2");
		assertEquals("Mismatch password", ShadowToast.getTextOfLatestToast());
		password("admin123", "new pass&1", "new pass&1");
		toast("Password changed successfully");
		// The login screen now pre-fills the new password.
		assertEquals("new pass&1", text(Robolectric.setupActivity(Login.class), R.id.ed_pass));
		assertEquals(Shop_Admin.class.getName(), login("admin", "new pass&1").getComponent().getClassName());
	}

	@Test
	public void numbersAreSavedLocallyAndOnTheServer() {
		left(2, 3);
		// save returns the field's earlier text, so the box count started at 10.
		assertEquals("10", save("Box count", R.id.ed_inventory_age, "12"));
		left(2, 4);
		((EditText) view(home, R.id.ed_onlineprofit)).setText("");
		save("Profit percentage", R.id.ed_instantprofit, "150");
		assertEquals("100%", text(home, R.id.ed_instantprofit));
		left(2, 5);
		// a tap clears the field, then each key lands at the cursor
		EditText ai = (EditText) view(home, R.id.ed_inventory_age);
		ai.performClick();
		for (String key : new String[] { "2", "5" })
			ai.getText().insert(ai.getSelectionStart(), key);
		home.findViewById(R.id.bt_save).performClick();
		toast("AI result percentage updated successfully");
		// The typed 2 and 5 are saved as 25 and shown as "25%".
		assertEquals("25%", ai.getText().toString());
		left(2, 7);
		// Settlement days start out shown as "30 days".
		assertEquals("30 days", save("Settlement days", R.id.ed_inventory_age, "45"));
		show(new BoxAge());
		save("Box age", R.id.ed_inventory_age, "20");
		show(new InventoryAge());
		save("Inventory age", R.id.ed_inventory_age, "90");

		Store.Shop shop = shop();
		// The same seven values, in this order, must be on the server's shop and in the local
		// preferences. The local ProfitPercentage key holds the AI result percentage, 25.
		List<String> saved = Arrays.asList("12", "100", "0", "25", "45", "20", "90");
		assertEquals(saved, Arrays.asList(shop.BoxCount, shop.InstantProfit, shop.OnlineProfit, shop.AIResultPercetage,
				shop.SettlementDays, shop.BoxAge, shop.InventoryAge));
		List<String> local = new ArrayList<>();
		for (String key : new String[] { "BoxCount", "InstantProfit", "OnlineProfit", "ProfitPercentage", "SettlementDays",
				"BoxAge", "InventoryAge" })
			local.add(new AppPrefes(home, "lai").getData(key));
		assertEquals(saved, local);
	}

	@Test
	public void recoveryClearsTheShopAfterTwoConfirmations() {
		// Closes a shift first so that the shop has a report for the reset to clear.
		startCloseShift(home);
		dialog(R.id.tv_next).findViewById(R.id.bt_finish).performClick();
		dialog(R.id.tv_boxes).findViewById(R.id.bt_finish).performClick();
		finishCloseShift("$10.00", "$10.00", "$10.00");
		waitFor(() -> shop().reports.size() == 1);
		stock(home, "1201", "0000001", 1, R.id.bt_submit);
		stock(home, "1345", "0000002");

		left(2, 6);
		// Cancelling the second, warning alert leaves both packs in place.
		answer("Do you want to Reset?", AlertDialog.BUTTON_POSITIVE);
		answer("Warnning!!! You will loss all your Data Permenently!!!.\t", AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, shop().packs.size());
		left(2, 6);
		answer("Do you want to Reset?", AlertDialog.BUTTON_POSITIVE);
		// Confirming both alerts empties the packs, the reports and the current shift's lines.
		answer("Warnning!!! You will loss all your Data Permenently!!!.\t", AlertDialog.BUTTON_POSITIVE);
		toast("Factory reset done successfully");
		assertTrue(shop().packs.isEmpty());
		assertTrue(shop().reports.isEmpty());
		assertTrue(shop().shift.lines.isEmpty());
	}

	@Test
	public void colourAndFontSizeApplyToHome() {
		stock(home, "1201", "0000001", 1, R.id.bt_submit);
		// Child −1 taps group 0 itself, which shows the shift list.
		left(0, -1);
		ListView shift = (ListView) view(home, R.id.list_shift_data);
		waitFor(() -> shift.getChildCount() == 1);

		left(3, 0);
		Dialog colours = dialog(R.id.ed_per1);
		// The three colour thresholds start as 33, 66 and 100.
		assertEquals("33 66 100", text(colours, R.id.ed_per1) + " " + text(colours, R.id.ed_per2) + " "
				+ text(colours, R.id.ed_per3));
		// an emptied field, left by its action key or by focus, takes one more than the field before it
		EditText per1 = (EditText) colours.findViewById(R.id.ed_per1), per2 = (EditText) colours.findViewById(R.id.ed_per2),
				per3 = (EditText) colours.findViewById(R.id.ed_per3);
		for (EditText per : new EditText[] { per2, per3 }) {
			per.setText("");
			per.onEditorAction(EditorInfo.IME_ACTION_DONE);
		}
		// Worked: per2 becomes 33 + 1 = 34 and per3 becomes 34 + 1 = 35.
		assertEquals("34 35", per2.getText() + " " + per3.getText());
		per1.requestFocus();
		per1.setText("");
		per2.requestFocus();
		per3.requestFocus();
		per3.setText("");
		per1.requestFocus();
		// per1 has no field before it, so it stays empty. per3 again becomes per2 + 1 = 35 when it
		// loses focus.
		assertEquals(" 34 35", per1.getText() + " " + per2.getText() + " " + per3.getText());
		ListView items = (ListView) colours.findViewById(R.id.lv_change_color);
		// Confirming list item 2's alert colours home's close-shift button red.
		items.performItemClick(null, 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the posted UI work run before the colour is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.RED, ((Button) home.findViewById(R.id.btn_close_shift)).getCurrentTextColor());
		colours.dismiss();

		left(3, 1);
		// Font-size item 4 gives 20 sp, compared in pixels through scaledDensity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		float size = ((TextView) shift.getChildAt(0).findViewById(R.id.tv_open_no)).getTextSize();
		assertEquals(20 * home.getResources().getDisplayMetrics().scaledDensity, size, 0.01);
	}

	@Test
	public void activationDialogFollowsOrderAndCheckbox() {
		stock(home, "1201", "0000001");
		right(1, 1);
		scan("1201", "0000001", "000");
		Dialog active = dialog(R.id.sp_box);
		// By default the activation dialog opens neither descending nor checked.
		assertFalse(((RadioButton) active.findViewById(R.id.radio_decending)).isChecked());
		assertFalse(((CheckBox) active.findViewById(R.id.check_box)).isChecked());
		active.dismiss();

		left(3, 2);
		// Left group 3 children 2 and 3 set the order and the checkbox; the dialog opened
		// afterwards reflects both.
		tapInDialog(R.id.radio1);
		left(3, 3);
		tapInDialog(R.id.radio0);
		right(1, 1);
		scan("1201", "0000001", "000");
		active = dialog(R.id.sp_box);
		assertTrue(((RadioButton) active.findViewById(R.id.radio_decending)).isChecked());
		assertTrue(((CheckBox) active.findViewById(R.id.check_box)).isChecked());
	}

	Store.Shop shop() {
		return server.store().shop("101");
	}

	/** Taps the left drawer's item (child -1: the group). */
	void left(int group, int child) {
		// The left drawer is list_slidermenu, and the right drawer is right_drawer.
		menu(home, R.id.list_slidermenu, group, child);
	}

	void right(int group, int child) {
		menu(home, R.id.right_drawer, group, child);
	}

	/** Shows a screen no menu opens, as HomeActivity shows the others. */
	void show(Fragment fragment) {
		home.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
		// commit only schedules the transaction; idling the main looper runs it so the fragment's
		// views exist.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the text into the field, saves, waits for the server's answer; returns what the field showed first. */
	String save(String what, int id, String value) {
		EditText field = (EditText) view(home, id);
		String before = field.getText().toString();
		field.setText(value);
		home.findViewById(R.id.bt_save).performClick();
		// Waits for the toast "<what> updated successfully", for example "Box count updated
		// successfully".
		waitFor(() -> (what + " updated successfully").equals(ShadowToast.getTextOfLatestToast()));
		return before;
	}

	void password(String old, String pass, String confirm) {
		((EditText) home.findViewById(R.id.ed_old_password)).setText(old);
		((EditText) home.findViewById(R.id.ed_new_password)).setText(pass);
		((EditText) home.findViewById(R.id.ed_confirm_new_password)).setText(confirm);
		home.findViewById(R.id.bt_change_pass).performClick();
	}

	static void answer(String message, int button) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The message is checked before the click, then the looper is idled so the click's effects
		// happen before the next alert is read.
		assertEquals(message, shadowOf(alert).getMessage().toString());
		alert.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String row(ListView list, int position) {
		// Rows here are plain TextViews, so the row view itself holds the text.
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}
}
