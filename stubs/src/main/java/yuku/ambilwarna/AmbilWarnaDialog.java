// Stand-in for the AmbilWarna colour picker library (not served by any registry): only the members the app calls.
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/** A dialog with hue, saturation and brightness bars over a preview of the colour. */
public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onCancel(AmbilWarnaDialog dialog);

		void onOk(AmbilWarnaDialog dialog, int color);
	}

	private final AlertDialog dialog;
	private final float[] hsv = new float[3];

	public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
		Color.colorToHSV(color, hsv);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		final View preview = new View(context);
		preview.setBackgroundColor(Color.HSVToColor(hsv));
		layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
		String[] names = { "Hue", "Saturation", "Brightness" };
		for (int i = 0; i < 3; i++) {
			final int k = i;
			TextView name = new TextView(context);
			name.setText(names[i]);
			layout.addView(name);
			SeekBar bar = new SeekBar(context);
			bar.setMax(i == 0 ? 359 : 100);
			bar.setProgress(i == 0 ? (int) hsv[0] : Math.round(hsv[i] * 100));
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					hsv[k] = k == 0 ? progress : progress / 100f;
					preview.setBackgroundColor(Color.HSVToColor(hsv));
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			layout.addView(bar);
		}
		dialog = new AlertDialog.Builder(context).setView(layout)
				.setPositiveButton("OK", (d, which) -> listener.onOk(this, Color.HSVToColor(hsv)))
				.setNegativeButton("Cancel", (d, which) -> listener.onCancel(this))
				.setOnCancelListener(d -> listener.onCancel(this))
				.create();
	}

	public void show() {
		dialog.show();
	}
}
