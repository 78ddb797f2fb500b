/*
 * Grade-filtered read-along index. It shows books for the code passed in the intent and one of the
 * six grades in datas, chosen in a dialog. selectedIndex is shared by the title, the preference
 * key and the request. Each grade change goes through refreshDatas, which shows that grade's
 * cached list and then asks the server; a reply is kept only if its grade is still selected. The
 * items list is handed to the adapter, and refreshPullData passes it the books grouped by
 * fixDianDus.
 */
package com.lorlero.xiaohaibest;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ImageUtils;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.diandu.DianDu;
import com.tormevex.diandu.XiaoxueDataMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreClickReadIndexActivity extends XHActivity {
	private EnglishClickReadIndexAdapter<DianDu> mAdapter;
	private ListView mListView;
    
    private String category;
    private String code;
    
    private View listViewBtn;
    
    private boolean isFirst = true;
    private List<OptionItem> optionItems = new ArrayList<OptionItem>();
    
    private List<DianDu> items = new ArrayList<DianDu>();
    private TextView titleText;
    private View selectBtn;
    /**
     * Each row pairs a label, shown in the title and dialog, with a level code used in the
     * preference key and the request. selectedIndex picks the row and starts at the first grade.
     */
    private String[][] datas = new String[][] {
    		{"一年级", "level1"},
    		{"二年级", "level2"},
    		{"三年级", "level3"},
    		{"四年级", "level4"},
    		{"五年级", "level5"},
    		{"六年级", "level6"},
    };
    
    private int selectedIndex = 0;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_clickread_activity);
		listViewBtn = findViewById(R.id.listViewBtn);
		
		code = getIntent().getStringExtra("code");
		category = getIntent().getStringExtra("category");
		
		mListView = (ListView) findViewById(R.id.list);
		// 实例化mAdapter
		mAdapter = new EnglishClickReadIndexAdapter<DianDu>(this, items);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		
		titleText = (TextView) findViewById(R.id.titleText);
		
		selectBtn = findViewById(R.id.selectBtn);
		selectBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCetLevel();
			}
		});
		
		// 背景图片
		Bitmap bitmap = ImageUtils.readBitMap(this, R.drawable.bg2);
		ImageView mainimage = (ImageView) findViewById(R.id.mainimage);
		mainimage.setImageBitmap(bitmap);
		
		// onResume also calls refreshDatas, so the first start reads the cache and asks the server
		// twice.
		refreshLevel();
		refreshDatas();
	}
    
	/**
	 * Rebuilds the dialog rows with only the selected grade checked. It calls oAdapter, so it must
	 * run after setCetLevel has created that adapter.
	 */
	private void refreshOptions() {
		optionItems.clear();
		for (int i = 0; i < datas.length; i ++) {
			if (i == selectedIndex) {
				optionItems.add(new OptionItem(datas[i][0], true));
			} else {
				optionItems.add(new OptionItem(datas[i][0], false));
			}
			
		}
		oAdapter.notifyDataSetChanged();
	}
    
    private void refreshDatas() {
    	loadCache();
		onLoad();
	}
    
    /**
     * Key example: code "math" at index 2 gives "xiaohai_diandu_math_level3". A missing entry
     * skips parsing, and errors are only logged.
     */
    public void loadCache() {
    	try {
	    	String json = XiaoxueDataMan.getPref("xiaohai_diandu_" + code + "_" + datas[selectedIndex][1], "");
	        if (!TextUtils.isEmpty(json)) {
	            Map result = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
	            List<DianDu> menus = ReflectionUtil.fillMapByReflect(DianDu.class, result);
	            refreshPullData(menus);
	        }
    	} catch(Exception e) {
    		Log.w("cache", e);
    	}
    }
    
    private void onLoad() {
    	// Requests the list for the code and the selected level code. A reply for a grade that
    	// is no longer selected is dropped.
    	final int level = selectedIndex;
    	XiaoxueDataMan.getDataMan().listDianDuIndex(
    			code, datas[selectedIndex][1],
    			new HttpModuleHandleListener() {
			
			@Override
			public void onFail(Object input, String msg) {
			}
			
			@Override
			public void onComplete(Object input, Object datas) {
				// Example: a request sent at index 0 that returns after index 3 was picked finds 0
				// != 3 and is dropped, so the grade-3 list stays.
				if (level != selectedIndex) {
					return;
				}
				List<DianDu> newses = (List<DianDu>)datas;
				if (newses == null || newses.size() == 0) {
					Log.i("index", "no more content");
				}
				
				refreshPullData(newses);
			}
			
		});
	}
    
    
    /**
     * Regroups in place into rows of a book plus up to two books in its diandus. An id of -1 is
     * dropped and closes the row. Example: ids [a, b, c, d] give [a(b, c), d]. Every kept book's
     * diandus must be non-null.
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
    public void refreshPullData(List<DianDu> news) {
		if (news != null) {
			if (news.size() > 0) listViewBtn.setVisibility(View.VISIBLE);
			fixDianDus(news);
			mAdapter.addAll(news);
		}
	}
    
    private OptionAdapter oAdapter;
    
    /**
     * Each opening builds a new dialog and a new OptionAdapter over the shared optionItems.
     * refreshOptions runs last so the rows are filled once the adapter exists.
     */
    private void setCetLevel() {
	    View view = LayoutInflater.from(this).inflate(R.layout.xiaoxue_jiaocai_dialog, null);
	    
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
	    final AlertDialog dialog = builder.show();
	    
	    view.findViewById(R.id.textView_sex_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	    
	    ListView optionList = (ListView) view.findViewById(R.id.xListView);
		oAdapter = new OptionAdapter(this, optionItems);
		optionList.setAdapter(oAdapter);
		
	    // The grade changes on row tap, so confirming only refreshes the title and closes.
	    view.findViewById(R.id.textView_sex_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshLevel();
		        
				dialog.dismiss();
			}

		});
	    
	    optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OptionItem news = oAdapter.getItem(position);
		        if (news != null) {
		        	// The dialog list has no header, so position indexes datas directly. The
		        	// reload then uses the new index, and the title follows.
		        	selectedIndex = position;
		        	
		        	dialog.dismiss();
		        	refreshDatas();
		        	refreshLevel();
		        }
			}
	    });
		
	    refreshOptions();
    
	}
    
    
    public void refreshLevel() {
		
		String category = datas[selectedIndex][0];
		titleText.setText(category);
		
	}
    
    @Override
    public void onResume() {
        super.onResume();
        refreshDatas();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    
    
    
    class OptionItem {
    	public OptionItem(String value, boolean isChecked) {
    		this.value = value;
    		this.isChecked = isChecked;
    	}
    	public String value;
    	public boolean isChecked;
    }
    
    /**
     * Adapter for the grade dialog with one row layout. It stores the list it is given, so
     * refreshOptions edits show after notifyDataSetChanged.
     */
    class OptionAdapter extends ArrayAdapter {
        private List<OptionItem> items = null;

        public OptionAdapter(Context context, List<OptionItem> items) {
            super(context, 0);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public OptionItem getItem(int position) {
            return (position >= 0 && position < getCount()) ? items.get(position) : null;
        }

        public View createView(int position, ViewGroup parent) {
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.option_check_row, parent, false);
            return convertView;
        }
        
        @Override
        public int getItemViewType(int position) {
            return 1;
        }
        
        @Override
        public int getViewTypeCount() {
        	return 1;
        }
        
        public void addAll(List<OptionItem> options) {
        	items.clear();
        	items.addAll(options);
        	notifyDataSetChanged();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OptionItem news = getItem(position);
            
            ViewHolder holder;
            if (convertView == null) {
                convertView = createView(position, parent);
                holder = new ViewHolder();
                if (convertView != null) {
                    holder.title = (TextView)convertView.findViewById(R.id.title);
                    holder.checkBtn = (ImageView)convertView.findViewById(R.id.checkBtn);
                    convertView.setTag(holder);
                }
            }
            
            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag();
                if (holder.title != null) {
                	holder.title.setText(news.value);
                }
                
                // Both branches set visibility, so a recycled row never keeps an earlier check
                // mark.
                if (news.isChecked) {
                	holder.checkBtn.setVisibility(View.VISIBLE);
                } else {
                	holder.checkBtn.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
        
        @Override
        public void clear() {
        	items.clear();
        }
        
        
        class ViewHolder {
        	TextView title;
    		ImageView checkBtn;
    		View topSeparator;
    	}

    }
}
