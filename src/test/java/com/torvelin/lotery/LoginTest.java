package com.torvelin.lotery;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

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
}
