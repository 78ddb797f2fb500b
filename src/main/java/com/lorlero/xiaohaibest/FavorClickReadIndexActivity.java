/*
 * Shows the favorite books stored in the local database in a grid and reloads them on every
 * resume. A tap opens the book's reading screen. A long press opens a one-option dialog that
 * removes the book from favorites, logs the removal and reloads the grid. The activity's items
 * list is the same object the adapter fills, so both listeners index into exactly the data being
 * shown.
 */
package com.lorlero.xiaohaibest;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorlero.xiaohaibest.db.DianDuHSQLDataMan;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.base.util.ImageUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.base.view.SwListDialog;
import com.tormevex.diandu.DianDu;
import com.tormevex.diandu.ImageClickReadTabActivity;

import java.util.ArrayList;
import java.util.List;

public class FavorClickReadIndexActivity extends XHActivity implements
        EListView.IXListViewListener {

    private GridView mListView;
    private boolean isFirst = true;
    private FavorClickReadIndexAdapter<DianDu> mAdapter;
    private View listViewBtn;

    private List<OptionItem> optionItems = new ArrayList<OptionItem>();
    /**
     * Passed to the adapter by reference; adapter.addAll clears and refills this same list.
     */
    private List<DianDu> items = new ArrayList<DianDu>();
    
    private String code;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.favor_clickread_activity);
        
        listViewBtn = findViewById(R.id.listViewBtn);
        
        code=getIntent().getStringExtra("code");
        category = getIntent().getStringExtra("category");
        mListView = (GridView) findViewById(R.id.list);
        mAdapter = new FavorClickReadIndexAdapter<DianDu>(this,items);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                true, true));
        
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,View view, int position, long id) {
				// Returning false for a null entry leaves the long press unconsumed.
				final DianDu book=items.get(position);
				if(book==null) return false;
				else {
					// This local list shadows the field items and holds only the dialog's single
					// option, so dialog position 0 always means removal.
					List<String> items=new ArrayList<String>();
					items.add("从收藏中移除");
					 SwListDialog exitDialog = new SwListDialog(FavorClickReadIndexActivity.this,items);
					 exitDialog.setItemListener(new SwListDialog.ItemListener() {			
						@Override
						public void click(int position,String title) {
							if(position==0){
								DianDuHSQLDataMan.getDbDataManager().deleteFavoriteDiandu(book);
								// Logs the removed book's id under the product's "-diandu-unfavor"
								// event.
								MonitorDataMan.getDataMan().transfer(""+book.getId(), UserConfig.product+"-diandu-unfavor");
								// Reloads from the database so that the grid drops the removed
								// book.
								refreshDatas();
							}
						}
					});
                    
                    exitDialog.show();
					// Returning true consumes the long press, so the item click does not also open
					// the book.
					return true;
				}
			}
		});
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				final DianDu book=items.get(position);
				if(book!=null) ImageClickReadTabActivity.open(book,FavorClickReadIndexActivity.this);
			}
		});
        
        Bitmap bitmap=ImageUtils.readBitMap(FavorClickReadIndexActivity.this,R.drawable.bg2);
    	ImageView mainimage=(ImageView) findViewById(R.id.mainimage);
    	mainimage.setImageBitmap(bitmap);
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

    /**
     * There is no first-load guard, so favorites changed on other screens show up whenever this
     * screen resumes.
     */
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
    	List<DianDu> diandus=DianDuHSQLDataMan.getDbDataManager().listFavoriteBook();
        refreshPullData(diandus);
    }

    public void refreshPullData(List<DianDu> news) {
        // The button is shown once favorites exist and is not hidden again when the list later
        // empties.
        if (news.size() > 0) {
            listViewBtn.setVisibility(View.VISIBLE);
        }
        // Replaces the shared items list with the database result and notifies the grid.
        mAdapter.addAll(news);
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
