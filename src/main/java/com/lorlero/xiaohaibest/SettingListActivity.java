package com.lorlero.xiaohaibest;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Settings screen with the wo layout; onCreate looks up only the photo image.
 */
public class SettingListActivity extends XHActivity  {
	View favoriteBtn;
	View favoriteWordBtn;
	private ImageView photoImage;
	private TextView talkMsgBtn;
	
	private boolean firstFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo);
		photoImage = (ImageView) findViewById(R.id.photoImage);
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// firstFlag starts true and nothing shown here changes it.
		if (!firstFlag) {
			
		}
	}
	
}
