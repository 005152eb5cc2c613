/*
 * Covers Login and what follows it: the form, where each kind of user is sent, rejected passwords,
 * the device report and update offer at start, the two link buttons, the distance check and the
 * network alert. login() returns the intent that Login started. Tests either read its target class
 * or build HomeActivity from it. The server's store is set up before and read after each step.
 */
package com.torvelin.lotery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import lai2.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tortetra.lotery.R;
import com.torvelin.LaiTest;

public class LoginTest extends LaiTest {

	@Test
	public void launcherShowsTheLoginForm() {
		Login login = Robolectric.setupActivity(Login.class);
		assertTrue(shown(login.findViewById(R.id.ed_user_name)));
		assertTrue(shown(login.findViewById(R.id.ed_pass)));
		assertTrue(shown(login.findViewById(R.id.btn_login)));
	}

	@Test
	public void employeeReachesHomeAndShopAdminTheShopList() {
		// An employee goes straight to Home, while a shop admin goes to the shop list. The admin's
		// shops ride along in the detail extra.
		assertEquals(HomeActivity.class.getName(), login("clerk", "clerk123").getComponent().getClassName());
		assertEquals("login success", ShadowToast.getTextOfLatestToast());
		Intent shops = login("admin", "admin123");
		assertEquals(Shop_Admin.class.getName(), shops.getComponent().getClassName());
		assertTrue(shops.getStringExtra("detail").contains("Lake Shore Mart"));
	}

	@Test
	public void farFromTheShopHomeClosesNoShiftAndOffersNoActions() {
		// The shop is paid so that Home loads, and the device is placed at shop 102 while the
		// clerk works in shop 101.
		server.store().setPaid("101", true);
		at(server.store().shop("102"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, login("clerk", "clerk123")).setup().get();
		// A filled open date marks that Home has loaded before the buttons are tried.
		waitFor(() -> !text(home, R.id.tv_opendate).isEmpty());
		home.findViewById(R.id.btn_close_shift).performClick();
		// Close Shift and the Action menu both answer with the distance toast.
		toast("distance is above 500 meter");
		menu(home, R.id.right_drawer, 1, -1);
		toast("distance is above 500 meter");
	}

	@Test
	public void wrongPasswordOrUnknownUserFails() {
		for (String user : new String[] { "clerk", "nobody" }) {
			// A wrong password and an unknown user get the same answer. Login stays open and
			// starts nothing.
			Login login = tryLogin(user, "wrong");
			toast("login fail");
			assertNull(shadowOf(login).getNextStartedActivity());
			assertFalse(login.isFinishing());
		}
	}

	@Test
	public void startSendsDeviceInfoAndOffersANewerVersion() {
		Robolectric.setupActivity(Login.class);
		// The device report arrives in the background, so the test waits for the store to record
		// it.
		waitFor(() -> !server.store().devices.isEmpty());
		Store.Device device = server.store().devices.get(0);
		assertEquals("1.0", device.Version);
		assertEquals("Android", device.OS);
		// With matching versions, no update dialog is shown.
		assertNull(ShadowDialog.getLatestDialog());

		// Raising the store's version makes the next start offer the update.
		server.store().appStore.version = "1.1";
		Robolectric.setupActivity(Login.class);
		assertEquals("A new version is available. Would you like to update?",
				((TextView) dialog(R.id.textView1).findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void newToAppAndForgotPasswordOpenTheirPages() {
		Login login = Robolectric.setupActivity(Login.class);
		login.findViewById(R.id.btn_new_to_app).performClick();
		// Each button opens the browser with ACTION_VIEW, and the intents are taken in click
		// order.
		Intent video = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("https://www.youtube.com/embed/YkED-h_Brb4", video.getDataString());
		login.findViewById(R.id.btn_forget_password).performClick();
		Intent forgot = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, forgot.getAction());
		assertEquals("https://www.ticketserver.example/ForgotPassword.aspx", forgot.getDataString());
	}

	@Test
	public void losingTheNetworkRaisesTheNoInternetAlert() {
		server.store().setPaid("101", true);
		Intent toHome = login("clerk", "clerk123");
		Login login = Robolectric.setupActivity(Login.class);
		// While the network is up, the broadcast must raise no alert.
		networkChange(login);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With no active network info, the shadow ConnectivityManager reports no connection.
		shadowOf((ConnectivityManager) login.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		networkChange(login);
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Without a connection, the login button answers with a toast instead of signing in.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("Check your Internet connection", ShadowToast.getTextOfLatestToast());

		// Reset so that the next check sees only an alert raised by Home.
		ShadowAlertDialog.reset();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
		networkChange(home);
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	private static void networkChange(Activity activity) {
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The condition already holds, so this only gives the broadcast receivers the pass waitFor
		// makes before the caller checks for an alert.
		waitFor(() -> true);
	}
}
