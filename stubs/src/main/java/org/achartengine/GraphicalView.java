// Stand-in for the AChartEngine library (not served by any registry): only the members the app calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/** A pie chart drawn from the live series and renderer: slice i in the colour of series renderer i. */
public class GraphicalView extends View {
	private final CategorySeries series;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Unlike AChartEngine, where the view is built around a chart object that does the drawing,
	 * this stub takes the series and renderer directly and draws only slices and labels, with no
	 * legend or title.
	 */
	public GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int width = resolveSize((int) (300 * getResources().getDisplayMetrics().density), widthSpec);
		setMeasuredDimension(width, resolveSize(width, heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double total = 0;
		for (int i = 0; i < series.getItemCount(); i++)
			total += series.getValue(i);
		int colours = renderer.getSeriesRendererCount();
		if (total <= 0 || colours == 0)
			return;
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.7f;
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		float start = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			float sweep = (float) (series.getValue(i) / total * 360);
			paint.setColor(renderer.getSeriesRendererAt(i % colours).getColor());
			canvas.drawArc(oval, start, sweep, true, paint);
			double middle = Math.toRadians(start + sweep / 2);
			paint.setColor(renderer.getLabelsColor());
			canvas.drawText(series.getCategory(i), cx + (float) Math.cos(middle) * r * 1.2f,
					cy + (float) Math.sin(middle) * r * 1.2f, paint);
			start += sweep;
		}
	}
}
