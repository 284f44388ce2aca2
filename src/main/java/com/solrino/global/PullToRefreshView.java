/*
 * Wraps a list so that dragging past its first or last row reveals a header or footer and calls a
 * listener. The header sits above the list with a negative top margin, and since the layout is
 * vertical, changing that one margin slides header, list and footer together; this is how both the
 * header and the footer are revealed. onInterceptTouchEvent decides whether a drag belongs to this
 * view, onTouchEvent moves the margin and fires the listener, and the refreshing flag stops this
 * view from taking drags until the matching complete method is called.
 */
package com.solrino.global;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrino.R;

/**
 * 包住列表的布局：列表在第一行时下拉超过头部高度刷新，在最后一行时上拉超过尾部高度加载更多；
 * 刷新状态一直保持到onHeaderRefreshComplete()/onFooterRefreshComplete()
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View header, footer;
	private TextView headerText, footerText;
	private int headerHeight, footerHeight;
	private AdapterView<?> adapterView;
	private float downY;
	/**
	 * Which edge the current drag is pulling from; set in the intercept step and reset on release
	 * or cancel.
	 */
	private int pull = PULL_NONE;
	private boolean refreshing;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child from XML must be an AdapterView, or this cast fails; it is read before
		// the header is inserted at index 0.
		adapterView = (AdapterView<?>) getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		header = inflater.inflate(R.layout.refresh_header, this, false);
		footer = inflater.inflate(R.layout.refresh_footer, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		footerText = (TextView) footer.findViewById(R.id.pull_to_load_text);
		// These heights come from the inflated layouts' params, so the header and footer layouts
		// need exact heights for the margin arithmetic below to work.
		headerHeight = header.getLayoutParams().height;
		footerHeight = footer.getLayoutParams().height;
		addView(header, 0);
		addView(footer);
		// Order is header, list, footer; the negative margin hides the header at rest, and the
		// footer lies below the visible area.
		setHeaderTopMargin(-headerHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (refreshing) {
			return false;
		}
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// Intercept only once the finger has moved past the system touch slop toward an edge
			// the list already touches; returning true hands the rest of the gesture to
			// onTouchEvent.
			float dy = e.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dy > slop && isListAtTop()) {
				pull = PULL_DOWN;
			} else if (-dy > slop && isListAtBottom()) {
				pull = PULL_UP;
			}
			return pull != PULL_NONE;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (refreshing || pull == PULL_NONE) {
			return false;
		}
		// Half the finger travel, so the header follows at half speed; the cast applies to
		// Math.abs before the integer division. Example: header height 60 and a 150 pixel drag
		// give distance 75, which counts as past.
		int distance = (int) Math.abs(e.getY() - downY) / 2;
		boolean past = distance >= (pull == PULL_DOWN ? headerHeight : footerHeight);
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			if (pull == PULL_DOWN) {
				// With distance 75 and header height 60 the margin becomes 15, showing the whole
				// header plus a 15 pixel gap.
				setHeaderTopMargin(distance - headerHeight);
				headerText.setText(past ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			} else {
				// Pulling up pushes the margin below -headerHeight, sliding the list up so the
				// footer comes into view.
				setHeaderTopMargin(-headerHeight - distance);
				footerText.setText(past ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
		} else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
			// A release past the threshold with no listener set falls through to the reset branch.
			if (past && pull == PULL_DOWN && onHeaderRefreshListener != null) {
				refreshing = true;
				// Margin 0 keeps the header fully visible while the refresh runs.
				setHeaderTopMargin(0);
				headerText.setText(R.string.pull_to_refresh_refreshing_label);
				onHeaderRefreshListener.onHeaderRefresh(this);
			} else if (past && pull == PULL_UP && onFooterRefreshListener != null) {
				refreshing = true;
				// Shifts everything up by the footer height so the footer stays visible under the
				// list.
				setHeaderTopMargin(-headerHeight - footerHeight);
				footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
				onFooterRefreshListener.onFooterRefresh(this);
			} else {
				setHeaderTopMargin(-headerHeight);
			}
			// Resetting here makes the next gesture go through the intercept check again.
			pull = PULL_NONE;
		}
		return true;
	}

	private boolean isListAtTop() {
		View first = adapterView.getChildAt(0);
		// An empty list counts as being at the top.
		return first == null || (adapterView.getFirstVisiblePosition() == 0 && first.getTop() >= 0);
	}

	private boolean isListAtBottom() {
		// With no children the index is -1, getChildAt returns null, and an empty list counts as
		// being at the bottom.
		View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
		return last == null || (adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
				&& last.getBottom() <= adapterView.getHeight());
	}

	private void setHeaderTopMargin(int margin) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = margin;
		// Setting the params again requests a new layout, so the margin change shows.
		header.setLayoutParams(params);
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		setHeaderTopMargin(-headerHeight);
		headerText.setText(R.string.pull_to_refresh_pull_label);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		// The footer completion also resets the header margin, because the footer was revealed
		// through that same margin.
		setHeaderTopMargin(-headerHeight);
		footerText.setText(R.string.pull_to_refresh_footer_pull_label);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
