package com.bradano.crackphoto;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows every view of its adapter side by side in one row, scrolled sideways by a drag. A tap on
 * an item goes to the item's own click listener when it has one, else to the
 * OnItemClickListener with the item's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final int touchSlop;
	private float downX, lastX;
	private boolean dragging;

	/**
	 * Any adapter change throws away all children and builds them again.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		// The old adapter is detached first, so its changes no longer rebuild this view.
		if (adapter != null)
			adapter.unregisterDataSetObserver(observer);
		adapter = newAdapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		scrollTo(0, 0);
		rebuild();
	}

	private void rebuild() {
		// Every item gets a new view (no convertView), so all of them exist at once, however many
		// there are.
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				// addViewInLayout skips a layout request per child; a single requestLayout follows
				// the loop.
				addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
			}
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
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An unspecified width lets each child take its own width, which the row may exceed.
			// Height comes from the child's params within this view's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Children sit edge to edge from x = 0 along the top, ignoring padding.
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// This re-applies the scrollTo bounds against the new total width, so a row that shrank
		// isn't left scrolled past its end.
		scrollBy(0, 0);
	}

	/** Keeps the row within its items: no scrolling before the first or past the last. */
	@Override
	public void scrollTo(int x, int y) {
		// If the items are narrower than the view, width - getWidth() is negative and the scroll
		// stays at 0. Vertical scroll is always 0.
		int width = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
		super.scrollTo(Math.max(0, Math.min(x, width - getWidth())), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only once a drag starts is the gesture taken from the children. Until then taps still
		// reach them.
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A tap counts only when the gesture ends without a drag. Adding the scroll offset puts x
		// in item coordinates.
		if (!track(ev) && ev.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) ev.getX() + getScrollX();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight())
					performItemClick(child, i, adapter.getItemId(i));
			}
		}
		// Returning true keeps the gesture coming here through ACTION_UP.
		return true;
	}

	/** Follows a gesture, scrolling once it has moved past the slop; true while it drags. */
	private boolean track(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// downX is for the slop test; lastX is for the step from the previous move.
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once past the slop, dragging stays true until the next ACTION_DOWN.
			if (Math.abs(ev.getX() - downX) > touchSlop)
				dragging = true;
			if (dragging)
				scrollBy((int) (lastX - ev.getX()), 0);
			lastX = ev.getX();
			break;
		}
		return dragging;
	}
}
