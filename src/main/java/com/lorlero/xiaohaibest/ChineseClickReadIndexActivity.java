/*
 * Index screen for Chinese click-read books: a ListView whose header shows up to two recently read
 * books from the local history database. onResume drives the screen. refreshDatas runs once per
 * instance, guarded by isFirst, to load cached JSON and then request fresh data. refreshHistory
 * re-reads the history on every resume. Both the cached and the network lists pass through
 * refreshPullData, which groups the flat items into rows with fixDianDus and appends them to the
 * adapter.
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

public class ChineseClickReadIndexActivity extends XHActivity implements EListView.IXListViewListener {

    /**
     * Reuses the English index adapter with DianDu rows.
     */
    private EnglishClickReadIndexAdapter<DianDu> mAdapter;

    private ListView mListView;

    private String code;
    private String category;
    private View moreHistoryBtn;
    private ImageView mainimage2;
    private ImageView mainimage;
    private View headBar;
    private View imageContainer1;
    private View imageContainer2;

    /**
     * Inflates with the list as parent for layout params but does not attach the header, since
     * addHeaderView attaches it.
     */
    private View getHeaderView(ViewGroup parent) {
        View headerView = LayoutInflater.from(this).inflate(R.layout.english_click_read_index_header, parent, false);
        mainimage = (ImageView) headerView.findViewById(R.id.mainimage);
        mainimage2 = (ImageView) headerView.findViewById(R.id.mainimage2);
        headBar = headerView.findViewById(R.id.headBar);
        imageContainer1 = headerView.findViewById(R.id.imageContainer1);
        imageContainer2 = headerView.findViewById(R.id.imageContainer2);

        moreHistoryBtn = headerView.findViewById(R.id.moreHistoryBtn);

        moreHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForwardHelper.toHistoryClickReadIndexActivity(ChineseClickReadIndexActivity.this);
            }
        });

        return headerView;
    }

    private View listViewBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chinese_click_read_index);

        listViewBtn = findViewById(R.id.listViewBtn);
        // Fixed to "chinese". It selects the cache key and the server index, and is passed to the
        // "more" screen.
        code = "chinese";

        // Read from the intent and only forwarded to the "more" screen.
        category = getIntent().getStringExtra("category");

        mListView = (ListView) findViewById(R.id.list);

        mAdapter = new EnglishClickReadIndexAdapter<DianDu>(this, new ArrayList<DianDu>());

        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(getHeaderView(mListView));
        mListView.setAdapter(mAdapter);

        Bitmap bitmap = ImageUtils.readBitMap(this, R.drawable.english_index_bg);
        // This local looks up mainimage in the activity layout. The field of the same name keeps
        // the header's image view.
        ImageView mainimage = (ImageView) findViewById(R.id.mainimage);
        mainimage.setImageBitmap(bitmap);

        View moreBtn = findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForwardHelper.toMoreReadClickIndexActivity(ChineseClickReadIndexActivity.this, code, category);
            }
        });

        // Pauses image loading during both scrolling and flinging.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        log();
    }

    private void log() {
        // Records a visit to this page, tagged with the product name plus "-chinese-index".
        MonitorDataMan.getDataMan().transfer("", UserConfig.product + "-chinese-index");
    }

    private void refreshHistory() {
        // The first history entry fills the main slot and the second fills the second slot. Later
        // entries are not shown.
        final List<DianDu> historys = DianDuHSQLDataMan.getDbDataManager().listHistoryBook();
        if (historys.size() > 0) {
            headBar.setVisibility(View.VISIBLE);
            ImageManager.bindImage(mainimage, historys.get(0).getImgUrl());

            mainimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageClickReadTabActivity.open(historys.get(0), ChineseClickReadIndexActivity.this);
                }
            });

            if (historys.size() > 1) {
                imageContainer2.setVisibility(View.VISIBLE);
                ImageManager.bindImage(mainimage2, historys.get(1).getImgUrl());

                mainimage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageClickReadTabActivity.open(historys.get(1), ChineseClickReadIndexActivity.this);

                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the empty second slot's space, so the first
                // slot does not shift.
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

    public void refreshDatas() {
        // Only the first resume loads data. Later resumes only refresh the history.
        if (isFirst) {
            isFirst = false;
            loadCache();
            onLoad();
        }
    }

    public void loadCache() {
        try {
            // The key becomes "xiaohai_diandu_chinese". The empty default means no cache, and the
            // cache step is skipped.
            String json = XiaoxueDataMan.getPref("xiaohai_diandu_" + code, "");
            if (!TextUtils.isEmpty(json)) {
                // Gson parses the JSON into a map and ReflectionUtil builds the DianDu list from
                // it. A parse failure is only logged, and the screen waits for the network result.
                Map result = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                List<DianDu> menus = ReflectionUtil.fillMapByReflect(DianDu.class, result);
                refreshPullData(menus);
            }
        } catch (Exception e) {
            Log.w("cache", e);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh requests the index again. onLoadMore is empty, so there is no paging.
        onLoad();
    }

    @Override
    public void onLoadMore() {
    }

    private void onLoad() {
        // onFail is empty, so a failed request leaves the list as it was.
        XiaoxueDataMan.getDataMan().listDianDuIndex(code, new HttpModuleHandleListener() {

            @Override
            public void onFail(Object input, String msg) {
            }

            @Override
            public void onComplete(Object input, Object datas) {
                List<DianDu> newses = (List<DianDu>) datas;
                // An empty result is logged but still passed on. refreshPullData then adds
                // nothing.
                if (newses == null || newses.size() == 0) {
                    Log.i("index", "no more content");
                }
                refreshPullData(newses);
            }
        });
    }

    private boolean isFirst = true;

    /**
     * Packs the flat list into rows of up to three books: a leading item kept in the result, plus
     * up to two more added to its diandus list. An item with id -1 ends the current row and is
     * dropped. For example, ids 1,2,3,4,-1,5 become row 1 holding 2 and 3, then row 4, then row 5.
     */
    private void fixDianDus(List<DianDu> news) {
        List<DianDu> results = new ArrayList<DianDu>();
        DianDu prevDianDu = null;
        for (int i = 0; i < news.size(); i++) {
            DianDu diandu = news.get(i);

            if (diandu.getId() == -1) {
                prevDianDu = null;
            } else {
                if (prevDianDu == null) {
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
        }

        // Replaces the contents in place, so the list the caller holds now contains the grouped
        // rows.
        news.clear();
        news.addAll(results);
    }

    public void refreshPullData(List<DianDu> news) {
        if (news != null) {
            if (news.size() > 0) {
                // The list button is shown once any data arrives and is not hidden here.
                listViewBtn.setVisibility(View.VISIBLE);
            }

            fixDianDus(news);
            mAdapter.addAll(news);
        }
    }

    /**
     * Inserts a title-only item before each run of items sharing a category. For example, A,A,B
     * becomes hA,A,A,hB,B. The loop starts at index 2 because index 1 holds the original first
     * item, and it skips the item it has just inserted.
     */
    public void fixListMenu(List<XiaoxueCategoryItem> menus) {
        if (menus.size() >= 1) {
            String lastCategory = menus.get(0).getCategory();
            XiaoxueCategoryItem headItem = new XiaoxueCategoryItem();
            headItem.setTitle(lastCategory);
            menus.add(0, headItem);
            for (int i = 2; i < menus.size(); i++) {
                XiaoxueCategoryItem item = menus.get(i);
                String category = item.getCategory();
                if (!category.equalsIgnoreCase(lastCategory)) {
                    XiaoxueCategoryItem categoryItem = new XiaoxueCategoryItem();
                    categoryItem.setTitle(category);
                    menus.add(i, categoryItem);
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

    /**
     * Pairs a value with a checked flag.
     */
    class OptionItem {
        public String value;
        public boolean isChecked;

        public OptionItem(String value, boolean isChecked) {
            this.value = value;
            this.isChecked = isChecked;
        }
    }

    private List<OptionItem> optionItems = new ArrayList<OptionItem>();

}
