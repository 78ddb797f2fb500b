/*
 * Shows the reading history as a list of day headers and rows of up to three cover images. Each
 * onResume, and each onRefresh from the pull list, reads the history from DianDuHSQLDataMan,
 * groups it with fixDianDus, and replaces the adapter's contents. The activity's items list is the
 * same object the adapter holds, so the adapter's addAll rewrites it. Image loading pauses while
 * the list scrolls or flings.
 */
package com.lorlero.xiaohaibest;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorlero.xiaohaibest.db.DianDuHSQLDataMan;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.base.util.ImageUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.diandu.DianDu;

import java.util.ArrayList;
import java.util.List;

public class HistoryClickReadIndexActivity extends XHActivity implements EListView.IXListViewListener {
	
	private View listViewBtn;
	private ListView mListView;
	private HistoryClickReadIndexAdapter<DianDu> mAdapter;
	
	class OptionItem {
		public String value;
		public boolean isChecked;
		
		public OptionItem(String value, boolean isChecked) {
			super();
			this.value = value;
			this.isChecked = isChecked;
		}
	}
	
	private boolean isFirst = true;
	/**
	 * Shared by reference with mAdapter, which clears and refills it on each load.
	 */
	private List<DianDu> items = new ArrayList<DianDu>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_clickread_activity);
		
		listViewBtn = findViewById(R.id.listViewBtn);

		mListView = (ListView)findViewById(R.id.list);
		
		mAdapter = new HistoryClickReadIndexAdapter<DianDu>(HistoryClickReadIndexActivity.this, items);
		
		
		// The two true flags pause ImageLoader both during touch scrolling and during flings,
		// cutting work while rows move fast.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		mListView.setAdapter(mAdapter);
		
		Bitmap bitmap = ImageUtils.readBitMap(this,R.drawable.bg2);
		ImageView mainimage = (ImageView) findViewById(R.id.mainimage);		
		mainimage.setImageBitmap(bitmap);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the list reflects the database each time the screen returns
		// to the foreground.
		refreshDatas();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
	}
	
	public void refreshDatas() {
		onLoad();
	}
	
	@Override
	public void onRefresh() {
		onLoad();
	}
	
	@Override
	public void onLoadMore() {
		
	}
	
	private void onLoad() {
		
		List<DianDu> diandus = DianDuHSQLDataMan.getDbDataManager().listHistoryByDay();
		refreshPullData(diandus);
		
	}
	
	// Groups each day's entries into rows of up to three: a leading item plus up to two in its diandus list.
	private void fixDianDus(List<DianDu> dianDus) {
		List<DianDu> results = new ArrayList<DianDu>();
		DianDu dd = null;
		for(int i=0;i<dianDus.size();i++) {
			DianDu diandu = dianDus.get(i);
			// Headers (id -1) pass through unchanged and reset dd, so a row never spans two days.
			if(diandu.getId() == -1) {
				results.add(diandu);
				dd = null;
				continue;
			} 
			if(dd == null) {
				results.add(diandu);
				dd = diandu;
			} else {
				// Example: header H then A, B, C, D gives H, A (holding B and C), D; D starts a
				// new row because A already carries two.
				if(dd.diandus.size()<2) {
					dd.diandus.add(diandu);
				} else {
					dd = diandu;
					results.add(dd);
				}
			}
		}
		// Rewrites the caller's list in place, which is why refreshPullData can pass that same
		// list straight to the adapter.
		dianDus.clear();
		dianDus.addAll(results);
	}
	
	public void refreshPullData(List<DianDu> dianDus) {
		// The button is only ever made visible here, never hidden, so it stays shown after a later
		// empty load.
		if(dianDus.size()>0) {
			listViewBtn.setVisibility(View.VISIBLE);
		}
		fixDianDus(dianDus);
    	mAdapter.addAll(dianDus);	
		
	}
	
}
