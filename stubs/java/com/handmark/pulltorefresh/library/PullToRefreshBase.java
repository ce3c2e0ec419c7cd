// Stand-in for the pull-to-refresh library's base view (com.handmark; the app had a modified copy).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout with a header label row above (or, for a list, in) the refreshable view.
 * Dragging down past the header while the view is at its top calls onRefresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only two modes here, while the library's Mode also has PULL_FROM_END, BOTH and
	 * MANUAL_REFRESH_ONLY.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The header's labels. */
	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
			showLabel(headerLabel.getVisibility() == View.VISIBLE, stateText);
		}
	}

	/** How far (in dp) a drag must go down to ask for a refresh. */
	private static final int PULL_DP = 60;

	private final T refreshableView;
	private final TextView headerLabel;
	private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();
	private final int touchSlop;
	private final int pullDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private CharSequence lastUpdatedLabel;
	private String stateText = "";
	private boolean refreshing;
	private boolean dragging;
	private float downY = -1;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (PULL_DP * getResources().getDisplayMetrics().density);

		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(View.NO_ID);
		headerLabel = new TextView(context);
		headerLabel.setGravity(Gravity.CENTER);
		int padding = pullDistance / 6;
		headerLabel.setPadding(padding, padding, padding, padding);
		headerLabel.setVisibility(View.GONE);
		// Wrapped so that hiding the label leaves a header of no height.
		FrameLayout header = new FrameLayout(context);
		header.addView(headerLabel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addHeader(header);
		addViewInLayout(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Puts the header above the refreshable view. */
	protected void addHeader(View header) {
		addViewInLayout(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.onRefreshListener = listener;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return loadingLayoutProxy;
	}

	/** Shows the header as refreshing. */
	public void smoothScrollTo() {
		showLabel(true, "Refreshing...");
	}

	/** Hides the header again. */
	public void smoothScrollBack() {
		showLabel(false, "");
	}

	public void onRefreshComplete() {
		refreshing = false;
		smoothScrollBack();
	}

	private void showLabel(boolean visible, String state) {
		stateText = state;
		String text = state;
		if (!TextUtils.isEmpty(lastUpdatedLabel)) {
			text = text + "\nLast updated: " + lastUpdatedLabel;
		}
		headerLabel.setText(text);
		headerLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private boolean canPull() {
		return mode == Mode.PULL_FROM_START && !refreshing && isEnabled()
				&& isReadyForPull();
	}

	/** The refreshable view shows its top. */
	protected boolean isReadyForPull() {
		return !refreshableView.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			downY = canPull() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && event.getY() - downY > touchSlop && canPull()) {
				dragging = true;
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch.
			dragging = false;
			downY = canPull() ? event.getY() : -1;
			return downY >= 0;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0) {
				return false;
			}
			float distance = event.getY() - downY;
			if (distance > touchSlop) {
				dragging = true;
				showLabel(true, distance >= pullDistance ? "Release to refresh" : "Pull to refresh");
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging && event.getY() - downY >= pullDistance) {
				refreshing = true;
				smoothScrollTo();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(this);
				}
			} else if (dragging) {
				smoothScrollBack();
			}
			dragging = false;
			downY = -1;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				smoothScrollBack();
			}
			dragging = false;
			downY = -1;
			return true;
		default:
			return false;
		}
	}
}
