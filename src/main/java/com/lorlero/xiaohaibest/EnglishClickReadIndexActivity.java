/*
 * Builds the English picture-book index screen: a list of book rows with a header that shows up to
 * two recently read books and a button for the full history. On the first resume it shows the
 * cached index from preferences and then requests a fresh one for the code "english". Both results
 * go through refreshPullData, which groups books into rows of up to three before replacing the
 * adapter's content. The history header is rebuilt from the local database on every resume. Each
 * book opens the reading screen when tapped.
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

public class EnglishClickReadIndexActivity extends XHActivity implements
        EListView.IXListViewListener {

    private EListView mListView;
    private boolean isFirst = true;
    private EnglishClickReadIndexAdapter<DianDu> mAdapter;
    private View listViewBtn;

    private List<OptionItem> optionItems = new ArrayList<OptionItem>();
    
    private String code;
    private String category;
    private View moreHistoryBtn;
    private View headBar;
    private ImageView mainimage;
    private ImageView mainimage2;
    private View imageContainer1;
    private View imageContainer2;
    
    /**
     * Inflates the list header and stores its views in fields that refreshHistory later fills, so
     * this must run before the first onResume.
     */
    private View getHeaderView2(ViewGroup parent){
    	View headerView=LayoutInflater.from(this).inflate(R.layout.english_click_read_index_header, parent, false);
    	mainimage=(ImageView) headerView.findViewById(R.id.mainimage);
    	mainimage2=(ImageView) headerView.findViewById(R.id.mainimage2);
    	headBar=headerView.findViewById(R.id.headBar);
    	imageContainer1=headerView.findViewById(R.id.imageContainer1);
    	imageContainer2=headerView.findViewById(R.id.imageContainer2);
    	moreHistoryBtn=headerView.findViewById(R.id.moreHistoryBtn);
    	moreHistoryBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				ForwardHelper.toHistoryClickReadIndexActivity(EnglishClickReadIndexActivity.this);
			}
		});
    	return headerView;
    }
    
    private View getHeaderView1(ViewGroup parent){
    	View headerView=LayoutInflater.from(this).inflate(R.layout.english_click_read_header, parent, false);
    	return headerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.english_click_read_index);
        
        listViewBtn = findViewById(R.id.listViewBtn);
        
        // The code is fixed here and used in the cache key, in the network request and by the
        // "more" button.
        code="english";
        category = getIntent().getStringExtra("category");
        mListView = (EListView) findViewById(R.id.list);
        mAdapter = new EnglishClickReadIndexAdapter<DianDu>(this,
                new ArrayList<DianDu>());

        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        mListView.addHeaderView(getHeaderView2(mListView));
        mListView.setAdapter(mAdapter);
        
        Bitmap bitmap=ImageUtils.readBitMap(EnglishClickReadIndexActivity.this,R.drawable.english_index_bg);
    	// This local variable shadows the field mainimage, so the field keeps pointing at the
    	// header's first history image.
    	ImageView mainimage=(ImageView) findViewById(R.id.mainimage);
    	mainimage.setImageBitmap(bitmap);

        View moreBtn = findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForwardHelper.toMoreReadClickIndexActivity(EnglishClickReadIndexActivity.this,code,category);
			}
		});

        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                true, true));
        log();
    }

    private void log(){
        // Sends a page-view event whose name is the product prefix followed by "-english-index".
        MonitorDataMan.getDataMan().transfer("", UserConfig.product+"-english-index");
    }

    
    
    /**
     * With no history the whole header bar is hidden. With one book only the first slot is filled
     * and the second container becomes INVISIBLE, so the first keeps its position. With two or
     * more books both slots are filled.
     */
    private void refreshHistory(){
    	final List<DianDu> historys = DianDuHSQLDataMan.getDbDataManager().listHistoryBook();
        if (historys.size() > 0) {
			ImageManager.bindImage(mainimage, historys.get(0).getImgUrl());
			// The listeners capture the final list, so a tap opens the book that was shown even if
			// the database changes later.
			mainimage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageClickReadTabActivity.open(historys.get(0), EnglishClickReadIndexActivity.this);
				}
			});
			headBar.setVisibility(View.VISIBLE);
			if (historys.size() >1) {
				ImageManager.bindImage(mainimage2, historys.get(1).getImgUrl());
				mainimage2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ImageClickReadTabActivity.open(historys.get(1), EnglishClickReadIndexActivity.this);
					}
				});
				imageContainer2.setVisibility(View.VISIBLE);
			}else {
				imageContainer2.setVisibility(View.INVISIBLE);
			}
		}else {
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

    public void refreshDatas() {
        // The flag limits the cache read and the network load to the first resume, so returning to
        // the screen only refreshes the history header.
        if (isFirst) {
            isFirst = false;
            loadCache();
            onLoad();
        }
    }

    public void loadCache(){
		try{
			// The cache key is "xiaohai_diandu_" plus the code; an empty value skips parsing
			// entirely.
			String value = XiaoxueDataMan.getPref("xiaohai_diandu_"+code, "");
			if (!TextUtils.isEmpty(value)){
				Map result = ETMan.getMananger().getGson().fromJson(value, HashMap.class);
				// The parsed map is turned into DianDu objects by reflection before it goes
				// through the same grouping path as network data.
				List<DianDu> menus = ReflectionUtil.fillMapByReflect(DianDu.class,result);
				refreshPullData(menus);
			}
		}
		catch (Exception e){
			// A corrupt or unparsable cache is only logged, so the screen stays empty until the
			// network result arrives.
			Log.w("cache", e);
		}
	}
    
    @Override
    public void onRefresh() {
    	onLoad();
    }

    @Override
    public void onLoadMore() {
    	
    }

    private void onLoad() {
        XiaoxueDataMan.getDataMan().listDianDuIndex(code, new HttpModuleHandleListener() {

            @Override
            public void onFail(Object input, String msg) {
            }

            @Override
            public void onComplete(Object input, Object datas) {
                List<DianDu> newses = (List<DianDu>) datas;
                // A null result is later ignored by refreshPullData, but an empty list still
                // reaches the adapter and clears what the cache showed.
                if (newses == null || newses.size() == 0) {
                    Log.i("index", "no more content");
                }
                refreshPullData(newses);
            }
        });
    }
    
    // Groups books into rows of up to three; an entry with id -1 starts a new group
    private void fixDianDus(List<DianDu> news){
    	List<DianDu> results=new ArrayList<DianDu>();
    	DianDu prevDianDu=null;
    	// For example, ids [-1, a, b, c, d, -1, e] give [a, d, e], where a carries b and c in its
    	// diandus; the -1 entries are dropped from the result. Entries are appended to the
    	// existing diandus of each leading book.
    	for (int i=0;i<news.size();i++) {
			DianDu diandu=news.get(i);
			if (diandu.getId()==-1) {
				prevDianDu=null;
			}else {
				if (prevDianDu==null) {
					results.add(diandu);
					prevDianDu=diandu;
				}else if (prevDianDu.diandus.size()<2) {
					prevDianDu.diandus.add(diandu);
				}else {
					prevDianDu=diandu;
					results.add(prevDianDu);
				}
			}
		}
    	// The caller's list is rewritten in place, so refreshPullData can pass that same list on
    	// to the adapter.
    	news.clear();
    	news.addAll(results);
    }

    public void refreshPullData(List<DianDu> news) {
        if (news != null) {
            if (news.size() > 0) {
                // The button is shown once there is content and is never hidden again here.
                listViewBtn.setVisibility(View.VISIBLE);
            }
            fixDianDus(news);
            mAdapter.addAll(news);
        }
    }

    /***
     * @param menus
     *            所有的目录
     */
    public void fixListMenu(List<XiaoxueCategoryItem> menus) {
        if (menus.size() >= 1) {
            String lastCategory = menus.get(0).getCategory();

            XiaoxueCategoryItem headItem = new XiaoxueCategoryItem();
            headItem.setTitle(lastCategory);
            
            // After this insert, index 1 holds the first real item, whose category already equals
            // lastCategory, so the scan starts at index 2.
            menus.add(0, headItem);
            
            for (int i = 2; i < menus.size(); i++) {
                XiaoxueCategoryItem item = menus.get(i);
                String category = item.getCategory();
                // A null category on any item from index 2 on throws a NullPointerException here.
                if (!category.equalsIgnoreCase(lastCategory)) {
                    lastCategory = category;
                    XiaoxueCategoryItem categoryItem = new XiaoxueCategoryItem();
                    categoryItem.setTitle(category);
                    menus.add(i, categoryItem);
                    // The extra increment skips past the original item that the insert shifted
                    // right, so heading items are never compared. For example, [A1, A2, B1]
                    // becomes [head A, A1, A2, head B, B1].
                    i++;
                }
            }
            
            List<XiaoxueCategoryItem> tempList = new ArrayList<XiaoxueCategoryItem>();
            // Both branches add the item, so this copy keeps every item in the same order.
            for(XiaoxueCategoryItem item:menus){
                if(item.getCategory()==null){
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
        public String value;
        public boolean isChecked;

        public OptionItem(String value, boolean isChecked) {
            this.value = value;
            this.isChecked = isChecked;
        }
    }

}
