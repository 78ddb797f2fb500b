/*
 * Groups package-private references to a live-room row's text views and image views in one object.
 */
package com.lorlero.xiaohaibest;

import android.widget.ImageView;
import android.widget.TextView;

public class LiveRoomViewHolder {
	TextView userTitle;
	TextView liveroomAddr;
	TextView liveroomDesc;
	ImageView picture1;
	ImageView picture2;
	ImageView picture3;
	ImageView userIcon;
	TextView tipNum;
	TextView personNum;
	TextView backTime;

}
