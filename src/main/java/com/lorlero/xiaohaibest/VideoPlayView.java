package com.lorlero.xiaohaibest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The intro video view of the start screen.
 */
public class VideoPlayView extends VideoView {

	public VideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
