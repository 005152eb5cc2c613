/*
 * Static helpers that keep no state. They give date strings from the device clock and default time
 * zone, and size a dialog to full width. They style a screen title and set text sizes recursively
 * from the saved "fontsize". They also size a ListView to all its rows, number a row and play the
 * camera sound.
 */
package com.torvelin.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.tortetra.lotery.R;

/**
 * Dates for the server (year/month/day, 24-hour time) and for display (month/day/year), and
 * small UI helpers.
 */
public class GetCurrentDate {

	/**
	 * Shifts today by days before formatting, so -7 crossing a month start rolls the month back as
	 * Calendar.add does. Locale.US keeps the digits ASCII in any device language.
	 */
	static String format(String pattern, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, days);
		return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
	}

	public static String getcurrent() {
		return format("yyyy/MM/dd", 0);
	}

	public static String beforesevencurrent() {
		return format("yyyy/MM/dd", -7);
	}

	public static String gettime() {
		return format("HH:mm", 0);
	}

	public static String getcurrentshow() {
		return format("MM/dd/yyyy", 0);
	}

	/**
	 * Same pattern and therefore the same output as getcurrentshow.
	 */
	public static String getcurrentshow_() {
		return format("MM/dd/yyyy", 0);
	}

	public static String beforeseven() {
		return format("MM/dd/yyyy", -7);
	}

	/**
	 * 12-hour clock with seconds and an AM/PM marker, unlike the 24-hour gettime.
	 */
	public static String gettimesecond() {
		return format("hh:mm:ss a", 0);
	}

	/**
	 * Full-width dialog; call after show().
	 */
	public static void dialogset(Dialog dialog, Context context) {
		// Only the window's width and height are set; context is not used.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The title of a screen in the app's typeface and font colour.
	 */
	public static void changefont(View view, Context context) {
		if (view == null)
			return;
		// Only a TextView with id title is styled; a missing or non-text view leaves the screen
		// unchanged. The typeface is loaded from assets on each call.
		View title = view.findViewById(R.id.title);
		if (title instanceof TextView) {
			((TextView) title).setTypeface(Typeface.createFromAsset(context.getAssets(), "MISTRAL.TTF"));
			((TextView) title).setTextColor(new AppPrefes(context, "lai").getIntData("clr_font"));
		}
	}

	public static void font(ViewGroup row, AppPrefes appPrefs) {
		// font, fontmain and fontsecond apply the same saved size, in sp; an unset key gives 0.
		textsize(row, appPrefs.getIntData("fontsize"));
	}

	public static void fontmain(ViewGroup tab, AppPrefes appPrefs) {
		textsize(tab, appPrefs.getIntData("fontsize"));
	}

	public static void fontsecond(ViewGroup header, AppPrefes appPrefs) {
		textsize(header, appPrefs.getIntData("fontsize"));
	}

	/**
	 * Walks the tree depth first, so TextViews in nested groups get the size too.
	 */
	static void textsize(ViewGroup group, int size) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView)
				((TextView) child).setTextSize(size);
			else if (child instanceof ViewGroup)
				textsize((ViewGroup) child, size);
		}
	}

	/**
	 * Sizes a ListView inside a ScrollView to all its rows; call after setAdapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) is an UNSPECIFIED spec on both axes, so each row reports its natural
			// height; rows are built with no recycled view.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 50 px with 2 px dividers give 150 + 4 = 154
		// px.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * Numbers the row from 1 and returns its serial TextView.
	 */
	public static TextView setserial(View row, int position) {
		TextView tv_sno = (TextView) row.findViewById(R.id.tv_sno);
		// Position 0 shows 1.
		tv_sno.setText(String.valueOf(position + 1));
		return tv_sno;
	}

	public static void sound(Context context) {
		MediaPlayer player = MediaPlayer.create(context, R.raw.camera);
		if (player != null) {
			// The player is released once the sound ends; create returns null when the sound
			// cannot be loaded, and then nothing plays.
			player.setOnCompletionListener(mp -> mp.release());
			player.start();
		}
	}
}
