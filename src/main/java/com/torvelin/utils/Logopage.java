/*
 * Builds the header TextView in code, with the logo typeface from assets, and colours it from the
 * stored clr_font preference. changefont can be called again later to recolour the same view.
 */
package com.torvelin.utils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.tortetra.lotery.R;

/**
 * The app's name in HomeActivity's header, in the logo font and the chosen font colour.
 */
public class Logopage extends Fragment {
	TextView tv_logo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tv_logo = new TextView(getActivity());
		tv_logo.setText(R.string.app_name);
		tv_logo.setGravity(Gravity.CENTER);
		tv_logo.setTextSize(28);
		tv_logo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "MISTRAL.TTF"));
		changefont();
		return tv_logo;
	}

	/**
	 * Needs onCreateView to have run first, because tv_logo is only set there, and needs an
	 * attached activity to read the preferences.
	 */
	public void changefont() {
		tv_logo.setTextColor(new AppPrefes(getActivity(), "lai").getIntData("clr_font"));
	}
}
