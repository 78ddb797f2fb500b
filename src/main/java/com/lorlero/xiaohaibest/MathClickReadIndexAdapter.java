/*
 * List adapter over a caller-supplied list of DianDu books, with two row layouts: a category head
 * row when the type label is null and an image row otherwise. getItemViewType and createView apply
 * the same test, so a recycled row matches its book. getView binds the image and opens the book on
 * tap.
 */
package com.lorlero.xiaohaibest;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.diandu.DianDu;
import com.tormevex.diandu.ImageClickReadTabActivity;

import java.util.List;

public class MathClickReadIndexAdapter<T> extends ArrayAdapter<DianDu> {
    private List<DianDu> items = null;

    public MathClickReadIndexAdapter(Context context, List<DianDu> items) {
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DianDu getItem(int position) {
        return (position >= 0 && position < getCount()) ? items.get(position) : null;
    }

    public View createView(int position, ViewGroup parent) {
    	View convertView;
    	DianDu diandu = items.get(position);
    	if (diandu.getTypeLabel() == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.diandu_gaokao_category_head__row, parent,false);
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.english_index_diandu_row,parent, false);
		}
        return convertView;
    }
    
    /**
     * Returns 0 for head rows and 1 for image rows, within the two types reported by
     * getViewTypeCount, so the list only recycles a row of the same layout. Returns -1 for an
     * out-of-range position.
     */
    @Override
    public int getItemViewType(int position) {
    	int viewType = -1;
    	if (position >= 0 && position <  getCount()) {
    		DianDu diandu = items.get(position);
            viewType = diandu.getTypeLabel() == null ? 0 : 1;
    	}
        
        return viewType;
    }
    
    @Override
    public int getViewTypeCount() {
    	return 2;
    }
    
    /**
     * Clears and refills the stored list, then redraws. diandus must not be that same list object,
     * or clearing it first would empty both.
     */
    public void addAll(List<DianDu> diandus) {
    	items.clear();
    	items.addAll(diandus);
    	notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DianDu news = getItem(position);
        
        ViewHolder holder;
        if (convertView == null) {
            convertView = createView(position, parent);
            holder = new ViewHolder();
            if (convertView != null) {
                holder.mainimage = (ImageView)convertView.findViewById(R.id.mainimage);
                convertView.setTag(holder);
            }
        }
        
        if (convertView != null) {
            holder = (ViewHolder)convertView.getTag();
            // Head rows may have no mainimage view; a book with no image URL leaves the image view
            // untouched.
            if (holder.mainimage != null && !TextUtils.isEmpty(news.getImgUrl())) {
                ImageManager.bindCircleImageCenterCrop(holder.mainimage, news.getImgUrl(), DensityUtil.dip2px(getContext(), 4), 0.8461f);
                
            }
            
            convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The cast requires the adapter's context to be an Activity.
					ImageClickReadTabActivity.open(news, (Activity)getContext());
				}
			});
        }
        return convertView;
    }
    
    /**
     * Does not notify, so the caller must call notifyDataSetChanged before the list next draws.
     */
    public void clear() {
    	items.clear();
    }
    
    
    class ViewHolder {
		ImageView mainimage;
		View topSeparator;
	}

}
