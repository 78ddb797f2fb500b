/*
 * Draws a scrolling row of tappable page titles for a ViewPager, with an indicator under the
 * current tab, a full-width underline and dividers between tabs. setViewPager builds one TextView
 * per adapter page and installs the strip's own page listener on the pager. A listener set on the
 * pager directly would therefore replace it, so callers pass theirs through
 * setOnPageChangeListener and receive every event forwarded. Scroll callbacks update
 * currentPosition and currentOffset, which onDraw uses to slide the indicator between two tabs.
 * Selection updates selectedPosition, which decides which title gets the selected colour.
 */
package com.tormevex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of page titles over a ViewPager: the current tab is underlined by the indicator and
 * its title takes the selected colour. Page changes are forwarded to the listener set on the strip.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	/**
	 * Holds the tab TextViews in adapter order, so child i is always page i; onDraw,
	 * updateTabStyles and the scroll code index it that way.
	 */
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	/**
	 * currentPosition is the page the indicator starts from during a drag; selectedPosition is the
	 * page whose title uses selectedTextColor.
	 */
	private int currentPosition, selectedPosition;
	/**
	 * Fraction from 0 up to 1 of the way from currentPosition toward the next page.
	 */
	private float currentOffset;
	private int indicatorColor = 0xFF666666, underlineColor = 0x1A000000, dividerColor = 0x1A000000;
	private int textColor = 0xFF666666, selectedTextColor = 0xFF666666;
	/**
	 * All in pixels, converted from dp in the constructor; the setters take pixels directly.
	 */
	private int indicatorHeight, underlineHeight, dividerPadding, tabPadding;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// Lets onDraw run so the indicator, underline and dividers get painted over the tabs.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// With a density of 2, the indicator becomes 16 px, the underline 4 px, divider padding 24
		// px and tab padding 48 px.
		float d = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (8 * d);
		underlineHeight = (int) (2 * d);
		dividerPadding = (int) (12 * d);
		tabPadding = (int) (24 * d);
		// Divider lines are one dp wide.
		paint.setStrokeWidth(d);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The adapter must already be set, since its count and titles are read just below.
		pager.setOnPageChangeListener(new PageListener());
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Final copy so each click listener keeps its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Both start at the pager's current item, so the indicator and title colours match before
		// any scroll happens.
		currentPosition = selectedPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selectedPosition ? selectedTextColor : textColor);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (count == 0) {
			return;
		}
		int height = getHeight();
		// count is at least 1 here, so there is a tab to measure.
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft(), right = tab.getRight();
		// Moves both edges toward the next tab by the offset. For example, with a tab spanning
		// 0..100, the next spanning 100..250 and offset 0.4, the indicator spans 40..160.
		if (currentOffset > 0 && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += currentOffset * (next.getLeft() - left);
			right += currentOffset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(underlineColor);
		// Spans the whole tab row, not just the visible part, because the canvas scrolls with the
		// view.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		paint.setColor(dividerColor);
		// One divider at the right edge of each tab except the last, inset by dividerPadding top
		// and bottom.
		for (int i = 0; i < count - 1; i++) {
			int x = tabsContainer.getChildAt(i).getRight();
			canvas.drawLine(x, dividerPadding, x, height - dividerPadding, paint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// Keeps the moving tab near the left edge with tabPadding of room. For example, a
				// tab at 300 px and 200 px wide, at offset 0.5 with 48 px padding, scrolls to 352.
				scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - tabPadding, 0);
			}
			invalidate();
			if (delegate != null) {
				delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// A settled page has no offset, so the indicator sits exactly under it.
			selectedPosition = currentPosition = position;
			currentOffset = 0;
			updateTabStyles();
			invalidate();
			if (delegate != null) {
				delegate.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegate != null) {
				delegate.onPageScrollStateChanged(state);
			}
		}
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		setIndicatorColor(getResources().getColor(resId));
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		setDividerColor(getResources().getColor(resId));
	}

	public void setIndicatorHeight(int px) {
		indicatorHeight = px;
		invalidate();
	}

	public void setUnderlineHeight(int px) {
		underlineHeight = px;
		invalidate();
	}

	public void setTextColor(int color) {
		textColor = color;
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		setTextColor(getResources().getColor(resId));
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId) {
		setSelectedTextColor(getResources().getColor(resId));
	}
}
