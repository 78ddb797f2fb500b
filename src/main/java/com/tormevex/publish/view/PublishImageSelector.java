/*
 * Vertical panel inflated from publish_image_selector. Its three buttons share one click handler
 * that forwards each tap to the listener.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tormevex.base.R;

/**
 * A panel with take photo, choose from the gallery and cancel, each handed to the listener.
 */
public class PublishImageSelector extends LinearLayout implements View.OnClickListener {
	private IImageSelectorActionListener listener;

	public PublishImageSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.publish_image_selector, this, true);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_select_image).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	public void setImageSelectorActionListener(IImageSelectorActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps do nothing.
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.btn_take_photo) {
			listener.onPhotoTake();
		} else if (v.getId() == R.id.btn_select_image) {
			listener.onImageSelect();
		} else {
			listener.onImageCancel();
		}
	}
}
