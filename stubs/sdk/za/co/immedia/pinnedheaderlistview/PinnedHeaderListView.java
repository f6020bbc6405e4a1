/*
 * Stand-in for za.co.immedia.pinnedheaderlistview.PinnedHeaderListView of the PinnedHeaderListView
 * library (not served by any registry), a small working replacement: a ListView that, with a
 * SectionedBaseAdapter, draws the header of the section at the top of the list over the rows, pushed
 * up by the next section's header as it arrives.
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
	private SectionedBaseAdapter sectionedAdapter;
	private View pinnedHeader;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		pinnedHeader = null;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (sectionedAdapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= sectionedAdapter.getCount()) {
			return;
		}
		int section = sectionedAdapter.getSectionForPosition(first);
		pinnedHeader = sectionedAdapter.getSectionHeaderView(section, pinnedHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
		int top = getPaddingTop();
		// The next section's header pushes the pinned one up as it reaches it.
		int next = first + 1;
		if (next < sectionedAdapter.getCount() && sectionedAdapter.isSectionHeader(next) && getChildCount() > 1) {
			int nextTop = getChildAt(1).getTop();
			if (nextTop < top + pinnedHeader.getMeasuredHeight()) {
				top = nextTop - pinnedHeader.getMeasuredHeight();
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		pinnedHeader.draw(canvas);
		canvas.restore();
	}
}
