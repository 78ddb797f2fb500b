/*
 * Collects static navigation helpers that start another screen from a given Activity and then call
 * overridePendingTransition so the switch uses this app's animations instead of the default.
 * Top-level screens (visitor login, history, settings, main tabs) use the activity_open pair; the
 * subject index screens use the base_open pair and pass two string extras, "code" and "category",
 * in the Intent. toExternBrowser instead sends an implicit ACTION_VIEW intent for a URL, and
 * finish only sets the closing animation.
 */
package com.lorlero.xiaohaibest;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ForwardHelper {

	
	/**
	 * Sets no enter animation (0) and the close-out animation for the pending transition; it does
	 * not call Activity.finish itself.
	 */
	public static void finish(Activity activity) {
		activity.overridePendingTransition(0, R.anim.activity_close_out_anim);
	}
	
	public static void toVisitorLoginActivity(Activity activity){
		Intent i = new Intent(activity,VisitorLoginActivity.class);
		activity.startActivity(i);
		// overridePendingTransition applies to the transition just requested, which is why it is
		// called straight after startActivity.
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toHistoryClickReadIndexActivity(Activity activity){
		Intent i = new Intent(activity,HistoryClickReadIndexActivity.class);
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}
	
	/**
	 * Opens the same SettingListActivity as toSettingActivity, with the same animations.
	 */
	public static void toWoActivity(Activity activity){
		Intent i = new Intent(activity,SettingListActivity.class);
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toEnglishReadClickIndexActivity(Activity activity, String code, String category) {
		Intent intent = new Intent(activity, EnglishClickReadIndexActivity.class);
		// Extras go under the literal keys "code" and "category"; a null value is stored as null
		// rather than left out.
		intent.putExtra("code", code);
		intent.putExtra("category", category);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
	
	public static void toMoreReadClickIndexActivity(Activity activity, String code, String category) {
		Intent intent = new Intent(activity, MoreClickReadIndexActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("category", category);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
	
	public static void toFavorReadClickIndexActivity(Activity activity, String code, String category) {
		Intent intent = new Intent(activity, FavorClickReadIndexActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("category", category);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
	
	public static void toMathReadClickIndexActivity(Activity activity,String code,String category){
		Intent i = new Intent(activity,MathClickReadIndexActivity.class);
		i.putExtra("code", code);
		i.putExtra("category", category);
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);		
	}
	
	public static void toChineseReadClickIndexActivity(Activity activity,String code,String category){
		Intent i = new Intent(activity,ChineseClickReadIndexActivity.class);
		i.putExtra("code", code);
		i.putExtra("category", category);
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);		
	}
	
	/**
	 * Starts Tabhome; the calling activity stays on the back stack unless the caller finishes it,
	 * as MainActivity.toMain does.
	 */
	public static void toMain(Activity activity){
		Intent i = new Intent(activity,Tabhome.class);
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}
	
	public static void toSettingActivity(Activity activity){
		Intent i = new Intent(activity,SettingListActivity.class);
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
		
	}
	
	public static void toExternBrowser(Activity activity, String url) {
		// The intent carries an action and data but no component, so the system chooses which
		// installed app opens the URI.
		Intent intent = new Intent();
		// A null url throws in Uri.parse. If no installed app handles the URI, startActivity throws
		// ActivityNotFoundException.
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		activity.startActivity(intent);
	}
}
