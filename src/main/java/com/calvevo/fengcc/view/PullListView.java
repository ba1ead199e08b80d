/*
 * Turns vertical drags on a ListView into a growing header or footer, then on release triggers
 * refresh or load-more through IXListViewListener. onTouchEvent tracks the last raw Y and divides
 * each move by OFFSET_RATIO. At the list top the move goes to setHeaderHeight; at the bottom it
 * goes to setFooterPull, and both also switch the hint texts. While mPullRefreshing is set, the
 * header rests at its content height showing progress until the owner calls stopRefresh. Every
 * event is still passed to ListView, so normal scrolling keeps working.
 */
package com.calvevo.fengcc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvevo.fengcc.R;

/**
 * 下拉刷新列表（XListView 式）：表头拉过其高度后松开调用 onRefresh；
 * 表尾平时隐藏，在列表末尾上拉超过 PULL_LOAD_MORE_DELTA 后松开调用 onLoadMore。
 */
public class PullListView extends ListView {
	private static final float OFFSET_RATIO = 1.8f; // 拉动阻尼
	private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉载入更多的距离(px)

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is being tracked. It is reset on release so the next gesture measures
	 * from its own first Y.
	 */
	private float mLastY = -1;

	private View mHeaderView;
	private View mHeaderViewContent;
	private View mHeaderArrow;
	private View mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private boolean mPullRefreshing = false;

	private View mFooterViewContent;
	private TextView mFooterHint;
	/**
	 * Footer pull distance in pixels, never negative. At 0 the footer content is hidden.
	 */
	private int mFooterPull = 0;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		// 表头可见高度在 mHeaderView 的 LayoutParams 上调节（放在 LinearLayout 里，高度 0 才是真的 0）
		mHeaderView = inflater.inflate(R.layout.listview_header, null);
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderViewContent = mHeaderView.findViewById(R.id.listview_header_content);
		mHeaderArrow = mHeaderView.findViewById(R.id.listview_header_arrow);
		mHeaderProgressBar = mHeaderView.findViewById(R.id.listview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.listview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.listview_header_time);
		// The header is added as a non-selectable header row, so it occupies position 0 and counts
		// in getCount.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.listview_footer, null);
		mFooterViewContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer row also counts in getCount, so getLastVisiblePosition() == getCount() - 1
		// means the footer is on screen.
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		// Collapses the header only while a refresh runs, so a header being dragged while idle is
		// left alone.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private int getHeaderContentHeight() {
		// Read from the content view's layout params. It is both the release threshold and the
		// resting height while refreshing.
		return mHeaderViewContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamped at 0, so dragging up past closed cannot produce a negative height.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
		if (mPullRefreshing) {
			mHeaderArrow.setVisibility(View.GONE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.listview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.GONE);
			// The hint switches to ready once the header is taller than its content, the same test
			// the release uses to start a refresh.
			mHeaderHint.setText(lp.height > getHeaderContentHeight() ? R.string.listview_header_hint_ready
					: R.string.listview_header_hint_normal);
		}
	}

	private void setFooterPull(int pull) {
		mFooterPull = Math.max(pull, 0);
		mFooterViewContent.setVisibility(mFooterPull > 0 ? View.VISIBLE : View.GONE);
		// Ready shows only beyond 50 px, matching the release check that triggers onLoadMore.
		mFooterHint.setText(mFooterPull > PULL_LOAD_MORE_DELTA ? R.string.listview_footer_hint_ready
				: R.string.listview_footer_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose DOWN was not seen here, so the first MOVE gives a delta of 0
		// instead of a jump from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch wins at the top, and once open it also takes upward moves, so the
			// header shrinks before the list scrolls. For example, a 90 px drag down adds
			// (int)(90/1.8) = 50 px.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
			} else if (getLastVisiblePosition() == getCount() - 1 && (mFooterPull > 0 || deltaY < 0)) {
				// Upward moves have a negative delta, so subtracting grows the pull. A 90 px drag
				// up adds 50.
				setFooterPull(mFooterPull - (int) (deltaY / OFFSET_RATIO));
			}
			break;
		// UP, CANCEL and any other action all count as a release.
		default: // 松开
			mLastY = -1;
			if (getHeaderHeight() > 0) {
				// A release while already refreshing snaps back to content height. Because start
				// is captured first, onRefresh fires only for the release that began the refresh.
				if (mPullRefreshing || getHeaderHeight() > getHeaderContentHeight()) {
					boolean start = !mPullRefreshing;
					mPullRefreshing = true;
					setHeaderHeight(getHeaderContentHeight());
					if (start && mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mFooterPull > 0) {
				// Decided before setFooterPull(0) resets the distance it depends on.
				boolean load = mFooterPull > PULL_LOAD_MORE_DELTA;
				setFooterPull(0);
				if (load && mListViewListener != null) {
					mListViewListener.onLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
