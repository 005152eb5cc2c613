package com.torvelin.utils;

import com.luttu.AppPrefes;

public class StaticLinks {
	// One-shot flags: set when an action is chosen, cleared when its first scan dialog plays the sound.
	public static int active, inactive, returns, settlement, soldout;

	// Display preferences read before anything writes them; clr_bg 2 keeps each layout's background.
	static final String[] KEYS = { "fontsize", "clr_bg", "clr_font", "clr_tab", "clr_menu", "clr_button",
			"clr_background", "clr_active", "clr_inactive", "clr_return", "clr_soldout", "clr_seven",
			"clr_fourteen", "clr_twentyone", "clr_twentyone_", "clr_val1", "clr_val2", "clr_val3", "val1clr",
			"val2clr", "val3clr" };
	static final int[] VALUES = { 14, 2, 0xFF000000, 0xFFDDDDDD, 0xFF1565C0, 0xFF90CAF9, 0xFFFFFFFF,
			0xFF00897B, 0xFF757575, 0xFF5D4037, 0xFF7B1FA2, 0xFF388E3C, 0xFF1976D2, 0xFFF57C00, 0xFFD32F2F,
			0xFFC8E6C9, 0xFFFFF9C4, 0xFFFFCDD2, 33, 66, 100 };

	/**
	 * Seeds the defaults of the keys still unset; values already stored stay.
	 */
	public void setpreference(AppPrefes appPrefs) {
		for (int i = 0; i < KEYS.length; i++)
			if (appPrefs.getIntData(KEYS[i]) == 0)
				appPrefs.SaveIntData(KEYS[i], VALUES[i]);
	}
}
