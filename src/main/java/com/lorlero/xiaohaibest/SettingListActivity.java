package com.lorlero.xiaohaibest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlero.user.User;
import com.lorlero.user.UserDataMan;
import com.lorlero.user.UserForwardHelper;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;

/**
 * Settings screen with the wo layout: the user's photo (opens the editor, or login), favourites and
 * the manual update check.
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
		photoImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (UserDataMan.getUserDataMan().getUser() != null) {
					UserForwardHelper.toUserEditActivity(SettingListActivity.this);
				} else {
					UserForwardHelper.toLoginActivity(SettingListActivity.this);
				}
			}
		});
		
		favoriteBtn = findViewById(R.id.favoriteBtn);
		favoriteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForwardHelper.toFavorReadClickIndexActivity(SettingListActivity.this, "", "");
			}
		});
		
		findViewById(R.id.updateBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Home keeps the newest version it asked for; null when home was never opened.
				if (Tabhome.getInstance() != null) {
					Tabhome.getInstance().checkUpdate();
				}
			}
		});
		refreshPhoto();
	}
	
	private void refreshPhoto() {
		User user = UserDataMan.getUserDataMan().getUser();
		if (user != null && !TextUtils.isEmpty(user.getHeadImgUrl())) {
			ImageManager.bindCircleImage(photoImage, user.getHeadImgUrl(), DensityUtil.dip2px(this, 50));
		} else {
			photoImage.setImageResource(R.drawable.default_login_image);
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The first resume follows onCreate, which showed the photo; later ones follow edits.
		if (!firstFlag) {
			refreshPhoto();
		}
		firstFlag = false;
	}
	
}
