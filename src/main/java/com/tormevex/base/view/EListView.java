package com.tormevex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that keeps whether pull-to-refresh and load-more are on; its screens turn both off.
 */
public class EListView extends ListView {
	private boolean pullLoad, pullRefresh;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public EListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}
}
