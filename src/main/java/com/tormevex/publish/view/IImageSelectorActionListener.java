/*
 * Callbacks for the three buttons of the picture selector panel.
 */
package com.tormevex.publish.view;

public interface IImageSelectorActionListener {
	void onPhotoTake();

	void onImageSelect();

	void onImageCancel();
}
