package com.torvelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import lai2.Lai2Server;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.torvelin.lotery.Login;

/** Starts the stand-in server for each test, points the app at it and waits for the app's results. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaiTest {

	protected Lai2Server server;

	@Before
	public void startServer() throws Exception {
		server = Lai2Server.start(0);
		System.setProperty("lai.server", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("lai.server");
	}

	/** Idles the main looper until the condition holds (at most 20 s). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next activity the given one starts. */
	public static Intent started(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Logs in through the Login screen and returns the intent it starts. */
	public static Intent login(String user, String pass) {
		Login login = Robolectric.setupActivity(Login.class);
		((TextView) login.findViewById(com.tortetra.lotery.R.id.ed_user_name)).setText(user);
		((TextView) login.findViewById(com.tortetra.lotery.R.id.ed_pass)).setText(pass);
		login.findViewById(com.tortetra.lotery.R.id.btn_login).performClick();
		return started(login);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static boolean shown(View view) {
		return view != null && view.isShown();
	}
}
