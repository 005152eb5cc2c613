/*
 * Draws an outlined pie chart in which each AnalysisDetail gets a slice sized by its share of the
 * total Space, coloured from Pichart.al_color by index.
 */
package com.torvelin.ai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

public class DrawGraph1 extends View {
	List<AnalysisDetail> data;
	int bar_height, bar_width, height, width, bar_height1;
	Paint p = new Paint();

	public DrawGraph1(Context context, List<AnalysisDetail> data) {
		super(context);
		this.data = data;

	}

	public void draw(Canvas canvas) {
		int x = getWidth();
		int y = getHeight();
		float t = this.getTotal();
		p.setColor(Color.parseColor("#78777D"));

		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(2);
		canvas.drawRect(0, 0, x - 1, y - 1, p);
		int n = data.size();
		// Slices start at -90 degrees, the top of the oval, and run clockwise.
		float curPos = -90;
		p.setStyle(Paint.Style.FILL);
		RectF rect = new RectF(20, 20, x - 20, y - 20);

		for (int i = 0; i < n; i++) {

			p.setColor(Color.parseColor(Pichart.al_color.get(i % Pichart.al_color.size())));
			// A Space of 2 out of a total of 8 gives 2*360/8 = 90 degrees. A zero total draws
			// empty slices instead of dividing by zero.
			float sweep =(t==0)?0:data.get(i).Space * 360 / t;
			canvas.drawArc(rect, curPos, sweep, true, p);
			curPos = curPos + sweep;

		}
	}

	private float getTotal() {
		int t = 0;
		for (int i = 0; i < data.size(); i++) {
			t += data.get(i).Space;
		}

		return t;
	}


}
