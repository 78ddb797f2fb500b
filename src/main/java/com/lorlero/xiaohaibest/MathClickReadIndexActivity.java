/*
 * Math index screen. It shows a grouped list of read-along books for the fixed code "math", with a
 * header holding the two most recent history books. Each onResume first calls refreshDatas. On the
 * first resume only, refreshDatas shows the list cached in preferences and then asks the server.
 * The resume then rebuilds the history header from the local database. Cache and server results
 * both pass through refreshPullData, which regroups the flat list with fixDianDus before handing
 * it to the adapter.
 */
package com.lorlero.xiaohaibest;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorlero.xiaohaibest.db.DianDuHSQLDataMan;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.base.ETMan;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ImageUtils;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.view.EListView;
import com.tormevex.diandu.DianDu;
import com.tormevex.diandu.ImageClickReadTabActivity;
import com.tormevex.diandu.XiaoxueCategoryItem;
import com.tormevex.diandu.XiaoxueDataMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MathClickReadIndexActivity extends XHActivity implements EListView.IXListViewListener {
	private EnglishClickReadIndexAdapter<DianDu> mAdapter;
	private ListView mListView;
    
    private String category;
    private View headBar;
    private View moreHistoryBtn;
    
    private ImageView mainimage;
    private ImageView mainimage2;
    private View imageContainer1;
    private View imageContainer2;
    private String code;
    
    private View listViewBtn;
    
    private boolean isFirst = true;
    private List<OptionItem> optionItems = new ArrayList<OptionItem>();

    /**
     * Inflated against the list but not attached to it. The views are stored in fields that
     * refreshHistory fills later; onCreate calls this before any resume, so they are set by then.
     */
    private View getHeaderView(ViewGroup viewGroup) {
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.english_click_read_index_header,
                viewGroup,false);
    	mainimage = (ImageView) headerView.findViewById(R.id.mainimage);
    	mainimage2 = (ImageView) headerView.findViewById(R.id.mainimage2);
    	headBar = headerView.findViewById(R.id.headBar);
    	imageContainer1 = headerView.findViewById(R.id.imageContainer1);
    	imageContainer2 = headerView.findViewById(R.id.imageContainer2);
    	moreHistoryBtn = headerView.findViewById(R.id.moreHistoryBtn);
    	moreHistoryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForwardHelper.toHistoryClickReadIndexActivity(MathClickReadIndexActivity.this);
			}
		});
        return headerView;
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.math_click_read_index);
		listViewBtn = findViewById(R.id.listViewBtn);
		
		// Fixed code that builds the preference key "xiaohai_diandu_math" in loadCache, selects
		// the server list in onLoad, and is passed on to the "more" screen.
		code = "math";
		
		category = getIntent().getStringExtra("category");
		
		mListView = (ListView) findViewById(R.id.list);
		// 实例化mAdapter
		mAdapter = new EnglishClickReadIndexAdapter<DianDu>(this, new ArrayList<DianDu>());
		mListView.addHeaderView(getHeaderView(mListView));
		mListView.setAdapter(mAdapter);
		
		// 背景图片
		Bitmap bitmap = ImageUtils.readBitMap(this, R.drawable.english_index_bg);
		// This local shadows the field of the same name, so the background bitmap goes to the view
		// found on the activity and the field keeps the header's first history image.
		ImageView mainimage = (ImageView) findViewById(R.id.mainimage);
		mainimage.setImageBitmap(bitmap);
		
		View moreBtn = findViewById(R.id.moreBtn);
		moreBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ForwardHelper.toMoreReadClickIndexActivity(MathClickReadIndexActivity.this, code, category);
			}
		});
		
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		log();
	}
    
    private void log() {
    	MonitorDataMan.getDataMan().transfer("", UserConfig.product + "-math-index");
    }
    
	/**
	 * Re-reads the history on every call and shows the first book in the left slot. The right slot
	 * shows only when there is a second book; INVISIBLE keeps its space so the left image stays
	 * put, while GONE hides the whole bar when the history is empty. Click listeners capture the
	 * list read on this call.
	 */
	private void refreshHistory() {
		final List<DianDu> historys = DianDuHSQLDataMan.getDbDataManager().listHistoryBook();
    	if (historys.size() > 0) {
    		headBar.setVisibility(View.VISIBLE);
    		ImageManager.bindImage(mainimage, historys.get(0).getImgUrl());
    		mainimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageClickReadTabActivity.open(historys.get(0), MathClickReadIndexActivity.this);
				}
			});
    		if (historys.size() > 1) {
    			imageContainer2.setVisibility(View.VISIBLE);
    			ImageManager.bindImage(mainimage2, historys.get(1).getImgUrl());
    			mainimage2.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					ImageClickReadTabActivity.open(historys.get(1), MathClickReadIndexActivity.this);
    				}
    			});
    		} else {
    			imageContainer2.setVisibility(View.INVISIBLE);
    		}
    	} else {
    		headBar.setVisibility(View.GONE);
    	}
	}
    
    @Override
    public void onResume() {
        super.onResume();
        refreshDatas();
        refreshHistory();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    /**
     * The flag limits the cache read and server request to the first resume; pull to refresh
     * reaches onLoad directly through onRefresh.
     */
    public void refreshDatas() {
    	if (isFirst) {
    		isFirst = false;
    		loadCache();
    		onLoad();
    	}
    }
    
    /**
     * A missing or empty preference skips parsing. A parse or reflection error is only logged and
     * leaves the list unchanged, so the server reply can still fill it.
     */
    public void loadCache() {
    	try {
	    	String json = XiaoxueDataMan.getPref("xiaohai_diandu_" +  code, "");
	        if (!TextUtils.isEmpty(json)) {
	            Map result = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
	            List<DianDu> menus = ReflectionUtil.fillMapByReflect(DianDu.class, result);
	            refreshPullData(menus);
	        }
    	} catch(Exception e) {
    		Log.w("cache", e);
    	}
    }
    
    
    @Override
	public void onRefresh() {
		onLoad();
	}
    
    /**
     * A failed request is ignored and the cached list stays. A null reply is skipped by
     * refreshPullData; an empty one is logged and still passed on.
     */
    private void onLoad() {
    	XiaoxueDataMan.getDataMan().listDianDuIndex(code, new HttpModuleHandleListener() {
			
			@Override
			public void onFail(Object input, String msg) {
			}
			
			@Override
			public void onComplete(Object input, Object datas) {
				List<DianDu> newses = (List<DianDu>)datas;
				if (newses == null || newses.size() == 0) {
					Log.i("index", "no more content");
				}
				
				refreshPullData(newses);
			}
			
		});
	}
    
    @Override
	public void onLoadMore() {
	}
    
    /**
     * Regroups the list in place into rows of at most three books. A book with no open row starts
     * one and stays in the list; the next two move into its diandus. An id of -1 drops that entry
     * and closes the row. Example: ids [-1, a, b, c, d, -1, e] give [a(b, c), d, e]. Every kept
     * book's diandus must be non-null.
     */
    private void fixDianDus(List<DianDu> news) {
    	List<DianDu> results = new ArrayList<DianDu>();
    	DianDu prevDianDu = null;
    	for (int i = 0; i < news.size(); i ++) {
    		DianDu diandu = news.get(i);
    		if (diandu.getId() == -1) {
    			prevDianDu = null;
    		} else if (prevDianDu == null) {
    			results.add(diandu);
    			prevDianDu = diandu;
    		} else {
    			if (prevDianDu.diandus.size() < 2) {
    				prevDianDu.diandus.add(diandu);
    			} else {
    				prevDianDu = diandu;
    				results.add(prevDianDu);
    			}
    		}
    	}
    	news.clear();
    	news.addAll(results);
    }
    /**
     * Null input is ignored. The list button is shown based on the size before regrouping and is
     * never hidden here.
     */
    public void refreshPullData(List<DianDu> news) {
		if (news != null) {
			if (news.size() > 0) listViewBtn.setVisibility(View.VISIBLE);
			fixDianDus(news);
			mAdapter.addAll(news);
		}
	}
    
    /**
     * Inserts a title item before each run of items with the same category, compared ignoring
     * case, editing menus in place; an empty list is left as is. Example: categories [X, X, Y]
     * become [title X, X, X, title Y, Y].
     */
    public void fixListMenu(List<XiaoxueCategoryItem> menus) {
    	if (menus.size() >= 1) {
    		String lastCategory = menus.get(0).getCategory();
    		XiaoxueCategoryItem titleItem = new XiaoxueCategoryItem();
    		titleItem.setTitle(lastCategory);
    		menus.add(0, titleItem);
    		// Starts at 2 because index 0 is the first title and index 1 set lastCategory. After
    		// an insert at i, the compared item sits at i+1, and the extra i++ steps past it since
    		// it now matches. Items from index 2 on need a non-null category.
    		for (int i = 2; i < menus.size(); i ++) {
    			XiaoxueCategoryItem item = menus.get(i);
    			String category = item.getCategory();
    			if (!category.equalsIgnoreCase(lastCategory)) {
	    			titleItem = new XiaoxueCategoryItem();
	        		titleItem.setTitle(category);
	        		menus.add(i, titleItem);
	        		lastCategory = category;
	        		i++;
    			}
    		}
    		List<XiaoxueCategoryItem> tempList = new ArrayList<XiaoxueCategoryItem>();
    		for (XiaoxueCategoryItem item : menus) {
    			if (item.getCategory() == null) {
    				tempList.add(item);
    			} else {
    				tempList.add(item);
    			}
    		}
    		menus.clear();
    		menus.addAll(tempList);
    		
    		
    	}
    }
    
    
    
    class OptionItem {
    	public OptionItem(String value, boolean isChecked) {
    		this.value = value;
    		this.isChecked = isChecked;
    	}
    	public String value;
    	public boolean isChecked;
    }
}
