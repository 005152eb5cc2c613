// Stand-in for the AChartEngine library (not served by any registry): only the members the app calls.
package org.achartengine.renderer;

import android.graphics.Color;

/** Colour of one pie slice. Bounding points and legend items are not drawn by this stand-in. */
public class SimpleSeriesRenderer {
	private int color = Color.BLUE;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setDisplayBoundingPoints(boolean display) {
	}

	public void setShowLegendItem(boolean show) {
	}
}
