package com.torvelin.ai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

/**
 * Pie chart of each row's Sales share, the sales twin of DrawGraph1 (which draws Space), in the
 * same Pichart.al_color order as the table rows.
 */
public class DrawGraph extends View {
	List<AnalysisDetail> data;
	Paint p = new Paint();

	public DrawGraph(Context context, List<AnalysisDetail> data) {
		super(context);
		this.data = data;
	}

	public void draw(Canvas canvas) {
		int x = getWidth();
		int y = getHeight();
		float t = 0;
		for (int i = 0; i < data.size(); i++) {
			t += data.get(i).Sales;
		}
		p.setColor(Color.parseColor("#78777D"));
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(2);
		canvas.drawRect(0, 0, x - 1, y - 1, p);
		float curPos = -90;
		p.setStyle(Paint.Style.FILL);
		RectF rect = new RectF(20, 20, x - 20, y - 20);
		for (int i = 0; i < data.size(); i++) {
			p.setColor(Color.parseColor(Pichart.al_color.get(i % Pichart.al_color.size())));
			float sweep = (t == 0) ? 0 : data.get(i).Sales * 360 / t;
			canvas.drawArc(rect, curPos, sweep, true, p);
			curPos = curPos + sweep;
		}
	}
}
