/*
 * Shows one book page as a stretched picture with a transparent clickable View laid over each
 * line's area. A tap hands the line to the activity to play, and setCurrentPlayLine tints the area
 * of the playing line. The page travels in the arguments bundle so it survives recreation, while
 * onAttach resets the activity reference. When the pager makes this its primary page,
 * setMenuVisibility records it as the activity's currentTab.
 */
package com.tormevex.diandu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormevex.base.util.ImageManager;

import java.util.ArrayList;
import java.util.List;

/** One page of the reader: the page picture with a touch area over each line. */
public class ImageClickReadFragment extends Fragment {
	private DianDuPage page;
	private ImageClickReadTabActivity activity;
	/**
	 * areas[i] belongs to page.getLines().get(i); onLayout and setCurrentPlayLine rely on that
	 * index match.
	 */
	private final List<View> areas = new ArrayList<View>();

	public ImageClickReadFragment() {
	}

	public ImageClickReadFragment(DianDuPage page, ImageClickReadTabActivity activity) {
		this.activity = activity;
		Bundle args = new Bundle();
		args.putSerializable("page", page);
		setArguments(args);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// FragmentStatePagerAdapter marks its primary item this way.
		if (menuVisible && activity != null) {
			activity.currentTab = this;
		}
	}

	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		// Restored fragments are built with the empty constructor, so the activity reference is
		// set again here.
		activity = (ImageClickReadTabActivity) a;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		page = (DianDuPage) getArguments().getSerializable("page");
		FrameLayout frame = new FrameLayout(getActivity()) {
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				// The picture fills the frame with FIT_XY, so line fractions map straight onto it.
				// For example, with w=1000 and h=800, a line at 0.1, 0.25, 0.5, 0.3 lays out at
				// 100, 200, 500, 240.
				int w = r - l, h = b - t;
				getChildAt(0).layout(0, 0, w, h);
				for (int i = 0; i < areas.size(); i++) {
					DianDuLine line = page.getLines().get(i);
					areas.get(i).layout((int) (line.getLeft() * w), (int) (line.getTop() * h),
							(int) (line.getRight() * w), (int) (line.getBottom() * h));
				}
			}
		};
		ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		frame.addView(image);
		ImageManager.bindImage(image, page.getImgUrl());
		// Clears areas left from an earlier view, keeping the list in step with the lines.
		areas.clear();
		for (final DianDuLine line : page.getLines()) {
			View area = new View(getActivity());
			area.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.playClickWithAnimate(line);
				}
			});
			areas.add(area);
			frame.addView(area);
		}
		return frame;
	}

	public void setCurrentPlayLine(DianDuLine line) {
		for (int i = 0; i < areas.size(); i++) {
			// Matched by line id; a null line clears every tint.
			boolean playing = line != null && page.getLines().get(i).getId() == line.getId();
			areas.get(i).setBackgroundColor(playing ? 0x5533aaff : 0);
		}
	}
}
