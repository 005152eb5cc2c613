/*
 * A minimal AdapterView. fill builds one child per adapter row, and onMeasure and onLayout place
 * the children side by side at their natural width. onTouchEvent moves the scroll offset within
 * [0, maxScroll]. The observer rebuilds all children whenever the adapter reports a change. There
 * is no selection: getSelectedView returns null and setSelection does nothing.
 */
package com.torvelin.reportgraph;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays the adapter's rows out left to right and scrolls them sideways by dragging. Every row is
 * built at once, which suits the few columns of a weekly or monthly graph.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;
	/**
	 * Total child width minus this view's width, never below 0; set in onLayout and used to clamp
	 * dragging.
	 */
	int maxScroll;
	/**
	 * X of the previous touch event, so each move scrolls by the finger's travel since then.
	 */
	float lastX;
	DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering the old adapter stops its later changes from rebuilding this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	private void fill() {
		removeAllViewsInLayout();
		// Rebuilt rows start again at the left edge.
		scrollTo(0, 0);
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			// addViewInLayout adds each child without a layout request; the single requestLayout
			// below covers all of them.
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children get unlimited width, so each takes its natural width, and at most this view's
		// height.
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.UNSPECIFIED, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// For example, three 200 px columns in a 480 px view give x 600 and maxScroll 120. The
		// next line pulls back a scroll that a shrink left beyond the new limit.
		maxScroll = Math.max(0, x - (r - l));
		scrollTo(Math.min(getScrollX(), maxScroll), 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A finger moving left lowers event X and raises the scroll, bringing later columns
			// into view.
			int x = getScrollX() + (int) (lastX - event.getX());
			scrollTo(Math.max(0, Math.min(maxScroll, x)), 0);
		}
		// Every event, including the first down, updates lastX, so the first move is measured from
		// the touch point.
		lastX = event.getX();
		return true;
	}
}
